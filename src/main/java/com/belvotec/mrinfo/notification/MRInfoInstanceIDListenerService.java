/*
 * When the instance ID token is refreshed, runs push registration again through
 * PushRegistrationManager with the flag set to true.
 */
package com.belvotec.mrinfo.notification;

import android.util.Log;

import com.google.android.gms.iid.InstanceIDListenerService;

import unnamed.PushRegistrationManager;

public class MRInfoInstanceIDListenerService extends InstanceIDListenerService {

	@Override
	public void onTokenRefresh() {
		Log.v("sam","onTokenRefresh");
		new PushRegistrationManager(this).register(true);
	}
}
