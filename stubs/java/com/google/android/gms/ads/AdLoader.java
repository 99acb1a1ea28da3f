// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdLoader (public API not served): a custom format
// ad whose every image asset is the placeholder box (banner sized) and which has no text assets.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.internal.PlaceholderDrawable;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeCustomFormatAd;

public class AdLoader {
    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    public void loadAd(AdManagerAdRequest request) {
        Log.d("AdLoader(stand-in)", "loadAd " + builder.adUnitId + " " + builder.formatId + " " + request.getCustomTargeting());
        NativeCustomFormatAd ad = new NativeCustomFormatAd() {
            @Override public NativeAd.Image getImage(String assetName) {
                Drawable box = new PlaceholderDrawable(builder.context, AdSize.BANNER.getWidth(), AdSize.BANNER.getHeight());
                return new NativeAd.Image() {
                    @Override public Drawable getDrawable() { return box; }
                    @Override public Uri getUri() { return null; }
                };
            }
            @Override public CharSequence getText(String assetName) { return null; }
            @Override public void performClick(String assetName) {
                if (builder.clickListener != null) builder.clickListener.onCustomClick(this, assetName);
            }
            @Override public void recordImpression() {
                if (builder.adListener != null) builder.adListener.onAdImpression();
            }
        };
        new Handler(Looper.getMainLooper()).post(() -> {
            if (builder.loadedListener != null) builder.loadedListener.onCustomFormatAdLoaded(ad);
            if (builder.adListener != null) builder.adListener.onAdLoaded();
        });
    }

    public static class Builder {
        private final Context context;
        private final String adUnitId;
        private String formatId;
        private NativeCustomFormatAd.OnCustomFormatAdLoadedListener loadedListener;
        private NativeCustomFormatAd.OnCustomClickListener clickListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public Builder forCustomFormatAd(String formatId, NativeCustomFormatAd.OnCustomFormatAdLoadedListener loadedListener,
                                         NativeCustomFormatAd.OnCustomClickListener clickListener) {
            this.formatId = formatId;
            this.loadedListener = loadedListener;
            this.clickListener = clickListener;
            return this;
        }

        public Builder withAdListener(AdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
