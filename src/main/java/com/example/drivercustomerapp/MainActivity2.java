/*
 * A two-stage customer registration screen that talks to the database through JDBC connections
 * obtained from ConnectionHelper. On creation it fills the sponsor spinner from SponsorTable and
 * attaches listeners. In the first stage the registration button validates the name, phone,
 * address and sponsor. It then replaces any pending Temporary row for that name and phone, texts
 * the row's Otp to the phone, and relabels itself "Submit". In the Submit stage the typed OTP is
 * looked up in Temporary and marked with Status 1. Each matching Customer row then gets a login
 * SMS and an opening CuStatement row before the app returns to MainActivity.
 */
package com.example.drivercustomerapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class MainActivity2 extends AppCompatActivity {
    /**
     * Shared by onCreate and both button stages. Each of them assigns a fresh connection from
     * ConnectionHelper and closes it once its queries finish, so no connection is carried from one
     * step to the next.
     */
    Connection connect;
    Button btnregistration2;
    Button btnlogin4;
    EditText txtcustomername;
    EditText txttell;
    EditText txtaddress;
    EditText txtotp;
    /**
     * Holds the text shown when ConnectionHelper returns null. It is set just before each such
     * alert.
     */
    String ConnecionResult = "";
    Spinner spinner6;
    TextView sp_title;

    RadioGroup rg;
    /**
     * Re-read from rg's checked id in the radio listener and again before validation, so it
     * reflects the current Yes/No choice.
     */
    RadioButton rb;
    /**
     * A new dialog is created on each click and dismissed at the end of the posted runnable.
     */
    ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        txtcustomername=findViewById(R.id.txtcustomernameregistration);
        txttell=findViewById(R.id.txttellregistration);
        txtaddress=findViewById(R.id.txtaddressregistration);
        txtotp=findViewById(R.id.txttellregistration2);
        btnregistration2=findViewById(R.id.btnregistration2);
        btnlogin4=findViewById(R.id.btnLogin4);

        spinner6=findViewById(R.id.spinner6);
        sp_title=findViewById(R.id.sp_title);
        rg = findViewById(R.id.rg);
        // Loads the names of sponsors whose SpStatus is ON for CID 5.
        try{
            ConnectionHelper conStr=new ConnectionHelper();
            connect=conStr.connectionclass();

            if(connect!=null){
                String query="select SpName from SponsorTable where SpStatus='ON' and CID=5";

                Statement statement = connect.createStatement();
                ResultSet resultSet = statement.executeQuery(query);
                ArrayList <String> branches = new ArrayList<String>();
                // The empty first entry is the spinner's default choice. Validation treats a
                // selected "" under "Yes" as "no sponsor chosen".
                branches.add("");
                while (resultSet.next())
                {

                    branches.add(resultSet.getString("SpName"));

                }
                ArrayAdapter<String> arrayAdapter= new ArrayAdapter<>(
                        MainActivity2.this,R.layout.spinner_list1,branches);
                // Both the closed spinner and its drop-down rows use the spinner_list1 layout.
                arrayAdapter.setDropDownViewResource(R.layout.spinner_list1);
                spinner6.setAdapter(arrayAdapter);
                connect.close();

            }
            else{
                // With no connection, the spinner is left without an adapter and only the alert is
                // shown.
                ConnecionResult="Check Connection";
                new SweetAlertDialog(MainActivity2.this,SweetAlertDialog.ERROR_TYPE).setTitleText("Error")
                        .setContentText(ConnecionResult).show();

            }}
        catch (Exception ex){
            // Any query failure shows the exception message. The listeners below are outside the
            // try, so they are attached either way.
            new SweetAlertDialog(MainActivity2.this,SweetAlertDialog.ERROR_TYPE).setTitleText("Error")
                    .setContentText(ex.getMessage()).show();
        }
            btnlogin4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Returns to the login screen. finish() removes this screen from the back
                    // stack.
                    Intent intentlogin=new Intent(getApplicationContext(),MainActivity.class);
                    startActivity(intentlogin);
                    finish();
                }
            });
            txtcustomername.requestFocus();

        // "No" hides the sponsor spinner with INVISIBLE, so it keeps its layout space. Any other
        // label shows it again.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int checkid) {
                    int radioButtonID = rg.getCheckedRadioButtonId();
                    rb =  findViewById(radioButtonID);
                    // Compares the button's label text, so this relies on the radio buttons being
                    // labelled exactly "No" and "Yes".
                    if( rb.getText().equals("No")){
                        spinner6.setVisibility(View.INVISIBLE);
                    } else {
                        spinner6.setVisibility(View.VISIBLE);
                    }
                }
            });

            btnregistration2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button label is the stage flag: it reads "Submit" only after the OTP SMS
                    // has been sent further down, and any other label runs the registration stage.
                    if(btnregistration2.getText().equals("Submit")){
                        // Only emptiness is checked here. Non-digit text makes Long.parseLong
                        // below throw NumberFormatException, which the catch shows as an alert.
                        if(TextUtils.isEmpty(txtotp.getText())){
                            txtotp.setError("OTP is Required");
                            txtotp.requestFocus();
                        }else{
                            // The dialog is shown first, then given the progress_dialog layout
                            // over a transparent window. It is made non-cancelable so it stays up
                            // until the runnable dismisses it.
                            progressDialog = new ProgressDialog(MainActivity2.this);
                            progressDialog.show();
                            progressDialog.setContentView(R.layout.progress_dialog);
                            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            progressDialog.setCancelable(false);
                            // Runs on this thread's looper after 100 ms, which gives the dialog
                            // time to be drawn before the queries start.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try{
                                        ConnectionHelper conStr=new ConnectionHelper();
                                        connect=conStr.connectionclass();
                                        if(connect!=null){
                                            String query="select * from Temporary where Otp=?";
                                            PreparedStatement statement=connect.prepareStatement(query);
                                            statement.setLong(1, Long.parseLong(txtotp.getText().toString()));
                                            ResultSet resultSet=statement.executeQuery();
                                            // An unknown OTP only shows a message. The dialog is
                                            // still dismissed below.
                                            if(!resultSet.next()){
                                                new ViewDialog().showDialog(MainActivity2.this,"This OTP not Exist");
                                            }else{
                                                String customername=resultSet.getString("Name");
                                                String address=resultSet.getString("Address");
                                                // Tell is written to Temporary as a number, which
                                                // drops the leading zero, so "0" is prepended again.
                                                // For example, stored 612345678 becomes
                                                // "0612345678", and that form is matched against
                                                // Customer.Tell.
                                                String tell="0"+resultSet.getString("Tell");
                                                //Update Status Temp
                                                String queryUP="update Temporary set Status=1 where Otp=?";
                                                statement=connect.prepareStatement(queryUP);
                                                statement.setLong(1, Long.parseLong(txtotp.getText().toString()));
                                                // Marks the pending row with Status 1 before the
                                                // Customer lookup. If no Customer row matches the
                                                // name, phone and address, the loop below never runs
                                                // and the screen stays open.
                                                statement.executeUpdate();
                                                resultSet.close();
                                                statement.close();
                                                // Send login info SMS to the new customer
                                                query="select * from Customer where Customer_name=? " +
                                                        "and Tell=? and Address=? and CID=5";
                                                statement=connect.prepareStatement(query);
                                                statement.setString(1, customername);
                                                statement.setString(2, tell);
                                                statement.setString(3, address);
                                                resultSet=statement.executeQuery();
                                                // Every matching customer gets an SMS, an
                                                // opening-balance statement row and a start of
                                                // MainActivity. finish() is called inside the loop.
                                                while (resultSet.next()) {
                                                    // "%0a" is the URL-encoded line feed, which splits
                                                    // the SMS text into lines.
                                                    String message="SAMPLE FUEL: Login Info:%0aCustomer ID:"+
                                                            resultSet.getString("Customer_ID")+"%0aMobile No:"+resultSet.getString("Tell");
                                                    String tell1=resultSet.getString("Tell");
                                                    String smsurl = "https://sms-gateway.example/SendSMS.aspx?user=YOUR_SMS_USER&pass=YOUR_SMS_PASSWORD&cont=" + message + "&rec=" + tell1;
                                                    // Only spaces are percent-encoded. Every other
                                                    // character of the message and phone goes into the
                                                    // query string as it is.
                                                    smsurl = smsurl.replaceAll(" ", "%20");
                                                    HttpClient httpClient = new DefaultHttpClient();
                                                    HttpGet httpget = new HttpGet(smsurl);
                                                    HttpResponse httpresponse = httpClient.execute(httpget);
                                                    HttpEntity entity = httpresponse.getEntity();
                                                    // Consuming the entity releases the connection. The
                                                    // gateway's reply is never inspected, so a failed
                                                    // send is not reported.
                                                    EntityUtils.consume(entity);
                                                    // One HttpClient is created and shut down for each
                                                    // message sent.
                                                    httpClient.getConnectionManager().shutdown();
                                                    // Records an opening balance of zero credit and zero
                                                    // debit for CID 5 under the customer's Customer_ID.
                                                    query="insert into CuStatement(CID,Credit,Debit,CuID,Description) values(5,0,0,?,'Open Balance')";
                                                    statement=connect.prepareStatement(query);
                                                    statement.setInt(1, resultSet.getInt("Customer_ID"));
                                                    statement.executeUpdate();
                                                    Intent intentlogin=new Intent(getApplicationContext(),MainActivity.class);
                                                    startActivity(intentlogin);
                                                    finish();
                                                }
                                            }
                                            // Reached on both the found and the not-found paths,
                                            // but not when an exception jumps to the catch.
                                            connect.close();
                                        }else{
                                            ConnecionResult="Check Connection";
                                            new SweetAlertDialog(MainActivity2.this,SweetAlertDialog.ERROR_TYPE).setTitleText("Error")
                                                    .setContentText(ConnecionResult).show();
                                        }
                                    }
                                    catch (Exception ex){
                                        new SweetAlertDialog(MainActivity2.this,SweetAlertDialog.ERROR_TYPE).setTitleText("Error")
                                                .setContentText(ex.getMessage()).show();
                                    }
                                    // Placed after the try/catch, so the dialog closes whether the
                                    // work succeeded, failed or threw.
                                    progressDialog.dismiss();
                                }
                            },100);

                        }
                    }else{
                        // find the radiobutton by returned id
                        int radioButtonID = rg.getCheckedRadioButtonId();
                        // Re-reads the checked radio button, because the Yes/No choice decides
                        // both the sponsor check and which insert is used.
                        rb =  findViewById(radioButtonID);

                        if(TextUtils.isEmpty(txtcustomername.getText())){
                            txtcustomername.setError("Customer Name is Required");
                            txtcustomername.requestFocus();
                        }else if(TextUtils.isEmpty(txttell.getText())){
                            txttell.setError("Customer Tell is Required");
                            txttell.requestFocus();
                        }else if(txttell.getText().length()<10 || (!txttell.getText().toString().startsWith("061") && !txttell.getText().toString().startsWith("068"))){
                            txttell.setError("Please Enter Valid Number");
                            txttell.requestFocus();
                        }else if(TextUtils.isEmpty(txtaddress.getText())){
                            txtaddress.setError("Customer Address is Required");
                            txtaddress.requestFocus();
                        } else if(rb.getText().equals("Yes") && (spinner6.getSelectedItem() == "")  ){
                            new SweetAlertDialog(MainActivity2.this,SweetAlertDialog.ERROR_TYPE).setTitleText("Error")
                                    .setContentText("Please Choose Sponsor").show();
                        }
                        else{
                            progressDialog = new ProgressDialog(MainActivity2.this);
                            progressDialog.show();
                            progressDialog.setContentView(R.layout.progress_dialog);
                            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            progressDialog.setCancelable(false);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try{
                                        ConnectionHelper conStr=new ConnectionHelper();
                                        connect=conStr.connectionclass();
                                        if(connect!=null){
                                            // Names are unique within CID 5: an existing customer
                                            // with the same name blocks registration.
                                            String query="select * from Customer where Customer_name=? and CID=5";
                                            PreparedStatement statement=connect.prepareStatement(query);
                                            statement.setString(1, txtcustomername.getText().toString());
                                            ResultSet resultSet=statement.executeQuery();
                                            if(!resultSet.next()){
                                                statement.close();
                                                resultSet.close();
                                                //delete
                                                query="delete from Temporary where Name=? and Tell=?";
                                                statement=connect.prepareStatement(query);
                                                statement.setString(1, txtcustomername.getText().toString());
                                                // The phone is stored as a number, so "0612345678"
                                                // becomes 612345678. The Submit stage re-adds the
                                                // "0".
                                                statement.setLong(2, Long.parseLong(txttell.getText().toString()));
                                                statement.executeUpdate();
                                                statement.close();
                                                //Sponsor ID
                                                Integer SponsorID=0;
                                                query="select * from SponsorTable where CID=5 and SpName=?";
                                                statement=connect.prepareStatement(query);
                                                statement.setString(1, String.valueOf(spinner6.getSelectedItem()));
                                                resultSet=statement.executeQuery();
                                                while (resultSet.next()) {
                                                    SponsorID = resultSet.getInt("ID");                                                }
                                                resultSet.close();
                                                statement.close();
//Insert
                                                if( rb.getText().equals("No")){
                                                    // Otp is not supplied here. The value read back
                                                    // below is whatever the database stores for the new
                                                    // row.
                                                    query="insert into Temporary(Name,Tell,Address) values(?,?,?)";
                                                    statement=connect.prepareStatement(query);
                                                    statement.setString(1, txtcustomername.getText().toString());
                                                    statement.setLong(2, Long.parseLong(txttell.getText().toString()));
                                                    statement.setString(3, txtaddress.getText().toString());
                                                    statement.executeUpdate();
                                                    statement.close();
                                                }else{
                                                    query="insert into Temporary(Name,Tell,Address,SponsorID) values(?,?,?,?)";
                                                    statement=connect.prepareStatement(query);
                                                    statement.setString(1, txtcustomername.getText().toString());
                                                    statement.setLong(2, Long.parseLong(txttell.getText().toString()));
                                                    statement.setString(3, txtaddress.getText().toString());
                                                    statement.setInt(4, SponsorID);
                                                    statement.executeUpdate();
                                                    statement.close();
                                                }

                                                // Send the OTP by SMS and switch to OTP entry
                                                query="select * from Temporary where Name=? and Tell=?";
                                                statement=connect.prepareStatement(query);
                                                statement.setString(1, txtcustomername.getText().toString());
                                                statement.setLong(2, Long.parseLong(txttell.getText().toString()));
                                                resultSet=statement.executeQuery();
                                                while (resultSet.next()) {
                                                    String message="SAMPLE FUEL: OTP:"+resultSet.getString("Otp");
                                                    // The SMS goes to the phone as typed, with its
                                                    // leading zero, not to the numeric value that was
                                                    // stored.
                                                    String tell1=txttell.getText().toString();
                                                    String smsurl = "https://sms-gateway.example/SendSMS.aspx?user=YOUR_SMS_USER&pass=YOUR_SMS_PASSWORD&cont=" + message + "&rec=" + tell1;
                                                    smsurl = smsurl.replaceAll(" ", "%20");
                                                    HttpClient httpClient = new DefaultHttpClient();
                                                    HttpGet httpget = new HttpGet(smsurl);
                                                    HttpResponse httpresponse = httpClient.execute(httpget);
                                                    HttpEntity entity = httpresponse.getEntity();
                                                    EntityUtils.consume(entity);
                                                    httpClient.getConnectionManager().shutdown();

                                                    // Switches the screen to OTP entry: the inputs are
                                                    // cleared and hidden, and the label "Submit" routes
                                                    // the next click to the OTP stage. If the read-back
                                                    // finds no row, the screen stays as it is.
                                                    txtcustomername.setText("");
                                                    txttell.setText("");
                                                    txtaddress.setText("");
                                                    txtcustomername.setVisibility(View.INVISIBLE);
                                                    txttell.setVisibility(View.INVISIBLE);
                                                    txtaddress.setVisibility(View.INVISIBLE);
                                                    txtotp.setVisibility(View.VISIBLE);
                                                    rg.setVisibility(View.INVISIBLE);
                                                    spinner6.setVisibility(View.INVISIBLE);
                                                    btnregistration2.setText("Submit");
                                                }
                                            }else{
                                                // The name is taken, so nothing is deleted, inserted
                                                // or sent.
                                                new SweetAlertDialog(MainActivity2.this,SweetAlertDialog.ERROR_TYPE).setTitleText("Error")
                                                        .setContentText("This Name Already Exist").show();
                                            }
                                            connect.close();
                                        }else{
                                            ConnecionResult="Check Connection";
                                            new SweetAlertDialog(MainActivity2.this,SweetAlertDialog.ERROR_TYPE).setTitleText("Error")
                                                    .setContentText(ConnecionResult).show();
                                        }
                                    }
                                    catch (Exception ex){
                                        new SweetAlertDialog(MainActivity2.this,SweetAlertDialog.ERROR_TYPE).setTitleText("Error")
                                                .setContentText(ex.getMessage()).show();
                                    }
                                    // Dismissed after the try/catch, so the dialog closes on every
                                    // outcome.
                                    progressDialog.dismiss();
                                }
                            },100);

                        }
                    }

                }
            });
            // The boolean is ignored, so the error is set on both gaining and losing focus
            // whenever the field is empty.
            txtcustomername.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if(TextUtils.isEmpty(txtcustomername.getText())){
                        txtcustomername.setError("Customer Name is Required");
                    }
                }
            });
            txttell.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if(TextUtils.isEmpty(txttell.getText())){
                        txttell.setError("Customer Tell is Required");
                    }
                }
            });
            txtaddress.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if(TextUtils.isEmpty(txtaddress.getText())){
                        txtaddress.setError("Customer Address is Required");
                    }
                }
            });
        }

    }
