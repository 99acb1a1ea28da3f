// Stand-in for the Facebook SDK's com.facebook.appevents.AppEventsLogger (facebook-core, left out because it clashes
// with the facebook-android-sdk 3.x classes that the app uses): logs only.
package com.facebook.appevents;

import android.app.Application;
import android.util.Log;

public class AppEventsLogger {
    public static void activateApp(Application application) {
        Log.d("AppEventsLogger(stand-in)", "activateApp " + application.getPackageName());
    }
}
