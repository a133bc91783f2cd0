// Stand-in for the Zopim chat SDK's com.zopim.android.sdk.widget.ChatWidgetService (not served by
// any registry here): the floating chat widget, which the stand-in never shows; disable turns it
// off for the rest of the process.
package com.zopim.android.sdk.widget;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ChatWidgetService extends Service {
    private static boolean disabled;

    public static void disable() {
        disabled = true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
