/*
 * Stand-in for play-services-location 21.3.0's Priority (see LocationServices.java). Called
 * members only, with the library's value.
 */
package com.google.android.gms.location;

/**
 * Holds the one constant; the library's Priority has others too.
 */
public final class Priority {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private Priority() {
    }
}
