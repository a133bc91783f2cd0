/*
 * Registers the device for push notifications. register loads the saved device id into the shared
 * static MrinfoApplication.udid and, when Play Services are available, reuses a saved token or
 * fetches a new one on a background thread. sendRegistrationToServer hands the id and token to
 * PushNotificationClient on a second background task. Only a success saves both values, together
 * with the app version, in default shared preferences.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.iid.InstanceID;
import com.belvotec.mrinfo.MrinfoApplication;
import com.belvotec.mrinfo.model.notification.NotificationCloudResponse;

import java.io.IOException;
import java.util.UUID;

public class PushRegistrationManager {

	String registrationId = "";
	Context context;

	public PushRegistrationManager(Context ctx) {
		context = ctx;
	}

	/**
	 * Synchronized, so two calls cannot both see an empty id and create different UUIDs; the first
	 * caller's random UUID becomes the shared value.
	 */
	private static synchronized String obtainUdid() {
		if (MrinfoApplication.udid.isEmpty()) {
			MrinfoApplication.udid = UUID.randomUUID().toString();
		}
		return MrinfoApplication.udid;
	}

	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// The versionCode is saved with the token so that a later version change makes
			// getRegistrationId treat the token as absent.
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// should never happen
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	private void sendRegistrationToServer(final String registrationId) {
		new AsyncTask<Void, Void, String >() {

			@Override
			protected String doInBackground(Void... unused) {
				try {
					final String udid = obtainUdid();
					if (udid.isEmpty()) throw new Exception("UUID cannot be generate");
					PushNotificationClient.getInstance().registerDevice(udid, registrationId, new PushNotificationClient.CloudCallback() {

						@Override
						public void onSuccess(NotificationCloudResponse response) {
							// Only a successful response persists the token and udid; onError
							// stores nothing, so earlier saved values stay as they were.
							storeRegistrationId(registrationId, udid);
						}

						@Override
						public void onError(int code) {

						}
					});

				} catch (Exception e) {
					e.printStackTrace();
				}
				return "";
			};
		}.execute();
	}

	private void storeRegistrationId(String registrationId, String udid) {
		Log.v("Robin", "storeRegistrationId " + registrationId + " " + udid);
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		int appVersion = getAppVersion(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_REG_ID, registrationId);
		editor.putString("udid", udid);
		editor.putInt(PROPERTY_APP_VERSION, appVersion);
		editor.commit();
	}

	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		// Any result other than SUCCESS returns false; the recoverable case only changes the log
		// message.
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				Log.v("NotificationManager", "GooglePlay Services error " + resultCode);
			} else {
				Log.v("NotificationManager", "This device is not supported.");
			}
			return false;
		}
		return true;
	}

	private static final String PROPERTY_REG_ID = "registration_id";
	private static final String PROPERTY_APP_VERSION = "app_ver";

	private String getRegistrationId() {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");
		if (registrationId.isEmpty()) {
			Log.v("NotificationManager", "Registration not found.");
			return "";
		}
		// check app version match
		int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
		// A missing version reads as Integer.MIN_VALUE, which never equals a real versionCode, so
		// a token saved without one is treated as absent.
		int currentVersion = getAppVersion(context);
		if (registeredVersion != currentVersion) {
			Log.v("NotificationManager", "App version changed.");
			return "";
		} else {
			Log.v("NotificationManager", "Registration found. " + registrationId);
		}
		return registrationId;
	}

	private void registerInBackground() {
		new AsyncTask<Void, Void, String>() {
			protected String doInBackground(Void... unused) {
				try {
					InstanceID gcm = InstanceID.getInstance(context);
					PushRegistrationManager.this.registrationId=gcm.getToken("YOUR_GCM_SENDER_ID", "GCM", null);

					if (obtainUdid().isEmpty()) throw new Exception("UUID cannot be generate");
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					Log.v("Robin", "registerInBackground " + PushRegistrationManager.this.registrationId + " uuid " + MrinfoApplication.udid);
					// Because this runs in finally, the send happens even when getToken throws,
					// using whatever registrationId held before, possibly the empty string.
					sendRegistrationToServer(PushRegistrationManager.this.registrationId);
				}
				return "";
			};
		}.execute();
	}

	public void register(boolean force) {
		// The saved device id is reloaded on each call, so the checks below reflect preferences
		// rather than a value left in memory.
		MrinfoApplication.udid = PreferenceManager.getDefaultSharedPreferences(context)
				.getString("udid", "");
		if (checkPlayServices()) {
			registrationId = getRegistrationId();
			Log.v("Robin", "RegisterPushNotification " + registrationId + " uuid " + MrinfoApplication.udid);
			// force fetches a new token even when both values are saved; for example, a token
			// saved under versionCode 3 and read at versionCode 4 comes back empty and also
			// triggers a fetch.
			if (registrationId.isEmpty() || MrinfoApplication.udid.isEmpty() || force) {
				registerInBackground();
			}

		} else {
			// on devices without play service
			if (MrinfoApplication.udid.isEmpty()) {
				// Without Play Services no token is fetched, and the server is contacted only
				// while no device id is saved, sending the field's current value, which is empty
				// unless set earlier on this instance.
				sendRegistrationToServer(this.registrationId);
			}
		}
	}
}
