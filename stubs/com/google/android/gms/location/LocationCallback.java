/*
 * Stand-in for Google Play services location, which needs the Play services app (absent here):
 * the members the app calls, over Android's LocationManager.
 */
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult locationResult) {
    }
}
