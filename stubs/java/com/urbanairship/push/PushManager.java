// Stand-in for the Airship SDK's com.urbanairship.push.PushManager (not served by any registry):
// keeps the user-notification flag and the listener in memory; no push is delivered.
package com.urbanairship.push;

public class PushManager {
    private boolean userNotificationsEnabled;
    private NotificationListener notificationListener;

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
