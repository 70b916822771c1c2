/*
 * Shows one customer's account statement as a four-column table of date, description, debit and
 * credit. onCreateView builds the table header and then observes GalleryViewModel. When the
 * LiveData delivers its value, the observer sets the column layout and opens a JDBC connection
 * through ConnectionHelper. It then reads the CuStatement rows for the customer id passed in the
 * hosting activity's intent, turns them into a string grid for SimpleTableDataAdapter, and
 * registers a row-click dialog. A missing connection or any exception is reported in an error
 * dialog instead of the table.
 */
package com.example.drivercustomerapp.ui.gallery;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.example.drivercustomerapp.ConnectionHelper;
import com.example.drivercustomerapp.R;
import com.example.drivercustomerapp.Sttabledata;

import de.codecrafters.tableview.TableView;
import de.codecrafters.tableview.listeners.TableDataClickListener;
import de.codecrafters.tableview.model.TableColumnDpWidthModel;
import de.codecrafters.tableview.toolkit.SimpleTableDataAdapter;
import de.codecrafters.tableview.toolkit.SimpleTableHeaderAdapter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class GalleryFragment extends Fragment {

    /**
     * The order here fixes the column indexes 0 to 3 that the grid below fills and that the click
     * dialog reads back.
     */
    static String[] header={"Date","Description","Debit","Credit"};
    /**
     * Static, so one grid is shared by every instance of this fragment; each load replaces it with
     * one row per result row.
     */
    static String[][] tabledata;
    TableView tableView1;
    ListAdapter listAdapter;
    Connection connect;
    String ConnecionResult="";
    /**
     * Receives each fetched row's date, description, debit and credit in flat order, four entries
     * per row.
     */
    ArrayList columnslist = new ArrayList<String>();
    GridView gridView1;
    private GalleryViewModel galleryViewModel;

    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        galleryViewModel =
                new ViewModelProvider(this).get(GalleryViewModel.class);
        View root = inflater.inflate(R.layout.fragment_gallery, container, false);
        tableView1=root.findViewById(R.id.tableview1);
        tableView1.setHeaderBackgroundColor(Color.parseColor("#FFFFFF"));
        tableView1.setHeaderAdapter(new SimpleTableHeaderAdapter(getActivity(), header));
        tableView1.setColumnCount(4);
        // LiveData calls onChanged with its current value once the view lifecycle is active, so
        // the statement loads as the fragment appears; the string itself is ignored.
        galleryViewModel.getText().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                try {
                    tableView1.setHeaderBackgroundColor(Color.parseColor("#FFFFFF"));
                    tableView1.setHeaderAdapter(new SimpleTableHeaderAdapter(getActivity(), header));
                    tableView1.setColumnCount(4);
                    // Four columns default to 70 dp; date is then widened to 130 and description
                    // to 170, leaving debit and credit at 70.
                    TableColumnDpWidthModel columnModel = new TableColumnDpWidthModel(getActivity(), 4, 70);
                    columnModel.setColumnWidth(0, 130);
                    columnModel.setColumnWidth(1, 170);
                    tableView1.setColumnModel(columnModel);
                    tableView1.setShowDividers(TableView.SHOW_DIVIDER_MIDDLE);
                    ConnectionHelper connectionHelper = new ConnectionHelper();
                    connect = connectionHelper.connectionclass();
                    if (connect != null) {
                        String query = "select * from CuStatement where CuID=? and CID=5";
                        PreparedStatement statement = connect.prepareStatement(query);
                        // The id comes from the "customerid" extra of the intent that started the
                        // activity; if the extras are absent the call throws, and the catch below
                        // shows the message.
                        statement.setString(1, getActivity().getIntent().getExtras().getString("customerid"));
                        ResultSet resultSet = statement.executeQuery();
                        ArrayList<Sttabledata> arrayList = new ArrayList<>();
                        // Each row is read twice, once into columnslist and once into a
                        // Sttabledata object; only the objects feed the table.
                        while (resultSet.next()) {
                            columnslist.add(resultSet.getDate("TDate"));
                            columnslist.add(resultSet.getString("Description"));
                            columnslist.add(resultSet.getDouble("Debit"));
                            columnslist.add(resultSet.getDouble("Credit"));
                            Sttabledata mydata = new Sttabledata();
                            mydata.settdate(resultSet.getDate("TDate"));
                            mydata.setDescription(resultSet.getString("Description"));
                            mydata.setDebit(resultSet.getDouble("Debit"));
                            mydata.setCredit(resultSet.getDouble("Credit"));
                            arrayList.add(mydata);
                        }
                        // Closed once all rows are read; the grid below is built from arrayList
                        // alone.
                        connect.close();

                        // One grid row per record, four cells each; with no matching rows the grid
                        // is empty and only the header shows.
                        tabledata = new String[arrayList.size()][4];
                        for (int i = 0; i < arrayList.size(); i++) {
                            Sttabledata sttabledatas = arrayList.get(i);
                            // Cell order matches header: date, description, debit, credit, each
                            // turned to text with String.valueOf.
                            tabledata[i][0] = String.valueOf(sttabledatas.gettdate());
                            tabledata[i][1] = sttabledatas.gettDescription();
                            tabledata[i][2] = String.valueOf(sttabledatas.getDebit());
                            tabledata[i][3] = String.valueOf(sttabledatas.getCredit());

                        }


                        // SimpleTableDataAdapter takes rows as String arrays, which is why the
                        // click listener casts its data to String[].
                        tableView1.setDataAdapter(new SimpleTableDataAdapter(getActivity(), tabledata));
                    } else {
                        // connectionclass returned null, so no query runs and the table keeps
                        // whatever it showed before.
                        ConnecionResult = "Check Connection";
                        new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Error")
                                .setContentText(ConnecionResult)
                                .show();
                    }
                } catch (Exception ex) {
                    // Any failure while preparing, querying or mapping lands here and its message
                    // is shown in an error dialog.
                    new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Error")
                            .setContentText(ex.getMessage())
                            .show();
                }
                // Registered after the try block, so it is set up whether or not the load
                // succeeded.
                tableView1.addDataClickListener(new TableDataClickListener() {
                    @Override
                    public void onDataClicked(int rowIndex, Object clickedData) {

                        // The four cells are joined with <br> separators, using the same index
                        // order as header.
                        new SweetAlertDialog(getContext(), SweetAlertDialog.NORMAL_TYPE)
                                .setTitleText("Selected Row Data")
                                .setContentText("Date:" + ((String[])clickedData)[0]+"<br>"+"Description:" + ((String[])clickedData)[1]+"<br>"+"Debit:" + ((String[])clickedData)[2]+"<br>"+"Credit:" + ((String[])clickedData)[3])
                                .show();
                    }
                });
            }
        });
        return root;
    }
}
