// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdListener (public API not served).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {}
    public void onAdFailedToLoad(LoadAdError error) {}
    public void onAdOpened() {}
    public void onAdLoaded() {}
    public void onAdImpression() {}
}
