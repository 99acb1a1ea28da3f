/*
 * Reusable error panel that inflates a layout with an icon, a message and a retry control, and can
 * take its message and icon from XML attributes. inside() returns the panel already in a parent,
 * found by its tag, or appends a new full-size one, so repeated calls share one instance. Setters
 * return this for chaining. show() makes the panel visible with an optional message and icon, a
 * retry click hides the panel and then runs the callback, and cancel() hides it and then runs the
 * cancel listener.
 */
package com.valrorix.androidapplication.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrorix.androidapplication.R;
import com.ralsabex.nativecore.Typefaces;

public class Error extends LinearLayout {

	public static final String TAG = "Error";

	private ImageView icon;
	private TextView message;
	private TextView retryView;

	private Runnable onCancelListener;

	public Error(Context context) {
		super(context);
		init(null);
	}

	public Error(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public Error(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(attrs);
	}

	public static Error inside(ViewGroup parent) {
		// Matches the TAG that init sets on every panel, searching the parent and its descendants.
		View v = parent.findViewWithTag(TAG);

		// The instanceof check guards against another view that carries the same tag string.
		if (v != null && v instanceof Error) {
			return (Error) v;
		}

		Error error = new Error(parent.getContext());
		parent.addView(error, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		return error;
	}

	private void init(AttributeSet attrs) {
		// Set first so inside() can later locate this panel in its parent.
		setTag(TAG);

		LayoutInflater inflater = LayoutInflater.from(getContext());
	    View layout = inflater.inflate(R.layout.error, this, false);

		addView(layout);

		icon = (ImageView) findViewById(R.id.icon);
		message = (TextView) findViewById(R.id.text);
		message.setTypeface(Typefaces.get(getContext(), "Georgia.ttf"));
		retryView = (TextView) findViewById(R.id.retry);
		retryView.setTypeface(Typefaces.get(getContext(), "CraftGothic-Bold.otf"));

		// With the one-argument constructor attrs is null; both lookups then return null and
		// nothing is set.
		TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.Error, 0, 0);

		try {
			String msg = a.getString(R.styleable.Error_message);
			Drawable iconDrawable = a.getDrawable(R.styleable.Error_icon);

			if (msg != null) setMessage(msg);
			if (iconDrawable != null) setIcon(iconDrawable);

		} finally {
			// Recycled in finally so the TypedArray is released even if a setter throws.
			a.recycle();
		}
	}

	public Error setMessage(int resId) {
		return setMessage(getContext().getString(resId));
	}

	public Error setMessage(String msg) {
		message.setText(msg);

		return this;
	}

	public Error setIcon(int resId) {
		return setIcon(getResources().getDrawable(resId));
	}

	public Error setIcon(Drawable iconDrawable) {
		icon.setImageDrawable(iconDrawable);
		icon.setVisibility(VISIBLE);

		return this;
	}

	public Error retry(Runnable retry) {
		// A null callback leaves any earlier retry listener and visibility as they were.
		if (retry == null) return this;

		retryView.setOnClickListener(v -> {
			hide();
			retry.run();
		});

		retryView.setVisibility(VISIBLE);

		return this;
	}

	public Error setOnCancelListener(Runnable onCancelListener) {
		// Null is ignored, so an existing listener cannot be cleared through this method.
		if (onCancelListener == null) return this;

		this.onCancelListener = onCancelListener;

		return this;
	}

	public void cancel() {
		hide();

		if (onCancelListener != null) {
			onCancelListener.run();
		}
	}

	public Error show() {
		return show(null, null);
	}

	public Error show(String msg) {
		return show(msg, null);
	}

	public Error show(String msg, Drawable iconDrawable) {
		// Null arguments keep the current message and icon, so show() alone only makes the panel
		// visible.
		if (msg != null)          setMessage(msg);
		if (iconDrawable != null) setIcon(iconDrawable);

		setVisibility(VISIBLE);

		return this;
	}

	public void hide() {
		setVisibility(GONE);
	}
}
