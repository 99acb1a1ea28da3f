package com.valrorix.androidapplication.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A ScrollView that tells a ScrollViewListener of its scrolling.
 */
public class ScrollView extends android.widget.ScrollView {
	private ScrollViewListener scrollViewListener;

	public ScrollView(Context context) { super(context); }

	public ScrollView(Context context, AttributeSet attrs) { super(context, attrs); }

	public void setScrollViewListener(ScrollViewListener listener) { scrollViewListener = listener; }

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollViewListener != null) scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
	}
}
