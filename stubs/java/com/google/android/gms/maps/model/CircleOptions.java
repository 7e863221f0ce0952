/*
 * Stand-in for Google Play services' CircleOptions, which needs Google Play services on a device.
 */
package com.google.android.gms.maps.model;

public final class CircleOptions {

    LatLng center;
    double radius;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    /** Nothing is drawn, so the colour changes nothing. */
    public CircleOptions strokeColor(int color) {
        return this;
    }
}
