// Stand-in for Google Mobile Ads' com.google.android.gms.ads.MobileAds (public API not served): logs only.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    public static void initialize(Context context) {
        Log.d("MobileAds(stand-in)", "initialize " + context.getPackageName());
    }
}
