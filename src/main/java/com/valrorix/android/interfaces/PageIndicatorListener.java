package com.valrorix.android.interfaces;

public interface PageIndicatorListener {
	/**
	 * Called when the current page of the paging indicator changes
	 * @param currentPage : the current page number
	 */
	public void onPageChanged(int currentPage);
}
