// Stand-in for the Parse.ly Android SDK's com.parsely.parselyandroid.ParselyTracker (not served by any registry):
// logs the events that it is given.
package com.parsely.parselyandroid;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class ParselyTracker {
    private static final String TAG = "ParselyTracker(stand-in)";
    private static ParselyTracker instance;
    private final String siteId;
    private boolean debug;

    private ParselyTracker(String siteId) {
        this.siteId = siteId;
    }

    public static ParselyTracker sharedInstance(String siteId, Context context) {
        if (instance == null) instance = new ParselyTracker(siteId);
        return instance;
    }

    public static ParselyTracker sharedInstance() {
        return instance;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void trackPageview(String url, String urlRef, ParselyMetadata urlMetadata, Map<String, Object> extraData) {
        Log.d(TAG, "trackPageview " + url + " ref " + urlRef + " " + extraData + (debug ? " (debug)" : ""));
    }

    public void flushEventQueue() {
        Log.d(TAG, "flushEventQueue " + siteId);
    }
}
