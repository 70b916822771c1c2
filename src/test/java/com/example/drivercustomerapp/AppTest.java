package com.example.drivercustomerapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.Gateways;
import standin.SqlServer;

/** Drives the app as a user does, against the stand-ins and their sample data. */
@RunWith(HostRunner.class)
public abstract class AppTest {
    static final String SAMPLE_ID = "1";
    static final String SAMPLE_TELL = "0615111222";
    private final PausedExecutorService background = new PausedExecutorService();

    @Before
    public void startStandIns() throws Exception {
        SqlServer.start(SqlServer.SAMPLE_DATA);
        Gateways.start();
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    /** Runs the background tasks and the main thread, delayed posts included, until both are quiet. */
    void settle() {
        do {
            background.runAll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        } while (background.hasQueuedTasks());
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    /** Logs in from the launcher as the sample customer and opens the home screen. */
    MainActivity3 login() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        type(main, R.id.txtcustomerid, SAMPLE_ID);
        type(main, R.id.txttelllogin, SAMPLE_TELL);
        click(main, R.id.btnLogin);
        return open(MainActivity3.class, main);
    }

    /** The activity that the given one started, as the system would open it. */
    static <T extends Activity> T open(Class<T> type, Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T screen(MainActivity3 host) {
        return (T) host.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }

    /** A basket row as the item grid writes it. */
    static void putInBasket(Activity activity, int itemId, int quantity, String name, double lineTotal) throws IOException {
        SQLiteDatabase sales = activity.openOrCreateDatabase("SalesDB", SQLiteDatabase.CREATE_IF_NECESSARY, null);
        sales.execSQL("Create Table if not exists Sales(ItemID integer,Quantity Int,itemImage BLOB,ItemName text,price real)");
        sales.execSQL("insert into Sales values(?,?,?,?,?)", new Object[]{itemId, quantity,
                Files.readAllBytes(Paths.get("stubs/images/petrol.png")), name, lineTotal});
    }

    /** ItemID, Quantity and line total of the item's basket row, or "" when it has none. */
    static String basketRow(Activity activity, int itemId) {
        Cursor row = activity.openOrCreateDatabase("SalesDB", SQLiteDatabase.CREATE_IF_NECESSARY, null)
                .rawQuery("select ItemID, Quantity, price from Sales where ItemID=" + itemId, null);
        String found = row.moveToFirst() ? row.getInt(0) + " " + row.getInt(1) + " " + row.getDouble(2) : "";
        row.close();
        return found;
    }

    /** The first column of the first row, from the SQL Server stand-in. */
    static String query(String sql) throws SQLException {
        try (Connection connection = new ConnectionHelper().connectionclass()) {
            ResultSet row = connection.createStatement().executeQuery(sql);
            row.next();
            return row.getString(1);
        }
    }

    /** How many connections to the SQL Server stand-in are open, this query's own left out. */
    static String openConnections() throws SQLException {
        return query("select count(*)-1 from information_schema.sessions");
    }

    /** The database can't be reached from now on. */
    static void loseConnection() {
        System.setProperty("db.url", "jdbc:unreachable:server");
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    void pressDialog(int buttonId) {
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
        settle();
    }
}
