// Stand-in for Google Analytics v3's com.google.analytics.tracking.android.MapBuilder: builds a hit's fields.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {
    private final Map<String, String> map = new HashMap<>();

    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        MapBuilder b = new MapBuilder();
        b.map.put("hitType", "event");
        b.map.put("category", category);
        b.map.put("action", action);
        if (label != null) b.map.put("label", label);
        if (value != null) b.map.put("value", value.toString());
        return b;
    }

    public static MapBuilder createAppView() {
        MapBuilder b = new MapBuilder();
        b.map.put("hitType", "appview");
        return b;
    }

    public Map<String, String> build() { return new HashMap<>(map); }
}
