package com.valrorix.androidapplication.widgets;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Repeats the pages of another adapter, so that an InfiniteViewPager can swipe round.
 */
public class InfinitePagerAdapter extends PagerAdapter {
	static final int REPEAT = 1000;
	private final PagerAdapter adapter;

	public InfinitePagerAdapter(PagerAdapter adapter) { this.adapter = adapter; }

	public int getRealCount() { return adapter.getCount(); }

	@Override
	public int getCount() { return getRealCount() == 0 ? 0 : getRealCount() * REPEAT; }

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return adapter.instantiateItem(container, position % getRealCount());
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		adapter.destroyItem(container, position % getRealCount(), object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) { return adapter.isViewFromObject(view, object); }

	@Override
	public void startUpdate(ViewGroup container) { adapter.startUpdate(container); }

	@Override
	public void finishUpdate(ViewGroup container) { adapter.finishUpdate(container); }

	@Override
	public Parcelable saveState() { return adapter.saveState(); }

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) { adapter.restoreState(state, loader); }

	@Override
	public void registerDataSetObserver(DataSetObserver observer) { adapter.registerDataSetObserver(observer); }

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) { adapter.unregisterDataSetObserver(observer); }

	@Override
	public CharSequence getPageTitle(int position) { return adapter.getPageTitle(position % getRealCount()); }

	@Override
	public float getPageWidth(int position) { return adapter.getPageWidth(position % getRealCount()); }
}
