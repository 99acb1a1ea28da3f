package com.valrorix.androidapplication.widgets;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * A span that draws its text in the given typeface.
 */
public class CustomTypefaceSpan extends TypefaceSpan {
	private final Typeface newType;

	public CustomTypefaceSpan(String family, Typeface type) {
		super(family);
		newType = type;
	}

	@Override
	public void updateDrawState(TextPaint ds) { apply(ds); }

	@Override
	public void updateMeasureState(TextPaint paint) { apply(paint); }

	private void apply(Paint paint) {
		if (newType != null) paint.setTypeface(newType);
	}
}
