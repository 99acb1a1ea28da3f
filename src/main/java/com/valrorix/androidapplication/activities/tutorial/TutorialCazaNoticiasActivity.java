/*
 * Runs a short animated tutorial about sending news, moving through three phases that are tracked
 * only by which views are visible. In tutorial mode the user steps through the phases with the
 * continue button. Otherwise startAnimation clicks that button itself after 3000 ms, and phase 1
 * clicks it again 4000 ms after it ends. The final phase returns RESULT_OK. Closing by button or
 * back clears the "showCazaNoticiasTutorial" preference and, in tutorial mode, logs the abandon
 * and returns RESULT_CANCELED.
 */
package com.valrorix.androidapplication.activities.tutorial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.utils.AnalyticsManager;
import com.valrorix.androidapplication.utils.AppUtils;
import com.valrorix.androidapplication.utils.Preferences;
import com.valrorix.androidapplication.utils.TypefaceUtils;
import com.valrorix.androidapplication.widgets.CustomTypefaceSpan;

/**
 * Activity in charge of showing the tutorial about the Hunt News feature
 *
 */
public class TutorialCazaNoticiasActivity extends Activity {

	private Context context;
	private ImageView closeBtn;
	private ImageView photoIcon;
	private TextView description;
	private ImageView continueBtn;
	private TextView title;
	private TextView additionalText;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Check screen size
		if(AppUtils.isSmall()) {
			setContentView(R.layout.tutorial_caza_noticias_activity_small);
		}
		else {
			setContentView(R.layout.tutorial_caza_noticias_activity);
		}
		
		context = this;

