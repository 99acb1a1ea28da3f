/*
 * Shows a screen with a title-bar temperature icon and value, an ad banner, and buttons that open
 * web pages or other screens. On each resume it checks the network. When online it hides the
 * offline indicators, shows the temperature layout and starts a background fetch for a fixed
 * station id. When offline it does the reverse and shows an error dialog. The fetch task stores
 * its result in the shared weatherDetail field. A success shows and saves the icon and value
 * through TitleBarUtils, and a failure shows the last saved pair. onStart and onStop bracket a
 * Flurry analytics session.
 */
package com.valrorix.android.activities.sal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrorix.android.activities.configuration.ENDConfigurationActivity;
import com.valrorix.android.activities.groups.ENDTabActivityGroup;
import com.valrorix.android.adwhirl.ENDAdWhirl;
import com.valrorix.android.app.ENDConstants;
import com.valrorix.android.app.ValroRixApp;
import com.valrorix.android.businessentities.WeatherDetail;
import com.valrorix.android.flurry.FlurryManager;
import com.valrorix.android.managers.ClimateManager;
import com.valrorix.android.parsers.WeatherDetailParser;
import com.valrorix.android.utils.TitleBarUtils;
import com.valrorix.android.utils.ViewUtils;
import com.facebook.android.R;
import com.flurry.android.FlurryAgent;

public class ENDSalActivity extends Activity {

	private ImageButton statusBarOfflineButton;
	private TextView offlineText;
	private ImageButton refreshButton;

	/**
	 * Written by doInBackground on a worker thread and read on the UI thread. A failed fetch can
	 * leave it null, but onFetchIconAndTemperature reads it only after a fetch that returned
	 * non-null.
	 */
	private WeatherDetail weatherDetail;
	private ImageView tempIcon;
	private TextView tempValue;
	private ProgressBar progressBar;
	private TextView climaRegion;

	/**
	 * setStatus toggles this layout and accuWeatherLayout in opposite directions, so exactly one
	 * of them is visible after each resume.
	 */
	private RelativeLayout titlebarTempLayout;
	private RelativeLayout accuWeatherLayout;

