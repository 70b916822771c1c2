/*
 * Tests the send-order screen from opening to payment. openMakeOrder logs in, puts two basket
 * rows, grants location, turns GPS on and opens the screen through the basket's send button;
 * StreetGeocoder replaces Android's geocoder so the address shown is fixed. The tests read the
 * customer fields, position and address, press pay with the payment gateway set to accept or
 * refuse, and check the payment request, the Orders rows on the server, the two SMS messages and
 * the basket. Other cases cover no driver seen lately, a decimal-comma locale, an ampersand in the
 * name, a position without an address, a lost connection and bad EVC numbers.
 */
package com.example.drivercustomerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;

import com.example.drivercustomerapp.ui.home.HomeFragment;
import com.example.drivercustomerapp.ui.makeorder.MakeOrderFragment;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import standin.Gateways;

/** Making the order and paying. */
@Config(shadows = OrderTest.StreetGeocoder.class)
public class OrderTest extends AppTest {
    /**
     * Set by openMakeOrder, so a test can feed positions after the screen is open.
     */
    LocationManager locationManager;

    /** Android's Geocoder with a street address for every position, or none while noAddress is set. */
    @Implements(Geocoder.class)
    public static class StreetGeocoder {
        /**
         * Static so that a test can switch it on; each test that sets it resets it in a finally
         * block, so later tests get an address again.
         */
        static boolean noAddress;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            if (noAddress) {
                return Collections.emptyList();
            }
            Address address = new Address(Locale.getDefault());
            // The screen combines this line with the sub-locality; the first test asserts the
            // result, with the sub-locality after the first comma-separated part.
            address.setAddressLine(0, "Maka Al Mukarama Road, Mogadishu");
            address.setSubLocality("Hodan");
            return Collections.singletonList(address);
        }
    }

    @Test
    public void paysAndOrdersFromTheNearestDriver() throws Exception {
        MainActivity3 home = openMakeOrder(true);
        // Name, mobile, the EVC field prefilled with that same mobile, and the basket total 66.0 +
        // 1.1 = 67.1.
        assertEquals("Amina Ali 0615111222 0615111222 $67.1", text(home, R.id.textname) + " " + text(home, R.id.texttellcustomer)
                + " " + text(home, R.id.textaccount) + " " + text(home, R.id.txtprice));
        // Both coordinates are shown with seven decimals.
        assertEquals("2.0470000 45.3180000", text(home, R.id.textlatitude) + " " + text(home, R.id.textlongitude));
        assertEquals("Maka Al Mukarama Road, Hodan, Mogadishu", text(home, R.id.textcuadress));

        // Without this call the gateway refuses, which
        // aRefusedPaymentShowsItsMessageAndChangesNothing relies on.
        Gateways.setPaying(true);
        click(home, R.id.btnLogin2);
        // The payer account is the mobile with its leading 0 replaced by 252, so 0615111222
        // becomes 252615111222, and the amount is the basket total.
        assertEquals("252615111222 67.1", payment());
        // One Orders row for each basket row, both under reference 1, each with its item, store,
        // line total, quantity, payment type and EVC number.
        assertEquals("1 4 1 1 1 66.00 2 EVC 0615111222|1 2 1 1 1 1.10 1 EVC 0615111222",
                query("select listagg(concat_ws(' ',Refno,Item,Store,CuID,MemoID,Price,Quantity,Type,EvcNumber),'|') from Orders"));
        // The first SMS goes through the SMS gateway host to the chosen driver and names the
        // customer, the address and the item names joined by commas.
        Gateways.Sms driver = Gateways.outbox.get(0);
        assertEquals("sms.example 0615000001", driver.host + " " + driver.recipient);
        assertTrue(driver.text, driver.text.startsWith("ACME FUEL: Driver Ahmed fadlan ugeey Amina Ali (0615111222) oo jooga Maka Al Mukarama Road, Hodan, Mogadishu Gas Cylinder 6kg,Diesel 1L"));
        // The second SMS goes to the customer.
        assertEquals(SAMPLE_TELL, Gateways.outbox.get(1).recipient);
        assertTrue(Gateways.outbox.get(1).text.endsWith("Driver Ahmed (0615000001) Mahadsanid. Tixraac:Qaadid 1"));
        // A paid order empties the basket and returns to Home.
        assertEquals("", basketRow(home, 4));
        assertEquals("Home", home.getSupportActionBar().getTitle());
        assertTrue(screen(home) instanceof HomeFragment);
    }

    @Test
    public void withNoDriverSeenLatelyTheOfficeGetsTheOrder() throws Exception {
        // Moves every store's UpdateTime 140 minutes away from the current UTC time, which the
        // screen must treat as no driver seen lately.
        new ConnectionHelper().connectionclass().createStatement()
                .executeUpdate("update Store set UpdateTime=DATEADD(MINUTE,140,GETUTCDATE())");
        MainActivity3 home = openMakeOrder(true);
        Gateways.setPaying(true);
        click(home, R.id.btnLogin2);
        // With no driver, Store and MemoID are written as 0, and the first SMS goes to a fixed
        // office number instead of a driver.
        assertEquals("0 0", query("select concat_ws(' ',max(Store),max(MemoID)) from Orders"));
        assertEquals("0610000000", Gateways.outbox.get(0).recipient);
        assertEquals(SAMPLE_TELL, Gateways.outbox.get(1).recipient);
    }

    @Test
    public void aCommaLocaleStillFindsTheNearestDriver() throws Exception {
        Locale locale = Locale.getDefault();
        // Under a decimal-comma locale the order must still go to a driver, with two rows and
        // MemoID 1; the finally block restores the locale for later tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            MainActivity3 home = openMakeOrder(true);
            Gateways.setPaying(true);
            click(home, R.id.btnLogin2);
            assertEquals("2 1", query("select concat_ws(' ',count(*),max(MemoID)) from Orders"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void signsInTheNameReachTheSmsWhole() throws Exception {
        // Both SMS texts must contain the name with its ampersand intact.
        new ConnectionHelper().connectionclass().createStatement()
                .executeUpdate("update Customer set Customer_name='Amina & Ali' where Customer_ID=1");
        MainActivity3 home = openMakeOrder(true);
        Gateways.setPaying(true);
        click(home, R.id.btnLogin2);
        assertTrue(Gateways.outbox.get(0).text.contains(" Amina & Ali (0615111222) oo jooga "));
        assertTrue(Gateways.outbox.get(1).text.startsWith("ACME FUEL: Amina & Ali oo ID gu yahay 1 "));
    }

    @Test
    public void aPositionWithoutAnAddressKeepsTheScreen() throws Exception {
        StreetGeocoder.noAddress = true;
        try {
            MainActivity3 home = openMakeOrder(false);
            // The last known position is set only after the screen is open and is then read
            // through getLastLocation, followed by a live update.
            shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, position());
            ((MakeOrderFragment) screen(home)).getLastLocation();
            shadowOf(locationManager).simulateLocation(position());
            settle();
            // The latitude is filled while the address stays empty, and the screen stays open.
            assertEquals("2.0470000 ", text(home, R.id.textlatitude) + " " + text(home, R.id.textcuadress));
        } finally {
            StreetGeocoder.noAddress = false;
        }
    }

    @Test
    public void aLostConnectionTakesNoPayment() throws Exception {
        MainActivity3 home = openMakeOrder(true);
        // A connection lost before paying must stop the order before the gateway: the error dialog
        // shows and no payment request is recorded.
        loseConnection();
        Gateways.setPaying(true);
        click(home, R.id.btnLogin2);
        assertEquals("Check Connection", dialogText(cn.pedant.SweetAlert.R.id.content_text));
        assertTrue(Gateways.payments.isEmpty());
    }

    @Test
    public void aRefusedPaymentShowsItsMessageAndChangesNothing() throws Exception {
        MainActivity3 home = openMakeOrder(true);
        // The gateway is left refusing, so its message shows and no order, SMS or basket change
        // follows.
        click(home, R.id.btnLogin2);
        assertEquals("Insufficient balance, please try again", dialogText(cn.pedant.SweetAlert.R.id.content_text));
        assertEquals("0", query("select count(*) from Orders"));
        assertTrue(Gateways.outbox.isEmpty());
        assertEquals("4 2 66.0", basketRow(home, 4));
    }

    @Test
    public void refusesAMissingOrInvalidEvcNumberAndWaitsForAPosition() throws Exception {
        MainActivity3 home = openMakeOrder(false);
        // Without a last known position, the latitude stays empty until a live update arrives.
        assertEquals("", text(home, R.id.textlatitude));
        shadowOf(locationManager).simulateLocation(position());
        settle();
        assertEquals("2.0470000", text(home, R.id.textlatitude));

        // An empty field, a ten-digit number the screen refuses and a nine-digit number; the first
        // gets the required message and the other two the invalid one.
        for (String number : new String[]{"", "0625111222", "061511122"}) {
            type(home, R.id.textaccount, number);
            click(home, R.id.btnLogin2);
            assertEquals(number.isEmpty() ? "Evc Number is Required" : "Please Enter Valid Evc Number",
                    ((EditText) home.findViewById(R.id.textaccount)).getError().toString());
        }
        // None of the three attempts reached the payment gateway.
        assertTrue(Gateways.payments.isEmpty());
    }

    /** From the home screen through the basket's send button, with a position and its address. */
    MainActivity3 openMakeOrder(boolean lastPositionKnown) throws IOException {
        MainActivity3 home = login();
        putInBasket(home, 4, 2, "Gas Cylinder 6kg", 66.0);
        putInBasket(home, 2, 1, "Diesel 1L", 1.1);
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locationManager = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        if (lastPositionKnown) {
            shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, position());
        }
        click(home, R.id.imageButton4);
        click(home, R.id.btn_footer);
        return home;
    }

    /**
     * A GPS fix at fixed coordinates, stamped with the current time.
     */
    static Location position() {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(2.047);
        location.setLongitude(45.318);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /**
     * Returns the first recorded payment request's payer account and amount, separated by a space.
     */
    static String payment() throws Exception {
        org.json.JSONObject params = Gateways.payments.get(0);
        return params.getJSONObject("payerInfo").getString("accountNo") + " " + params.getJSONObject("transactionInfo").getString("amount");
    }
}
