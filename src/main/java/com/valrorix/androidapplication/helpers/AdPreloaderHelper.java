package com.valrorix.androidapplication.helpers;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import com.ralsabex.nativecore.Ad;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Simple helper to provide preloading and reusing same nativeAd responses
 */
public class AdPreloaderHelper {

    /**
     * Amount of ads to preload
     */
    public static final int COUNT = 1;

    public static final String TAG = "AdPreloaderHelper";

    /**
     * Process-wide store keyed first by a preloader hash code, then by list position. Entries stay
     * until one of the clear methods removes them.
     */
    private static HashMap<Integer, SparseArray<Ad>> ads = new HashMap<>();

    /**
     * If we have an ad for some topic and position
     * @param hash
     * @param position
     * @return
     */
    public static boolean has(int hash, int position) {
        SparseArray<Ad> hformats = ads.get(hash);
        if (hformats == null)
            return false;
        // SparseArray.indexOfKey returns a negative number when the key is absent. A null ad is
        // never stored, because add calls ad.load() before putting it.
        return hformats.indexOfKey(position) > -1;
    }

    /**
     * Add a ad
     * @param hash
     * @param position
     * @param ad
     */
    public static void add(int hash, int position, Ad ad) {
        if (ads.containsKey(hash) == false)
            ads.put(hash, new SparseArray<>());
        SparseArray<Ad> hformats = ads.get(hash);
        if (hformats == null)
            return;
        // Loading starts as soon as the ad is added. Adding at an existing position replaces the
        // earlier ad.
        ad.load();
        hformats.put(position, ad);
        Log.d(TAG, String.format("Added ad for position: %d and hashcode: %d", position, hash));
    }

    /**
     * Get a ad
     * @param preloaderHashCode
     * @param position
     * @return
     */
    public static Ad get(int preloaderHashCode, int position) {
        SparseArray<Ad> hformats = ads.get(preloaderHashCode);
        if (hformats == null)
            return null;
        return hformats.get(position);
    }

    /**
     * Clear all ads for an instance
     * @param preloaderHashCode
     */
    public static void clear(int preloaderHashCode) {
        SparseArray<Ad> hformats = ads.get(preloaderHashCode);
        // The emptied SparseArray stays in the map, so the hash key remains while has() returns
        // false for every position.
        if (hformats != null)
            hformats.clear();
    }

    /**
     * Clear all ads for an context
     * @param context
     */
    public static void clear(Context context) {
        for (SparseArray<Ad> hformats : ads.values()) {
            if (hformats == null) continue;
            // Iterate backwards so removals don't shift the entries still to be checked
            for (int i = hformats.size() - 1; i >= 0; i--) {
                int key = hformats.keyAt(i);
                Ad ad = hformats.get(key);
                // Only ads whose view belongs to this context are dropped. Ads without a view are
                // kept.
                if (ad != null && ad.getAdView() != null && context.equals(ad.getAdView().getContext()))
                    hformats.remove(key);
            }
        }
        Log.d(TAG, String.format("Status after clear by context: %s", ads));
    }

    /**
     * Clear all
     */
    public static void clear() {
        ads.clear();
    }
}
