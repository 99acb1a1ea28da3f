package com.ralsabex.nativecore;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.HashMap;

/**
 * Typefaces read from the app assets, created once per file name and kept for the process
 * lifetime, since each createFromAsset call loads the whole font again.
 */
public class Typefaces {

    private static final String TAG = "Typefaces";

    private static final HashMap<String, Typeface> cache = new HashMap<>();

    /**
     * assetFont is a file name at the root of the assets, e.g. "Georgia.ttf". A font that can't be
     * loaded gives Typeface.DEFAULT and is not cached, so it is tried again on the next call.
     */
    public static Typeface get(Context context, String assetFont) {
        synchronized (cache) {
            Typeface typeface = cache.get(assetFont);
            if (typeface == null) {
                try {
                    typeface = Typeface.createFromAsset(context.getAssets(), assetFont);
                    cache.put(assetFont, typeface);
                } catch (Exception e) {
                    Log.e(TAG, String.format("Could not get typeface '%s': %s", assetFont, e.getMessage()));
                    return Typeface.DEFAULT;
                }
            }
            return typeface;
        }
    }
}
