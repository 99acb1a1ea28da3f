/*
 * Shows winning lottery numbers and a weather reading in the title bar. onCreate adds the ad
 * layout, creates the LoteriaUIHandler, binds the views and, when online, starts a
 * LotteryResultFetchTask. That task's result arrives through the TaskListener callback onFinished,
 * which hands it to the handler on the UI thread. Each resume shows the progress bar and calls
 * setStatus, which either starts a weather fetch for station "TJSJ" or switches the title bar to
 * its offline layout. A successful weather fetch saves its reading through TitleBarUtils, and a
 * failed one shows the saved reading.
 */
package com.valrorix.android.activities.loteria;

import android.app.Activity;
import android.content.Intent;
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
import com.valrorix.android.businessentities.Lotteries;
import com.valrorix.android.businessentities.WeatherDetail;
import com.valrorix.android.flurry.FlurryManager;
import com.valrorix.android.managers.ClimateManager;
import com.valrorix.android.parsers.WeatherDetailParser;
import com.valrorix.android.utils.TitleBarUtils;
import com.valrorix.android.utils.ViewUtils;
import com.facebook.android.R;
import com.flurry.android.FlurryAgent;

/**
 * Loteria Activity, shows the winning lottery numbers
 */
public class ENDLoteriaActivity extends Activity implements TaskListener {
	
	private ProgressBar progressBar;
  private TextView climaRegion;

	/**
	 * Holds the latest lottery task so a new fetch can cancel it first, so at most one is
	 * referenced at a time.
	 */
	LotteryResultFetchTask fetchTask;
	
	private RelativeLayout accuWeatherLayout;  
	//Views
	private ImageView tempIcon;
	private TextView tempValue;
	/**
	 * Assigned only on the UI thread in the weather task's onPostExecute, just before
	 * onFetchIconAndTemperature reads it.
	 */
	private WeatherDetail weatherDetail;
	  
	private RelativeLayout titlebarTempLayout;
	
	private ImageButton statusBarOfflineButton; 
  private TextView offlineText;
  
