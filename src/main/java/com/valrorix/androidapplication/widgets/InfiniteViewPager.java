package com.valrorix.androidapplication.widgets;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager that wraps round: with an InfinitePagerAdapter the pages repeat, and
 * getRealCurrentPosition gives the position within the real pages.
 */
public class InfiniteViewPager extends ViewPager {
	public InfiniteViewPager(Context context) { super(context); }

	public InfiniteViewPager(Context context, AttributeSet attrs) { super(context, attrs); }

	@Override
	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter);
		if (adapter instanceof InfinitePagerAdapter) setCurrentItem(0);
	}

	/**
	 * An item below the real count is a real page, shown in the middle copy; a larger one is a
	 * position among the repeated pages, as getCurrentItem() + 1 is.
	 */
	@Override
	public void setCurrentItem(int item) {
		PagerAdapter a = getAdapter();
		if (a instanceof InfinitePagerAdapter && item < ((InfinitePagerAdapter) a).getRealCount()) super.setCurrentItem(offset() + item, false);
		else super.setCurrentItem(item);
	}

	/** The position of the current page among the real pages. */
	public int getRealCurrentPosition() {
		PagerAdapter a = getAdapter();
		if (a instanceof InfinitePagerAdapter) {
			int real = ((InfinitePagerAdapter) a).getRealCount();
			return real == 0 ? 0 : getCurrentItem() % real;
		}
		return getCurrentItem();
	}

	/** Start in the middle of the repeated pages, at a multiple of the real count. */
	private int offset() {
		PagerAdapter a = getAdapter();
		if (!(a instanceof InfinitePagerAdapter)) return 0;
		int real = ((InfinitePagerAdapter) a).getRealCount();
		return real == 0 ? 0 : (InfinitePagerAdapter.REPEAT / 2) * real;
	}
}
