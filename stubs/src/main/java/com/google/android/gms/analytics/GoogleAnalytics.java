// Stand-in for Google Analytics' com.google.android.gms.analytics.GoogleAnalytics (Play services
// analytics, not served by any registry here): makes Trackers from a tracker configuration XML
// resource; nothing is sent anywhere.
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public final class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private final Context context;

    private GoogleAnalytics(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics(context);
        }
        return instance;
    }

    /**
     * The tracking id comes from the string named ga_trackingId in the XML resource; a resource
     * that cannot be read gives a tracker without one.
     */
    public Tracker newTracker(int configResId) {
        String trackingId = null;
        try {
            XmlResourceParser parser = context.getResources().getXml(configResId);
            try {
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event == XmlPullParser.START_TAG && "string".equals(parser.getName())
                            && "ga_trackingId".equals(parser.getAttributeValue(null, "name"))) {
                        trackingId = parser.nextText().trim();
                    }
                }
            } finally {
                parser.close();
            }
        } catch (Resources.NotFoundException | XmlPullParserException | IOException e) {
            trackingId = null;
        }
        return new Tracker(trackingId);
    }
}
