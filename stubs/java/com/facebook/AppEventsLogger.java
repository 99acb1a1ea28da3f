// Stand-in for the Facebook SDK 3.x's com.facebook.AppEventsLogger (the 3.x SDK is not on the class path): logs only.
package com.facebook;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {
    public static void activateApp(Context context, String applicationId) { Log.d("AppEventsLogger", "activateApp"); }
}
