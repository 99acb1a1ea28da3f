// Stand-in for Google Analytics v3's com.google.analytics.tracking.android.EasyTracker: logs activity starts/stops.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class EasyTracker {
    private static EasyTracker instance;

    public static EasyTracker getInstance(Context context) {
        if (instance == null) instance = new EasyTracker();
        return instance;
    }

    public void activityStart(Activity activity) { Log.d("EasyTracker", "start " + activity.getClass().getSimpleName()); }

    public void activityStop(Activity activity) { Log.d("EasyTracker", "stop " + activity.getClass().getSimpleName()); }
}
