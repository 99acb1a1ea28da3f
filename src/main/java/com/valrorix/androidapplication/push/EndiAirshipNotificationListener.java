/*
 * Airship notification listener that does one thing: it logs an Open_Push analytics event when a
 * push is opened. Its other callbacks do nothing, or return false so the SDK keeps its own
 * handling.
 */
package com.valrorix.androidapplication.push;

import android.content.Context;

import com.ralsabex.nativecore.Analytics;
import com.urbanairship.push.NotificationActionButtonInfo;
import com.urbanairship.push.NotificationInfo;
import com.urbanairship.push.NotificationListener;

public class EndiAirshipNotificationListener implements NotificationListener {
    private Context context;

    public EndiAirshipNotificationListener(Context context) {
        // Keeping the application context means the listener holds no activity or other
        // short-lived context.
        this.context = context.getApplicationContext();
    }

    @Override
    public final boolean onNotificationOpened(NotificationInfo notificationInfo) {
        Analytics.event(context,"Open_Push","",null);

        // Returning false tells Airship the open was not handled here, so the SDK's default launch
        // behavior still runs.
        return false;
    }

    @Override
    public boolean onNotificationForegroundAction(NotificationInfo notificationInfo, NotificationActionButtonInfo actionButtonInfo) {
        return false;
    }

    @Override
    public void onNotificationPosted(NotificationInfo notificationInfo) {
    }

    @Override
    public void onNotificationDismissed(NotificationInfo notificationInfo) {
    }

    @Override
    public void onNotificationBackgroundAction(NotificationInfo notificationInfo, NotificationActionButtonInfo actionButtonInfo) {
    }
}
