/*
 * Customer home screen that shows the logged-in customer's name, mobile, address, group and
 * balance read over JDBC from the Customer table. Three buttons set the action bar title and
 * replace the fragment in nav_host_fragment with the order, statement or basket screen. The fourth
 * button asks to confirm logout, then deleteLogin removes local SQLite data and MainActivity is
 * restarted. The customer id is always taken from the "customerid" extra of the hosting activity's
 * intent. The profile query runs when the view model's LiveData delivers its value to the
 * view-lifecycle observer.
 */
package com.example.drivercustomerapp.ui.home;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.example.drivercustomerapp.BlankFragment;
import com.example.drivercustomerapp.ConnectionHelper;
import com.example.drivercustomerapp.MainActivity;
import com.example.drivercustomerapp.R;
import com.example.drivercustomerapp.ui.gallery.GalleryFragment;
import com.example.drivercustomerapp.ui.slideshow.SlideshowFragment;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class HomeFragment extends Fragment {

    /**
     * Table in the local LoginDB database; deleteLogin removes this customer's row from it.
     */
    private static final String TABLE_NAME = "LoginTable" ;
    /**
     * Table in the local SalesDB database that deleteLogin clears on logout.
     */
    private static final String TABLE_NAME1 = "Sales" ;
    private HomeViewModel homeViewModel;
    /**
     * Set only to the "Check Connection" text shown when no database connection is obtained.
     */
    String ConnecionResult="";
    Connection connect;
    Button imageButton1,imageButton2,imageButton3,imageButton4;
    TextView text_name,text_mobile,text_address,text_type,text_balance;
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        homeViewModel =
                new ViewModelProvider(this).get(HomeViewModel.class);
        View root = inflater.inflate(R.layout.fragment_home, container, false);

        text_name=root.findViewById(R.id.text_home);
        text_mobile=root.findViewById(R.id.text_tell);
        text_address=root.findViewById(R.id.text_address);
        text_type=root.findViewById(R.id.text_type);
        text_balance=root.findViewById(R.id.text_balance);
        imageButton1 = root.findViewById(R.id.imageButton1);
        imageButton2 = root.findViewById(R.id.imageButton2);
        imageButton3 = root.findViewById(R.id.imageButton3);
        imageButton4 = root.findViewById(R.id.imageButton4);
        // Sets the title before swapping in SlideshowFragment, so the bar reads "Your Basket" for
        // the new screen.
        imageButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("Your Basket");
                SlideshowFragment slideshowFragment = new SlideshowFragment();
                // replace removes whatever fragment is in nav_host_fragment; with no
                // addToBackStack call, Back does not return to this screen.
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.nav_host_fragment, slideshowFragment).commit();
            }
        });
        imageButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout runs only from the confirm button; "No" just closes the dialog because
                // showCancelButton is on.
                new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Logout")
                        .setContentText("Are you sure you want to Logout?")
                        .setCancelText("No")
                        .setConfirmText("Yes")
                        .showCancelButton(true)
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            public void onClick(SweetAlertDialog sDialog) {
                                // Local data is deleted first, while getActivity() is still
                                // attached. MainActivity is started next, and finish removes this
                                // activity so Back cannot return to it.
                                deleteLogin();
                                Intent myIntent = new Intent(getContext(), MainActivity.class);
                                startActivity(myIntent);
                                getActivity().finish();
                                sDialog.dismissWithAnimation();
                            }
                        })
                        .show();
            }
        });
        // Opens the statement screen, GalleryFragment, titled "Customer Statement".
        imageButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("Customer Statement");
                GalleryFragment galleryFragment = new GalleryFragment();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.nav_host_fragment, galleryFragment).commit();
            }
        });
        // Opens BlankFragment titled "Make Order".
        imageButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("Make Order");
                BlankFragment blankFragment = new BlankFragment();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.nav_host_fragment, blankFragment).commit();
            }
        });

        // The observed string is ignored; its delivery when the view becomes active only triggers
        // the profile query.
        homeViewModel.getText().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                try {
                    ConnectionHelper connectionHelper = new ConnectionHelper();
                    connect = connectionHelper.connectionclass();
                    if (connect != null) {
                        String query = "select * from Customer where Customer_ID=? and CID=5";
                        PreparedStatement statement = connect.prepareStatement(query);
                        // If the activity's intent has no extras the call throws, and the catch
                        // below shows the error message.
                        statement.setString(1, getActivity().getIntent().getExtras().getString("customerid"));
                        ResultSet resultSet = statement.executeQuery();
                        // Each matching row overwrites the same five views, so with several rows
                        // the last one wins; with none the views keep their layout text.
                        while (resultSet.next()) {
                            // Html.fromHtml renders the bold black label, and the database value
                            // is appended after it as plain text.
                            text_name.setText(Html.fromHtml("<font color='#000000'><b>Welcome " + resultSet.getString("Customer_name") + "</b></font>"));
                            text_mobile.setText(Html.fromHtml("<font color='#000000'><b>Mobile: </b></font>" + resultSet.getString("Tell")));
                            text_address.setText(Html.fromHtml("<font color='#000000'><b>Address: </b></font>" + resultSet.getString("Address")));
                            text_type.setText(Html.fromHtml("<font color='#000000'><b>Type: </b></font>" + resultSet.getString("CuGroup")));
                            // getDouble gives a double, so string concatenation prints it with a
                            // decimal part, e.g. a balance of 1500 shows as "Balance: 1500.0".
                            text_balance.setText(Html.fromHtml("<font color='#000000'><b>Balance: </b></font>" + resultSet.getDouble("Balance")));
                        }
                        // Closed after the rows are read; it is reopened on the next load.
                        connect.close();

                    } else {
                        ConnecionResult = "Check Connection";
                        new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Error")
                                .setContentText(ConnecionResult)
                                .show();
                    }
                } catch (Exception ex) {
                    new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Error")
                            .setContentText(ex.getMessage())
                            .show();
                }
            }
        });
        return root;
    }
    /**
     * Removes local data for logout: opens both SQLite databases, creating them if absent, deletes
     * this customer's login row, then deletes the Sales rows.
     */
    public void deleteLogin(){
        // Same "customerid" intent extra used for the JDBC queries; it keys the CustomerID match
        // below.
        String uID=getActivity().getIntent().getExtras().getString("customerid");
        SQLiteDatabase db;
        SQLiteDatabase db1;
        db = getActivity().openOrCreateDatabase("LoginDB", SQLiteDatabase.CREATE_IF_NECESSARY, null);
        db1 = getActivity().openOrCreateDatabase("SalesDB", SQLiteDatabase.CREATE_IF_NECESSARY, null);
        // Deletes only rows whose CustomerID equals uID; the count of deleted rows is not used.
        db.delete(TABLE_NAME,"CustomerID=?",new String[]{uID});
        db.close();
        // Matches every Sales row whose ItemName is not "0"; a row with a NULL ItemName is kept
        // because SQL comparisons with NULL are never true.
        db1.delete(TABLE_NAME1,"ItemName!=?",new String[]{"0"});
        db1.close();
    }
}
