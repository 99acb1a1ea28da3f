// Stand-in for the Airship SDK's com.urbanairship.push.PushManager (not served by any registry):
// keeps the user-notification flag and the listener in memory; no push is delivered. The old static
// enablePush/disablePush (version A's news screen) set one flag in memory.
package com.urbanairship.push;

public class PushManager {
    private boolean userNotificationsEnabled;
    private NotificationListener notificationListener;
    private static boolean pushEnabled;

    public static void enablePush() {
        pushEnabled = true;
    }

    public static void disablePush() {
        pushEnabled = false;
    }

    public boolean getUserNotificationsEnabled() {
        return userNotificationsEnabled;
    }

    public void setUserNotificationsEnabled(boolean enabled) {
        userNotificationsEnabled = enabled;
    }

    public void setNotificationListener(NotificationListener listener) {
        notificationListener = listener;
    }

    public NotificationListener getNotificationListener() {
        return notificationListener;
    }
}
