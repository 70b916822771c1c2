/*
 * Robolectric tests that drive login and the account screens the way a user does, with AppTest's
 * helpers to type, click, settle background work and open the next activity from its recorded
 * intent. They cover the empty-field checks and a wrong pair at login, the remembered login on the
 * next start, the home details, the statement table and its tapped-row dialog, and log out
 * clearing both local databases. The home and statement checks also count the open server
 * sessions, to show that each screen closed its connection.
 */
package com.example.drivercustomerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.drivercustomerapp.ui.gallery.GalleryFragment;
import com.example.drivercustomerapp.ui.home.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Log in, home, statement and log out. */
public class AccountTest extends AppTest {

    @Test
    public void loginRefusesEachEmptyField() {
        // Nothing is filled in, so the first click must stop at the Customer ID check; the second
        // fills only the ID to reach the mobile check.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.btnLogin);
        assertEquals("Customer ID is Required", ((EditText) main.findViewById(R.id.txtcustomerid)).getError().toString());

        type(main, R.id.txtcustomerid, SAMPLE_ID);
        click(main, R.id.btnLogin);
        assertEquals("Mobile No is Required", ((EditText) main.findViewById(R.id.txttelllogin)).getError().toString());
        // No activity was started, so both checks stopped before the server lookup.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void loginRefusesAWrongPair() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        type(main, R.id.txtcustomerid, SAMPLE_ID);
        // A mobile number that is not paired with the sample ID, so the query finds no row and the
        // ViewDialog message appears.
        type(main, R.id.txttelllogin, "0615999999");
        click(main, R.id.btnLogin);
        assertEquals("Customer ID or Mobile No is not correct", dialogText(R.id.text_dialog));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void loginOpensHomeAndIsRememberedAtTheNextStart() {
        MainActivity3 home = login();
        assertEquals(SAMPLE_ID, home.getIntent().getStringExtra("customerid"));
        assertEquals("Home", home.getSupportActionBar().getTitle());
        assertTrue(screen(home) instanceof HomeFragment);

        // A new MainActivity in the same test uses the same LoginDB, so the stored id makes it
        // finish at once and start home with that id.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(next.isFinishing());
        assertEquals(SAMPLE_ID, open(MainActivity3.class, next).getIntent().getStringExtra("customerid"));
    }

    @Test
    public void homeShowsTheCustomer() throws java.sql.SQLException {
        MainActivity3 home = login();
        settle();
        assertEquals("Welcome Amina Ali", text(home, R.id.text_home));
        assertEquals("Mobile: 0615111222", text(home, R.id.text_tell));
        assertEquals("Address: Hodan", text(home, R.id.text_address));
        assertEquals("Type: General", text(home, R.id.text_type));
        assertEquals("Balance: 12.5", text(home, R.id.text_balance));
        // Zero other sessions means that home closed its connection after loading the customer.
        assertEquals("0", openConnections());
    }

    @Test
    public void statementListsTheRowsAndShowsATappedRow() throws java.sql.SQLException {
        MainActivity3 home = login();
        click(home, R.id.imageButton2);
        assertEquals("Customer Statement", home.getSupportActionBar().getTitle());
        GalleryFragment statement = screen(home);
        ViewGroup table = statement.getView().findViewById(R.id.tableview1);
        // This cell's parent row is what the tap below is sent to.
        TextView firstDate = findText(table, "2026-11-02");
        assertTrue(findText(table, "Open Balance") != null && findText(table, "12.5") != null);
        assertEquals("0", openConnections());

        ((android.view.View) firstDate.getParent()).performClick();
        // Settling lets the tapped row's dialog appear, with the row's four fields shown on
        // separate lines.
        settle();
        assertEquals("Date:2026-11-02\nDescription:Open Balance\nDebit:0.0\nCredit:0.0",
                dialogText(cn.pedant.SweetAlert.R.id.content_text));
    }

    @Test
    public void logoutForgetsTheLoginAndTheBasket() throws java.io.IOException {
        MainActivity3 home = login();
        // A basket row is added so that the count below proves log out also empties SalesDB.
        putInBasket(home, 1, 1, "Petrol 1L", 1.25);

        click(home, R.id.imageButton3);
        // Confirming the log-out dialog must finish the home activity.
        pressDialog(cn.pedant.SweetAlert.R.id.confirm_button);
        assertTrue(home.isFinishing());
        // Adds up the rows of both local tables, so the test fails if either one still has rows.
        assertEquals(0, count(home, "LoginDB", "LoginTable") + count(home, "SalesDB", "Sales"));
        MainActivity login = open(MainActivity.class, home);
        assertTrue(login.findViewById(R.id.txtcustomerid).isShown());
    }

    /**
     * Opens the app's database of that name and counts the table's rows with queryNumEntries.
     */
    static long count(MainActivity3 host, String database, String table) {
        return android.database.DatabaseUtils.queryNumEntries(
                host.openOrCreateDatabase(database, SQLiteDatabase.CREATE_IF_NECESSARY, null), table);
    }

    /**
     * Depth-first search that returns the first TextView, in child order, whose text equals the
     * given text, or null when none matches.
     */
    static TextView findText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            android.view.View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return (TextView) child;
            }
            TextView inside = child instanceof ViewGroup ? findText((ViewGroup) child, text) : null;
            if (inside != null) {
                return inside;
            }
        }
        return null;
    }
}
