/*
 * Plays a scripted tutorial about the cinema screen. Circles pulse on the left and then the right,
 * the intro text gives way to the title and description, a poster flies in and slides down into
 * its options image, and a hand icon pulses. Each step is a runnable passed to AppUtils.delay with
 * its own step number, 1 through 14. Continue returns RESULT_OK. Close and back clear the
 * "showCineTutorial" preference and, in tutorial mode, log the abandon and return RESULT_CANCELED.
 */
package com.valrorix.androidapplication.activities.tutorial;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.utils.AnalyticsManager;
import com.valrorix.androidapplication.utils.AppUtils;
import com.valrorix.androidapplication.utils.Preferences;
import com.valrorix.androidapplication.utils.TypefaceUtils;
import com.valrorix.androidapplication.utils.ViewUtils;

/**
 * Activity in charge of showing the tutorial about the Cinema feature
 *
 */
public class TutorialCineActivity extends Activity {

	private ImageView closeBtn;
	private LinearLayout rightSide;
	private TextView title;
	private TextView additionalText;
	private TextView description;
	private ImageView rightHand;
	private ImageView leftCircle;
	private ImageView rightCircle;
	private ImageView poster;
	private ImageView hiddenPoster;
	private ImageView continueBtn;
	private LinearLayout topRight;
	private LinearLayout bottomRight;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutorial_cine_activity);

		closeBtn = (ImageView) findViewById(R.id.tutorial_close_btn);
		closeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same steps as closeTutorial, repeated inline.
				Preferences.doShowTutorial("showCineTutorial", false);
				if (Preferences.isTutorialMode()) {
					AnalyticsManager.logTutorialEvent("Tutorial no fue completado – Cine");
					Intent returnIntent = new Intent();
					setResult(RESULT_CANCELED, returnIntent);
				}
				finish();
			}

		});

		rightSide = (LinearLayout) findViewById(R.id.tutorial_cine_right_layout);
		topRight = (LinearLayout) findViewById(R.id.tutorial_cine_top_right_layout);
		bottomRight = (LinearLayout) findViewById(R.id.tutorial_cine_bottom_right_layout);
		leftCircle = (ImageView) findViewById(R.id.tutorial_cine_left_circle);
		rightCircle = (ImageView) findViewById(R.id.tutorial_cine_right_circle);
		hiddenPoster = (ImageView) findViewById(R.id.tutorial_cine_poster);
		poster = (ImageView) findViewById(R.id.tutorial_cine_poster_options);
		rightHand = (ImageView) findViewById(R.id.tutorial_right_hand);
		title = (TextView) findViewById(R.id.tutorial_cine_title);
		description = (TextView) findViewById(R.id.tutorial_cine_desc);
		additionalText = (TextView) findViewById(R.id.tutorial_cine_text);

		continueBtn = (ImageView) findViewById(R.id.tutorial_continue_btn);
		continueBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent returnIntent = new Intent();
				setResult(RESULT_OK, returnIntent);
				finish();
			}

		});


		// The title and the intro text share the bold face.
		TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_BOLD, this, title, additionalText);
		TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_REGULAR, this, description);

		// Runs whether or not tutorial mode is on. Tutorial mode only decides whether the continue
		// button fades in.
		startAnimation();
	}

	@Override
	public void onResume() {
		super.onResume();
		AnalyticsManager.logPage("Tutorial Cine");
		AppUtils.setAppToBackground(this, false);
	}

	@Override
	public void onStop() {
		super.onStop();
		AppUtils.setAppToBackground(this, true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeTutorial();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	/**
	 * Close the tutorial. If it wasn't complete, send callback as canceled
	 */
	private void closeTutorial() {
		Preferences.doShowTutorial("showCineTutorial", false);
		if (Preferences.isTutorialMode()) {
			AnalyticsManager.logTutorialEvent("Tutorial no fue completado – Cine");
			Intent returnIntent = new Intent();
			setResult(RESULT_CANCELED, returnIntent);
		}
		finish();
	}

	/**
	 * Start the initial animation that passes automatically to the next phase
	 */
	private void startAnimation() {
		// Given this activity before any of the ViewUtils fade or image helpers below are
		// scheduled.
		ViewUtils.setContext(this);
		final Animation flyInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		flyInAnimation.setAnimationListener(new Animation.AnimationListener() {

			// Applied when the poster flight starts, not in onCreate, so the right side keeps its
			// first look through the circle and text steps.
			@Override 
			public void onAnimationStart(Animation animation) {
				rightSide.setBackgroundResource(R.drawable.transparent);
				// The ARGB string is black with alpha CC, so the two panes dim what lies behind
				// them without hiding it.
				topRight.setBackgroundColor(Color.parseColor("#CC000000"));
				bottomRight.setBackgroundColor(Color.parseColor("#CC000000"));
				//Small screen fix
				if(AppUtils.isSmall()) {
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bottomRight.getLayoutParams();
					// LayoutParams margins are in pixels, so this 40 is not scaled by screen
					// density.
					params.topMargin = 40;
					bottomRight.setLayoutParams(params);
				}
				poster.setImageResource(R.drawable.tutorial_cine_poster);
				// Both poster views get the plain poster image at fly-in.
				hiddenPoster.setImageResource(R.drawable.tutorial_cine_poster);
			}
			
			@Override public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {}
		});

		final Animation slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_down);
		slideInAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override 
			public void onAnimationStart(Animation animation) {
				// When the slide starts, the visible poster switches to the options image, while
				// hiddenPoster keeps the plain one set at fly-in.
				poster.setImageResource(R.drawable.tutorial_cine_poster_options);
			}
			
			@Override public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {}
		});

		// Circle animation
		AppUtils.delay(new Runnable() {

			@Override
			public void run() {
				ViewUtils.fadeIn(leftCircle);
			}
		}, 1);

		AppUtils.delay(new Runnable() {

			@Override
			public void run() {
				ViewUtils.changeImage(leftCircle, R.drawable.tutorial_medium_circle);
			}
		}, 2);
		
		AppUtils.delay(new Runnable() {

			@Override
			public void run() {
				ViewUtils.changeImage(leftCircle, R.drawable.tutorial_large_circle);
			}
		}, 3);

		AppUtils.delay(new Runnable() {

			@Override
			public void run() {
				ViewUtils.fadeOut(leftCircle);
			}
		}, 4);

		AppUtils.delay(new Runnable() {
			
			@Override
			public void run() {
				ViewUtils.fadeIn(rightCircle);
			}
		}, 5);

		AppUtils.delay(new Runnable() {

			@Override
			public void run() {
				ViewUtils.changeImage(rightCircle, R.drawable.tutorial_medium_circle);
			}
		}, 6);
		
		AppUtils.delay(new Runnable() {

			@Override
			public void run() {
				ViewUtils.changeImage(rightCircle, R.drawable.tutorial_large_circle);
			}
		}, 7);
		
		AppUtils.delay(new Runnable() {

			@Override
			public void run() {
				ViewUtils.fadeOut(rightCircle);
			}
		}, 8);

		// Swap the intro text for the title and description
		AppUtils.delay(new Runnable() {

			@Override
			public void run() {
				ViewUtils.fadeOut(additionalText);
				ViewUtils.fadeIn(title);
				ViewUtils.fadeIn(description);
				// The continue button appears only in tutorial mode. Otherwise the screen is left
				// through close or back.
				if(Preferences.isTutorialMode()) {
					ViewUtils.fadeIn(continueBtn);
				}
			}
		}, 8);

		// Poster animation
		AppUtils.delay(new Runnable() {

			@Override
			public void run() {
				poster.startAnimation(flyInAnimation);
			}
		}, 9);

		AppUtils.delay(new Runnable() {

			@Override
			public void run() {
				poster.startAnimation(slideInAnimation);
			}
		}, 10);
		
		// Hand animation
		AppUtils.delay(new Runnable() {

			@Override
			public void run() {
				ViewUtils.fadeIn(rightHand);
			}
		}, 11);

		AppUtils.delay(new Runnable() {
			
			@Override
			public void run() {
				rightHand.setImageResource(R.drawable.tutorial_hand_medium);
			}
		}, 12);
		
		AppUtils.delay(new Runnable() {

			@Override
			public void run() {
				rightHand.setImageResource(R.drawable.tutorial_hand_large);
			}
		}, 13);
		
		AppUtils.delay(new Runnable() {
			
			@Override
			public void run() {
				ViewUtils.fadeOut(rightHand);
			}
		}, 14);
	}
}
