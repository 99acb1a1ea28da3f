package com.ralsabex.nativecore;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;
import java.util.TreeMap;

/**
 * Static entry point for analytics. Every hit is logged under TAG, tagged with the GA key set by
 * initGA and the custom dimensions currently set, and is forwarded to Firebase Analytics.
 */
public class Analytics {

    public static final String TAG = "Analytics";

    /**
     * Firebase limits event and parameter names to 40 characters and parameter values to 100.
     */
    private static final int MAX_NAME = 40;
    private static final int MAX_VALUE = 100;

    private static String sGaKey = null;

    /**
     * Custom dimensions by index. They go with every hit until cleared.
     */
    private static final Map<Integer, String> sCustomDimensions = new TreeMap<>();

    public static void initGA(String key) {
        sGaKey = key;
        Log.i(TAG, String.format("GA initialized with %s", key));
    }

    public static synchronized void addCustomDimension(int index, String value) {
        sCustomDimensions.put(index, value);
    }

    public static synchronized void clearCustomDimensions() {
        sCustomDimensions.clear();
    }

    public static void screen(Context context, String name) {
        ga(String.format("screen: %s", name));
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, value(name));
        if (context != null) {
            params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, context.getClass().getSimpleName());
        }
        firebase(context, FirebaseAnalytics.Event.SCREEN_VIEW, params);
    }

    /**
     * Sent to Firebase as an event named after the category, with action and label as parameters.
     * A null or empty action or label is left out.
     */
    public static void event(Context context, String category, String action, String label) {
        ga(String.format("event: %s / %s / %s", category, action, label));
        Bundle params = new Bundle();
        if (action != null && !action.isEmpty()) params.putString("action", value(action));
        if (label != null && !label.isEmpty()) params.putString("label", value(label));
        firebase(context, category, params);
    }

    /**
     * One event named after the category with each entry of the map as a parameter.
     */
    public static void eventMultiple(Context context, String category, Map<String, String> params) {
        ga(String.format("event: %s %s", category, params));
        Bundle bundle = new Bundle();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() == null || entry.getValue() == null) continue;
                bundle.putString(name(entry.getKey()), value(entry.getValue()));
            }
        }
        firebase(context, category, bundle);
    }

    /**
     * A Firebase-only event. Each parameter is written "key=value"; "value" is sent as a number
     * when it parses as one, as Firebase expects for its VALUE parameter.
     */
    public static void firebaseEvent(Context context, String name, String... params) {
        Bundle bundle = new Bundle();
        if (params != null) {
            for (String param : params) {
                if (param == null) continue;
                int eq = param.indexOf('=');
                if (eq < 1) {
                    Log.w(TAG, String.format("firebaseEvent %s: ignored param \"%s\"", name, param));
                    continue;
                }
                String key = param.substring(0, eq);
                String val = param.substring(eq + 1);
                if (FirebaseAnalytics.Param.VALUE.equals(key)) {
                    try {
                        bundle.putDouble(key, Double.parseDouble(val));
                        continue;
                    } catch (NumberFormatException ignored) {
                    }
                }
                bundle.putString(name(key), value(val));
            }
        }
        Log.d(TAG, String.format("firebase: %s %s", name, bundle));
        send(context, name(name), bundle);
    }

    private static synchronized void ga(String hit) {
        Log.d(TAG, String.format("GA[%s] %s dims=%s", sGaKey, hit, sCustomDimensions));
    }

    private static void firebase(Context context, String name, Bundle params) {
        synchronized (Analytics.class) {
            for (Map.Entry<Integer, String> dim : sCustomDimensions.entrySet()) {
                if (dim.getValue() != null) params.putString("dimension" + dim.getKey(), value(dim.getValue()));
            }
        }
        send(context, name(name), params);
    }

    private static void send(Context context, String name, Bundle params) {
        if (context == null) {
            Log.w(TAG, String.format("no context for %s, not sent", name));
            return;
        }
        try {
            FirebaseAnalytics.getInstance(context.getApplicationContext()).logEvent(name, params);
        } catch (Exception e) {
            // Firebase is not set up (no FirebaseApp), the hit stays in the log.
            Log.w(TAG, String.format("Firebase unavailable, %s not sent: %s", name, e.getMessage()));
        }
    }

    /**
     * Firebase names take letters, digits and underscores and start with a letter: "Podcast Show"
     * becomes "Podcast_Show".
     */
    private static String name(String raw) {
        if (raw == null || raw.isEmpty()) return "unknown";
        String n = raw.trim().replaceAll("[^A-Za-z0-9_]", "_");
        if (n.isEmpty() || !Character.isLetter(n.charAt(0))) n = "e_" + n;
        return n.length() > MAX_NAME ? n.substring(0, MAX_NAME) : n;
    }

    private static String value(String raw) {
        if (raw == null) return "";
        return raw.length() > MAX_VALUE ? raw.substring(0, MAX_VALUE) : raw;
    }
}
