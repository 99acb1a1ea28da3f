// Stand-in for the Mads SDK's com.MadsAdView.MadsAdView (no Maven coordinates): an ad slot that shows a plain
// placeholder ("Publicidad" and its placement id) on each update and reports it as downloaded.
package com.MadsAdView;

import android.content.Context;

import com.adgoji.mraid.adview.AdViewCore;

public class MadsAdView extends AdViewCore {
    private String placementId;
    private final int backgroundColor;

    public MadsAdView(Context context, String placementId, int backgroundColor) {
        super(context);
        this.placementId = placementId;
        this.backgroundColor = backgroundColor;
    }

    public void setPlacementId(String placementId) { this.placementId = placementId; }

    public void setMadsAdType(String type) { }

    public void setUpdateTime(int seconds) { }

    public void setGender(String gender) { }

    public void setAge(int age) { }

    public void setZip(String zip) { }

    public void update() {
        if (onAdDownload != null) onAdDownload.begin(this);
        setBackgroundColor(backgroundColor);
        loadData("<p style=\"text-align:center\">Publicidad " + placementId + "</p>", "text/html", "UTF-8");
        if (onAdDownload != null) onAdDownload.end(this);
    }
}
