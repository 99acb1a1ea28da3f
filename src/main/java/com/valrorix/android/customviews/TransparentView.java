package com.valrorix.android.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A panel drawn as a translucent dark rounded box behind its children. */
public class TransparentView extends LinearLayout {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TransparentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setARGB(200, 30, 30, 30);
		setWillNotDraw(false);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), 8, 8, paint);
		super.dispatchDraw(canvas);
	}
}
