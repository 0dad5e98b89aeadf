/*
 * Stand-in for Play services' LocationServices (the fused location provider is a device service): hands out a
 * FusedLocationProviderClient that works over Android's own LocationManager.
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
