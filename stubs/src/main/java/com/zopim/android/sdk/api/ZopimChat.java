// Stand-in for the Zopim chat SDK's com.zopim.android.sdk.api.ZopimChat (not served by any
// registry here): keeps the visitor events the app tracks, which the stand-in chat screen shows;
// nothing is sent anywhere.
package com.zopim.android.sdk.api;

import java.util.ArrayList;
import java.util.List;

public class ZopimChat {
    private static final List<String> events = new ArrayList<>();

    public static class SessionConfig {
        private boolean fileSending;

        public SessionConfig fileSending(boolean enabled) {
            fileSending = enabled;
            return this;
        }
    }

    public static synchronized void trackEvent(String event) {
        events.add(event);
    }

    /**
     * The tracked events, oldest first.
     */
    public static synchronized List<String> getTrackedEvents() {
        return new ArrayList<>(events);
    }
}
