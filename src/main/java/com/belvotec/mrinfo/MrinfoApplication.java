/*
 * Application subclass that starts Crashlytics and push registration on creation, lazily builds an
 * analytics tracker, and forces the saved app language onto resources. Static fields hold a cached
 * device id from shared preferences and a count of active users of downloaded documents.
 * clearCache acts only while that count is zero. It cancels every download tracked in
 * LocationStore, empties both of its maps and deletes the document directory, so callers bracket
 * use of documents with retainReference and releaseReference.
 */
package com.belvotec.mrinfo;

import android.app.DownloadManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.activeandroid.app.Application;
import com.belvotec.mrinfo.page.setting.SettingFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import unnamed.AppUtils;
import unnamed.LocationStore;
import unnamed.PushRegistrationManager;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import io.fabric.sdk.android.Fabric;

public class MrinfoApplication extends Application {
    private Tracker tracker;
    public static String udid = "";
    public static int referenceCount = 0;

    /**
     * The value is cached in the static field only once non-empty; while the preference is
     * missing, each call rereads it and returns "".
     */
    public static String getUdid(Context context) {
        if (TextUtils.isEmpty(udid)) {
            udid = PreferenceManager.getDefaultSharedPreferences(context).getString("udid", "");
        }
        return udid;
    }

    /**
     * Gets the default {@link Tracker} for this {@link Application}.
     *
     * @return tracker
     */
    synchronized public Tracker getTracker() {
        // Any exception from creating the tracker is swallowed, so this can return null, and the
        // next call tries again.
        if (tracker == null) {
            try {
                GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
                tracker = analytics.newTracker(R.xml.ga_tracker);
            } catch (Exception e) {
            }
        }
        return tracker;
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public static ArrayList<Integer> codeList = new ArrayList<Integer>();

    /**
     * Creates the FirstHandDocument folder under the external cache directory if needed and
     * returns its path with a trailing slash; the result of mkdirs is not checked.
     */
    public String getDocumentPath() {
        File documentDir = new File(this.getExternalCacheDir().getPath() + "/FirstHandDocument/");
        if(!documentDir.exists())
            documentDir.mkdirs();
        return this.getExternalCacheDir().getPath() + "/FirstHandDocument/";
    }

    public void retainReference() {
        if(referenceCount == 0) {
        }
        referenceCount++;
    }

    public void releaseReference() {
        referenceCount--;
    }

    public void clearCache() {
        if(referenceCount == 0) {
            Iterator<Long> downloadIds = LocationStore.getInstance().getDownloadStatusesById().keySet().iterator();

            while (downloadIds.hasNext()) {
                long id = downloadIds.next();
                DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                // DownloadManager.remove cancels a running download and deletes its downloaded
                // file.
                downloadManager.remove(id);
            }

            // Emptying the status map after removal means any later completion broadcast for these
            // ids fails DownloadCompleteReceiver's containsKey check and is ignored.
            LocationStore.getInstance().getDownloadStatusesById().clear();
            LocationStore.getInstance().getDownloadIdsByUrl().clear();

            File file = new File(getDocumentPath());
            if(file != null && file.isDirectory()){
                AppUtils.deleteRecursively(file);
            }
        }
    }

    public void updateLocaleConfiguration(){

        Resources res = getBaseContext().getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();

        // Index 0 is the fallback: the stored code is compared with LANGUAGE_CODES[1] and [2]
        // only, so a code matching neither selects LOCALES[0]; e.g. a stored LANGUAGE_CODES[2]
        // selects LOCALES[2].
        int langIndex = 0;
        String langStr = PreferenceManager.getDefaultSharedPreferences(this).getString("app_language", SettingFragment.LANGUAGE_CODES[0]);

        if(!langStr.equals(SettingFragment.LANGUAGE_CODES[0])){
            if (langStr.equals(SettingFragment.LANGUAGE_CODES[1])) {
                langIndex = 1;
            } else if (langStr.equals(SettingFragment.LANGUAGE_CODES[2])) {
                langIndex = 2;
            }
        }

        Log.v("Man", "updateLocaleConfiguration localeIndex " + langIndex);
        conf.locale = SettingFragment.LOCALES[langIndex];
        res.updateConfiguration(conf, dm);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The saved locale is applied before super dispatches the change, since a system
        // configuration change would otherwise reset the locale to the device default.
        updateLocaleConfiguration();

        super.onConfigurationChanged(newConfig);
    }


    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new Crashlytics());
        new PushRegistrationManager(this).register(false);
    }
}
