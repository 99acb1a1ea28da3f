// Stand-in for the adgoji MRAID SDK's com.adgoji.mraid.adview.AdViewCore (no Maven coordinates): a WebView with the
// download callbacks that MadsAdView reports to.
package com.adgoji.mraid.adview;

import android.content.Context;
import android.webkit.WebView;

public class AdViewCore extends WebView {
    public interface OnAdDownload {
        void begin(AdViewCore adViewCore);
        void end(AdViewCore adViewCore);
        void error(AdViewCore adViewCore, String error);
        void noad(AdViewCore adViewCore);
    }

    protected OnAdDownload onAdDownload;

    public AdViewCore(Context context) { super(context); }

    public void setOnAdDownload(OnAdDownload listener) { onAdDownload = listener; }
}
