/*
 * Stand-in for Play services' LocationResult (the fused location provider is a device service): one fix.
 */
package com.google.android.gms.location;

import android.location.Location;

public final class LocationResult {

    private final Location location;

    LocationResult(Location location) {
        this.location = location;
    }

    public Location getLastLocation() {
        return location;
    }
}
