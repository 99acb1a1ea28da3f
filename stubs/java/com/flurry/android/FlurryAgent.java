// Stand-in for the Flurry analytics agent's old static API (onStartSession(Context,String), onPageView
// are not in the served versions): logs only.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    private FlurryAgent() {
    }

    public static void onStartSession(Context context, String apiKey) {
        Log.d(TAG, "session start " + context.getClass().getSimpleName());
    }

    public static void onEndSession(Context context) {
        Log.d(TAG, "session end " + context.getClass().getSimpleName());
    }

    public static void onPageView() {
        Log.d(TAG, "page view");
    }

    public static void logEvent(String event) {
        Log.d(TAG, "event " + event);
    }

    public static void logEvent(String event, Map<String, String> parameters) {
        Log.d(TAG, "event " + event + " " + parameters);
    }
}
