// Stand-in for Crashlytics' com.crashlytics.android.Crashlytics (the Fabric crash reporting kit,
// not served by any registry here): log lines and logged exceptions go to android.util.Log;
// nothing is uploaded.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }

    public static void logException(Throwable throwable) {
        Log.w("Crashlytics", "logException", throwable);
    }
}
