// Stand-in for Google Maps Android API's com.google.android.gms.maps.GoogleMap (Play services maps,
// not served by any registry here). It draws no map: it keeps the markers, the camera position and
// the my-location setting the app gives it, and calls the app's listeners: the camera-change
// listener after each camera move (on the main thread, as the map does once the camera settles),
// the marker-click listener when a marker is tapped (clickMarker, the stand-in's own way to tap).
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition cameraPosition = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 2);
    private boolean myLocationEnabled;
    private OnMarkerClickListener onMarkerClickListener;
    private OnCameraChangeListener onCameraChangeListener;

    GoogleMap(Context context) {
        this.context = context.getApplicationContext();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void clear() {
        markers.clear();
    }

    public void moveCamera(CameraUpdate update) {
        moveTo(update.applyTo(cameraPosition));
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /**
     * The newest last known fix of the enabled providers, or null while my-location is off or no
     * provider has a fix.
     */
    public Location getMyLocation() {
        if (!myLocationEnabled) {
            return null;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    /**
     * The markers now on the map, in the order they were added.
     */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    /**
     * Taps a marker that is on the map: the click listener gets it first; unless it returns true,
     * the camera centres on the marker. Returns false for a marker not on the map.
     */
    public boolean clickMarker(Marker marker) {
        if (!markers.contains(marker)) {
            return false;
        }
        if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker)) {
            moveTo(CameraPosition.fromLatLngZoom(marker.getPosition(), cameraPosition.zoom));
        }
        return true;
    }

    private void moveTo(CameraPosition position) {
        cameraPosition = position;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onCameraChangeListener != null) {
                    onCameraChangeListener.onCameraChange(cameraPosition);
                }
            }
        });
    }
}
