/*
 * Requests a single location fix from the GPS and network providers, saves its coordinates in
 * LocationStore and reports the result through a LocationCallback. start registers the providers
 * and arms a 60-second timeout. The request ends at the first call to onLocationChanged, which may
 * carry a real fix or null. Null comes from the timeout, from the GPS engine stopping, from the
 * cancel button of the settings alert, or from start when neither provider is enabled. Each ending
 * cancels the timeout, unregisters all listeners and clears requesting before calling the
 * callback. The timedOut flag tells the callback whether a null came from the timeout.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.belvotec.mrinfo.R;

public class GpsTracker implements LocationListener {
    private static String TAG = GpsTracker.class.getName();
    /**
     * Created lazily by getInstance; the constructor is public too, so other instances can also
     * exist.
     */
    private static GpsTracker instance = null;
    protected LocationManager locationManager;
    private boolean requesting = false;
    LocationCallback callback;
    boolean gpsEnabled = false;
    boolean networkEnabled = false;
    boolean settingsOpened = false;
    /**
     * Only the timeout runnable sets this to true; start and the GPS-stopped event reset it to
     * false, and its value is passed to the callback.
     */
    boolean timedOut = false;
    /**
     * Keeps the GPS status listener from being added twice across repeated registerListeners
     * calls; stopListening resets it.
     */
    boolean listenerAdded = false;
    // Gives up after the timeout and reports no location
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Set before the call so that the callback receives timedOut = true along with the
            // null location.
            GpsTracker.this.timedOut = true;
            GpsTracker.this.onLocationChanged((Location) null);
        }
    };
    Handler handler = null;
    GpsStatus.Listener gpsStatusListener;

    public interface LocationCallback {
        void onLocationResult(Location location, boolean timedOut);
    }

    public static GpsTracker getInstance() {
        if (instance == null) {
            instance = new GpsTracker();
        }
        return instance;
    }

    public GpsTracker() {
        Log.d(TAG, "GPSTracker construct");
        // A Handler made with no arguments binds to the constructing thread's Looper, so
        // construction needs a Looper thread, and the timeout runs on that thread.
        this.handler = new Handler();
    }

    /**
     * Returns this so calls can chain, e.g. getInstance().setCallback(cb).start(context).
     */
    public GpsTracker setCallback(LocationCallback locationCallback) {
        this.callback = locationCallback;
        return this;
    }

    public void start(Context context) {
        try {
            // Must run first, because it assigns the locationManager used by the requests below.
            if (registerListeners(context)) {
                Log.v(TAG, "GPS Enabled");
                this.requesting = true;
                this.timedOut = false;
                // A minimum time of 0 and a minimum distance of 0 accept every update, but only
                // the first one counts, because onLocationChanged unregisters this listener.
                this.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0.0f, this);
                try {
                    // A missing network provider is only logged, so the GPS request and the
                    // timeout still go ahead.
                    this.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0.0f, this);
                } catch (IllegalArgumentException e) {
                    Log.w(TAG, "Network provider unavailable", e);
                }
                // 60000 ms is 60 seconds; any earlier result removes this callback in
                // onLocationChanged.
                this.handler.postDelayed(this.runnable, 60000L);
            } else {
                Log.v(TAG, "GPS Disabled");
                // With neither provider enabled, the callback gets null at once and no updates or
                // timeout are registered.
                onLocationChanged((Location) null);
            }
        } catch (Exception e) {
            Log.e(TAG, "Impossible to connect to LocationManager", e);
        }
    }

    public void setSettingsOpened(boolean opened) {
        this.settingsOpened = opened;
    }

    public boolean getSettingsOpened() {
        return this.settingsOpened;
    }

    /**
     * Caches the manager and both enabled flags, and returns true when at least one provider is
     * enabled. The status listener is created and added at most once until stopListening runs.
     */
    public boolean registerListeners(Context context) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.gpsEnabled = this.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        this.networkEnabled = this.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (this.gpsStatusListener == null) {
            this.gpsStatusListener = new GpsStatus.Listener() {
                @Override
                public void onGpsStatusChanged(int event) {
                    switch (event) {
                        case GpsStatus.GPS_EVENT_STARTED:
                            Log.v(TAG, "GpsStatus.GPS_EVENT_STARTED 1");
                            return;
                        case GpsStatus.GPS_EVENT_STOPPED:
                            Log.v(TAG, "GpsStatus.GPS_EVENT_STOPPED 2");
                            // The GPS engine stopping ends the request with a null location that
                            // is not marked as a timeout.
                            GpsTracker.this.timedOut = false;
                            GpsTracker.this.onLocationChanged((Location) null);
                            return;
                        default:
                            return;
                    }
                }
            };
        }
        if (!this.listenerAdded) {
            this.locationManager.addGpsStatusListener(this.gpsStatusListener);
            this.listenerAdded = true;
        }
        return this.gpsEnabled || this.networkEnabled;
    }

    /**
     * The settings button opens the system location settings and sets settingsOpened, but it does
     * not end the request. The cancel button ends the request with null.
     */
    public void showGpsAlert(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.lbl_gps_alert_title);
        builder.setMessage(R.string.lbl_gps_alert_msg);
        builder.setPositiveButton(R.string.nav_item_setting, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                GpsTracker.this.settingsOpened = true;
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
                GpsTracker.this.onLocationChanged((Location) null);
            }
        });
        builder.show();
    }

    public boolean getRequesting() {
        return this.requesting;
    }

    /**
     * The null check covers calls made before registerListeners has ever run. Nulling the listener
     * makes the next registerListeners build a new one.
     */
    public void stopListening() {
        if (this.locationManager != null) {
            this.locationManager.removeUpdates(this);
            this.locationManager.removeGpsStatusListener(this.gpsStatusListener);
            this.gpsStatusListener = null;
            this.listenerAdded = false;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Removing the timeout first stops it from firing later and sending a second result.
        this.handler.removeCallbacks(this.runnable);
        stopListening();
        if (location != null) {
            Log.v(TAG, "onLocationChanged " + location);
            // Only a non-null fix updates the store; a null result leaves the previous coordinates
            // in place.
            LocationStore.getInstance().setLatitude(location.getLatitude());
            LocationStore.getInstance().setLongitude(location.getLongitude());
        }
        this.requesting = false;
        if (this.callback != null) {
            // Runs for every ending, including those with a null location.
            this.callback.onLocationResult(location, this.timedOut);
        }
    }

    @Override
    public void onProviderDisabled(String str) {
    }

    @Override
    public void onProviderEnabled(String str) {
    }

    @Override
    public void onStatusChanged(String str, int i, Bundle bundle) {
    }
}
