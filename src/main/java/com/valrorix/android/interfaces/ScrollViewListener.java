/*
 * Callback contract through which a CategoryScrollView reports its scroll offsets and content
 * width.
 */
package com.valrorix.android.interfaces;

import com.valrorix.android.customviews.CategoryScrollView;

public interface ScrollViewListener {
	void onScrollChanged(CategoryScrollView scrollView, int x,
			int y, int contentWidth, int oldy);
}
