/*
 * Stand-in for Play services' FusedLocationProviderClient (the fused location provider is a device service),
 * over Android's own LocationManager: requestLocationUpdates reports the newest last known fix of the enabled
 * providers at once, then each update of those providers, to the callback on the given looper, and stops after
 * the request's number of updates. Like the real one, it needs a location permission (else SecurityException).
 */
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class FusedLocationProviderClient {

    private final LocationManager locationManager;

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @SuppressLint("MissingPermission")
    public void requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        LocationListener listener = new LocationListener() {
            private int delivered;

            @Override
            public void onLocationChanged(Location location) {
                if (delivered == request.getNumUpdates()) {
                    return;
                }
                if (++delivered == request.getNumUpdates()) {
                    locationManager.removeUpdates(this);
                }
                callback.onLocationResult(new LocationResult(location));
            }
        };
        List<String> providers = new ArrayList<>(locationManager.getProviders(true));
        // the passive provider only repeats the others' fixes
        providers.remove(LocationManager.PASSIVE_PROVIDER);
        Location last = null;
        for (String provider : providers) {
            Location known = locationManager.getLastKnownLocation(provider);
            if (known != null && (last == null || known.getTime() > last.getTime())) {
                last = known;
            }
        }
        for (String provider : providers) {
            locationManager.requestLocationUpdates(provider, request.getInterval(), 0f, listener, looper);
        }
        if (last != null) {
            Location fix = last;
            new Handler(looper).post(() -> listener.onLocationChanged(fix));
        }
    }
}
