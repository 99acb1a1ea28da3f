// Stand-in for the Airship SDK's com.urbanairship.location.AirshipLocationManager (not served by any registry):
// keeps the two location flags in memory.
package com.urbanairship.location;

public class AirshipLocationManager {
    private static final AirshipLocationManager INSTANCE = new AirshipLocationManager();
    private boolean locationUpdatesEnabled, backgroundLocationAllowed;

    public static AirshipLocationManager shared() {
        return INSTANCE;
    }

    public void setLocationUpdatesEnabled(boolean enabled) {
        locationUpdatesEnabled = enabled;
    }

    public void setBackgroundLocationAllowed(boolean allowed) {
        backgroundLocationAllowed = allowed;
    }
}
