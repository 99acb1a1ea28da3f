package com.ralsabex.nativecore.widgets;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView whose text size follows the reader's zoom. The zoom is kept in the default shared
 * preferences and moves in three steps, 0.8, 1.0 and 1.2, through scaleUp and scaleDown. Sizes set
 * on the view are base sizes: the view shows base size times zoom, and refresh() applies a zoom
 * changed elsewhere.
 */
public class ResizableTextView extends AppCompatTextView {

    public static final String PREF_ZOOM = "resizable_text_zoom";
    public static final float ZOOM_DEFAULT = 1.0f;
    public static final float ZOOM_STEP = 0.2f;
    public static final float ZOOM_MIN = 0.8f;
    public static final float ZOOM_MAX = 1.2f;

    /**
     * Text size in pixels before the zoom. 0 until the constructor has run, because TextView's own
     * constructor may set a size first.
     */
    private float mBaseSize;

    public ResizableTextView(Context context) {
        this(context, null);
    }

    public ResizableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ResizableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBaseSize = getTextSize();
        refresh();
    }

    public static float getZoom(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getFloat(PREF_ZOOM, ZOOM_DEFAULT);
    }

    private static void setZoom(Context context, float zoom) {
        // Rounded to one decimal so repeated steps don't drift (0.8 + 0.2 stays 1.0).
        float clamped = Math.max(ZOOM_MIN, Math.min(ZOOM_MAX, Math.round(zoom * 10f) / 10f));
        PreferenceManager.getDefaultSharedPreferences(context).edit().putFloat(PREF_ZOOM, clamped).apply();
    }

    public static void scaleUp(Context context) {
        setZoom(context, getZoom(context) + ZOOM_STEP);
    }

    public static void scaleDown(Context context) {
        setZoom(context, getZoom(context) - ZOOM_STEP);
    }

    @Override
    public void setTextSize(int unit, float size) {
        mBaseSize = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
        refresh();
    }

    /**
     * Shows the base size at the stored zoom.
     */
    public void refresh() {
        if (mBaseSize <= 0) return;
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, mBaseSize * getZoom(getContext()));
    }
}
