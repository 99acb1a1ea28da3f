package com.ralsabex.nativecore.animations;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Grows or shrinks a view by animating its layout height from one pixel value to another, so the
 * views around it move along. When it ends the height stays at the final value.
 */
public class LayoutScaleAnimation extends Animation {

    private final View mView;
    private int mFrom = 0;
    private int mTo = 0;

    public LayoutScaleAnimation(View view) {
        mView = view;
    }

    /**
     * Heights in pixels.
     */
    public LayoutScaleAnimation setParams(int from, int to) {
        mFrom = from;
        mTo = to;
        return this;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        ViewGroup.LayoutParams lp = mView.getLayoutParams();
        if (lp == null) return;
        lp.height = (int) (mFrom + (mTo - mFrom) * interpolatedTime);
        mView.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
