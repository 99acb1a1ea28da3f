package com.valrorix.android.anim.coverflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/** A view group whose items come from an adapter, with item click and selection listeners. */
public abstract class CoverAdapterView<T extends Adapter> extends ViewGroup {

	public interface OnItemClickListener {
		void onItemClick(CoverAdapterView<?> parent, View view, int position, long id);
	}

	public interface OnItemSelectedListener {
		void onItemSelected(CoverAdapterView<?> parent, View view, int position, long id);

		void onNothingSelected(CoverAdapterView<?> parent);
	}

	private OnItemClickListener onItemClickListener;
	private OnItemSelectedListener onItemSelectedListener;

	public CoverAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public abstract T getAdapter();

	public abstract void setAdapter(T adapter);

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		onItemSelectedListener = listener;
	}

	protected void performItemClick(View view, int position) {
		if (onItemClickListener != null) {
			onItemClickListener.onItemClick(this, view, position, getAdapter().getItemId(position));
		}
	}

	protected void fireSelected(View view, int position) {
		if (onItemSelectedListener == null) {
			return;
		}
		if (position < 0) {
			onItemSelectedListener.onNothingSelected(this);
		} else {
			onItemSelectedListener.onItemSelected(this, view, position, getAdapter().getItemId(position));
		}
	}
}
