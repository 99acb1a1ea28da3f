// Stand-in for Google Mobile Ads' com.google.android.gms.ads.admanager.AdManagerAdView (public API not served):
// loadAd shows the placeholder box at the first ad size and reports loaded to the listener.
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.internal.PlaceholderDrawable;

public class AdManagerAdView extends FrameLayout {
    private AdSize[] adSizes = new AdSize[0];
    private String adUnitId;
    private AdListener adListener;

    public AdManagerAdView(Context context) {
        super(context);
    }

    public void setAdSizes(AdSize... adSizes) {
        this.adSizes = adSizes;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Drops the placeholder and the listener, so a load still pending reports nothing. */
    public void destroy() {
        adListener = null;
        removeAllViews();
    }

    public void loadAd(AdManagerAdRequest request) {
        Log.d("AdManagerAdView(stand-in)", "loadAd " + adUnitId + " " + request.getCustomTargeting());
        // Not View.post: the app attaches the view only once it has loaded.
        new Handler(Looper.getMainLooper()).post(() -> {
            AdSize size = adSizes.length > 0 ? adSizes[0] : AdSize.BANNER;
            View box = new View(getContext());
            box.setBackground(new PlaceholderDrawable(getContext(), size.getWidth(), size.getHeight()));
            removeAllViews();
            addView(box, new LayoutParams(size.getWidthInPixels(getContext()), size.getHeightInPixels(getContext())));
            if (adListener != null) adListener.onAdLoaded();
        });
    }
}
