package com.valrorix.android.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.valrorix.android.interfaces.ScrollViewListener;

/**
 * The horizontal strip of category buttons. It tells its listener of each scroll with the new x,
 * y, the width of its content (in the place of the old x, which the listeners compare with x to
 * show the arrows) and the old y.
 */
public class CategoryScrollView extends HorizontalScrollView {

	private ScrollViewListener scrollViewListener;

	public CategoryScrollView(Context context) {
		super(context);
	}

	public CategoryScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CategoryScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollViewListener != null) {
			int contentWidth = getChildCount() > 0 ? getChildAt(0).getWidth() : 0;
			scrollViewListener.onScrollChanged(this, x, y, contentWidth, oldy);
		}
	}
}
