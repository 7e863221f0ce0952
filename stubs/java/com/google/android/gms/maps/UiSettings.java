/*
 * Stand-in for Google Play services' map UiSettings, which needs Google Play services on a
 * device. The stand-in map draws no controls, so there is nothing to switch.
 */
package com.google.android.gms.maps;

public final class UiSettings {

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
