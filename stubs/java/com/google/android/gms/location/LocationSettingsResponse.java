/*
 * Stand-in for Google Play services' LocationSettingsResponse, which needs Google Play services on
 * a device.
 */
package com.google.android.gms.location;

public final class LocationSettingsResponse {

    LocationSettingsResponse() {
    }
}
