/*
 * Base ViewPager adapter that pages either a flat list of items or a list of item groups,
 * depending on which constructor was used. Subclasses build each page's view in getView.
 * instantiateItem appends that view to the pager and returns the view itself as the page key.
 * isViewFromObject matches that key by equality, and destroyItem removes it. No pager state is
 * saved or restored.
 */
package com.valrorix.androidapplication.adapters;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class AbstractPagerAdapter<T> extends PagerAdapter {
	protected final Context context;
	protected List<T> items;
	protected List<List<T>> itemPairs;
	protected LayoutInflater infalter;

	public AbstractPagerAdapter(Context context, List<T> items) {
		this.context = context;
		this.items = items;
		infalter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public AbstractPagerAdapter(List<List<T>> items, Context context) {
		this.context = context;
		this.itemPairs = items;
		infalter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void clearItems() {
		if (this.items != null) {
			this.items.clear();
		}
		if (this.itemPairs != null) {
			this.itemPairs.clear();
		}
	}

	public void setItems(List<T> items) {
		if (items != null) {
			// Appends to the current list instead of replacing it, so callers clear first to
			// reset. It relies on items having been set by the flat-list constructor.
			this.items.addAll(items);
		}
	}

	@Override
	public int getCount() {
		int lReturn = 0;
		if (this.items != null) {
			lReturn = this.items.size();
		}
		// Each constructor sets only one of the two lists. If both were present, the group count
		// would win.
		if (this.itemPairs != null) {
			lReturn = this.itemPairs.size();
		}
		return lReturn;
	}

	@Override
	public Object instantiateItem(View pager, int position) {
		View v = getView(pager, position);

		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
		ViewPager viewPager = (ViewPager) pager;
		// Adding at getChildCount() places the new page after the pager's existing children.
		viewPager.addView(v, viewPager.getChildCount(), layoutParams);

		return v;
	}

	protected abstract View getView(View pager, int position);

	@Override
	public void destroyItem(View pager, int position, Object view) {
		((ViewPager) pager).removeView((ViewGroup) view);

	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}
}
