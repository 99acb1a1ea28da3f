// Stand-in for the Airship SDK's com.urbanairship.push.NotificationInfo (not served by any registry).
package com.urbanairship.push;

public class NotificationInfo {
}
