/*
 * Tests the item screen and the basket screen, both reached from home. The item screen lists three
 * category rows read from the server; tapping a card and confirming its dialog adds one unit to
 * the local Sales table and updates the footer count. The basket screen reads those rows into a
 * grid with a total, changes a quantity by one for each dialog button and removes a row that
 * reaches zero, and its send button needs a location provider to be on. Baskets are set up
 * directly with putInBasket, so each basket test starts from known rows.
 */
package com.example.drivercustomerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.drivercustomerapp.ui.makeorder.MakeOrderFragment;
import com.example.drivercustomerapp.ui.slideshow.SlideshowFragment;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Browsing items and adding them to the basket; the basket. */
public class BasketTest extends AppTest {

    @Test
    public void browsesTheCategoriesAndAddsToTheBasket() {
        MainActivity3 home = login();
        click(home, R.id.imageButton1);
        assertEquals("Make Order", home.getSupportActionBar().getTitle());
        // The three category captions in screen order; the fuel list holds two items and the third
        // list holds one.
        assertEquals("Fuel Gas Cylinders Accessories", text(home, R.id.tvCat1) + " " + text(home, R.id.tvCat2) + " " + text(home, R.id.tvCat3));
        RecyclerView fuel = home.findViewById(R.id.recycler_view);
        RecyclerView gas = home.findViewById(R.id.recycler_view1);
        assertEquals(2, fuel.getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) home.findViewById(R.id.recycler_view2)).getAdapter().getItemCount());
        View cylinder = gas.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Gas Cylinder 6kg $33.0", text(cylinder, R.id.tvitemname) + " " + text(cylinder, R.id.tvprice));
        // The footer stays hidden while the basket is empty and appears after the first purchase.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.btn_footer1).getVisibility());

        buy(cylinder);
        assertEquals("In Basket 1 Item(s)", text(home, R.id.text_total1));
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_footer1).getVisibility());
        // A second purchase of the same item updates its row instead of adding one: ItemID 4,
        // quantity 2 and a line total of 2 × 33.0 = 66.0.
        buy(cylinder);
        assertEquals("4 2 66.0", basketRow(home, 4));
        buy(fuel.findViewHolderForAdapterPosition(1).itemView);
        // Still two items after three purchases, because the footer counts rows, not units.
        assertEquals("In Basket 2 Item(s)", text(home, R.id.text_total1));

        click(home, R.id.btn_footer1);
        assertEquals("Your Basket", home.getSupportActionBar().getTitle());
        assertTrue(screen(home) instanceof SlideshowFragment);
    }

    @Test
    public void itemsScreenReportsALostConnection() {
        MainActivity3 home = login();
        // The connection is lost before the screen opens, so its server read fails, the list stays
        // empty and the error dialog is the first one shown.
        loseConnection();
        click(home, R.id.imageButton1);
        android.app.Dialog error = ShadowDialog.getShownDialogs().get(0);
        assertEquals("Check Connection", ((TextView) error.findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString());
        assertEquals(0, ((RecyclerView) home.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void basketAddsAndTakesOneUnitAndRemovesAtZero() throws IOException {
        MainActivity3 home = login();
        // Two rows with totals 66.0 and 1.1 make a TOTAL of 67.1.
        putInBasket(home, 4, 2, "Gas Cylinder 6kg", 66.0);
        putInBasket(home, 2, 1, "Diesel 1L", 1.1);
        click(home, R.id.imageButton4);
        GridView grid = home.findViewById(R.id.gridView);
        assertEquals(2, grid.getCount());
        View cell = grid.getChildAt(0);
        assertEquals("Gas Cylinder 6kg $66.0 Qty: 2", text(cell, R.id.tvitemname2) + " " + text(cell, R.id.tvprice1) + " " + text(cell, R.id.tvqunatity1));
        assertEquals("TOTAL $67.1", text(home, R.id.text_total));

        // Confirm adds one unit at the unit price, 66.0 / 2 = 33.0, giving 3 units and 99.0;
        // cancel then takes it back to 2 units and 66.0.
        tap(grid, 0, cn.pedant.SweetAlert.R.id.confirm_button);
        assertEquals("4 3 99.0", basketRow(home, 4));
        tap(grid, 0, cn.pedant.SweetAlert.R.id.cancel_button);
        assertEquals("4 2 66.0", basketRow(home, 4));
        // Diesel has a single unit, so taking one away deletes its row; the grid drops to one cell
        // and the total to 66.0.
        tap(grid, 1, cn.pedant.SweetAlert.R.id.cancel_button);
        assertEquals("", basketRow(home, 2));
        assertEquals(1, grid.getCount());
        assertEquals("TOTAL $66.0", text(home, R.id.text_total));
    }

    @Test
    public void emptyBasketOffersOnlyAddToBasket() {
        MainActivity3 home = login();
        click(home, R.id.imageButton4);
        // With no rows, neither the send button nor the total is shown.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.btn_footer).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.text_total).getVisibility());
        click(home, R.id.btn_add_to_basket);
        assertTrue(screen(home) instanceof BlankFragment);
    }

    @Test
    public void leavingTheBasketBeforeItIsReadIsSafe() throws IOException {
        MainActivity3 home = login();
        putInBasket(home, 2, 1, "Diesel 1L", 1.1);
        // The basket is opened without running its background read and then left at once, so the
        // read finishes only after the screen has been replaced; the test checks that the blank
        // screen is still shown once that late read is settled.
        home.findViewById(R.id.imageButton4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.btn_add_to_basket).performClick();
        settle();
        assertTrue(screen(home) instanceof BlankFragment);
    }

    @Test
    public void sendNeedsTheLocationOn() throws IOException {
        MainActivity3 home = login();
        putInBasket(home, 2, 1, "Diesel 1L", 1.1);
        click(home, R.id.imageButton4);
        // Permissions are granted, so the only reason left to refuse is that both providers are
        // off.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager location = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // With both providers off, send shows a toast and opens the location settings instead of
        // the order screen.
        click(home, R.id.btn_footer);
        assertEquals("Please turn on your location...", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());

        // One provider being on is enough to reach the send-order screen.
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        click(home, R.id.btn_footer);
        assertEquals("Send Order", home.getSupportActionBar().getTitle());
        assertTrue(screen(home) instanceof MakeOrderFragment);
    }

    /**
     * Taps an item card, lets its dialog appear and confirms it, which adds one unit.
     */
    void buy(View cell) {
        cell.performClick();
        settle();
        pressDialog(cn.pedant.SweetAlert.R.id.confirm_button);
    }

    /** Taps a basket cell and a button of its dialog; while the basket reloads, the grid's adapter holds the cells shown. */
    void tap(GridView grid, int position, int button) {
        // The click passes the position as the id, as ImageAdapter.getItemId does.
        grid.performItemClick(grid.getChildAt(position), position, position);
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        assertEquals(grid.getChildCount(), grid.getAdapter().getCount());
        settle();
    }
}
