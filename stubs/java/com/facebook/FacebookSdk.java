// Stand-in for the Facebook SDK's com.facebook.FacebookSdk (facebook-core, left out because it clashes with the
// facebook-android-sdk 3.x classes that the app uses): logs only.
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {
    private FacebookSdk() {}

    public static synchronized void sdkInitialize(Context applicationContext) {
        Log.d("FacebookSdk(stand-in)", "sdkInitialize " + applicationContext.getPackageName());
    }
}
