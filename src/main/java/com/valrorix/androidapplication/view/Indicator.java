/*
 * Draws itemCount bars inside this LinearLayout. The bar at activeIndex gets the foreground color
 * and the rest get the background color. Colors, count, margin and bar height come from the
 * Indicator styleable attributes, and setItemCount rebuilds the bars.
 */
package com.valrorix.androidapplication.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valrorix.androidapplication.R;

/**
 * Row or column of colored bars that marks the active index.
 */

public class Indicator extends LinearLayout {
    /**
     * Defaults used when an attribute is absent: one bar, white on black, with no margin and zero
     * height.
     */
    private int itemFg = Color.WHITE, itemBg = Color.BLACK, itemCount = 1, itemMargin = 0, itemHeight = 0, activeIndex = 0;

    public Indicator(Context context) {
        super(context);
        init(null);
    }

    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public Indicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.Indicator, 0, 0);

        try {
            itemFg = a.getColor(R.styleable.Indicator_fg, itemFg);
            itemBg = a.getColor(R.styleable.Indicator_bg, itemBg);
            itemCount = a.getInt(R.styleable.Indicator_count, itemCount);
            itemMargin = a.getDimensionPixelSize(R.styleable.Indicator_itemMargin, itemMargin);
            itemHeight = a.getDimensionPixelSize(R.styleable.Indicator_itemHeight, itemHeight);
        } finally {
            // Recycled in finally so the TypedArray is released even if reading an attribute
            // throws.
            a.recycle();
        }
        build();
    }

    /**
     * In horizontal mode each bar has zero width and weight 1/itemCount, so four bars get 0.25
     * each and share the width equally. Vertically, each bar spans the full width. A count of zero
     * or less leaves no bars. The stored active index is reapplied after rebuilding.
     */
    private void build() {
        removeAllViews();

        for (int x = 0; x < itemCount; x++) {
            LinearLayout ll = new LinearLayout(getContext());
            LayoutParams llp;
            if (getOrientation() == HORIZONTAL) {
                llp = new LayoutParams(0, itemHeight, 1f / itemCount);
            } else {
                llp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
            }

            llp.setMargins(itemMargin, itemMargin, itemMargin, itemMargin);
            ll.setLayoutParams(llp);
            ll.setBackgroundColor(itemBg);

            addView(ll);
        }
        setActiveIndex(activeIndex);
    }

    public void setItemCount(int count) {
        itemCount = count;
        build();
    }

    public void setActiveIndex(int index) {
        activeIndex = index;

        // An index outside 0..childCount-1 leaves every bar in the background color.
        for (int x = 0; x < getChildCount(); x++) {
            int color = (x == index) ? itemFg : itemBg;
            getChildAt(x).setBackgroundColor(color);
        }
    }

    public int getActiveIndex() {
        return activeIndex;
    }
}
