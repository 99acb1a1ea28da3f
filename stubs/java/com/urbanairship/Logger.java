// Stand-in for the Airship SDK's com.urbanairship.Logger (not served by any registry): writes to logcat.
package com.urbanairship;

import android.util.Log;

public final class Logger {
    private Logger() {}

    public static void info(String message) {
        Log.i("UALib", message);
    }
}
