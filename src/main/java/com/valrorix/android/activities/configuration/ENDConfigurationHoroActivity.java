/*
 * Shows the user's saved horoscope sign and lets them change it through ENDHoroscopeEditActivity.
 * The sign is stored in the default SharedPreferences under MY_HOROSCOPE_SIGN. The picker returns
 * it as the MY_FAV_HORO_SIGN extra, which onActivityResult saves and displays.
 */
package com.valrorix.android.activities.configuration;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.facebook.android.R;
import com.flurry.android.FlurryAgent;

public class ENDConfigurationHoroActivity extends Activity{

	private TextView myHoroscopeSign;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.configuration_horoscope);
		setUpViews();
	}

	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.onPageView();
		FlurryAgent.logEvent("Configuración Horóscopo");
	}
	
	private void setUpViews() {
		myHoroscopeSign = (TextView) findViewById(R.id.con_myhoroscope_sign);
		if (getMyFavSign() != null) {
			myHoroscopeSign.setText(getMyFavSign());
		}
	}
	
	public void onClickHoroscopeMySign(View v) {
		Intent i = new Intent(this, ENDHoroscopeEditActivity.class);
		// Request code 1 is the only code onActivityResult accepts.
		startActivityForResult(i, 1);
	}
	
	public void onClickBackButton(View v) {
		finish();
	}
	
	private String getMyFavSign() {
		// The default here is an empty string rather than null, so a user who never chose a sign
		// gets empty text set on the label.
		String myFavSign = PreferenceManager.getDefaultSharedPreferences(this).getString("MY_HOROSCOPE_SIGN", "");
		return myFavSign;
	}
	
	@SuppressWarnings("static-access")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == 1) {
			// The key must match the extra that ENDHoroscopeEditActivity puts on its result
			// intent.
			String editedTextValue = data.getStringExtra("MY_FAV_HORO_SIGN");
			setMyFavSign(editedTextValue);
			myHoroscopeSign.setText(editedTextValue);
		} 
	}
	
	private void setMyFavSign(String myFavHoroscopeSign) {
		SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(ENDConfigurationHoroActivity.this);
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		// This is the same key getMyFavSign reads, so the choice shows again the next time the
		// screen is created.
		prefsEditor.putString("MY_HOROSCOPE_SIGN", myFavHoroscopeSign);
		prefsEditor.commit(); 
	}
	

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

}
