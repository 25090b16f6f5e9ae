/*
 * Stand-in for play-services-maps' model.CameraPosition (not served here): where the camera of the
 * stand-in GoogleMap looks, and at what zoom.
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    /**
     * Takes target and zoom only; the library's constructor also takes tilt and bearing.
     */
    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
