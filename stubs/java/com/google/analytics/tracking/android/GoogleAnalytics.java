// Stand-in for Google Analytics v3's com.google.analytics.tracking.android.GoogleAnalytics (never on Maven): its
// trackers log only.
package com.google.analytics.tracking.android;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    public static GoogleAnalytics getInstance(Context context) {
        if (instance == null) instance = new GoogleAnalytics();
        return instance;
    }

    public Tracker getTracker(String trackingId) { return new Tracker(trackingId); }
}
