/*
 * Stand-in for Play services maps' LatLng (play-services-maps is not used here): a latitude/longitude pair.
 */
package com.google.android.gms.maps.model;

public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
