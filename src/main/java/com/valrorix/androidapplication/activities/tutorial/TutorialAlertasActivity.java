/*
 * Shows a static tutorial screen about alerts and tells the caller whether it was completed. The
 * continue button is made visible only in tutorial mode and returns RESULT_OK. The close button
 * and the back key both go through closeTutorial. That method turns off the "showAlertsTutorial"
 * preference and, in tutorial mode, logs the abandon and returns RESULT_CANCELED.
 */
package com.valrorix.androidapplication.activities.tutorial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.utils.AnalyticsManager;
import com.valrorix.androidapplication.utils.AppUtils;
import com.valrorix.androidapplication.utils.Preferences;
import com.valrorix.androidapplication.utils.TypefaceUtils;

/**
 * Activity in charge of showing the tutorial about Alerts and their functionality
 *
 */
public class TutorialAlertasActivity extends Activity {

	private ImageView closeBtn;
	private ImageView continueBtn;
	private TextView title;
	private TextView description;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutorial_alertas_activity);
		
		closeBtn = (ImageView) findViewById(R.id.tutorial_close_btn);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				closeTutorial();
			}
			
		});
		
		title = (TextView) findViewById(R.id.tutorial_alertas_title);
		description = (TextView) findViewById(R.id.tutorial_alertas_desc);
		
		TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_BOLD, this, title);
		TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_REGULAR, this, description);
		
		continueBtn = (ImageView) findViewById(R.id.tutorial_continue_btn);
		continueBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent returnIntent = new Intent();
				setResult(RESULT_OK, returnIntent);
				finish();
			}
			
		});

		// Outside tutorial mode this code never shows the continue button, so the screen can only
		// be left through close or back.
		if(Preferences.isTutorialMode()) {
			continueBtn.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		AnalyticsManager.logPage("Tutorial Alertas");
		AppUtils.setAppToBackground(this, false);
	}

	@Override
	public void onStop() {
		super.onStop();
		AppUtils.setAppToBackground(this, true);
	}
	
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event) {  
	    // Back is caught and sent through closeTutorial, so leaving this way also clears the
	    // preference and records a cancel. Other keys keep their default handling.
	    if(keyCode==KeyEvent.KEYCODE_BACK)   {
	    	closeTutorial();
	    	return true;
	    }
	    else
	    	return super.onKeyDown(keyCode,event);
	}

	/**
	 * Close the tutorial. If it wasn't complete, send callback as canceled
	 */
	private void closeTutorial() {
		Preferences.doShowTutorial("showAlertsTutorial", false);
		// Outside tutorial mode no result is set, so a caller waiting for a result gets the
		// Activity default, RESULT_CANCELED, and no event is logged.
		if(Preferences.isTutorialMode()) {
			AnalyticsManager.logTutorialEvent("Tutorial no fue completado – Alertas");
			Intent returnIntent = new Intent();
			setResult(RESULT_CANCELED, returnIntent);
		}
		finish();
	}
}
