/*
 * Loads items from a remote SQL database in three category queries on a background task, shows
 * each set in its own two-column grid, and lets a tap add the tapped item to a local SQLite basket
 * table. onCreateView finds the views and starts getImages; doInBackground fills ListData,
 * ListData1, ListData2 and cat1 to cat3, and onPostExecute binds them to the three RecyclerViews
 * behind a brief progress dialog. updatebasket counts basket rows and toggles the footer, whose
 * button swaps in SlideshowFragment. The loader and the tap handler both create the Sales table in
 * SalesDB if absent, so either can run first.
 */
package com.example.drivercustomerapp;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.example.drivercustomerapp.ui.slideshow.SlideshowFragment;

import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class BlankFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Local SQLite basket table; updatebasket and the tap handler both create it with columns
     * ItemID, Quantity, itemImage, ItemName, price in that order, and the tap handler reads
     * columns by those positions.
     */
    private static final String TABLE_NAME1 = "Sales";
    RecyclerView recyclerView,recyclerView1,recyclerView2;
    ServicesAdapter imageAdapter,imageAdapter1,imageAdapter2;
    /**
     * One list per category query; the adapters are built over these same list objects, so they
     * must be filled before onPostExecute binds them.
     */
    List<ImageModel> ListData = new ArrayList<>();
    List<ImageModel> ListData1 = new ArrayList<>();
    List<ImageModel> ListData2 = new ArrayList<>();
    Connection connect;
    /**
     * Value returned by doInBackground: "Check Connection" when no connection is made, "Done" once
     * any row has been read, otherwise whatever it held before.
     */
    String ConnecionResult = "";
    String Category1 = "";
    TextView btn_footer1, text_total1,tvCat1,tvCat2,tvCat3;
    SQLiteDatabase db;
    private int mIndexCount;
    /**
     * Category titles copied from each query's rows; they stay null when a query returns no rows,
     * and the matching header TextView is then given null.
     */
    String cat1,cat2,cat3;
    ProgressDialog progressDialog;
    private String mParam1;
    private String mParam2;

    public BlankFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment BlankFragment.
     */
    public static BlankFragment newInstance(String param1, String param2) {
        BlankFragment fragment = new BlankFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    private int mIndex = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them mParam1 and mParam2 stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_blank, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView1 = view.findViewById(R.id.recycler_view1);
        recyclerView2 = view.findViewById(R.id.recycler_view2);
        tvCat1 = view.findViewById(R.id.tvCat1);
        tvCat2 = view.findViewById(R.id.tvCat2);
        tvCat3 = view.findViewById(R.id.tvCat3);
        text_total1=view.findViewById(R.id.text_total1);
        btn_footer1=view.findViewById(R.id.btn_footer1);
        int spaceInPixels = getResources().getDimensionPixelSize(R.dimen.spacing);
        recyclerView.addItemDecoration(new SpacesItemDecoration(spaceInPixels));
        recyclerView1.addItemDecoration(new SpacesItemDecoration(spaceInPixels));
        recyclerView2.addItemDecoration(new SpacesItemDecoration(spaceInPixels));
        // The grids stay empty until this task's onPostExecute sets their adapters.
        new getImages().execute();
        btn_footer1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the host to be an AppCompatActivity with a support action bar;
                // the title is set, then this fragment is replaced in nav_host_fragment.
                AppCompatActivity activity = (AppCompatActivity) getActivity();
                activity.getSupportActionBar().setTitle("Your Basket");
                SlideshowFragment slideshowFragment=new SlideshowFragment();
                FragmentManager manager = getFragmentManager();
                manager.beginTransaction().replace(R.id.nav_host_fragment,slideshowFragment).commit();
            }
        });
        return view;
    }
    /**
     * Shows how many rows the basket holds and shows or hides the total text and footer button; it
     * runs after binding and after a new row is inserted. Rows are per item, so raising the
     * quantity of an item already in the basket leaves the count unchanged.
     */
    public void updatebasket(){
        SQLiteDatabase db = getActivity() .openOrCreateDatabase("SalesDB", SQLiteDatabase.CREATE_IF_NECESSARY, null);
        db.execSQL("Create Table if not exists '" +TABLE_NAME1
                + "'(ItemID integer,Quantity Int,itemImage BLOB,ItemName text,price real)");

        // count(*) returns a single row: with 3 rows the text reads "In Basket 3 Item(s)" and
        // total is 3, so the footer shows; with an empty table total stays 0 and both views become
        // INVISIBLE, keeping their layout space.
        Cursor cursor = db.rawQuery("select count(*) ItemID1 from Sales", null);
        double total =0.00;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                text_total1.setText("In Basket " +cursor.getInt(0)+ " Item(s)");
                total=cursor.getInt(0);
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        if (total!=0.00) {
            text_total1.setVisibility(View.VISIBLE);
            btn_footer1.setVisibility(View.VISIBLE);
        } else {
            text_total1.setVisibility(View.INVISIBLE);
            btn_footer1.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Loader task that also serves as the click listener for all three adapters, so a tap in any
     * grid reaches onClick below.
     */
    public class getImages extends AsyncTask<String, String, String> implements ItemClickListener {
        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so a reload starts from empty lists
            // instead of appending the same items again.
            ListData.clear();
            ListData1.clear();
            ListData2.clear();
        }
        /** A load error, shown on the main thread while the screen is still there. */
        @Override
        protected void onProgressUpdate(String... values) {
            if (getActivity() != null) {
                new SweetAlertDialog(getContext(),SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Error").setContentText(values[0])
                        .show();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            // The screen may have been left while the items were loaded.
            if (getActivity() == null) {
                return;
            }
            // The dialog uses a custom layout on a transparent window and cannot be cancelled, so
            // it stays up until the posted runnable dismisses it.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            progressDialog.setCancelable(false);
            // A Handler created here uses the main looper, since onPostExecute runs on the main
            // thread; the runnable binds the views there after 300 ms.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Each grid gets two columns, an item animator and a new adapter over its
                        // list, with getImages.this as click listener.
                        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),2));
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        imageAdapter = new ServicesAdapter(getContext(), ListData);
                        recyclerView.setAdapter(imageAdapter);
                        imageAdapter.setClickListener(getImages.this);

                        recyclerView1.setLayoutManager(new GridLayoutManager(getActivity(),2));
                        recyclerView1.setItemAnimator(new DefaultItemAnimator());
                        imageAdapter1 = new ServicesAdapter(getContext(), ListData1);
                        recyclerView1.setAdapter(imageAdapter1);
                        imageAdapter1.setClickListener(getImages.this);

                        recyclerView2.setLayoutManager(new GridLayoutManager(getActivity(),2));
                        recyclerView2.setItemAnimator(new DefaultItemAnimator());
                        imageAdapter2 = new ServicesAdapter(getContext(), ListData2);
                        recyclerView2.setAdapter(imageAdapter2);
                        imageAdapter2.setClickListener(getImages.this);

                        tvCat1.setText(cat1);
                        tvCat2.setText(cat2);
                        tvCat3.setText(cat3);

                        // Refreshing here makes the footer reflect rows saved in the basket on
                        // earlier visits.
                        updatebasket();
                    }
                    catch (Exception ex)
                    {
                        // Any failure while binding shows its message; the dismiss after the catch
                        // closes the progress dialog in both cases.
                        new SweetAlertDialog(getContext(),SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Error").setContentText(ex.getMessage())
                                .show();
                    }
                    progressDialog.dismiss();
                }
            },300);

        }

        @Override
        protected String doInBackground(String... strings) {
            // The outer catch handles failures while getting the connection or creating the first
            // statement; the inner one handles query and read failures.
            try {
                // This runs off the main thread; the three lists are read only after it completes,
                // in onPostExecute, and errors go to onProgressUpdate.
                ConnectionHelper conStr = new ConnectionHelper();
                connect = conStr.connectionclass();
                // Without a connection the error text is published and no query runs.
                if (connect == null) {
                    ConnecionResult = "Check Connection";
                    publishProgress(ConnecionResult);
                } else {
                    // Items with an image, State 'On' and CategoryID 1, joined to their category
                    // name; each row becomes an ImageModel in ListData.
                    String query = "select  ItemID,Item_Name,ItemImage,SalePrice,Category from items i inner join Category C on i.CategoryID=C.ID  where i.CID=5 and ItemImage is not null and State='On' and CategoryID=1";
                    Statement stmt = connect.createStatement();
                    ResultSet rs = null;
                    try {
                        rs = stmt.executeQuery(query);
                        while (rs.next()) {
                            byte[] imgBytes = rs.getBytes("ItemImage");
                            String ItemName = rs.getString("Item_Name");
                            double Price = rs.getDouble("SalePrice");
                            String ItemID = rs.getString("ItemID");
                            ImageModel model = new ImageModel();
                            model.setImage(imgBytes);
                            model.setItemname(ItemName);
                            model.setPrice(Price);
                            model.setItemid(ItemID);
                            ListData.add(model);
                            // Rewritten for every row; all rows share one category ID and join to
                            // the same Category row, so the value left is that category's name.
                            cat1 = rs.getString("Category");
                            ConnecionResult = "Done";
                        }
                        // Adds the sale price of the item linked through Connected, with isnull
                        // turning a missing price into 0: an item at 4.00 linked to one at 1.50
                        // yields 5.50, and an item with no linked row stays 4.00. This query and
                        // the next also store the category as the model's header.
                        query = "select  i.ItemID,i.Item_Name,i.ItemImage,isnull(i.SalePrice,0)+isnull(it.SalePrice,0) SalePrice,Category from items i inner join Category C on i.CategoryID=C.ID left join Items it on i.Connected=it.ItemID where i.CID=5 and i.ItemImage is not null and i.State='On' and i.CategoryID=2";
                        stmt = connect.createStatement();
                        rs = stmt.executeQuery(query);
                        while (rs.next()) {
                            byte[] imgBytes = rs.getBytes("ItemImage");
                            String ItemName = rs.getString("Item_Name");
                            double Price = rs.getDouble("SalePrice");
                            String ItemID = rs.getString("ItemID");
                            String header = rs.getString("Category");
                            ImageModel model = new ImageModel();
                            model.setImage(imgBytes);
                            model.setItemname(ItemName);
                            model.setPrice(Price);
                            model.setItemid(ItemID);
                            model.setHeader(header);
                            ListData1.add(model);
                            cat2 = rs.getString("Category");
                            ConnecionResult = "Done";
                        }
                        query = "select  ItemID,Item_Name,ItemImage,SalePrice,Category from items i inner join Category C on i.CategoryID=C.ID  where i.CID=5 and ItemImage is not null and State='On' and CategoryID=3";
                        stmt = connect.createStatement();
                        rs = stmt.executeQuery(query);
                        while (rs.next()) {
                            byte[] imgBytes = rs.getBytes("ItemImage");
                            String ItemName = rs.getString("Item_Name");
                            double Price = rs.getDouble("SalePrice");
                            String ItemID = rs.getString("ItemID");
                            String header = rs.getString("Category");
                            ImageModel model = new ImageModel();
                            model.setImage(imgBytes);
                            model.setItemname(ItemName);
                            model.setPrice(Price);
                            model.setItemid(ItemID);
                            model.setHeader(header);
                            ListData2.add(model);
                            cat3 = rs.getString("Category");
                            ConnecionResult = "Done";
                        }
                        // Reached only after all three queries finish; an exception jumps to the
                        // catch instead.
                        connect.close();
                    } catch (Exception e) {
                        // Published errors appear through onProgressUpdate; the lists keep the
                        // rows read before the failure, and onPostExecute still binds them.
                        publishProgress(e.getMessage());
                    }
                }
            } catch (Exception ex) {
                publishProgress(ex.getMessage());
            }
            return ConnecionResult;
        }

        @Override
        public void onClick(View view, int position) {

            TextView tvitemname=view.findViewById(R.id.tvitemname);
            TextView tvprice=view.findViewById(R.id.tvprice);
            TextView tvitemid=view.findViewById(R.id.tvitemid);
            ImageView ivImage=view.findViewById(R.id.ivImage);
            // The displayed image is re-encoded as PNG to store as a BLOB; the cast needs the
            // ImageView to hold a BitmapDrawable, and this code is outside any try block.
            Bitmap icon = ((BitmapDrawable)ivImage.getDrawable()).getBitmap();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            icon.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] imageInByte = stream.toByteArray();

            // Confirmation dialog showing the item name and price as HTML; only the confirm button
            // writes to the basket.
            new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("<b>Gadasho</b>")
                    .setContentText("<font color='#000000'>Mahubtaa inaad gadato <b>("+tvitemname.getText().toString()+")</b> oo qiimuhu yahay <b>("+tvprice.getText().toString()+")</b></font>")
                    .setCancelText("Maya")
                    .setConfirmText("Haa")
                    .showCancelButton(true)
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            try {
                                db = getActivity().openOrCreateDatabase("SalesDB", SQLiteDatabase.CREATE_IF_NECESSARY, null);
                                db.execSQL("Create Table if not exists '" + TABLE_NAME1
                                        + "'(ItemID integer,Quantity Int,itemImage BLOB,ItemName text,price real)");
                                // Looks up an existing basket row for this item id, passed as a
                                // bound parameter.
                                Cursor cursor = db.rawQuery("select * from Sales where ItemID=?", new String[]{tvitemid.getText().toString()});
                                cursor.moveToFirst();
                                // For an existing row, column 1 (Quantity) grows by one and column
                                // 4 (price) gains the tapped price, so price holds the running
                                // line total: quantity 2 and price 10.0 plus a tapped price of 5.0
                                // give quantity 3 and price 15.0. The price text loses its first
                                // character before parsing.
                                if (!cursor.isAfterLast()){
                                    Integer qty=cursor.getInt(1)+1;
                                    double price=cursor.getDouble(4)+Double.parseDouble(tvprice.getText().toString().substring(1,tvprice.getText().toString().length()));
                                    cursor.moveToNext();
                                    ContentValues values= new ContentValues();
                                    values.put("Quantity",qty);
                                    values.put("price",price);
                                    db.update("Sales",values,"ItemID= ?",new String[]{tvitemid.getText().toString()});
                                }
                                else{
                                    // A new row starts at quantity 1 with the image bytes, name
                                    // and the unit price text minus its first character; SQLite's
                                    // column affinity stores the numeric text of id and price as
                                    // numbers.
                                    ContentValues values = new ContentValues();
                                    values.put("ItemID", String.valueOf(tvitemid.getText()));
                                    values.put("Quantity", 1);
                                    values.put("itemImage", imageInByte);
                                    values.put("ItemName", String.valueOf(tvitemname.getText()));
                                    values.put("price", tvprice.getText().toString().substring(1, tvprice.getText().toString().length()));
                                    // addition to sqlite
                                    long newRow = db.insert("Sales", null, values);
                                    // check if addition successful
                                    if (newRow != -1) {
                                        new SweetAlertDialog(getContext(), SweetAlertDialog.SUCCESS_TYPE)
                                                .setTitleText("Success").setContentText("Add one item")
                                                .show();
                                        updatebasket();
                                        sDialog.dismissWithAnimation();
                                    } else {
                                        new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE)
                                                .setTitleText("Error").setContentText("Error Occurred")
                                                .show();
                                    }
                                }
                                // Closing happens only when no exception was thrown; the catch
                                // shows the message and leaves the confirmation dialog open.
                                cursor.close();
                                db.close();
                                sDialog.dismissWithAnimation();
                            }
                            catch (Exception ex)
                            {
                                new SweetAlertDialog(getContext(),SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Error").setContentText(ex.getMessage())
                                        .show();
                            }
                        }
                    })
                    .show();
        }
    }
}
