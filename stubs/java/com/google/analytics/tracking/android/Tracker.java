// Stand-in for Google Analytics v3's com.google.analytics.tracking.android.Tracker: logs each hit.
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private final String trackingId;

    Tracker(String trackingId) { this.trackingId = trackingId; }

    private final Map<String, String> fields = new java.util.HashMap<>();

    public void set(String key, String value) { fields.put(key, value); }

    public void send(Map<String, String> hit) { Log.d("GoogleAnalytics", trackingId + " " + fields + " " + hit); }
}
