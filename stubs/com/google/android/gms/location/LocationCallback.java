/*
 * Stand-in for Play services' LocationCallback (the fused location provider is a device service).
 */
package com.google.android.gms.location;

public abstract class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
