/*
 * Stand-in for play-services-maps' GoogleMap (not served here; the real map draws through the Play
 * services app, which Robolectric lacks). It draws nothing: it keeps its markers and its camera
 * position, so the app's calls have their effect and a test can read them. getMarkers() is the
 * stand-in's own (the real map has no such getter); the other members are the real ones the app calls.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new com.google.android.gms.maps.model.LatLng(0, 0), 2f);

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        // Only the position of the options is kept; any other marker options are dropped.
        Marker marker = new Marker(markers, options.getPosition());
        markers.add(marker);
        return marker;
    }

    public void clear() {
        markers.clear();
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = new CameraPosition(update.target, update.zoom);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /** The markers on the map, for tests (stand-in only). */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }
}
