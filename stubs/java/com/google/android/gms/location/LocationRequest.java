/*
 * Stand-in for Google Play services' LocationRequest, which needs Google Play services on a
 * device. LocationManager takes only the interval; the fastest interval and the priority, which
 * the fused provider uses to pick its sources, change nothing here.
 */
package com.google.android.gms.location;

public final class LocationRequest {

    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    long interval = 3600000;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }
}
