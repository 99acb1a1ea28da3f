/*
 * Shows the top-level settings menu, from which the user opens the news-alert contact screen or
 * the horoscope screen. Done closes the menu. A Flurry session is opened in onStart and closed in
 * onStop.
 */
package com.valrorix.android.activities.configuration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valrorix.android.flurry.FlurryManager;
import com.facebook.android.R;
import com.flurry.android.FlurryAgent;

public class ENDConfigurationActivity extends Activity  {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.configuration);
	}

	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.onPageView();
		// The screen name is reported through the FlurryManager helper rather than a direct
		// logEvent call.
		FlurryManager.logActivityName("Configuración");
	}

	public void onCazaNoticiasSelected(View v) {
		Intent i = new Intent(this, ENDConfigurationCNActivity.class);
		// Plain startActivity is enough here because each sub-screen writes its own values to
		// shared preferences and returns nothing to this menu.
		startActivity(i);
	}

	public void onHoroscopeSelected(View v) {
		Intent i = new Intent(this, ENDConfigurationHoroActivity.class);
		startActivity(i);	
	}

	public void onClickDoneButton(View v) {
		finish();
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

}
