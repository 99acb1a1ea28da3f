// Stand-in for the Maps v1 add-on (not on any registry): no tiles; a plain pale area that writes its
// center, zoom and the titles of the marked points.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
    GeoPoint center;
    int zoom;
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(230, 236, 222));
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(14 * context.getResources().getDisplayMetrics().density);
    }

    public MapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public void setBuiltInZoomControls(boolean on) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = paint.getTextSize() * 2;
        if (center != null) {
            canvas.drawText(center.getLatitudeE6() / 1e6 + ", " + center.getLongitudeE6() / 1e6 + " (zoom " + zoom + ")",
                    paint.getTextSize(), y, paint);
        }
        for (Overlay o : overlays) {
            if (o instanceof ItemizedOverlay) {
                ItemizedOverlay<?> items = (ItemizedOverlay<?>) o;
                for (int i = 0; i < items.size(); i++) {
                    y += paint.getTextSize() * 1.5f;
                    canvas.drawText(items.getItem(i).getTitle() + " - " + items.getItem(i).getSnippet(), paint.getTextSize(), y, paint);
                }
            }
        }
    }
}
