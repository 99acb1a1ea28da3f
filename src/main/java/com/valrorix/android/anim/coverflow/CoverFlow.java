package com.valrorix.android.anim.coverflow;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;

/**
 * A row of covers: the selected item in the middle at full size, its neighbours to each side
 * smaller and turned towards it. A sideways swipe selects the next or previous item; a tap on the
 * middle item clicks it, a tap on another selects it.
 */
public class CoverFlow extends CoverAdapterView<Adapter> {

	public static class LayoutParams extends android.view.ViewGroup.LayoutParams {
		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}

	private static final float SIDE_SCALE = 0.75f;
	private static final float SIDE_ANGLE = 40f;

	private Adapter adapter;
	private int selected = -1;
	private final GestureDetector gestures;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			reload();
		}
	};

	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				select(selected + (vx < 0 ? 1 : -1));
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				View middle = selected < 0 ? null : getChildAt(selected);
				if (middle != null && hits(middle, e.getX())) {
					performItemClick(middle, selected);
					return true;
				}
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (hits(child, e.getX())) {
						if (i == selected) {
							performItemClick(child, i);
						} else {
							select(i);
						}
						return true;
					}
				}
				return false;
			}
		});
	}

	private static boolean hits(View child, float x) {
		float left = child.getLeft() + child.getPivotX() * (1 - child.getScaleX());
		float right = left + child.getWidth() * child.getScaleX();
		return x >= left && x < right;
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		selected = -1;
		reload();
	}

	private void reload() {
		removeAllViewsInLayout();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			View child = adapter.getView(i, null, this);
			android.view.ViewGroup.LayoutParams lp = child.getLayoutParams();
			addViewInLayout(child, i, lp != null ? lp : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT), true);
		}
		select(count == 0 ? -1 : Math.max(0, Math.min(selected, count - 1)));
		requestLayout();
		invalidate();
	}

	private void select(int position) {
		if (position >= getChildCount() || (position < 0 && getChildCount() > 0)) {
			return;
		}
		selected = position;
		requestLayout();
		fireSelected(position < 0 ? null : getChildAt(position), position);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestures.onTouchEvent(event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			android.view.ViewGroup.LayoutParams lp = child.getLayoutParams();
			child.measure(spec(lp.width), spec(lp.height));
		}
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	private int spec(int size) {
		float density = getResources().getDisplayMetrics().density;
		return size > 0 ? MeasureSpec.makeMeasureSpec((int) (size * density), MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int centerX = (r - l) / 2;
		int centerY = (b - t) / 2;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int offset = i - selected;
			int x = centerX + (int) (offset * w * SIDE_SCALE) - w / 2;
			child.layout(x, centerY - h / 2, x + w, centerY + h / 2);
			float scale = offset == 0 ? 1f : SIDE_SCALE;
			child.setScaleX(scale);
			child.setScaleY(scale);
			child.setRotationY(offset == 0 ? 0 : (offset < 0 ? SIDE_ANGLE : -SIDE_ANGLE));
			child.setZ(-Math.abs(offset));
		}
	}
}
