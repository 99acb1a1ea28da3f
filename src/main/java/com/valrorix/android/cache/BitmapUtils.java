package com.valrorix.android.cache;

import android.graphics.Bitmap;

public class BitmapUtils {

	/**
	 * Scales a Bitmap down and recycles the original resource (given the
	 * target's dimensions are smaller than the original's)
	 */
	public static Bitmap scaleDownBitmap(Bitmap bmp, int width, int height) {
		Bitmap tmp = Bitmap.createScaledBitmap(bmp, width, height, true);
		// The source bitmap is recycled here, so callers must not draw or reuse it after this
		// call.
		bmp.recycle();
		return tmp;
	}
}
