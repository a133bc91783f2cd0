// Stand-in for Google Maps Android API's com.google.android.gms.maps.model.LatLng (Play services
// maps, not served by any registry here): a point in degrees.
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
