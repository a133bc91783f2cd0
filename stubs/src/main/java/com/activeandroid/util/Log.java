// Stand-in for ActiveAndroid's com.activeandroid.util.Log (the ActiveAndroid ORM library, not
// served by any registry here): writes to android.util.Log.
package com.activeandroid.util;

public final class Log {

    private Log() {
    }

    public static int v(String tag, String msg) {
        return android.util.Log.v(tag, msg);
    }

    public static int i(String tag, String msg) {
        return android.util.Log.i(tag, msg);
    }
}