  private LoteriaUIHandler uiHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loteria_activity);
		
		initAdWhirlLayout();
	  initData();
		// initData runs before setUpViews so uiHandler exists before any lottery fetch is started.
		setUpViews();
	}
	
	@Override
	public void onStart(){
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.onPageView();
		FlurryManager.logActivityName("lotería");
	}
	
	@Override
  public void onResume() {
    super.onResume();
    // Shown on every resume. It is hidden when a weather fetch finishes or the device is offline.
    progressBar.setVisibility(View.VISIBLE);
    setStatus();
  }
	
	/**
	 * Initializes the instance variables of this activity.
	 */
	private void initData(){
	  uiHandler = new LoteriaUIHandler(this);
	  // Binds the lottery views through the handler before any result can reach onFinished.
	  uiHandler.setUpLotteryViews();
	}	
	
	/**
	 * Sets up all the views of this activity.
	 */
	private void setUpViews(){	  
		setUpTitleBarViews();
    setUpStatusBarViews();
    
    if(ValroRixApp.isNetworkAvailable(this)){
      fetchLotteryDetails();
    }else{
      // Offline at launch no lottery fetch starts, and the setStatus call in onResume, which runs
      // next, also calls showNetworkAvailabilityError.
      showNetworkAvailabilityError();
    }
	}
	
	/**
	 * Updates the weather icon and the temperature in the title bar.
	 */
	private void onFetchIconAndTemperature(){
	  // Saves the values first so a later failed fetch can show them again; weatherDetail must be
	  // non-null, which onPostExecute ensures by assigning it just before this call.
	  TitleBarUtils.saveTitleBarTemperatureIcon(this, weatherDetail.getIcon());
    TitleBarUtils.saveTitleBarTemperatureValue(this, weatherDetail.getTemperature());
    
    ENDConstants.setClimateIconBig(tempIcon, weatherDetail.getIcon());
    tempValue.setText(weatherDetail.getTemperature());
  }
	
	/**
	 * Sets up the views of the tile bar.
	 */
	private void setUpTitleBarViews(){
	  tempIcon = (ImageView)findViewById(R.id.titlebar_tempicon);
    tempValue = (TextView)findViewById(R.id.title_temp);
    
    progressBar = (ProgressBar) findViewById(R.id.progressview_titlebar);
    climaRegion = (TextView)findViewById(R.id.clima_region);	  
    titlebarTempLayout = (RelativeLayout)findViewById(R.id.title_templayout);
    accuWeatherLayout = (RelativeLayout)findViewById(R.id.title_accuweatherlayout);    
    climaRegion = (TextView)findViewById(R.id.clima_region);
	}
	
	/**
   * Sets up the status bar views including the offline banner.
   */
  public void setUpStatusBarViews() {    
    offlineText = (TextView) findViewById(R.id.offline_text);
    statusBarOfflineButton = (ImageButton) findViewById(R.id.statusbar_offlineButton);
  }

  /**
   * Fetches the list of Lottery results.
   */
  private void fetchLotteryDetails() {
    if (fetchTask != null) {
      // cancel(true) may interrupt the running task; a fresh instance follows because an AsyncTask
      // can be executed only once.
      fetchTask.cancel(true);
      fetchTask = null;
    }
    fetchTask = new LotteryResultFetchTask(this);
    fetchTask.execute();
  }

  /**
   * Initializes the ad whirl layout.
   */
  private void initAdWhirlLayout() {
    LinearLayout adWhirlHListLayout = (LinearLayout) findViewById(R.id.adwhirl);
    ENDAdWhirl.addAdWhirlLayout(adWhirlHListLayout, ENDLoteriaActivity.this);
  }
  
  //Handles the action to be performed on tap of refresh button on status bar
  public void onClickRefreshButton(View view) {
    if (ValroRixApp.isNetworkAvailable(this)) {
      // When online, this starts one weather task and setStatus below starts another, so two
      // fetches for the same station run and whichever finishes last sets the display.
      new FetchTempIconAndValueTask().execute("TJSJ");
      if (fetchTask != null) {
        fetchTask.cancel(true);
        fetchTask = null;
      }
      fetchTask = new LotteryResultFetchTask(this);
      fetchTask.execute();
    } else {
      // The toast is followed by setStatus, which also shows the offline banner and the error
      // dialog.
      ViewUtils.showToast("Por favor consulte disponibilidad de la red", this);
    }
    setStatus();
  }
  

  /**
   * Sets the status of the activity with respect to the available network.
   */
  private void setStatus() {
    if (ValroRixApp.isNetworkAvailable(this)) {
      statusBarOfflineButton.setVisibility(View.GONE);
      offlineText.setVisibility(View.GONE);
      // Online shows the temperature layout and region label and hides the other title layout; the
      // offline branch reverses all three.
      titlebarTempLayout.setVisibility(View.VISIBLE);
      accuWeatherLayout.setVisibility(View.GONE);
      climaRegion.setVisibility(View.VISIBLE);
      // Started on every resume and never cancelled; finishing, with success or failure, hides the
      // progress bar shown in onResume.
      new FetchTempIconAndValueTask().execute("TJSJ");
    } else {
      statusBarOfflineButton.setVisibility(View.VISIBLE);
      offlineText.setVisibility(View.VISIBLE);
      titlebarTempLayout.setVisibility(View.GONE);
      accuWeatherLayout.setVisibility(View.VISIBLE);
      climaRegion.setVisibility(View.GONE);
      // No weather task starts while offline, so the progress bar is hidden here instead.
      progressBar.setVisibility(View.INVISIBLE);
      showNetworkAvailabilityError();
    }
  }
	/**
	 * Handler for configuration button on title bar.
	 */
	public void onClickConfigurationButton(View view){
		Intent intent = new Intent (this, ENDConfigurationActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Opens the newspaper website in the browser.
	 */
	public void onClickValroRixButton(View view){
	  Uri uri = Uri.parse("http://www.portal.example/");
	  Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	  startActivity(intent);
	  FlurryManager.logActivityName("Link Portal");
	}
	
	
  /**
   * Click handler for clima layout.
   */
  public void onClickClimaLayout(View v) {
    Intent intent = new Intent(this, ENDTabActivityGroup.class);
    intent.putExtra("selectedtab", 7);
    startActivity(intent);
  }
  
  /**
   * Keeps its own result on the background thread. onPostExecute copies it into the shared
   * weatherDetail field after the task completes.
   */
  private class FetchTempIconAndValueTask  extends AsyncTask<String, Void, Boolean> {
    
    /**
     * Written on the background thread and read in onPostExecute, which AsyncTask runs only after
     * doInBackground returns.
     */
    private WeatherDetail result;
    
    @Override
    public void onPreExecute() {
      super.onPreExecute();
    }
  
    @Override
    protected Boolean doInBackground(String... params) {
      // Stays false when no station id is passed, when the fetch throws, or when it returns null.
      Boolean success = false;
      try {
        if (params.length > 0) {
          String stationId = params[0];
          // The cast assumes the manager returns a WeatherDetail for this parser; a
          // ClassCastException is caught and counts as failure.
          result = (WeatherDetail) ClimateManager.getIconAndTemperatureForStationId(stationId, new WeatherDetailParser());
  
          if (result != null) {
            success = true;
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      return success;
    }
  
    @Override
    protected void onPostExecute(Boolean success) {
      if (success) {
        // onPostExecute already runs on the UI thread, so runOnUiThread runs this Runnable at
        // once.
        runOnUiThread(new Runnable() {
          public void run() {
            progressBar.setVisibility(View.INVISIBLE);
            weatherDetail = result;
            onFetchIconAndTemperature();
          }
        });
      } else {
        // On failure the title bar shows the icon and temperature last saved by
        // onFetchIconAndTemperature.
        progressBar.setVisibility(View.INVISIBLE);
        // load info from preferences
        ENDConstants.setClimateIconBig(tempIcon, TitleBarUtils.getTitleBarTemperatureIcon(ENDLoteriaActivity.this));
        tempValue.setText(TitleBarUtils.getTitleBarTemperatureValue(ENDLoteriaActivity.this));
      }
    }
  }
  
  @Override
  public void onFinished(final Lotteries lotteries) {
    // Posts to the UI thread so the handler can update views whatever thread the lottery task
    // calls back on.
    runOnUiThread(new Runnable() {
      public void run() {
        uiHandler.onLotteryFetchSuccess(lotteries);
      }
    });
  }
  
  private void showNetworkAvailabilityError() {
    ViewUtils.showOkDialog("", "Error de conexi\u00f3n. Por favor, verifique su conexi\u00f3n de internet.", this);
  }
  
	@Override
	public void onStop() {
		super.onStop();
		// Closes the analytics session opened in onStart.
		FlurryAgent.onEndSession(this);
	}
}
