package com.valrorix.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.valrorix.android.activities.groups.ENDTabActivityGroup;
import com.valrorix.android.activities.singlesignon.ENDLoginActivity;
import com.valrorix.android.app.ValroRixApp;
import com.valrorix.android.flurry.FlurryManager;
import com.facebook.android.R;
import com.flurry.android.FlurryAgent;

/**
 * This Activity class gets initiated when app gets launched.
 * 
 */

public class ENDLaunchActivity extends Activity {

	/**
	 * Delay in milliseconds between finishing app init and leaving the splash screen.
	 */
	private int splashTime = 100;
	public final String PREFS_NAME = "Is_App_First_Run";

	/**
	 * Built as a field while the activity is constructed on the main thread, so handleMessage runs
	 * on the main thread; starting the next screen and finishing the splash happen there, not on
	 * the init thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			onSplashFinish();
			finish();
		}
	};

	/**
	 * Runs on a background thread so init() does not block the splash layout. Only after init()
	 * returns is the delayed message posted.
	 */
	Runnable splashRunnable = new Runnable() {
		public void run() {
			ValroRixApp valroRixApp = (ValroRixApp) getApplicationContext();
			valroRixApp.init();
			handler.sendMessageDelayed(new Message(), splashTime);
		}
	};

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.launch);
		Thread splashThread = new Thread(splashRunnable);
		splashThread.start();

	}

	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.onPageView();
		FlurryManager.logActivityName("Launch page");
	}

	private void onSplashFinish() {
		if (ValroRixApp.isSSOSupported) {
			if (!isFirstRun()) {
				startTabActivity();
			} else {
				startLoginActivity();
			}
		} else {
			startTabActivity();
		}
	}

	private void startLoginActivity() {
		Intent loginActivity = new Intent(this,ENDLoginActivity.class);
		startActivity(loginActivity);
	}

	private void startTabActivity() {
		Intent tabActivityGroupLauncher = new Intent(this,
				ENDTabActivityGroup.class);
		startActivity(tabActivityGroupLauncher);
	}

	/**
	 * This reads the flag and clears it in the same call. The first call ever returns true; every
	 * later call returns false. Calling it a second time in one launch would skip login.
	 */
	private boolean isFirstRun() {
		SharedPreferences prefSettings = getSharedPreferences(
				"IS_APP_FIRST_RUN", MODE_PRIVATE);
		boolean isAppFirstRun = prefSettings.getBoolean("APP_RUN", true);
		SharedPreferences.Editor prefEditor = prefSettings.edit();
		prefEditor.putBoolean("APP_RUN", false);
		prefEditor.commit();
		return isAppFirstRun;
	}
	
	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
