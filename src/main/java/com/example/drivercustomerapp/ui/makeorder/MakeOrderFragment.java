/*
 * Runs the order checkout screen. When the ViewModel's text emits, it starts a location lookup,
 * loads the customer's name and phone from a remote SQL database by the "customerid" intent extra,
 * and totals the local SQLite cart into the price field. getLastLocation either uses the last
 * known fix or calls requestNewLocationData, whose callback fills the same coordinate and address
 * views. On save with a valid wallet number, it posts a JSON purchase request. If that succeeds,
 * it picks the nearest recently seen driver, writes one Orders row per cart item under a shared
 * Refno, sends two SMS GETs, clears the cart and swaps in HomeFragment. The text views act as
 * shared state between these steps.
 */
package com.example.drivercustomerapp.ui.makeorder;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.example.drivercustomerapp.ConnectionHelper;
import com.example.drivercustomerapp.R;
import com.example.drivercustomerapp.ui.home.HomeFragment;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class MakeOrderFragment extends Fragment {
    /**
     * Message shown in the error dialog whenever ConnectionHelper returns no connection.
     */
    String ConnecionResult = "";
    Button btnbaroobo,btnsaveoder;
    EditText textprice;
    /**
     * Some of these views also carry state. text_latitude and text_longitude hold coordinates that
     * the driver query reads. textmemoid, textmemo, texttell and textstore hold the chosen
     * driver's row, or "0" when none was found.
     */
    TextView text_longitude,text_latitude,text_name, text_address, text_tellc, textitemid,textmemoid,textmemo,texttell,textstore,textanotherprice,textsalesprice;
    /**
     * Reassigned on each use from a fresh ConnectionHelper call and closed after each block of
     * work.
     */
    Connection connect;
    Spinner spinner1, spinner2, spinner3;
    /**
     * Local cart table in the SQLite database "SalesDB". The observer creates it with columns
     * ItemID, Quantity, itemImage, ItemName and price. The order insert reads those columns by
     * index 0, 1, 3 and 4.
     */
    private static final String TABLE_NAME1 = "Sales";
    SQLiteDatabase db;
    private MakeOrderViewModel mViewModel;
    EditText textaccountno;
    /**
     * Refno shared by every Orders row of one checkout and quoted in both SMS texts.
     */
    String orderid;
    ProgressDialog progressDialog;


    /**
     * Reads every line and joins them with no separator, so line breaks are dropped:
     * "{\n\"a\":1\n}" becomes "{\"a\":1}", which JSON parsing still accepts. The caller's stream
     * is closed here.
     */
    private static String convertInputStreamToString(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(
                new InputStreamReader(inputStream));
        String result = "";
        String  line = "";
        while ((line  = bufferedReader.readLine()) != null) {
            result += line;
        }
        inputStream.close();
        return result;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The ViewModel is scoped to this fragment. Its LiveData is used below only as the trigger
        // for loading customer, cart and location data.
        mViewModel =
                new ViewModelProvider(this).get(MakeOrderViewModel.class);

        View root = inflater.inflate(R.layout.make_order_fragment, container, false);




        text_latitude  = root.findViewById(R.id.textlatitude);
        text_longitude = root.findViewById(R.id.textlongitude);
        spinner1 = root.findViewById(R.id.spinner1);
        spinner2 = root.findViewById(R.id.spinner2);
        spinner3 = root.findViewById(R.id.spinner3);
        textmemoid =root.findViewById(R.id.textmemoid);
        textmemo =root.findViewById(R.id.textmemo);
        texttell =root.findViewById(R.id.texttell);
        btnsaveoder=root.findViewById(R.id.btnLogin2);
        textstore=root.findViewById(R.id.textstoreid);
        textitemid=root.findViewById(R.id.textitemid);
        textsalesprice=root.findViewById(R.id.textsalePrice);
        textanotherprice=root.findViewById(R.id.textanotherPrice);
        text_name=root.findViewById(R.id.textname);
        text_tellc=root.findViewById(R.id.texttellcustomer);
        textprice=root.findViewById(R.id.txtprice);
        btnbaroobo=root.findViewById(R.id.btnLogin3);
        textaccountno=root.findViewById(R.id.textaccount);
        text_address=root.findViewById(R.id.textcuadress);

        // Asks for both permissions if either is missing. The answer arrives in
        // onRequestPermissionsResult, which then calls getLastLocation.
        if(ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ) {

            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION , Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_ID);
        }

        // Must be assigned before the observer runs, because getLastLocation uses this client.
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(getActivity());

        btnsaveoder.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(final View v) {

                // Checks run in this order: price present, account present, then at least 10
                // characters starting with "061". Any other number gets the error set at the final
                // else.
                if (TextUtils.isEmpty(textprice.getText())) {
                    textprice.setError("Price is Required");

                }
                else  if (TextUtils.isEmpty(textaccountno.getText())) {
                    textaccountno.setError("Evc Number is Required");

                }
                else if(textaccountno.getText().length()>=10 && textaccountno.getText().toString().startsWith("061")){

                    // The non-cancelable dialog blocks input while the payment runs. Every exit
                    // path of the runnable dismisses it.
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.show();
                    progressDialog.setContentView(R.layout.progress_dialog);
                    progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    progressDialog.setCancelable(false);

                    // The handler is created on the thread delivering the click, so the runnable
                    // runs on that looper 100 ms later. This gives the dialog a chance to draw
                    // first.
                    new Handler().postDelayed(new Runnable(){
                        public void run() {

                            try {
                                // the order is stored after the payment: the database must be reachable before the customer is charged
                                ConnectionHelper connectionHelper = new ConnectionHelper();
                                // This connection only tests reachability and is closed straight
                                // away. A second connection is opened after the payment.
                                connect = connectionHelper.connectionclass();
                                if (connect == null) {
                                    ConnecionResult = "Check Connection";
                                    new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE)
                                            .setTitleText("Error")
                                            .setContentText(ConnecionResult).show();
                                    progressDialog.dismiss();
                                    return;
                                }
                                connect.close();
                                JSONObject payerInfo,transactionInfo,serviceParams,json;
                                payerInfo = new JSONObject();

                                // Drops the leading "0", keeps the next nine digits and prefixes
                                // "252": "0611234567" gives "252611234567". Characters past index
                                // 9 are ignored.
                                payerInfo.put("accountNo","252"+textaccountno.getText().toString().substring(1,10));


                                transactionInfo = new JSONObject();
                                transactionInfo.put("referenceId","0");
                                transactionInfo.put("invoiceId","0");
                                // price text starts with "$"
                                transactionInfo.put("amount",textprice.getText().toString().substring(1,textprice.getText().toString().length()));
                                transactionInfo.put("currency","USD");
                                transactionInfo.put("description","Delivery Order");

                                // Holds credentials, payment method, payer and transaction. It is
                                // nested inside the top-level envelope below.
                                serviceParams = new JSONObject();
                                serviceParams.put("merchantUid","MERCHANT_UID");
                                serviceParams.put("apiUserId","API_USER_ID");
                                serviceParams.put("apiKey","API_KEY");
                                serviceParams.put("paymentMethod","mwallet_account");
                                serviceParams.put("payerInfo",payerInfo);
                                serviceParams.put("transactionInfo",transactionInfo);
                                json = new JSONObject();
                                // The envelope's version, request id, timestamp, channel and
                                // service name are fixed literals on every call.
                                json.put("schemaVersion","1.0");
                                json.put("requestId","0");
                                json.put("timestamp","1590587436057686");
                                json.put("channelName","WEB");
                                json.put("serviceName","API_PURCHASE");
                                json.put("serviceParams",serviceParams);
                                String data = json.toString();

                                // The JSON body is posted. The whole response is read into a
                                // string, then the client's connection manager is shut down.
                                HttpPost post = new HttpPost("https://api.waafi.com/asm");

                                // set our json string to be the entity of the POST
                                post.setHeader("Accept", "application/json");
                                post.setHeader("Content-type", "application/json");
                                post.setEntity(new StringEntity(data));

                                //Send data into URL
                                HttpClient httpClient = new DefaultHttpClient();
                                HttpResponse response = httpClient.execute(post);

                                // get inputstream from server response
                                HttpEntity entity = response.getEntity();
                                InputStream inputStream = entity.getContent();

                                // convert inputstream to string
                                String result = "Did not work!";
                                // If there is no content stream, result stays "Did not work!".
                                // That is not JSON, so the parse below throws and the catch shows
                                // the message.
                                if (inputStream != null)
                                    result = convertInputStreamToString(inputStream);
                                httpClient.getConnectionManager().shutdown();


                                JSONObject jsonObject = new JSONObject(result);
                                // getString throws when either key is absent, which also ends in
                                // the catch block.
                                String errorCode = jsonObject.getString("errorCode");
                                String responseMsg = jsonObject.getString("responseMsg");
                                String msg="Payment Failed, please try again";
                                // For this code, the text between the first ':' and the first ')'
                                // is shown, so "X (code: abc)" gives " abc, please try again". If
                                // ')' is missing or comes before ':', substring throws and the
                                // catch takes over.
                                if( errorCode.equals("E10205")){
                                    msg=responseMsg.substring(responseMsg.indexOf(":")+1, responseMsg.indexOf(")"))+", please try again";
                                }
                                // Any errorCode other than "0" is a failure. This path returns
                                // before the trailing dismiss, so it dismisses here.
                                if(!errorCode.equals("0")){
                                    new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE)
                                            .setTitleText("Error")
                                            .setContentText(msg).show();
                                    progressDialog.dismiss();
                                    return;
                                }
                                else {

                                    // Second connection, used for driver selection, the Refno
                                    // lookup and the order inserts.
                                    connect = connectionHelper.connectionclass();
                                    if (connect != null) {

                                        // Preset to "0" so that, when the driver query returns no
                                        // row, the "0" check below picks the office branch.
                                        textmemoid.setText("0");
                                        textmemo.setText("0");
                                        texttell.setText("0");
                                        textstore.setText("0");
                                        // nearest driver within 5 km that was seen in the last 30 minutes
                                        String query1 = "select Top 1 Memoid MID,Memo,Plate,Tell,distance,LastSeen \"Last Seen\",UpdateTime,ID from( SELECT memos.Memoid,Memo,UpdateTime,DATEDIFF(MINUTE,UpdateTime,DATEADD(HOUR,3,GETUTCDATE())) LastSeen,Discription2 Plate,Tell, ID, round( 6371 * acos (cos ( radians(" + text_latitude.getText() + ") )* cos( radians( round(Latitude,7) ) )	* cos( radians( round(Longitude,7) ) - radians(" + text_longitude.getText() + ") )+ sin ( radians(" + text_latitude.getText() + ") )* sin(radians( round(Latitude,7) ))),2) AS distance FROM Memos inner join store on Memos.memoID=Store.MemoID where Latitude is not null and memos.CID=5) as x where distance<=5 and LastSeen<=30 ORDER BY distance,[Last Seen]";
                                        Statement stmt = connect.createStatement();
                                        ResultSet rs = stmt.executeQuery(query1);

                                        while (rs.next()) {

                                            textmemoid.setText(rs.getString("MID"));
                                            textmemo.setText(rs.getString("Memo"));
                                            texttell.setText(rs.getString("Tell"));
                                            textstore.setText(rs.getString("ID"));
                                        }
                                        stmt.close();
                                        rs.close();
                                        // The next reference is max(Refno)+1, or 1 when Orders is
                                        // empty: a max of 41 gives 42.
                                        String queryid = "select isnull(max(Refno)+1,1) ID from Orders";
                                        Statement sid = connect.createStatement();
                                        ResultSet rsid = sid.executeQuery(queryid);

                                        while (rsid.next()) {

                                            orderid = rsid.getString("ID");

                                        }

                                        // The customer id comes from the host activity's intent
                                        // extras, so the activity must have been started with a
                                        // "customerid" extra.
                                        Bundle bundle = getActivity().getIntent().getExtras();
                                        String customerid = bundle.getString("customerid");
                                        String salesname = "";
                                        db = getActivity().openOrCreateDatabase("SalesDB", SQLiteDatabase.CREATE_IF_NECESSARY, null);
                                        Cursor cu = db.rawQuery("select * from " + TABLE_NAME1, null);
                                        if (cu != null) {


                                            // insert an order row for each item in the cart
                                            while (cu.moveToNext()) {
                                                // Each cart row becomes one Orders row. Index 0 maps
                                                // to Item, 1 to Quantity and 4 to Price. Store and
                                                // MemoID come from the driver views, which hold "0"
                                                // when no driver was found.
                                                String orders = "insert into Orders(Item,Store,CuID,MemoID,Price,Type,EvcNumber,Quantity,Refno) values(?,?,?,?,?,'EVC',?,?,?)";
                                                PreparedStatement statement = connect.prepareStatement(orders);
                                                statement.setInt(1, cu.getInt(0));
                                                statement.setString(2, textstore.getText().toString());
                                                statement.setString(3, customerid);
                                                statement.setString(4, textmemoid.getText().toString());
                                                statement.setDouble(5, cu.getDouble(4));
                                                statement.setString(6, textaccountno.getText().toString());
                                                statement.setInt(7, cu.getInt(1));
                                                statement.setString(8, orderid);
                                                statement.executeUpdate();
                                                statement.close();
                                                // Item names are URL-encoded for the SMS text and
                                                // each is followed by a comma.
                                                salesname += Uri.encode(cu.getString(3)) + ",";

                                            }
                                        }
                                        cu.close();
                                        db.close();
                                        // The database work is finished before the SMS requests,
                                        // which need only the values already held in views and
                                        // locals.
                                        connect.close();
                                        // Removes the trailing comma: "A,B," becomes "A,B". An
                                        // empty cart leaves "" unchanged.
                                        String salesnamer = salesname.isEmpty() ? salesname : salesname.substring(0, salesname.length() - 1);
                                        // A MID of "0" means no driver matched. The first SMS then
                                        // goes to a fixed office number instead of a driver.
                                        if(textmemoid.getText().toString().equals("0")){
                                            // no driver nearby: notify the office and the customer
                                            String sms1 = "https://sms.example/SendSMS.aspx?user=SMS_USER&pass=SMS_PASSWORD&cont=ACME FUEL:  fadlan udalab adeega soosocda macaamiilkaan  "+ Uri.encode(text_name.getText().toString()) + " (" + text_tellc.getText()+") oo jooga " + Uri.encode(text_address.getText().toString()) + "%0a" + salesnamer + "%0aMahadsanid.";
                                            String sms2 = "https://sms.example/SendSMS.aspx?user=SMS_USER&pass=SMS_PASSWORD&cont=ACME FUEL: " + Uri.encode(text_name.getText().toString()) + " oo ID gu yahay " + customerid +  " Waxaa Loo gudbiyay Dalabkaaga oo ah " + salesnamer + " qiimahuna  yahay " + textprice.getText() + " xarunta Acme Fuel waxaana laguugu adeegi doonaa sida ugu dhaqsiyaha badan wixii cabasha ahna kalaxiriir 0610000000 Mahadsanid." ;
                                            // "&rec=" is appended after the message text, so the
                                            // recipient is the last query parameter. The second
                                            // message goes to the customer's phone.
                                            sms1 =sms1+" Tixraac:Qaadid "+orderid+"&rec="+ "0610000000";
                                            sms2 =sms2+" Tixraac:Qaadid "+orderid+"&rec="+ text_tellc.getText();
                                            // Only spaces are escaped here. Names, address and
                                            // item names were already passed through Uri.encode,
                                            // and "%0a" is kept as an encoded line break.
                                            String sms1r=sms1.replaceAll(" ", "%20");
                                            String sms2r=sms2.replaceAll(" ", "%20");

                                            HttpClient httpclient1 = new DefaultHttpClient();
                                            HttpGet httpget1 = new HttpGet(sms1r);
                                            // The response body is consumed so the same client can
                                            // run the second GET.
                                            EntityUtils.consume(httpclient1.execute(httpget1).getEntity());

                                            HttpGet httpget2 = new HttpGet(sms2r);
                                            EntityUtils.consume(httpclient1.execute(httpget2).getEntity());
                                            httpclient1.getConnectionManager().shutdown();
                                        }
                                        else {
                                            // notify the driver and the customer
                                            String sms1 = "https://sms.example/SendSMS.aspx?user=SMS_USER&pass=SMS_PASSWORD&cont=ACME FUEL: " + Uri.encode(textmemo.getText().toString())+" fadlan ugeey " + Uri.encode(text_name.getText().toString()) + " (" + text_tellc.getText()+") oo jooga " + Uri.encode(text_address.getText().toString()) + " " + salesnamer + " Mahadsanid.";
                                            String sms2 = "https://sms.example/SendSMS.aspx?user=SMS_USER&pass=SMS_PASSWORD&cont=ACME FUEL: " + Uri.encode(text_name.getText().toString()) + " oo ID gu yahay " + customerid + " Waxaa Loo diray Dalabkaagi oo ahaa " + salesnamer + " qiimahuna  yahay " + textprice.getText() + " " + Uri.encode(textmemo.getText().toString()) + " (" + texttell.getText()+") Mahadsanid." ;

                                            // The driver's phone, read by the driver query,
                                            // receives the first SMS.
                                            sms1 =sms1+" Tixraac:Qaadid "+orderid+"&rec="+ texttell.getText();
                                            sms2 =sms2+" Tixraac:Qaadid "+orderid+"&rec="+ text_tellc.getText();
                                            String sms1r=sms1.replaceAll(" ", "%20");
                                            String sms2r=sms2.replaceAll(" ", "%20");

                                            HttpClient httpclient1 = new DefaultHttpClient();
                                            HttpGet httpget1 = new HttpGet(sms1r);
                                            EntityUtils.consume(httpclient1.execute(httpget1).getEntity());

                                            HttpGet httpget2 = new HttpGet(sms2r);
                                            EntityUtils.consume(httpclient1.execute(httpget2).getEntity());
                                            httpclient1.getConnectionManager().shutdown();


                                        }
                                        // Reached only when every step above succeeded. If
                                        // anything throws earlier, the catch skips this and the
                                        // cart stays intact.
                                        deletesales();

                                        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Home");
                                        // Sets the toolbar title, then replaces the content of
                                        // nav_host_fragment with a new HomeFragment.
                                        Fragment myFragment = new HomeFragment();
                                        getFragmentManager().beginTransaction().replace(R.id.nav_host_fragment, myFragment).commit();


                                    } else {
                                        // Reached when the payment succeeded but the second
                                        // connection failed. Only the error dialog is shown and no
                                        // Orders rows are written.
                                        ConnecionResult = "Check Connection";

                                        new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE)
                                                .setTitleText("Error")
                                                .setContentText(ConnecionResult).show();

                                    }
                                }

                            } catch (Exception ex) {
                                // Catches JSON, SQL, network and substring failures from the whole
                                // sequence and shows the exception message.
                                new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Error")
                                        .setContentText(ex.getMessage()).show();

                            }
                            // Reached after success, after the connection-error dialog, and after
                            // the catch. The early returns dismiss the dialog themselves.
                            progressDialog.dismiss();
                        }}, 100);
                }
                else{
                    textaccountno.setError("Please Enter Valid Evc Number");

                }
            }
        });


        mViewModel.getText().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // Each emission restarts the location lookup if permission is held. That lookup is
                // asynchronous, so the coordinates may fill in after the customer data.
                Bundle bundle = getActivity().getIntent().getExtras();

                if (checkPermissions()) {
                    getLastLocation();
                }
                String customerid=bundle.getString("customerid");

                try{
                    ConnectionHelper connectionHelper = new ConnectionHelper();
                    connect = connectionHelper.connectionclass();
                    // Finds the customer by id within CID 5. Tell fills both the contact view and
                    // the wallet field, so the prefilled number still goes through the save-time
                    // check.
                    String query="select * from Customer where Customer_ID=? and CID=5";
                    PreparedStatement stmt = connect.prepareStatement(query);
                    stmt.setString(1, customerid);
                    ResultSet rs1 = stmt.executeQuery();

                    while (rs1.next()) {
                        text_name.setText(rs1.getString("Customer_name"));
                        text_tellc.setText(rs1.getString("Tell"));
                        textaccountno.setText(rs1.getString("Tell"));
                    }
                    connect.close();

                    db=getActivity().openOrCreateDatabase("SalesDB", SQLiteDatabase.CREATE_IF_NECESSARY,null);
                    // Creates the cart table if it is absent, so the sum query below works on a
                    // first run.
                    db.execSQL("Create Table if not exists 'Sales'(ItemID integer,Quantity Int,itemImage BLOB,ItemName text,price real)");
                    Cursor cu= db.rawQuery("select sum(price) ItemID1 from "+TABLE_NAME1,null);

                    if (cu != null) {


                        while (cu.moveToNext()) {

                            // Java's double formatting is prefixed with "$": 12.5 gives "$12.5".
                            // The payment step later strips that "$".
                            textprice.setText("$"+cu.getDouble(0));

                            cu.moveToNext();


                        }}
                    cu.close();
                    db.close();

                }catch(Exception ex){
                    new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Error")
                            .setContentText(ex.getMessage()).show();
                }

            }
        });
        return root;
    }
    FusedLocationProviderClient fusedLocationProviderClient;
    int PERMISSION_ID = 44;

    /**
     * Fetches the last known location and reverse-geocodes it to at most one address.
     */
    private void getLocation() {
        fusedLocationProviderClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
            @Override
            public void onComplete(@NonNull Task<Location> task) {
                Location location = task.getResult();
                if (location != null) {
                    Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());

                    try {
                        List<Address> addressList = geocoder.getFromLocation(
                                location.getLatitude(), location.getLongitude(), 1);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }
        });

    }

    /**
     * Flow: without permissions it requests them, and with location services off it shows a toast
     * and opens the settings screen. Otherwise it reads the last known fix, falling back to one
     * fresh update when there is none.
     */
    @SuppressLint("MissingPermission")
    public void getLastLocation() {

        // check if permissions are given
        if (checkPermissions()) {

            // check if location is enabled
            if (isLocationEnabled()) {

                // getting last
                // location from
                // FusedLocationClient
                // object
                fusedLocationProviderClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(@NonNull Task<Location> task) {
                        Location location = task.getResult();
                        if (location == null) {
                            requestNewLocationData();
                        } else {
                            // Locale.US keeps '.' as the decimal separator, because these strings
                            // are spliced into the SQL distance formula. For example, 2.0469 gives
                            // "2.0469000".
                            text_latitude.setText(String.format(Locale.US, "%.7f",location.getLatitude()));
                            text_longitude.setText(String.format(Locale.US, "%.7f",location.getLongitude()));
                            Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());

                            try {
                                List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                                if (addresses == null || addresses.isEmpty()) {
                                    return;
                                }

                                // Rebuilds the line as the part before the first comma, then ", ",
                                // then the sub-locality, then the rest from the comma on. "Street
                                // 5, City" with sub-locality "Hodan" gives "Street 5, Hodan,
                                // City". With no comma, the result is ", " plus the sub-locality,
                                // and a null sub-locality appears as "null".
                                String addressl=addresses.get(0).getAddressLine(0);
                                int comaindex=addressl.indexOf(",");
                                String address1 = "";
                                String addressr = "";
                                if(comaindex!=-1) {
                                    address1 = addressl.substring(0, comaindex);
                                    addressr = addressl.substring(comaindex, addressl.length());
                                }


                                text_address.setText(address1+", "+addresses.get(0).getSubLocality()+addressr);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });
            } else {
                Toast.makeText(getActivity(), "Please turn on" + " your location...", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        } else {
            // if permissions aren't available,
            // request for permissions
            requestPermissions();
        }
    }

    @SuppressLint("MissingPermission")
    private void requestNewLocationData() {

        // Initializing LocationRequest
        // object with appropriate methods
        LocationRequest mLocationRequest = new LocationRequest();
        // Requests a single high-accuracy fix: one update, a 5 s interval, no fastest-interval
        // limit and a 27 m minimum displacement. The result arrives in mLocationCallback.
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setSmallestDisplacement(27);
        mLocationRequest.setInterval(5000);
        mLocationRequest.setFastestInterval(0);

        mLocationRequest.setNumUpdates(1);

        // setting LocationRequest
        // on FusedLocationClient
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(getActivity());
        fusedLocationProviderClient.requestLocationUpdates(
                mLocationRequest, mLocationCallback,
                Looper.myLooper());
    }

    /**
     * Fills the coordinate and address views the same way as the success branch of
     * getLastLocation. It uses Locale.US for the same SQL reason.
     */
    private LocationCallback mLocationCallback = new LocationCallback() {

        @Override
        public void onLocationResult(LocationResult locationResult) {
            Location mLastLocation = locationResult.getLastLocation();
            text_latitude.setText(String.format(Locale.US, "%.7f",mLastLocation.getLatitude()));
            text_longitude.setText(String.format(Locale.US, "%.7f",mLastLocation.getLongitude()));

            Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());

            try {
                List<Address> addresses = geocoder.getFromLocation(mLastLocation.getLatitude(), mLastLocation.getLongitude(), 1);
                if (addresses == null || addresses.isEmpty()) {
                    return;
                }

                String addressl=addresses.get(0).getAddressLine(0);
                int comaindex=addressl.indexOf(",");
                String address1 = "";
                String addressr = "";
                if(comaindex!=-1) {
                    address1 = addressl.substring(0, comaindex);
                    addressr = addressl.substring(comaindex, addressl.length());
                }


                text_address.setText(address1+", "+addresses.get(0).getSubLocality()+addressr);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    };

    public boolean checkPermissions() {
        // True only when both coarse and fine location are granted.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        return false;
    }

    private void requestPermissions() {
        ActivityCompat.requestPermissions(
                getActivity(),
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                PERMISSION_ID
        );
    }

    public boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // Accepts either the GPS or the network provider as enabled.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PERMISSION_ID) {
            // Only the first grant result is checked, which is coarse location in the requested
            // order. A granted result retries getLastLocation.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getLastLocation();
            }
        }
    }
    public void deletesales(){
        SQLiteDatabase db11=getActivity().openOrCreateDatabase("SalesDB", SQLiteDatabase.CREATE_IF_NECESSARY,null);
        // Deletes every cart row whose ItemName is not "0". Rows named "0", and rows with a NULL
        // ItemName (for which != is not true in SQL), are kept.
        db11.delete(TABLE_NAME1,"ItemName!=?",new String[]{"0"});
        db11.close();
    }
}
