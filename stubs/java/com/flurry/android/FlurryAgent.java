// Stand-in for the Flurry SDK's com.flurry.android.FlurryAgent (the served versions lack these calls): logs only.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    public static void onStartSession(Context context, String apiKey) { Log.d(TAG, "start session"); }

    public static void onEndSession(Context context) { Log.d(TAG, "end session"); }

    public static void logEvent(String event) { Log.d(TAG, event); }

    public static void logEvent(String event, Map<String, String> parameters) { Log.d(TAG, event + " " + parameters); }
}
