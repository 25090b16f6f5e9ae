/*
 * Runs once the map is ready and, in order, clears it, adds a single marker at point and jumps the
 * camera there at zoom.
 */
package app.map

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import jp.taltevia.peacesigns.ui.observer.ObserverFragment

/**
 * Once the observer screen's map is ready, marks the member's point on it and moves the camera
 * there at the given zoom (ObserverCallback, "SetMapPoint", for the fragment showing the map).
 * An earlier marker is cleared first.
 */
class CameraUpdateState(
    private val fragment: ObserverFragment,
    private val point: LatLng,
    private val zoom: Float,
) : OnMapReadyCallback {
    override fun onMapReady(map: GoogleMap) {
        // clear removes every marker and shape on the map, not only the earlier mapMarker.
        map.clear()
        // The marker is kept on the fragment.
        fragment.mapMarker = map.addMarker(MarkerOptions().position(point))
        // moveCamera changes the view at once, without animation.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(point, zoom))
    }
}
