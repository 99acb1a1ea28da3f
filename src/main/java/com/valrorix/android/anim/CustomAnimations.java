package com.valrorix.android.anim;

import android.view.View;
import android.view.animation.ScaleAnimation;

/** Small view animations. */
public class CustomAnimations {

	/** Scales the view about its center from "from" to "to" in half a second, and keeps the end scale (as the compose screen's own startScaleAnim). */
	public static void startScaleAnim(View view, float from, float to) {
		ScaleAnimation anim = new ScaleAnimation(from, to, from, to, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(500);
		anim.setFillAfter(true);
		view.startAnimation(anim);
	}
}
