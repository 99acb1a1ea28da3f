/*
 * Plays a timed hand and circle animation over the photo gallery tutorial screen, then stays until
 * the user closes it. onCreate picks a small or normal layout, looks up the views and calls
 * startAnimation, which schedules every step at once through AppUtils.delay. Closing by button or
 * back key goes through closeTutorial. It clears this tutorial's stored flag and, in tutorial
 * mode, logs the tutorial as completed and switches tutorial mode off. Unlike the other steps, no
 * result is set for the caller.
 */
package com.valrorix.androidapplication.activities.tutorial;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.utils.AnalyticsManager;
import com.valrorix.androidapplication.utils.AppUtils;
import com.valrorix.androidapplication.utils.Preferences;
import com.valrorix.androidapplication.utils.TypefaceUtils;
import com.valrorix.androidapplication.utils.ViewUtils;

public class TutorialPhotoGalleryActivity extends Activity {

	/**
	 * These views are assigned in onCreate before startAnimation runs, and the delayed runnables
	 * read them later, so the lookups must come first.
	 */
	private RelativeLayout layout;
	private RelativeLayout top;
	private LinearLayout content;
	private ImageView hand;
	private ImageView circle;
	private ImageView closeBtn;
	private TextView title;
	private TextView description;
	private TextView additionalText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both layouts must contain every ID looked up below, since the views found are used
		// without null checks.
		if (AppUtils.isSmall()) {
			setContentView(R.layout.tutorial_foto_galeria_activity_small);
		} else {
			setContentView(R.layout.tutorial_foto_galeria_activity);
		}

		this.closeBtn = (ImageView) this.findViewById(R.id.tutorial_close_btn);
		closeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeTutorial();
			}
		});

		this.layout = (RelativeLayout) this.findViewById(R.id.tutorial_gallery_layout);
		this.top = (RelativeLayout) this.findViewById(R.id.tutorial_gallery_top_layout);
		this.content = (LinearLayout) this.findViewById(R.id.tutorial_gallery_content_layout);
		this.title = (TextView) this.findViewById(R.id.tutorial_gallery_title);
		this.description = (TextView) this.findViewById(R.id.tutorial_gallery_desc);
		this.additionalText = (TextView) this.findViewById(R.id.tutorial_gallery_text);

		this.hand = (ImageView) this.findViewById(R.id.tutorial_gallery_right_hand);
		this.circle = (ImageView) this.findViewById(R.id.tutorial_gallery_circles);

		TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_BOLD, this, title);
		TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_REGULAR, this, description, additionalText);

		startAnimation();
	}

	@Override
	public void onResume() {
		super.onResume();
		AnalyticsManager.logPage("Tutorial Fotogalería");
		AppUtils.setAppToBackground(this, false);
	}

	@Override
	public void onStop() {
		super.onStop();
		AppUtils.setAppToBackground(this, true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true after closeTutorial keeps the default back handling from running a
			// second finish.
			closeTutorial();
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	private void closeTutorial() {
		final String key = "showPhotoGalleryTutorial";
		Preferences.doShowTutorial(key, false);

		// In tutorial mode this screen logs the tutorial as completed and turns tutorial mode off
		// instead of returning a result code.
		if (Preferences.isTutorialMode()) {
			AnalyticsManager.logTutorialEvent("Tutorial fue completado");
			Preferences.setTutorialMode(false);
		}

		finish();
	}

	private void startAnimation() {
		// Fully transparent in ARGB; the "#CC000000" values below are black with alpha 0xCC, about
		// 80% opacity.
		final String clearColor = "#00000000";

		Animation colorAnimation = AnimationUtils.loadAnimation(TutorialPhotoGalleryActivity.this, R.anim.fade_delete_anim);
		colorAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				layout.setBackgroundColor(Color.parseColor(clearColor));
				top.setBackgroundColor(Color.parseColor("#CC000000"));
				content.setBackgroundColor(Color.parseColor("#CC000000"));
			}
		});

		// ViewUtils receives this activity before any of the scheduled fadeIn or fadeOut calls
		// run.
		ViewUtils.setContext(this);

		// All delays are scheduled here at the same moment, so the numbers are offsets from this
		// call rather than gaps between steps: the hand fades in at 1, grows at 2 and 3, fades out
		// with the title and description at 5, the background changes at 6, and the circle shows
		// and cycles frames from 7 to 10.
		AppUtils.delay(new Runnable() {
			public void run() {
				ViewUtils.fadeIn(hand);
			}
		}, 1);

		AppUtils.delay(new Runnable() {
			public void run() {
				hand.setImageResource(R.drawable.tutorial_hand_medium);
			}
		}, 2);

		AppUtils.delay(new Runnable() {
			public void run() {
				hand.setImageResource(R.drawable.tutorial_hand_large);
			}
		}, 3);

		// The title and description fade out together with the hand, clearing the way for the
		// additional text that fades in at 7.
		AppUtils.delay(new Runnable() {
			public void run() {
				ViewUtils.fadeOut(hand);
				ViewUtils.fadeOut(title);
				ViewUtils.fadeOut(description);
			}
		}, 5);

		// The outer layout goes clear while the top and content areas darken, the same change the
		// colorAnimation listener makes when that animation ends.
		AppUtils.delay(new Runnable() {
			public void run() {
				layout.setBackgroundColor(Color.parseColor(clearColor));
				top.setBackgroundColor(Color.parseColor("#CC000000"));
				content.setBackgroundColor(Color.parseColor("#CC000000"));
			}
		}, 6);

		AppUtils.delay(new Runnable() {
			public void run() {
				ViewUtils.fadeIn(additionalText);
				ViewUtils.fadeIn(circle);
			}
		}, 7);

		// The circle frames change every 0.5 from 7.5 to 9, and at 10 the circle fades out, ending
		// the sequence.
		AppUtils.delay(new Runnable() {
			public void run() {
				circle.setImageResource(R.drawable.tutorial_circle_anim2);
			}
		}, 7.5);

		AppUtils.delay(new Runnable() {
			public void run() {
				circle.setImageResource(R.drawable.tutorial_circle_anim3);
			}
		}, 8);

		AppUtils.delay(new Runnable() {
			public void run() {
				circle.setImageResource(R.drawable.tutorial_circle_anim4);
			}
		}, 8.5);

		AppUtils.delay(new Runnable() {
			public void run() {
				circle.setImageResource(R.drawable.tutorial_circle_anim5);
			}
		}, 9);

		AppUtils.delay(new Runnable() {
			public void run() {
				ViewUtils.fadeOut(circle);
			}
		}, 10);
	}
}