	// Request code for in-app purchase
	private static final int IN_APP_PURCHASE=2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be inflated before setUpViews, because findViewById returns views only
		// from the current content view. initData must follow setUpViews so that refreshButton is
		// already bound.
		setContentView(R.layout.sal_activity);
		setUpViews();
		initData();
	}

	@Override
	public void onStart(){
		super.onStart();
		// Starts the analytics session that onStop closes with onEndSession.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.onPageView();
		FlurryManager.logActivityName("Sal.pr");
	}

	private void initData(){
		refreshButton.setVisibility(View.GONE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The spinner is shown on every resume, and is hidden when a fetch finishes.
		progressBar.setVisibility(View.VISIBLE);
		setStatus();
	}

	public boolean isAppPurchased(){
		// Reads the flag from its own private preferences file. It returns false when the flag was
		// never written.
		SharedPreferences appPurchased = getSharedPreferences("APP_PURCHASED", Context.MODE_PRIVATE);
		return appPurchased.getBoolean("APP_PURCHASED", false);
	}

	private void setUpViews() {
		setUpTitleBarViews();
		setUpStatusBarViews();

		LinearLayout adWhirlHListLayout = (LinearLayout) findViewById(R.id.AdwhirlSalLayout);
		// Attaches the ad banner inside the layout found above.
		ENDAdWhirl.addAdWhirlLayout(adWhirlHListLayout, ENDSalActivity.this);


	}

	/**
	 * Setup views of Titlebar
	 */
	private void setUpTitleBarViews() {
		// Initialize the TitleBar's views
		tempIcon = (ImageView)  findViewById(R.id.titlebar_tempicon);
		tempValue = (TextView) findViewById(R.id.title_temp);
		progressBar = (ProgressBar) findViewById(R.id.progressview_titlebar);

		climaRegion = (TextView) findViewById(R.id.clima_region);

		titlebarTempLayout = (RelativeLayout) findViewById(R.id.title_templayout);
		accuWeatherLayout = (RelativeLayout) findViewById(R.id.title_accuweatherlayout);

		climaRegion = (TextView) findViewById(R.id.clima_region);

	}
	/**
	 * Setup views of StatusBar
	 */
	public void setUpStatusBarViews() {
		refreshButton = (ImageButton) findViewById(R.id.statusbar_refreshButton);
		offlineText = (TextView) findViewById(R.id.offline_text);
		statusBarOfflineButton = (ImageButton) findViewById(R.id.statusbar_offlineButton);
	}

	/**
	 * Save temperature icon and its label
	 */
	private void onFetchIconAndTemperature() {
		// Save Clima icon to shared preferences
		TitleBarUtils.saveTitleBarTemperatureIcon(ENDSalActivity.this, weatherDetail.getIcon());

		// Both the icon and the value are saved so that a later failed fetch can fall back to them
		// in onPostExecute.
		TitleBarUtils.saveTitleBarTemperatureValue(ENDSalActivity.this, weatherDetail.getTemperature());

		ENDConstants.setClimateIconBig(tempIcon, weatherDetail.getIcon());
		tempValue.setText(weatherDetail.getTemperature());
	}

	/**
	 * Update views for online/offline status and fetch the temperature when online
	 */
	private void setStatus() {
		if (ValroRixApp.isNetworkAvailable(ENDSalActivity.this)) {
			statusBarOfflineButton.setVisibility(View.GONE);
			offlineText.setVisibility(View.GONE);

			titlebarTempLayout.setVisibility(View.VISIBLE);
			accuWeatherLayout.setVisibility(View.GONE);

			climaRegion.setVisibility(View.VISIBLE);
			// The fetch starts only on the online path. The string arrives in doInBackground as
			// params[0], and an empty params array would count as a failure.
			new FetchTempIconAndValueTask().execute("TJSJ");
		} else {
			statusBarOfflineButton.setVisibility(View.VISIBLE);
			offlineText.setVisibility(View.VISIBLE);

			titlebarTempLayout.setVisibility(View.GONE);
			accuWeatherLayout.setVisibility(View.VISIBLE);

			climaRegion.setVisibility(View.GONE);

			showNetworkAvailabilityError();
		}
	}

	/**
	 * Show dialog box for network error
	 */
	private void showNetworkAvailabilityError() {
		ViewUtils.showOkDialog("", "Error de conexi\u00F3n. Por favor, verifique su conexi\u00F3n de internet.", ENDSalActivity.this);
	}

	/**
	 * Initialize {@link ENDConfigurationActivity}
	 */
	public void onClickConfigurationButton(View V) {
		// Start new activity ENDConfigurationActivity
		Intent intent = new Intent(ENDSalActivity.this, ENDConfigurationActivity.class);
		startActivity(intent);
	}

	/**
	 * Initialize web browser to view valrorix.com
	 * 
	 */
	public void onClickValroRixButton(View V) {
		Uri uri = Uri.parse("http://www.valrorix.com/");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
		FlurryManager.logActivityName("Link elNuevoD\u00eda");
	}

	/**
	 * Called when user clicks on Clima Layout in ENDSalActivity
	 * 
	 * @param v
	 */
	public void onClickClimaLayout(View v) {
		Intent intent = new Intent(ENDSalActivity.this, ENDTabActivityGroup.class);
		// finish() below removes this screen, so pressing back from the tab group does not return
		// here.
		intent.putExtra("selectedtab", 7);
		startActivity(intent);
		finish();
	}

	/**
	 * Called when user clicks on Sal application button in ENDSalActivity
	 * 
	 * @param V
	 */
	public void onClickSalApplicationButton(View V) {
		Uri uri = Uri.parse("http://www.sal.pr/");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
		FlurryManager.logSalAppBtnEvent();
	}

	/**
	 * SAL web button
	 * 
	 * @param V
	 */
	public void onClickSalWebButton(View V) {
		Uri uri = Uri.parse("http://wap.sal.pr/");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
		FlurryManager.logSalWebBtnEvent();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK for the IN_APP_PURCHASE request rebuilds the screen, and any other code
		// is ignored. Android delivers this result before onResume, so the fields are rebound
		// before setStatus uses them again.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case IN_APP_PURCHASE:
				setContentView(R.layout.sal_activity);
				setUpViews();
				initData();
				break;
			}
		}
	}

	@Override
	public void onStop(){
		super.onStop();
		// Ends the session started in onStart, keeping the start and end calls paired on each
		// visible period.
		FlurryAgent.onEndSession(this);
	}

	/**
	 * Internal class to load temperature from webservice
	 *
	 */
	private class FetchTempIconAndValueTask extends AsyncTask<String, Void, Boolean> {

		@Override
		public void onPreExecute(){
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Stays false when params is empty, when the manager returns null, or when it throws.
			Boolean success = false;

			try {
				if (params.length > 0) {
					String stationId = params[0];
					// Get Clima Icon and Temperature for the specified station
					weatherDetail = (WeatherDetail) ClimateManager.getIconAndTemperatureForStationId(stationId, new WeatherDetailParser());
					if (weatherDetail != null)
						success = true;
				}
			} catch (Exception e) {
				// The exception is swallowed, so any error during the fetch is treated as a
				// failure and handled by the cached-value branch in onPostExecute.
				e.printStackTrace();
			}

			return success;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			// onPostExecute already runs on the UI thread. runOnUiThread therefore executes the
			// runnable immediately, so both branches update the views synchronously.
			if (success) {
				// Hides the spinner after a successful fetch, then shows the new icon and
				// value and saves them.
				ENDSalActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						// INVISIBLE keeps the spinner's space in the title bar, while GONE would
						// remove it. The next onResume makes it visible again.
						progressBar.setVisibility(View.INVISIBLE);
						onFetchIconAndTemperature();
					}
				});
			} else {
				progressBar.setVisibility(View.INVISIBLE);
				// Shows the icon and value saved by the last successful fetch instead of leaving
				// the title bar empty.
				ENDConstants.setClimateIconBig(tempIcon, TitleBarUtils.getTitleBarTemperatureIcon(ENDSalActivity.this));
				tempValue.setText(TitleBarUtils.getTitleBarTemperatureValue(ENDSalActivity.this));
			}
		}

	}

}
