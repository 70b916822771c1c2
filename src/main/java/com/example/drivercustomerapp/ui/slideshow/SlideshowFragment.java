/*
 * Shows the basket stored in the local SQLite table Sales as a grid with a running total, and lets
 * the user raise or lower an item's quantity by one from a dialog. Loading runs in the getImages
 * task: its background step reads every row into ImageModel objects, and its main-thread step
 * binds them to the grid, sums the prices and switches which buttons show. Each quantity change
 * rewrites the row's Quantity and price, drops rows that reach zero, then starts a new load. The
 * footer button moves on to MakeOrderFragment only when both location permissions are granted and
 * a location provider is on; the other button moves to BlankFragment.
 */
package com.example.drivercustomerapp.ui.slideshow;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.example.drivercustomerapp.BlankFragment;
import com.example.drivercustomerapp.ImageAdapter;
import com.example.drivercustomerapp.ImageModel;
import com.example.drivercustomerapp.R;
import com.example.drivercustomerapp.ui.makeorder.MakeOrderFragment;
import com.google.android.gms.location.FusedLocationProviderClient;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

public class SlideshowFragment extends Fragment {

    private SlideshowViewModel slideshowViewModel;
    /**
     * Set to "Done" once any basket row is read; as a fragment field it keeps that value across
     * later loads, and it is what doInBackground returns.
     */
    String ConnecionResult="";
    GridView gridView;
    Button btn_footer;
    Button btn_add_to_basket;
    TextView text_total;
    private static final String TABLE_NAME1 = "Sales";
    /**
     * Opened by each grid item click, then used and closed by whichever dialog button is pressed.
     */
    SQLiteDatabase db;
    Connection connect;
    String Category1 = "";
    /**
     * Rows read by the latest load; onPreExecute replaces it with a new list and onPostExecute
     * hands it to a new ImageAdapter.
     */
    List<ImageModel> ListData = new ArrayList<>();
    List<ImageModel> ListData1 = new ArrayList<>();
    ImageAdapter imageAdapter;
    ImageAdapter imageAdapter1;
    ProgressDialog progressDialog;
    /**
     * Request code passed with the location permission request in onCreateView.
     */
    int PERMISSION_ID = 44;
    FusedLocationProviderClient fusedLocationProviderClient;
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        slideshowViewModel = new ViewModelProvider(this).get(SlideshowViewModel.class);
        View root = inflater.inflate(R.layout.fragment_slideshow, container, false);
        gridView = root.findViewById(R.id.gridView);
        text_total = root.findViewById(R.id.text_total);
        btn_footer= root.findViewById(R.id.btn_footer);
        btn_add_to_basket= root.findViewById(R.id.btn_add_to_basket);
        // Asks for both location permissions when either is missing; the answer is not awaited
        // here, so checkPermissions is consulted again when the footer button is pressed.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_ID);
        }
        btn_add_to_basket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Make Order");
                // Swaps the content of nav_host_fragment without adding to the back stack.
                BlankFragment NextFrag = new BlankFragment();
                getFragmentManager().beginTransaction()
                        .replace(R.id.nav_host_fragment, NextFrag)
                        .commit();
            }
        });
        btn_footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens while a permission is still denied; with permissions granted but
                // both GPS and network providers off, the user is sent to the system location
                // settings instead.
                if(checkPermissions()){
                    if(isLocationEnabled()){
                        progressDialog = new ProgressDialog(getActivity());
                        progressDialog.show();  // Display Progress Dialog
                        progressDialog.setContentView(R.layout.progress_dialog);
                        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        progressDialog.setCancelable(false);
                        // The fragment swap is posted 100 ms later so the progress dialog appears
                        // first; an exception during the swap is shown in an error dialog, and the
                        // progress dialog is dismissed either way.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                try {
                                    ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Send Order");
                                    MakeOrderFragment NextFrag = new MakeOrderFragment();
                                    getFragmentManager().beginTransaction()
                                            .replace(R.id.nav_host_fragment, NextFrag)
                                            .commit();

                                } catch (Exception ex) {
                                    new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE)
                                            .setTitleText("Error")
                                            .setContentText(ex.getMessage())
                                            .show();
                                }
                                progressDialog.dismiss();
                            }
                        }, 100);
                    } else{

                        Toast.makeText(getActivity(), "Please turn on your location...", Toast.LENGTH_LONG).show();
                        Intent intent=new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                    }
                }


            }
        });

        // Observing the view model's text, which its constructor sets, fires this callback once
        // the view lifecycle starts; the value itself is ignored, and the callback starts the
        // first basket load and installs the grid click handler.
        slideshowViewModel.getText().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                new getImages().execute();
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3)
                    {
                        // Name and id are read back from the clicked cell's views, so the dialog
                        // and the SQL use what the adapter displayed.
                        TextView tvitemname =v.findViewById(R.id.tvitemname2);
                        TextView tvitemid = v.findViewById(R.id.tvitemid1);
                        // Opened into the shared db field so both dialog listeners below can use
                        // and then close it.
                        db= getActivity().openOrCreateDatabase("SalesDB", SQLiteDatabase.CREATE_IF_NECESSARY,null);
                        new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("<b>Maamulka</b>")
                                .setContentText("<font color='#F61707'>Kudar ama kadhin hal xabo <b>(" + tvitemname.getText().toString() + ")</b></font>")
                                .setCancelText("Kadhin(-1)")
                                .setConfirmText("Kudar(+1)")
                                .showCancelButton(true)
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        // Columns by index follow the Sales table created in
                                        // getImages: 0 ItemID, 1 Quantity, 2 itemImage, 3
                                        // ItemName, 4 price.
                                        Cursor cur= db.rawQuery("select * from Sales  where ItemID=?", new String[] {tvitemid.getText().toString()});

                                        cur.moveToFirst();
                                        // An id with no row leaves the table untouched, but the
                                        // database is still closed and the grid reloaded.
                                        if (!cur.isAfterLast())
                                        {
                                            Integer Qty= cur.getInt(1);
                                            // Example: Quantity 3 with price 30 gives a unit price
                                            // of 10, so the row becomes Quantity 2 and price 20.
                                            Qty=Qty-1;
                                            Double priceitem= cur.getDouble(4);
                                            // Read again from the cursor, so it holds the count
                                            // before the decrement, which is the divisor the unit
                                            // price needs.
                                            Double quantity=(double)cur.getInt(1);

                                            // stored price is the line total, so one unit is total / quantity
                                            priceitem= priceitem-(priceitem/quantity);
                                            cur.moveToNext();
                                            ContentValues data=new ContentValues();
                                            data.put("Quantity",Qty);
                                            data.put("price",priceitem);
                                            db.update("Sales", data, "ItemID= ?", new String[] {tvitemid.getText().toString()});
                                            // A row taken down to zero is removed, so the item
                                            // drops out of the grid on the next load; the delete
                                            // matches any row with Quantity 0, not only this item.
                                            db.delete("Sales","Quantity= ?",new String[] {String.valueOf(0)});
                                        }
                                        cur.close();
                                        db.close();
                                        sDialog.dismissWithAnimation();
                                        cur.close();
                                        // Reloads so the grid, the total and the button visibility
                                        // reflect the changed row.
                                        new getImages().execute();
                                    }
                                })

                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        Cursor cur= db.rawQuery("select * from Sales  where ItemID=?", new String[] {tvitemid.getText().toString()});

                                        cur.moveToFirst();
                                        if (!cur.isAfterLast())
                                        {
                                            Integer Qty= cur.getInt(1);
                                            // Example: Quantity 3 with price 30 has a unit price
                                            // of 10, so the row becomes Quantity 4 and price 40.
                                            Qty=Qty+1;
                                            Double priceitem= cur.getDouble(4);
                                            // Holds the count before the increment, so it divides
                                            // the old line total into the unit price.
                                            Double quantity=(double)cur.getInt(1);

                                            // stored price is the line total, so one unit is total / quantity
                                            priceitem= priceitem+(priceitem/quantity);
                                            cur.moveToNext();
                                            ContentValues data=new ContentValues();
                                            data.put("Quantity",Qty);
                                            data.put("price",priceitem);
                                            db.update("Sales", data, "ItemID= ?", new String[] {tvitemid.getText().toString()});
                                            db.delete("Sales","Quantity= ?",new String[] {String.valueOf(0)});
                                        }
                                        cur.close();
                                        db.close();
                                        sDialog.dismissWithAnimation();
                                        new getImages().execute();
                                    }
                                })
                                .show();
                    }

                });
            }
        });
        return root;
    }
    /**
     * True when either the GPS or the network provider is enabled; permission state is checked
     * separately.
     */
    public boolean isLocationEnabled(){
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
    /**
     * Requires both coarse and fine location to be granted; either one alone returns false.
     */
    public boolean checkPermissions(){
        if(ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)== PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(),Manifest.permission.ACCESS_FINE_LOCATION)==PackageManager.PERMISSION_GRANTED)
        {
            return true;
        }
        return false;

    }
    /**
     * Loads the basket off the main thread; a new instance is created for each run, since an
     * AsyncTask executes only once.
     */
    public class getImages extends AsyncTask<String,String, String>
    {
        @Override
        protected void onPreExecute() {
            // A new list for each load, so repeated runs after quantity changes do not duplicate
            // grid items, and the grid keeps reading the list it shows until the new one is bound.
            ListData = new ArrayList<>();
            ListData1.clear();
        }

        /** A read error, shown on the main thread while the screen is still there. */
        @Override
        protected void onProgressUpdate(String... values) {
            if (getActivity() != null) {
                new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Error")
                        .setContentText(values[0])
                        .show();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            // The screen may have been left while the basket was read.
            if (getActivity() == null) {
                return;
            }
            // The adapter wraps the list filled by this run's doInBackground, replacing the
            // previous adapter.
            imageAdapter = new ImageAdapter(getContext(),ListData);
            gridView.setAdapter(imageAdapter);
            // The table is created if missing here too, so the sum query still works when the
            // background read failed before creating it.
            SQLiteDatabase db= getActivity().openOrCreateDatabase("SalesDB", SQLiteDatabase.CREATE_IF_NECESSARY,null);
            db.execSQL("Create Table if not exists 'Sales'(ItemID integer,Quantity Int,"+"itemImage BLOB,"+"ItemName text,price real)");
            // An aggregate without GROUP BY yields one row, so the loop runs once and total takes
            // the sum of all line prices.
            Cursor c1 = db.rawQuery("select sum(price) ItemID1 from Sales", null);
            double total=0;
            if (c1 != null)
            {

                while (c1.moveToNext())
                {
                    double TotalPrice = c1.getDouble(0);
                    text_total.setText("TOTAL $"+TotalPrice);
                    total=TotalPrice;
                }

            }
            c1.close();
            db.close();
            // A nonzero total shows the total and the footer button and hides the add button; a
            // total of zero does the reverse.
            if(total != 0){
                text_total.setVisibility(View.VISIBLE);
                btn_footer.setVisibility(View.VISIBLE);
                btn_add_to_basket.setVisibility(View.INVISIBLE);
            }
            else{
                text_total.setVisibility(View.INVISIBLE);
                btn_footer.setVisibility(View.INVISIBLE);
                btn_add_to_basket.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            try
            {
                // getActivity is read on the background thread; if the screen is gone, the
                // resulting exception is caught and goes through publishProgress, where
                // onProgressUpdate shows nothing.
                SQLiteDatabase db= getActivity().openOrCreateDatabase("SalesDB", SQLiteDatabase.CREATE_IF_NECESSARY,null);
                db.execSQL("Create Table if not exists 'Sales'(ItemID integer,Quantity Int,"+"itemImage BLOB,"+"ItemName text,price real)");
                Cursor c = db.rawQuery("select * from Sales", null);
                if (c != null)
                {
                    while (c.moveToNext())
                    {
                        // Columns are read by index in table order, and id and quantity are taken
                        // as strings for ImageModel.
                        byte[] image = c.getBlob(2);
                        String ItemName = c.getString(3);
                        double Price = c.getDouble(4);
                        String Itemid = c.getString(0);
                        String Qunatity = c.getString(1);
                        ImageModel listData=new ImageModel();
                        listData.setImage(image);
                        listData.setItemname(ItemName);
                        listData.setPrice(Price);
                        listData.setItemid(Itemid);
                        listData.setQunatity(Qunatity);
                        ListData.add(listData);
                        ConnecionResult="Done";
                    }
                    c.close();
                }
                db.close();
            } catch (Exception e){
                // Rows read before the error stay in ListData and are still shown by
                // onPostExecute.
                publishProgress(e.getMessage());
            }
            // onPostExecute does not use this value.
            return ConnecionResult;
        }


    }
}
