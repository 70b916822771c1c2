package com.example.drivercustomerapp;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.example.drivercustomerapp.ui.home.HomeFragment;

/**
 * Hosts the screens after login in the container nav_host_fragment, starting with Home. The
 * screens swap themselves and set the action bar's title.
 */
public class MainActivity3 extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main3);
        if (savedInstanceState == null) {
            getSupportActionBar().setTitle("Home");
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.nav_host_fragment, new HomeFragment())
                    .commit();
        }
    }
}
