// Stand-in for the SAP Gigya Android SDK's com.gigya.android.sdk.ui.plugin.GigyaPluginEvent (not served by any registry).
package com.gigya.android.sdk.ui.plugin;

import java.util.Map;

public class GigyaPluginEvent {
    private final Map<String, Object> eventMap;

    public GigyaPluginEvent(Map<String, Object> eventMap) {
        this.eventMap = eventMap;
    }

    public Map<String, Object> getEventMap() {
        return eventMap;
    }
}
