package com.ralsabex.nativecore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.LocationManager;
import android.util.Log;

/**
 * Last known device position, without asking for a new fix.
 */
public class Location {

    private static final String TAG = "Location";

    /**
     * The GPS provider's last fix; when it has none, the newest fix of the other enabled providers.
     * Returns null when there is no fix or the location permission is missing.
     */
    @SuppressLint("MissingPermission")
    public static android.location.Location getLastGpsKnownLocation(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) return null;
        try {
            android.location.Location last = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (last != null) return last;
            for (String provider : lm.getProviders(true)) {
                android.location.Location l = lm.getLastKnownLocation(provider);
                if (l != null && (last == null || l.getTime() > last.getTime())) {
                    last = l;
                }
            }
            return last;
        } catch (SecurityException | IllegalArgumentException e) {
            Log.w(TAG, "getLastGpsKnownLocation: " + e.getMessage());
            return null;
        }
    }
}
