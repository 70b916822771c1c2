/*
 * Decides at start whether a customer id is already stored in the local SQLite table. If one is,
 * it skips the form and opens home with that id. Otherwise it shows the login form, checks that
 * both fields are filled, looks the pair up in the Customer table on SQL Server, stores the id it
 * finds and opens home. Both paths go through openHome, which passes the id as the customerid
 * extra and finishes this activity so that Back does not return to the form.
 */
package com.example.drivercustomerapp;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Login with the Customer ID and Mobile No that the registration SMS sends. A remembered login
 * goes straight to the home screen.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * The local table that holds the remembered customer id; only its first row is read at start.
     */
    private static final String TABLE_NAME = "LoginTable";
    Connection connect;
    EditText txtcustomerid;
    EditText txttell;
    Button btnLogin;
    Button btnregistration;
    SQLiteDatabase db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        db = openOrCreateDatabase("LoginDB", SQLiteDatabase.CREATE_IF_NECESSARY, null);
        // The table is created on every start, so the query below also works on a first run.
        db.execSQL("Create Table if not exists " + TABLE_NAME + "(CustomerID text)");
        Cursor cursor = db.rawQuery("select CustomerID from " + TABLE_NAME, null);
        // Any stored row counts as logged in; in that case the layout is never set, so the view
        // fields stay null.
        if (cursor.moveToFirst()) {
            String customerid = cursor.getString(0);
            cursor.close();
            openHome(customerid);
            return;
        }
        cursor.close();
        setContentView(R.layout.activity_main);
        txtcustomerid = findViewById(R.id.txtcustomerid);
        txttell = findViewById(R.id.txttelllogin);
        btnLogin = findViewById(R.id.btnLogin);
        btnregistration = findViewById(R.id.btnregistration);

        btnregistration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), MainActivity2.class));
                finish();
            }
        });
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Customer ID is checked first, so when both fields are empty only its error shows
                // and the focus moves to it.
                if (TextUtils.isEmpty(txtcustomerid.getText())) {
                    txtcustomerid.setError("Customer ID is Required");
                    txtcustomerid.requestFocus();
                } else if (TextUtils.isEmpty(txttell.getText())) {
                    txttell.setError("Mobile No is Required");
                    txttell.requestFocus();
                } else {
                    login(txtcustomerid.getText().toString(), txttell.getText().toString());
                }
            }
        });
    }

    /**
     * Runs the lookup on the calling thread, which is the main thread here; ConnectionHelper
     * relaxes the thread policy so that this is allowed.
     */
    void login(String customerid, String tell) {
        try {
            connect = new ConnectionHelper().connectionclass();
            if (connect != null) {
                // The typed values are bound as parameters, so quote marks in them stay part of
                // the value.
                PreparedStatement statement = connect.prepareStatement("select * from Customer where Customer_ID=? and Tell=? and CID=5");
                statement.setString(1, customerid);
                statement.setString(2, tell);
                ResultSet resultSet = statement.executeQuery();
                if (resultSet.next()) {
                    // The id stored and passed on is the one read back from the matching row, not
                    // the typed text.
                    String found = resultSet.getString("Customer_ID");
                    ContentValues values = new ContentValues();
                    values.put("CustomerID", found);
                    // The id is stored before leaving, so the next start takes the remembered
                    // path.
                    db.insert(TABLE_NAME, null, values);
                    openHome(found);
                } else {
                    new ViewDialog().showDialog(MainActivity.this, "Customer ID or Mobile No is not correct");
                }
                statement.close();
                connect.close();
            } else {
                // connectionclass returns null instead of throwing when the driver or server can't
                // be reached, which leads here.
                new SweetAlertDialog(MainActivity.this, SweetAlertDialog.ERROR_TYPE).setTitleText("Error")
                        .setContentText("Check Connection").show();
            }
        } catch (Exception ex) {
            // Any SQL or other failure during the lookup shows the exception's own message.
            new SweetAlertDialog(MainActivity.this, SweetAlertDialog.ERROR_TYPE).setTitleText("Error")
                    .setContentText(ex.getMessage()).show();
        }
    }

    void openHome(String customerid) {
        Intent intent = new Intent(getApplicationContext(), MainActivity3.class);
        intent.putExtra("customerid", customerid);
        startActivity(intent);
        finish();
    }
}
