/*
 * Drives the registration screen, MainActivity2, under Robolectric through helpers inherited from
 * AppTest. Each test types into fields and taps buttons, then checks field errors, dialog texts,
 * rows in the Temporary, Customer and CuStatement tables, and the SMS in Gateways.outbox, which
 * holds them in the order they were sent. The first test follows a whole registration: the first
 * submit stores a Temporary row and texts an OTP, a wrong code is refused, and the right one
 * creates the customer and texts the login details, which then open MainActivity3.
 */
package com.example.drivercustomerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import java.sql.SQLException;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.Gateways;

/** Registration with an SMS code. */
public class RegisterTest extends AppTest {

    @Test
    public void registersWithTheSmsCodeAndThenLogsIn() throws SQLException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.btnregistration);
        MainActivity2 register = open(MainActivity2.class, main);
        fill(register, "Hassan Omar", "0615333444", "Wadajir");
        click(register, R.id.btnregistration2);

        // After a valid first submit the same button reads Submit and the code field
        // txttellregistration2 is visible, so the later clicks on it check the OTP.
        assertEquals("Submit", ((Button) register.findViewById(R.id.btnregistration2)).getText().toString());
        assertEquals(View.VISIBLE, register.findViewById(R.id.txttellregistration2).getVisibility());
        // Temporary holds the number as 615333444, without its leading zero, with Status 0;
        // CustomerTrigger adds the Customer only when Status turns 1, putting the '0' back in
        // front.
        String otp = query("select Otp from Temporary where Name='Hassan Omar' and Tell=615333444 and Status=0");
        // Entry 0 is the first SMS sent, the OTP; entry 1 further down is the login info.
        Gateways.Sms code = Gateways.outbox.get(0);
        assertEquals("sms-gateway.example", code.host);
        assertEquals("0615333444", code.recipient);
        assertEquals("SAMPLE FUEL: OTP:" + otp, code.text);

        // Picks a code that can never equal the real one: 1001 when the OTP happens to be 1000,
        // otherwise 1000.
        type(register, R.id.txttellregistration2, otp.equals("1000") ? "1001" : "1000");
        click(register, R.id.btnregistration2);
        assertEquals("This OTP not Exist", dialogText(R.id.text_dialog));
        // The refused code leaves the screen open for another try.
        assertFalse(register.isFinishing());

        type(register, R.id.txttellregistration2, otp);
        click(register, R.id.btnregistration2);
        // Tell is matched here as the text '0615333444', which CustomerTrigger builds as '0' +
        // Tell.
        String id = query("select Customer_ID from Customer where Customer_name='Hassan Omar' and Tell='0615333444' and Address='Wadajir'");
        assertEquals("Open Balance", query("select Description from CuStatement where CuID=" + id));
        Gateways.Sms info = Gateways.outbox.get(1);
        assertEquals("0615333444", info.recipient);
        assertEquals("SAMPLE FUEL: Login Info:\nCustomer ID:" + id + "\nMobile No:0615333444", info.text);

        MainActivity login = open(MainActivity.class, register);
        type(login, R.id.txtcustomerid, id);
        type(login, R.id.txttelllogin, "0615333444");
        click(login, R.id.btnLogin);
        // Logging in with that ID and number passes the ID to MainActivity3 as the customerid
        // extra.
        assertEquals(id, open(MainActivity3.class, login).getIntent().getStringExtra("customerid"));
    }

    @Test
    public void sponsorSpinnerListsActiveSponsorsAndYesShowsIt() {
        MainActivity2 register = Robolectric.buildActivity(MainActivity2.class).setup().get();
        Spinner sponsors = register.findViewById(R.id.spinner6);
        // There are two entries, and position 1 is City Sponsor; the spinner starts invisible,
        // shows when Yes is checked and hides again when No is.
        assertEquals(2, sponsors.getCount());
        assertEquals("City Sponsor", sponsors.getItemAtPosition(1));
        assertEquals(View.INVISIBLE, sponsors.getVisibility());

        ((RadioButton) register.findViewById(R.id.rbYes)).setChecked(true);
        assertEquals(View.VISIBLE, sponsors.getVisibility());
        ((RadioButton) register.findViewById(R.id.rbNo)).setChecked(true);
        assertEquals(View.INVISIBLE, sponsors.getVisibility());
    }

    @Test
    public void yesNeedsASponsorAndKeepsIt() throws SQLException {
        MainActivity2 register = Robolectric.buildActivity(MainActivity2.class).setup().get();
        ((RadioButton) register.findViewById(R.id.rbYes)).setChecked(true);
        fill(register, "Hassan Omar", "0615333444", "Wadajir");
        click(register, R.id.btnregistration2);
        // This message is read through SweetAlert's content_text id, unlike the OTP message, which
        // is read through the app's text_dialog.
        assertEquals("Please Choose Sponsor", dialogText(cn.pedant.SweetAlert.R.id.content_text));

        ((Spinner) register.findViewById(R.id.spinner6)).setSelection(1);
        click(register, R.id.btnregistration2);
        assertEquals("1", query("select SponsorID from Temporary where Name='Hassan Omar'"));
    }

    @Test
    public void refusesAnEmptyOrShortFieldAndATakenName() throws SQLException {
        MainActivity2 register = Robolectric.buildActivity(MainActivity2.class).setup().get();
        // Submitting with every field empty reports the name error.
        click(register, R.id.btnregistration2);
        assertEquals("Customer Name is Required", error(register, R.id.txtcustomernameregistration));

        // fill types all three fields again; the six-digit 061533 is refused, while the ten-digit
        // 0615333444 passes.
        fill(register, "Hassan Omar", "061533", "Wadajir");
        click(register, R.id.btnregistration2);
        assertEquals("Please Enter Valid Number", error(register, R.id.txttellregistration));

        // Amina Ali is refused as an existing name, and the refusal comes as a dialog rather than
        // as a field error.
        fill(register, "Amina Ali", "0615333444", "Wadajir");
        click(register, R.id.btnregistration2);
        assertEquals("This Name Already Exist", dialogText(cn.pedant.SweetAlert.R.id.content_text));
        // None of the three refused submits stored a Temporary row or sent an SMS.
        assertEquals("0", query("select count(*) from Temporary"));
        assertTrue(Gateways.outbox.isEmpty());
    }

    /**
     * Types the name, number and address into the three registration fields, in that order.
     */
    static void fill(MainActivity2 register, String name, String tell, String address) {
        type(register, R.id.txtcustomernameregistration, name);
        type(register, R.id.txttellregistration, tell);
        type(register, R.id.txtaddressregistration, address);
    }

    /**
     * Reads the error a field shows; getError gives null when none is set, so this is only for
     * fields expected to carry one.
     */
    static String error(MainActivity2 register, int id) {
        return ((EditText) register.findViewById(id)).getError().toString();
    }
}
