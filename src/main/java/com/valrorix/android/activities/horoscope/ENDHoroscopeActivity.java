/*
 * Shows a list of horoscope signs and keeps a title-bar temperature for one fixed weather station.
 * When the network is up the list is refreshed from the server, and otherwise it is read from the
 * local database. Each onResume updates the online/offline indicators, which also starts the
 * temperature task when online, and then loads the list. A downloaded list replaces both the
 * stored database rows and the displayed rows. A favourite sign kept in default SharedPreferences
 * is moved to the top before the adapter is rebuilt. Tapping a row opens the detail screen, and
 * the flag it returns sets or clears that favourite.
 */
package com.valrorix.android.activities.horoscope;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrorix.android.activities.adapters.ENDHoroscopeListAdapter;
import com.valrorix.android.activities.configuration.ENDConfigurationActivity;
import com.valrorix.android.activities.groups.ENDTabActivityGroup;
import com.valrorix.android.adwhirl.ENDAdWhirl;
import com.valrorix.android.app.ENDConstants;
import com.valrorix.android.app.ValroRixApp;
import com.valrorix.android.businessentities.Horoscope;
import com.valrorix.android.businessentities.HoroscopeCollection;
import com.valrorix.android.businessentities.WeatherDetail;
import com.valrorix.android.database.DBDelete;
import com.valrorix.android.databasemanagers.HoroscopeDBManager;
import com.valrorix.android.flurry.FlurryManager;
import com.valrorix.android.interfaces.ValroRixType;
import com.valrorix.android.managers.ClimateManager;
import com.valrorix.android.managers.HoroscopeManager;
import com.valrorix.android.parsers.HoroscopeCollectionParser;
import com.valrorix.android.parsers.WeatherDetailParser;
import com.valrorix.android.utils.TitleBarUtils;
import com.valrorix.android.utils.ViewUtils;
import com.facebook.android.R;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.util.Collections;

public class ENDHoroscopeActivity extends Activity {
	//views from horoscope layout
	private ListView hListView;
	private TextView climaRegion;
    private RelativeLayout titlebarTempLayout;
    private RelativeLayout accuWeatherLayout;
    
    /**
     * Row position of the last tapped sign, set by the click listener and read back in
     * onActivityResult to find which sign the detail screen was about.
     */
    private Integer selectedListItem;
    private static final int HOROSCOPE_DETAIL_ACTIVITY = 1;

    
	//title bar views
	private ImageView tempIcon;
	private TextView tempValue;
	
	//status bar views
	private TextView offlineText;
	private ImageButton statusBarOfflineButton;
	
	//horoscope data
	private HoroscopeCollection horoscopeCollection;
	/**
	 * The list the ListView shows and the click listener indexes into; both fetch paths clear and
	 * refill this same object rather than replacing it.
	 */
	private HoroscopeCollection horoscopeList;
	private WeatherDetail weatherDetail;
	
	private ENDHoroscopeListAdapter listAdapter;
    /**
     * Preference key for the favourite sign; the empty string, which getMyFavSign returns by
     * default, means no favourite is set.
     */
    public static final String MY_FAV_SIGN = "MY_HOROSCOPE_SIGN";

