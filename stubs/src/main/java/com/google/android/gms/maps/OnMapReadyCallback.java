// Stand-in for Google Maps Android API's com.google.android.gms.maps.OnMapReadyCallback (Play
// services maps, not served by any registry here).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
