/*
 * Stand-in for Google Play services' LocationCallback, which needs Google Play services on a
 * device.
 */
package com.google.android.gms.location;

public class LocationCallback {

    public void onLocationResult(LocationResult locationResult) {
    }
}
