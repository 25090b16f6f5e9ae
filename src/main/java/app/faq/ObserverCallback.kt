/*
 * Dispatches a five-argument callback to one of three UI actions chosen by kind, reading the
 * arguments by position, and p0 is never read. The map branch shares one SupportMapFragment across
 * fragments through ObserverFragment.mapPointCache. It first looks for a map already among this
 * fragment's children. If there is none, it detaches the cached map from its old parent and adds
 * it to the given container. The camera moves once the map is ready.
 */
package app.faq

import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import app.callbacks.PayloadRunnable
import app.map.CameraUpdateState
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import jp.taltevia.peacesigns.ui.observer.ObserverFragment

/**
 * kind picks the action: 0 posts PayloadRunnable on the main thread, 1 shows a map in
 * ObserverFragment target, any other value sets ViewPager2 target's page to p1.
 */
class ObserverCallback(private val kind: Int, private val target: Any?): Function5<Any?, Any?, Any?, Any?, Any?, Unit> {
    override fun invoke(p0: Any?, p1: Any?, p2: Any?, p3: Any?, p4: Any?) {
        when (kind) {
            0 -> {
                Handler(Looper.getMainLooper()).post(PayloadRunnable(6, target as ContractViewModel));
            }
            1 -> {
                // p1 is the container view ID, and p2 and p3 are the latitude and longitude. A
                // null p4 falls back to zoom 15.
                val containerId: Int = (p1 as Int);
                var latitude: Double = p2 as Double;
                var longitude: Double = p3 as Double;
                var zoom: Float = if (p4 == null) 15f else p4 as Float;
                val thisRef: ObserverFragment = (target as ObserverFragment);

                var mapFragment: SupportMapFragment? = null;
                // The first SupportMapFragment already attached here is reused, so no second map
                // is added to this fragment.
                for (subFragment in thisRef.getChildFragmentManager().getFragments()) {
                    if (subFragment is SupportMapFragment) {
                        mapFragment = subFragment;
                        break;
                    }
                }
                if (mapFragment == null) {
                    if (ObserverFragment.mapPointCache != null) {
                        try {
                            // Detach the cached map fragment from its previous parent now, before reusing it
                            ObserverFragment.mapPointCache!!.getParentFragment()?.getChildFragmentManager()?.let({it.beginTransaction().remove(ObserverFragment.mapPointCache!!).commitNow();});
                        } catch (e: Exception) {
                            // If detaching fails, the cache is dropped and a fresh
                            // SupportMapFragment is created just below.
                            ObserverFragment.mapPointCache = null;
                        }
                    }
                    if (ObserverFragment.mapPointCache == null) {
                        val newMapFragment: SupportMapFragment = SupportMapFragment();
                        ObserverFragment.mapPointCache = newMapFragment;
                    }
                    mapFragment = ObserverFragment.mapPointCache;
                    // commit() schedules this add rather than running it at once, unlike the
                    // commitNow() used for the removal.
                    thisRef.getChildFragmentManager().beginTransaction().add(containerId, mapFragment!!).commit();
                }
                val latLngNew: LatLng = LatLng(latitude, longitude);
                val callback: OnMapReadyCallback = CameraUpdateState(thisRef, latLngNew, zoom);
                // getMapAsync has to run on the main thread, so a call from any other thread fails
                // here before the map is touched.
                if (Looper.getMainLooper() != Looper.myLooper()) {
                    throw IllegalStateException("getMapAsync must be called on the main thread.");
                }
                mapFragment!!.getMapAsync(callback);
            }
            else -> {
                // p1 is the page index; for example, p1 = 2 shows the third page.
                val it: Int = p1 as Int
                (target as ViewPager2).setCurrentItem(it);
            }
        }
    }
}
