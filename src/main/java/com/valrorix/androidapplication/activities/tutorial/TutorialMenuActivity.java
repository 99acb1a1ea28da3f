/*
 * Shows the menu step of the tutorial and reports to the activity that started it how the step
 * ended. The continue button returns RESULT_OK. The close button and the back key both go through
 * closeTutorial, which clears the stored flag for this tutorial. In tutorial mode closeTutorial
 * also logs an unfinished tutorial and returns RESULT_CANCELED. onResume and onStop pair
 * AppUtils.setAppToBackground calls, with false and true.
 */
package com.valrorix.androidapplication.activities.tutorial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.utils.AnalyticsManager;
import com.valrorix.androidapplication.utils.AppUtils;
import com.valrorix.androidapplication.utils.Preferences;
import com.valrorix.androidapplication.utils.TypefaceUtils;
import com.valrorix.androidapplication.widgets.CustomTypefaceSpan;

public class TutorialMenuActivity extends Activity {

	private ImageView closeBtn;
	private TextView title;
	private TextView description;
	private TextView headsUp;
	private ImageView continueBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutorial_menu_activity);

		this.closeBtn = (ImageView) this.findViewById(R.id.tutorial_close_btn);
		closeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeTutorial();
			}
		});

		this.title = (TextView) this.findViewById(R.id.tutorial_menu_title);
		TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_BOLD, this, title);

		SpannableString desc = new SpannableString("Navega las secciones de noticias utilizando el Menú. \n" + "También encontrarás otras áreas de información y servicios.");
		// Two spans style this text: the regular face from index 0, and the bold face over indices
		// 47 to 51 (end exclusive), which is exactly the word "Menú".
		desc.setSpan(new CustomTypefaceSpan("Craft", TypefaceUtils.craftGothicRegular(this)), 0, 112, 0);
		desc.setSpan(new CustomTypefaceSpan("CraftBold", TypefaceUtils.craftGothicBold(this)), 47, 51, 0);

		this.description = (TextView) this.findViewById(R.id.tutorial_menu_desc);
		description.setText(desc, BufferType.SPANNABLE);

		SpannableString content = new SpannableString("Accede Sobre Diario Norte para repetir este tutorial.");
		content.setSpan(new CustomTypefaceSpan("Craft", TypefaceUtils.craftGothicRegular(this)), 0, 52, 0);
		// Indices 7 to 25 (end exclusive) cover "Sobre Diario Norte", the only part given the bold
		// face; the rest keeps the regular span.
		content.setSpan(new CustomTypefaceSpan("CraftBold", TypefaceUtils.craftGothicBold(this)), 7, 25, 0);

		this.headsUp = (TextView) this.findViewById(R.id.tutorial_menu_text);
		headsUp.setText(content, BufferType.SPANNABLE);

		this.continueBtn = (ImageView) this.findViewById(R.id.tutorial_continue_btn);
		this.continueBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent result = new Intent();
				// RESULT_OK with an empty intent marks the step as passed, unlike the
				// RESULT_CANCELED that closeTutorial sets in tutorial mode.
				setResult(Activity.RESULT_OK, result);
				finish();
			}
		});

		// The continue button is made visible only in tutorial mode; otherwise it keeps whatever
		// visibility the layout gives it.
		if (Preferences.isTutorialMode()) {
			this.continueBtn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		AnalyticsManager.logPage("Tutorial Menú");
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
		// Back is consumed here and true is returned, so the default back handling never runs and
		// the step closes the same way as the close button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeTutorial();
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	private void closeTutorial() {
		final String key = "showMenuTutorial";
		Preferences.doShowTutorial(key, false);

		// Outside tutorial mode no result is set, so the caller gets Activity's default
		// RESULT_CANCELED with no intent data.
		if (Preferences.isTutorialMode()) {
			AnalyticsManager.logTutorialEvent("Tutorial no fue completado – Menú");
			Intent result = new Intent();
			setResult(Activity.RESULT_CANCELED, result);
		}

		finish();
	}
}
