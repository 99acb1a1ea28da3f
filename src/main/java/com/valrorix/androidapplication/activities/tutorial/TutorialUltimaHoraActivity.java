/*
 * Shows the tutorial step logged as "Tutorial Última Hora" and reports to the activity that
 * started it how the step ended. The continue button returns RESULT_OK. The close button and the
 * back key run closeTutorial, which clears the showUltimaHoraTutorial flag and, in tutorial mode,
 * logs an unfinished tutorial and returns RESULT_CANCELED. onResume and onStop call
 * AppUtils.setAppToBackground with false and true.
 */
package com.valrorix.androidapplication.activities.tutorial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.utils.AnalyticsManager;
import com.valrorix.androidapplication.utils.AppUtils;
import com.valrorix.androidapplication.utils.Preferences;
import com.valrorix.androidapplication.utils.TypefaceUtils;

public class TutorialUltimaHoraActivity extends Activity {

	private ImageView closeBtn;
	private TextView title;
	private TextView description;
	private ImageView continueBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutorial_ultima_hora_activity);

		this.closeBtn = (ImageView) this.findViewById(R.id.tutorial_close_btn);
		closeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeTutorial();
			}
		});

		this.title = (TextView) this.findViewById(R.id.tutorial_ultima_hora_title);
		this.description = (TextView) this.findViewById(R.id.tutorial_ultima_hora_desc);

		this.continueBtn = (ImageView) this.findViewById(R.id.tutorial_continue_btn);
		this.continueBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty intent goes back with RESULT_OK, so the caller can tell this path from
				// a close only by the result code.
				Intent result = new Intent();
				setResult(Activity.RESULT_OK, result);
				finish();
			}
		});

		// The continue button is shown only in tutorial mode; otherwise the visibility set by the
		// layout stands.
		if (Preferences.isTutorialMode()) {
			this.continueBtn.setVisibility(View.VISIBLE);
		}

		TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_BOLD, this, title);
		TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_REGULAR, this, description);
	}

	@Override
	public void onResume() {
		super.onResume();
		AnalyticsManager.logPage("Tutorial Última Hora");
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
			// Back is consumed and true returned, so leaving by the back key runs the same path as
			// the close button.
			closeTutorial();
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	private void closeTutorial() {
		Preferences.doShowTutorial("showUltimaHoraTutorial", false);
		// Outside tutorial mode no result is set, so the caller sees Activity's default
		// RESULT_CANCELED without data.
		if (Preferences.isTutorialMode()) {
			AnalyticsManager.logTutorialEvent("Tutorial no fue completado – Última Hora");

			Intent result = new Intent();
			setResult(Activity.RESULT_CANCELED, result);
		}

		finish();
	}
}
