/*
 * Stand-in for Google Play services' MapsInitializer, which needs Google Play services on a
 * device. The stand-in map has nothing to load.
 */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static int initialize(Context context) {
        return 0;
    }
}
