/*
 * Stand-in for com.google.android.gms:play-services-location 21.3.0's LocationServices. The real
 * fused location client gets its fixes from the Play services app, which Robolectric lacks, so its
 * tasks only fail there. This one, with the members the app calls, hands on to the framework's
 * LocationManager (which Robolectric can feed: ShadowLocationManager.simulateLocation /
 * setLastKnownLocation). It takes the library's place on the class path (the build leaves the
 * play-services-location AAR out); Task and CancellationToken are the served play-services-tasks.
 */
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices {
    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
