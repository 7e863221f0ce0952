/*
 * Stand-in for Google Play services' Circle, which needs Google Play services on a device. It
 * tells where the map shows it, and remove takes it off the map that made it.
 */
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Circle {

    private final CircleOptions options;
    private final Collection<Circle> shownOn;

    /** Made by GoogleMap.addCircle, which shows it in shownOn. */
    public Circle(CircleOptions options, Collection<Circle> shownOn) {
        this.options = options;
        this.shownOn = shownOn;
    }

    public void remove() {
        shownOn.remove(this);
    }

    public LatLng getCenter() {
        return options.center;
    }

    public double getRadius() {
        return options.radius;
    }
}
