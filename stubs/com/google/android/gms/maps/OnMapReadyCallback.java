/*
 * Stand-in for com.google.android.gms:play-services-maps' OnMapReadyCallback (not served here; the
 * real map needs the Play services app, which Robolectric lacks). Called members only.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
