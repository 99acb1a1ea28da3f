package com.valrorix.androidapplication.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

/**
 * Shows, hides and fades views (version B).
 */
public class ViewUtils {
	private static Context context;

	public static void setContext(Context c) { context = c; }

	public static void gone(View... views) { for (View v : views) if (v != null) v.setVisibility(View.GONE); }

	public static void visible(View... views) { for (View v : views) if (v != null) v.setVisibility(View.VISIBLE); }

	public static void invisible(View... views) { for (View v : views) if (v != null) v.setVisibility(View.INVISIBLE); }

	public static boolean isVisible(View v) { return v != null && v.getVisibility() == View.VISIBLE; }

	public static void fadeIn(View v) {
		v.setVisibility(View.VISIBLE);
		if (context != null) v.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
	}

	public static void fadeOut(View v) {
		if (context != null) v.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
		v.setVisibility(View.INVISIBLE);
	}

	public static void changeImage(ImageView v, int resId) { v.setImageResource(resId); }
}
