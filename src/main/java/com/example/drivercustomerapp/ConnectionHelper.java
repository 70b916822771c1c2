package com.example.drivercustomerapp;

import android.os.StrictMode;

import java.sql.Connection;
import java.sql.DriverManager;

/**
 * Opens the connection to the company's SQL Server. The JDBC driver and URL are settings (the
 * system properties db.driver and db.url), so a run can point the app at another server.
 */
public class ConnectionHelper {
    static final String DRIVER = "net.sourceforge.jtds.jdbc.Driver";
    static final String URL = "jdbc:jtds:sqlserver://sqlserver.example:1433/FuelDB;user=APP_USER;password=APP_PASSWORD";

    /** The connection, or null when none can be had. */
    public Connection connectionclass() {
        // The screens query the database from the main thread.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        try {
            Class.forName(System.getProperty("db.driver", DRIVER));
            return DriverManager.getConnection(System.getProperty("db.url", URL));
        } catch (Exception ex) {
            return null;
        }
    }
}