	private ProgressBar progressBar;
	private ProgressDialog progressDialog;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.horoscopelist_activity);
        // Must run before onResume, since setStatus, the progress bar and both tasks use the views
        // it looks up.
        setUpViews();
    	initData();
    }

	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.onPageView();
		FlurryManager.logActivityName("Horóscopo");
	}

    private void initData() {
    	horoscopeList = new HoroscopeCollection();
    }
    
    @Override
    protected void onResume(){
    	super.onResume();
    	// Hidden again when the temperature fetch ends or the device is offline.
    	progressBar.setVisibility(View.VISIBLE);
    	setStatus();
    	fetchHoroscopeDetails();
    }
    
    public void fetchHoroscopeDetails() {
    	// Online, the download runs in a background task; offline, the rows stored by the last
    	// successful download are shown instead.
    	if(ValroRixApp.isNetworkAvailable(this)) {
        	new HoroscopeFetchTask().execute();
    	} else {
	    	try {
				HoroscopeDBManager dbManager = new HoroscopeDBManager(this);
				HoroscopeCollection  c = (HoroscopeCollection)dbManager.getData();
				// The list is cleared only after getData returns, so an IOException leaves the
				// previous rows on screen.
				horoscopeList.clear();
				horoscopeList.addAll(c);
				if(horoscopeList != null)
					onHoroscopeFetch();
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    }

    
	//called after the temperature is fetched from the server
    private void onFetchIconAndTemperature() {
		// Saving the icon and temperature lets the failure branch of FetchTempIconAndValueTask
		// show these last known values later.
		TitleBarUtils.saveTitleBarTemperatureIcon(this,weatherDetail.getIcon());
		TitleBarUtils.saveTitleBarTemperatureValue(this,weatherDetail.getTemperature());
		ENDConstants.setClimateIconBig(tempIcon, weatherDetail.getIcon());
		tempValue.setText(weatherDetail.getTemperature());
    }
    
	
    //finds all views, sets the list click listener and the ad layout
    private void setUpViews() {
    	
		hListView = (ListView)findViewById(R.id.horoscope_list);
    	hListView.setOnItemClickListener(listViewListener);

		//set up AdWhirl
		LinearLayout adWhirlHListLayout = (LinearLayout)findViewById(R.id.Adwhirl_horoscopelist);
		ENDAdWhirl.addAdWhirlLayout(adWhirlHListLayout, this);
		setUpTitleBarViews();
		setUpStatusBarViews();
	}

    /**
     * Passes the tapped Horoscope to the detail screen under "HoroscopeDetails" and asks for a
     * result so the favourite flag it returns can be applied to this row.
     */
    AdapterView.OnItemClickListener listViewListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
           selectedListItem = position;
           Intent intent = new Intent(ENDHoroscopeActivity.this, ENDHoroscopeDetailActivity.class);
           Horoscope horoscope = horoscopeList.get(position);
           intent.putExtra("HoroscopeDetails", horoscope);
           startActivityForResult(intent, HOROSCOPE_DETAIL_ACTIVITY);
        }
      };
      
	//set up all views for the status bar - offline indicators
	public void setUpStatusBarViews() {
		offlineText = (TextView)findViewById(R.id.offline_text);
		statusBarOfflineButton = (ImageButton)findViewById(R.id.statusbar_offlineButton);
	}
    
	//handles online/offline status
	private void setStatus() {
		// Online, the offline markers are hidden and the temperature task starts. Offline, the
		// saved-temperature layout shows, the progress bar made visible in onResume is hidden, and
		// an error dialog appears.
		if(ValroRixApp.isNetworkAvailable(this)) {
			statusBarOfflineButton.setVisibility(View.GONE);
			offlineText.setVisibility(View.GONE);
			
			titlebarTempLayout.setVisibility(View.VISIBLE);
			accuWeatherLayout.setVisibility(View.GONE);
			climaRegion.setVisibility(View.VISIBLE);
			// The station id is the task's only parameter; doInBackground does nothing and reports
			// failure if no parameter is given.
			new FetchTempIconAndValueTask().execute("TJSJ");

		} else {
			statusBarOfflineButton.setVisibility(View.VISIBLE);
			offlineText.setVisibility(View.VISIBLE);

			titlebarTempLayout.setVisibility(View.GONE);
			accuWeatherLayout.setVisibility(View.VISIBLE);
			climaRegion.setVisibility(View.GONE);
			progressBar.setVisibility(View.INVISIBLE);
			showNetworkAvailabilityError();
		}
	}
	
	//the refresh button has been clicked, call appropriate functions for fetching data.
	public void onClickRefreshButton(View V){
		// Offline, no task starts here and setStatus alone shows the error; online, setStatus
		// starts a second temperature task next to the one started here.
		if(ValroRixApp.isNetworkAvailable(this)) {			
			progressBar.setVisibility(View.VISIBLE);
			new FetchTempIconAndValueTask().execute("TJSJ");
			new HoroscopeFetchTask().execute();			
		}
		setStatus();
	}
	
	//set up all views for the title bar - handle for temperature
	private void setUpTitleBarViews() {
        tempIcon = (ImageView)findViewById(R.id.titlebar_tempicon);
        tempValue = (TextView)findViewById(R.id.title_temp);
        progressBar = (ProgressBar)findViewById(R.id.progressview_titlebar);
    	climaRegion = (TextView)findViewById(R.id.clima_region);
        titlebarTempLayout = (RelativeLayout)findViewById(R.id.title_templayout);
        accuWeatherLayout = (RelativeLayout)findViewById(R.id.title_accuweatherlayout);
        climaRegion = (TextView)findViewById(R.id.clima_region);

	}
    
	public void onClickConfigurationButton(View V){
		Intent intent = new Intent(this, ENDConfigurationActivity.class);
		startActivityForResult(intent, 1);
	}
	
	public void onClickValroRixButton(View V){
		Uri uri = Uri.parse("http://www.news-site.example/");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
		FlurryManager.logActivityName("Link Home Site");
	}

    public void onClickClimaLayout(View v) {
    	Intent intent=new Intent(this,ENDTabActivityGroup.class);
    	// 7 is Clima's zero-based position in the order ENDTabActivityGroup adds its tabs; finish
    	// closes this screen after the tab group is started.
    	intent.putExtra("selectedtab",7);
    	startActivity(intent);
    	finish();
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only results with RESULT_OK and request code 1 are handled; any exception inside, such
		// as from a null data Intent, is caught and printed.
		if(resultCode == Activity.RESULT_OK){
			switch(requestCode) {
			case 1:
				 try {
					  // A missing "FAVSIGNVALUE" extra counts as true, which marks the tapped sign
					  // as the favourite.
					  Boolean mySign =  data.getBooleanExtra("FAVSIGNVALUE", true);
					  if(mySign) { 
						  setMyFavSign(horoscopeList.get(selectedListItem).getSign());
						  // This is a swap, not a move: with rows [A, B, C] and C tapped at
						  // position 2, the list becomes [C, B, A].
						  Collections.swap(horoscopeList, 0, selectedListItem);
						  listAdapter = null;
						  listAdapter = new ENDHoroscopeListAdapter(this, horoscopeList, mySign);
						  hListView.setAdapter(listAdapter);					  
					  }
					  else {
						  // The favourite is cleared when the tapped sign is the stored favourite
						  // or when none is stored; if some other sign is the favourite, it stays
						  // and the adapter keeps its favourite flag true.
						  if(horoscopeList.get(selectedListItem).getSign().equals(getMyFavSign()) || getMyFavSign().equals(""))
						  {
							  setMyFavSign("");
							  listAdapter = null;
							  listAdapter = new ENDHoroscopeListAdapter(this, horoscopeList, mySign);
							  hListView.setAdapter(listAdapter);
						  }
						  else {
							  listAdapter = null;
							  listAdapter = new ENDHoroscopeListAdapter(this, horoscopeList, true);
							  hListView.setAdapter(listAdapter);							  
						  }
					  }
				 } catch(Exception e) { e.printStackTrace(); }
				break;
			}
		}
	}

    private void setMyFavSign(String myFavHoroscopeSign) {
	    SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(this);
	    SharedPreferences.Editor prefsEditor = myPrefs.edit();
	    prefsEditor.putString(MY_FAV_SIGN, myFavHoroscopeSign);
	    // commit applies the change before returning, so a following getMyFavSign call sees the
	    // new value.
	    prefsEditor.commit();
    }
    
    private String getMyFavSign()
    {    	
	    SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(this);
	    String myFavSign = myPrefs.getString(MY_FAV_SIGN, "");
	    return myFavSign;
    }
    
    /**
     * Moves the stored favourite to row 0 and rebuilds the adapter, whose third argument is true
     * only when a favourite is stored.
     */
    private void onHoroscopeFetch() {
    	listAdapter = null;
    	String myFavSign = getMyFavSign();
    	
    	if(!myFavSign.equals("")){
		    for(int i = 0; i < horoscopeList.size() ; i++) {
		      	if(horoscopeList.get(i).getSign().equals(myFavSign)){
		    		// Example: with [A, B, C] and favourite C, i = 2 swaps it to [C, B, A]; the
		    		// loop then keeps scanning the swapped rows.
		    		Collections.swap(horoscopeList, 0, i);
		    	}
		    }
        	listAdapter = new ENDHoroscopeListAdapter(this, horoscopeList, true);
        	hListView.setAdapter(listAdapter);
    	}
    	else {
        	listAdapter = new ENDHoroscopeListAdapter(this, horoscopeList, false);
        	hListView.setAdapter(listAdapter);
    	}
    }

    
    private void showNetworkAvailabilityError() {
    	ViewUtils.showOkDialog("", "Error de conexión. Por favor, verifique su conexión de internet.", this);
    }
    
	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
    
	/**
	 * Fetches the icon and temperature for one station id; success means the parser returned a
	 * non-null WeatherDetail, and any exception simply yields false.
	 */
	private class FetchTempIconAndValueTask extends AsyncTask<String, Void, Boolean> {
		private WeatherDetail result;

		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean success = false;
			try {
				if (params.length > 0){
					String stationId = params[0];
					result = (WeatherDetail) ClimateManager.getIconAndTemperatureForStationId(stationId , new WeatherDetailParser());
							
					if(result != null){
						success = true;
					}
				}
				
			} catch (Exception e) {e.printStackTrace(); }
			return success;
		}
		
		@Override
		protected void onPostExecute(Boolean success){

			// On success the progress bar is hidden and the new values are shown and saved; on
			// failure the bar is hidden and the values saved by the last success are shown.
			if(success) {
				runOnUiThread(new Runnable () {
					@Override
					public void run() {
						progressBar.setVisibility(View.INVISIBLE);
						weatherDetail = result;
						onFetchIconAndTemperature();
					}
				});
				
			} else {
			    progressBar.setVisibility(View.INVISIBLE);
			    ENDConstants.setClimateIconBig(tempIcon, TitleBarUtils.getTitleBarTemperatureIcon(ENDHoroscopeActivity.this));
			    tempValue.setText(TitleBarUtils.getTitleBarTemperatureValue(ENDHoroscopeActivity.this));
			}			
		}
	}

	/**
	 * Downloads all horoscopes and, only if the result is non-empty, deletes the "Horoscopes" rows
	 * and inserts the new ones; an empty download, or one that throws before the delete, leaves
	 * the stored rows untouched.
	 */
	private class HoroscopeFetchTask extends AsyncTask<String, Void, Boolean> {
		private final HoroscopeCollection fetched = new HoroscopeCollection();

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			// The dialog is created with the embedding parent activity as its context.
			progressDialog = ViewUtils.showProgressDialog(getParent());		
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean success = false;
			try {
				if(horoscopeCollection != null){
					horoscopeCollection.clear();
				}
				
				horoscopeCollection = (HoroscopeCollection) HoroscopeManager.getHoroscopeDetails(new HoroscopeCollectionParser());
				
				if (horoscopeCollection.size() > 0) {
					new DBDelete(ENDHoroscopeActivity.this).deleteRecordsFrom("Horoscopes");
				
					HoroscopeDBManager dbMananger = new HoroscopeDBManager(ENDHoroscopeActivity.this);
					fetched.addAll(horoscopeCollection);
					// The first downloaded entry is dropped; only the remaining entries are stored
					// and later shown.
					fetched.remove(0);
					
					for (int i = 0; i < fetched.size(); i++ ){
						dbMananger.insertData((ValroRixType)fetched.get(i));
					}
					success = true;
				}
			} catch (Exception e) {e.printStackTrace(); }
			return success;
		}
		
		@Override
		protected void onPostExecute(Boolean success){
			// The dialog is dismissed on both outcomes; on failure the list keeps its previous
			// rows and only the connection error dialog appears.
			ViewUtils.dismissProgressDialog(progressDialog);
			
			if(success) {
				runOnUiThread(new Runnable () {
					@Override
					public void run() {
						horoscopeList.clear();
						// fetched belongs to this task, so horoscopeList itself changes only on
						// the UI thread, after the background work has finished.
						horoscopeList.addAll(fetched);
						onHoroscopeFetch();
					}
				});
				
			} else {
				showNetworkAvailabilityError();
			}			
		}
	}
}
