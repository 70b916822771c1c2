/*
 * Checks the app's start: the manifest's launcher intent names MainActivity, and that activity,
 * built from the intent, shows the customer ID field, the phone field and the login button.
 */
package com.example.drivercustomerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(HostRunner.class)
public class StartTest {

    @Test
    public void launcherShowsTheLoginForm() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // isShown also needs the view attached and every parent visible, unlike getVisibility,
        // which reads only the view's own flag.
        assertTrue(activity.findViewById(R.id.txtcustomerid).isShown());
        assertTrue(activity.findViewById(R.id.txttelllogin).isShown());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnLogin).getVisibility());
    }
}
