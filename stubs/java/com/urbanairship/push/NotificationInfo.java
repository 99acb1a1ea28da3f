// Stand-in for the Airship SDK's com.urbanairship.push.NotificationInfo (not served by any registry):
// the notification's actions by name (e.g. "open_external_url_action" with its link), as the push carried them.
package com.urbanairship.push;

import com.urbanairship.actions.ActionValue;

import java.util.Map;

public class NotificationInfo {
    private final Map<String, ActionValue> actions;

    public NotificationInfo(Map<String, ActionValue> actions) {
        this.actions = actions;
    }

    public Map<String, ActionValue> getActions() {
        return actions;
    }
}