		closeBtn = (ImageView) findViewById(R.id.tutorial_close_btn);
		closeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeTutorial();
			}

		});

		photoIcon = (ImageView) findViewById(R.id.tutorial_caza_noticias_photo_icon);
		title = (TextView) findViewById(R.id.tutorial_caza_noticias_title);
		description = (TextView) findViewById(R.id.tutorial_caza_noticias_desc);
		additionalText = (TextView) findViewById(R.id.tutorial_caza_noticias_text);

		continueBtn = (ImageView) findViewById(R.id.tutorial_continue_btn);
		continueBtn.setOnClickListener(continueTutorialListener);

		TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_BOLD, this, title);
		TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_REGULAR, this, description);

		// In tutorial mode the user advances by hand. Otherwise the automatic start is scheduled.
		if (Preferences.isTutorialMode()) {
			continueBtn.setVisibility(View.VISIBLE);
		}
		else {
			startAnimation();
		}
	}

	/**
	 * Animate tutorial to show advance in the process
	 */
	private View.OnClickListener continueTutorialListener = new View.OnClickListener() {


		@Override
		public void onClick(View v) {
			// First animation is for the photo_vertical icon
			final Animation photoIconAnimation = AnimationUtils.loadAnimation(TutorialCazaNoticiasActivity.this, R.anim.fade_delete_anim);
			photoIconAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override public void onAnimationStart(Animation animation) {}
				@Override public void onAnimationRepeat(Animation animation) {}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Makes the photo icon visible once its fade has finished in phase 1.
					photoIcon.setVisibility(View.VISIBLE);
				}
			});

			// Animation for the title
			final Animation titleAnimation = AnimationUtils.loadAnimation(TutorialCazaNoticiasActivity.this, R.anim.fade_in);
			titleAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override public void onAnimationStart(Animation animation) {}
				@Override public void onAnimationRepeat(Animation animation) {}

				@Override
				public void onAnimationEnd(Animation animation) {
					title.setVisibility(View.GONE);
				}
			});

			// Used only in phase 2 to remove the extra text once its fade ends.
			final Animation additionalAnimation = AnimationUtils.loadAnimation(TutorialCazaNoticiasActivity.this, R.anim.fade_delete_anim);
			additionalAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override public void onAnimationStart(Animation animation) {}
				@Override public void onAnimationRepeat(Animation animation) {}

				@Override
				public void onAnimationEnd(Animation animation) {
					additionalText.setVisibility(View.GONE);
				}
			});

			// Animate the first part
			final Animation descriptionAnimation = AnimationUtils.loadAnimation(TutorialCazaNoticiasActivity.this, R.anim.fade_delete_anim);
			descriptionAnimation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override public void onAnimationStart(Animation animation) {}
				@Override public void onAnimationRepeat(Animation animation) {}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// Change the description and show additional text
					if (title.getVisibility() == View.VISIBLE) {
						title.setVisibility(View.GONE);
						
						SpannableString description1 = new SpannableString("Presiona Foto o Video.\nPodrás escoger de tu galería o tomar en vivo.");
						// The regular face covers 0 to length-1, leaving the last character out.
						// The bold spans are 9 to 13, "Foto", and 16 to 22, "Video." with its
						// period, since "Presiona " fills indices 0 to 8.
						description1.setSpan(new CustomTypefaceSpan("Craft", TypefaceUtils.craftGothicRegular(context)), 0, description1.toString().length() - 1, 0);
						description1.setSpan(new CustomTypefaceSpan("CraftBold1", TypefaceUtils.craftGothicBold(context)), 9, 13, 0);
						description1.setSpan(new CustomTypefaceSpan("CraftBold2", TypefaceUtils.craftGothicBold(context)), 16, 22, 0);
						description.setText(description1, TextView.BufferType.SPANNABLE);
						
						SpannableString additional = new SpannableString("Presiona Texto para escribir.");
						// The span 9 to 14 picks out "Texto". The regular span stops at 28, one
						// short of the 29-character string, so the final period falls outside it.
						additional.setSpan(new CustomTypefaceSpan("Craft", TypefaceUtils.craftGothicRegular(context)), 0, 28, 0);
						additional.setSpan(new CustomTypefaceSpan("CraftBold", TypefaceUtils.craftGothicBold(context)), 9, 14, 0);
						additionalText.setText(additional, TextView.BufferType.SPANNABLE);
						additionalText.setVisibility(View.VISIBLE);
						
						// When the button is GONE (the non-tutorial path), phase 2 starts by
						// itself 4000 ms later. Nothing schedules a click after that, so this path
						// never reaches phase 3.
						if(continueBtn.getVisibility() == View.GONE) {
							// A Handler made with no Looper argument binds to the creating
							// thread's looper, here the main thread, so performClick runs on the
							// UI thread.
							Handler tutorial1 = new Handler();
				    		tutorial1.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									continueBtn.performClick();
								}
							}, 4000);
						}
					}
					// Change the description and hide additional text
					else {
						// Plain text replaces the spans, so the typeface has to be applied again
						// to the whole view.
						description.setText("Continúa los pasos para enviar con éxito.");
						TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_REGULAR, context, description);
						additionalText.setVisibility(View.GONE);
					}
				}
			});
			
			if (title.getVisibility() == View.VISIBLE) {
				photoIcon.startAnimation(photoIconAnimation);
				title.startAnimation(descriptionAnimation);
				description.startAnimation(descriptionAnimation);
			} 
			else {
				if (additionalText.getVisibility() == View.VISIBLE) {
					description.startAnimation(descriptionAnimation);
					additionalText.startAnimation(additionalAnimation);
				}
				else {
					// Phase 3: neither the title nor the extra text is visible.
					Intent returnIntent = new Intent();
					setResult(RESULT_OK, returnIntent);
					finish();
				}
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		AnalyticsManager.logPage("Tutorial Caza Noticias");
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
		// The flag is cleared on every close, whether or not the tutorial was finished.
		Preferences.doShowTutorial("showCazaNoticiasTutorial", false);
		if (Preferences.isTutorialMode()) {
			AnalyticsManager.logTutorialEvent("Tutorial no fue completado – Caza Noticias");
			Intent returnIntent = new Intent();
			setResult(RESULT_CANCELED, returnIntent);
		}
		finish();
	}
	
	/**
	 * Start the initial animation that passes automatically to the next phase
	 */
	private void startAnimation() {
		// Only a GONE button triggers the automatic start. With the button VISIBLE, as in tutorial
		// mode, or INVISIBLE, nothing is scheduled; otherwise phase 1 begins 3000 ms later.
		if(continueBtn.getVisibility() == View.GONE) {
			Handler tutorial1 = new Handler();
    		tutorial1.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					continueBtn.performClick();
				}
			}, 3000);
		}
	}
}
