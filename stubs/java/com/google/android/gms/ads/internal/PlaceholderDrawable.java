// Part of the Google Mobile Ads stand-in (public API not served): what every stand-in ad shows, a solid box
// with the word "Ad" in it, sized in dp like the ad slot.
package com.google.android.gms.ads.internal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public final class PlaceholderDrawable extends Drawable {
    private final int width, height;
    private final Paint box = new Paint();
    private final Paint label = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PlaceholderDrawable(Context context, int widthDp, int heightDp) {
        float density = context.getResources().getDisplayMetrics().density;
        width = Math.round(widthDp * density);
        height = Math.round(heightDp * density);
        box.setColor(Color.rgb(0xBD, 0xBD, 0xBD));
        label.setColor(Color.rgb(0x42, 0x42, 0x42));
        label.setTextAlign(Paint.Align.CENTER);
        label.setTextSize(Math.min(height / 2f, 24 * density));
    }

    @Override
    public void draw(Canvas canvas) {
        Rect r = getBounds();
        canvas.drawRect(r, box);
        canvas.drawText("Ad", r.exactCenterX(), r.exactCenterY() - (label.descent() + label.ascent()) / 2, label);
    }

    @Override public int getIntrinsicWidth() { return width; }
    @Override public int getIntrinsicHeight() { return height; }
    @Override public void setAlpha(int alpha) { box.setAlpha(alpha); label.setAlpha(alpha); }
    @Override public void setColorFilter(ColorFilter filter) { box.setColorFilter(filter); label.setColorFilter(filter); }
    @Override public int getOpacity() { return PixelFormat.OPAQUE; }
}
