// Stand-in for Google Maps Android API's com.google.android.gms.maps.model.Marker (Play services
// maps, not served by any registry here): a pin added to a GoogleMap, holding its options.
package com.google.android.gms.maps.model;

public final class Marker {
    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }
}
