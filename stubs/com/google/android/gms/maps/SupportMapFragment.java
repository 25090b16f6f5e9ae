/*
 * Stand-in for play-services-maps' SupportMapFragment (not served here; the real one renders
 * through the Play services app, which Robolectric lacks). A real androidx Fragment that shows a
 * plain empty view where the map would be; getMapAsync hands the callback, on the main looper as
 * the real one does, this fragment's one GoogleMap, which keeps its markers and camera position.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        // Posts from any thread, even before the view exists, where the library's getMapAsync must
        // be called on the main thread.
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }
}
