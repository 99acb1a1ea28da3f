// Stand-in for Google Mobile Ads' com.google.android.gms.ads.nativead.NativeAd (public API not served): its Image.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();

        public abstract Uri getUri();
    }
}
