/*
 * Horizontal scroll view that pages through screen-wide images. Moves scroll freely, and on
 * release the distance from the last page offset decides whether to advance, go back, or snap to
 * the current page. Page state lives in static fields shared by every instance. Each page change
 * is reported to the hosting context.
 */
package com.valrorix.android.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.valrorix.android.activities.fotos.ENDGalleryDetailViewActivity;
import com.valrorix.android.interfaces.PageIndicatorListener;

/**
 * @category CustomImageScrollView View Class
 * 
 */

public class CustomImageScrollView extends HorizontalScrollView {

	public static int pageNumber = 0;
	public static int maxPageNumber = 0;
	public static int prevOffsetValue = 0;

	PageIndicatorListener pageIndicatorListener;

	/* Constructor for the HorizontalScrollView */
	public CustomImageScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);

		/* the 0 value for fading borders or edges of the scrollview */
		this.setFadingEdgeLength(0);

		// The context is cast, so creating this view in a context that does not implement
		// PageIndicatorListener throws ClassCastException.
		pageIndicatorListener = (PageIndicatorListener) context;
	}

	boolean touchesMoved = false;
	int currentOffsetValue;
	int dMoved;

	/**
	 * This method detects the even of touch and if the gesture is
	 * right,left,smooth scroll to next or previous image page
	 */
	public boolean onTouchEvent(MotionEvent ev) {
		
		
		int action = ev.getAction();
		switch(action) {
		case MotionEvent.ACTION_DOWN:
			touchesMoved = false;
			break;
		case MotionEvent.ACTION_MOVE:	
			
			try {			
				super.onTouchEvent(ev);
				touchesMoved = true;
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case MotionEvent.ACTION_UP:
			try {
			if (touchesMoved) {

				currentOffsetValue = computeHorizontalScrollOffset();
				// With screenWidth 480, pageNumber 1 and maxPageNumber 3, prevOffsetValue is 480.
				// Releasing at offset 590 gives dMoved 110, which is at least 80, so page 2 is
				// reported and the view scrolls to 960.
				dMoved = currentOffsetValue - prevOffsetValue;

				if (touchesMoved) {
					if (dMoved >= 80) {

						if (pageNumber < maxPageNumber) {
							pageNumber++;
							pageIndicatorListener.onPageChanged(pageNumber);
							prevOffsetValue = pageNumber
									* ENDGalleryDetailViewActivity.screenWidth;
							smoothScrollTo(
									pageNumber
											* ENDGalleryDetailViewActivity.screenWidth,
									0);
						}
					}
					if (dMoved <= -80) {

						if (pageNumber > 0) {
							pageNumber--;
							pageIndicatorListener.onPageChanged(pageNumber);
							prevOffsetValue = pageNumber
									* ENDGalleryDetailViewActivity.screenWidth;
							smoothScrollTo(
									pageNumber
											* ENDGalleryDetailViewActivity.screenWidth,
									0);
						}
					}
					// Moves shorter than 80 pixels in either direction snap back to the current
					// page's start. A dMoved of exactly 0 leaves the view where it is.
					if (dMoved > 0 && dMoved < 80)
						smoothScrollTo(pageNumber
								* ENDGalleryDetailViewActivity.screenWidth, 0);

					if (dMoved < 0 && dMoved > -80)
						smoothScrollTo(pageNumber
								* ENDGalleryDetailViewActivity.screenWidth, 0);
				}
			}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		
		}
		return true;
	}

}
