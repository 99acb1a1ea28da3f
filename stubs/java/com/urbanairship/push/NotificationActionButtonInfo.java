// Stand-in for the Airship SDK's com.urbanairship.push.NotificationActionButtonInfo (not served by any registry).
package com.urbanairship.push;

public class NotificationActionButtonInfo {
}
