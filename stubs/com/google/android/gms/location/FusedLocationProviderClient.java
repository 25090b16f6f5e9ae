/*
 * Stand-in for play-services-location 21.3.0's FusedLocationProviderClient (see
 * LocationServices.java). Called members only, on the framework's LocationManager:
 * getCurrentLocation asks the GPS provider for high accuracy (the network provider otherwise) for
 * one current fix; getLastLocation gives the newest last-known fix of the enabled providers. As in
 * the library, a task succeeds with null when there is no fix.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.CancellationSignal;
import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

public final class FusedLocationProviderClient {
    private final LocationManager locationManager;

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public Task<Location> getCurrentLocation(int priority, CancellationToken cancellationToken) {
        // Any priority other than high accuracy falls to the network provider, where the library's
        // fused provider blends its sources.
        String provider = priority == Priority.PRIORITY_HIGH_ACCURACY ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        TaskCompletionSource<Location> source = new TaskCompletionSource<>();
        CancellationSignal signal = new CancellationSignal();
        if (cancellationToken != null) {
            cancellationToken.onCanceledRequested(signal::cancel);
        }
        try {
            locationManager.getCurrentLocation(provider, signal, Runnable::run, source::trySetResult);
        } catch (RuntimeException e) {
            source.trySetException(e);
        }
        return source.getTask();
    }

    public Task<Location> getLastLocation() {
        Location newest = null;
        try {
            // The newest fix by time among the enabled providers, where the library gives the
            // fused provider's own last fix.
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        } catch (RuntimeException e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(newest);
    }
}
