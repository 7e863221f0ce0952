/*
 * Stand-in for Google Play services' LocationResult, which needs Google Play services on a
 * device. It carries the one fix that LocationManager delivered.
 */
package com.google.android.gms.location;

import android.location.Location;

public final class LocationResult {

    private final Location location;

    LocationResult(Location location) {
        this.location = location;
    }

    public Location getLastLocation() {
        return location;
    }
}
