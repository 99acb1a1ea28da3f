package com.valrorix.androidapplication.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that ends its last line with an ellipsis when the text runs over its lines.
 */
public class EllipsizingTextView extends TextView {
	public EllipsizingTextView(Context context) { this(context, null); }

	public EllipsizingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setEllipsize(TextUtils.TruncateAt.END);
	}
}
