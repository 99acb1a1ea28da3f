/*
 * Shows weather for a chosen station in five modes picked from a horizontal menu: local stations
 * from a fixed list, radar and satellite images, U.S. cities chosen by state, and international
 * cities chosen by country. A menu click sets selectedTag and swaps which layouts and spinners are
 * visible. The spinner listeners chain state or country, then city, then station id, looked up in
 * ClimateDBManager or the fixed ENDConstants lists, and start ClimateFetchTask. That task stores
 * its result in weatherDetail, which onSuccess renders and from which the radar and satellite
 * views read their image URLs. Separately, setStatus toggles the offline status bar and starts
 * FetchTempIconAndValueTask to fill the title-bar temperature, which is cached through
 * TitleBarUtils for when a fetch fails. onCreate must load data before building views, and views
 * must exist before onResume calls setStatus.
 */
package com.valrorix.android.activities.climate;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.valrorix.android.activities.adapters.SpinnerAdapter;
import com.valrorix.android.activities.configuration.ENDConfigurationActivity;
import com.valrorix.android.adwhirl.ENDAdWhirl;
import com.valrorix.android.app.ENDConstants;
import com.valrorix.android.app.ValroRixApp;
import com.valrorix.android.businessentities.WeatherDetail;
import com.valrorix.android.businessentities.WeatherForecast;
import com.valrorix.android.customviews.CategoryScrollView;
import com.valrorix.android.databasemanagers.ClimateDBManager;
import com.valrorix.android.flurry.FlurryManager;
import com.valrorix.android.helpers.ImageActivity;
import com.valrorix.android.helpers.ImageReceiver;
import com.valrorix.android.managers.ClimateManager;
import com.valrorix.android.parsers.WeatherDetailParser;
import com.valrorix.android.utils.TitleBarUtils;
import com.valrorix.android.utils.ViewUtils;
import com.facebook.android.R;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

public class ENDClimateActivity extends ImageActivity{
	private View forecastCell;
	private LinearLayout forecastListLayout;
	private ImageView climateRemoteImage;
	private ProgressBar progressBar;
	private ProgressBar progressBarImage;
	private LayoutInflater inflater;
	private ProgressDialog progressDialog;
	private CategoryScrollView climaCategoryScrollView;
	private RelativeLayout titlebarTempLayout;
	/**
	 * One entry per menu option, holding its left, middle and right buttons in that order; the
	 * list index equals the option's id, which updateMenuButtons relies on.
	 */
	private ArrayList<Button[]> menuButtons;
	/**
	 * Order matters: each label's index becomes its button tag and must match the CLIMA_ ids
	 * below, e.g. index 3, " Estados Unidos ", dispatches to CLIMA_US.
	 */
	private final String[] climaMenuOptions = {"Clima" , "Radar" , "Satélite" , " Estados Unidos " , "Internacional" };
	private LinearLayout climaMenuLayout;

	//button ids
	private final int CLIMA_LOCAL = 0;
	private final int CLIMA_RADAR = 1;
	private final int CLIMA_SATELLITE = 2;
	private final int CLIMA_US = 3;
	private final int CLIMA_INTERNATIONAL = 4;

	private RelativeLayout climaLayout;
	private RelativeLayout climaImageLayout;
	private RelativeLayout accuWeatherLayout;
	private Spinner spinnerCities;
	private SpinnerAdapter adapterCities;
	private ImageView climaIconBig;
	private TextView climaIconBigLegend;
	private TextView climaTemparature;
	private TextView climaRegion;
	private TextView station;
	private TextView updateTime;
	private TextView highTemparature;
	private TextView lowTemparature;
	private TextView humidity;
	private TextView pressure;
	private TextView wind;
	private TextView visibility;
	/**
	 * Cities for the chosen state or country, replaced each time one is picked.
	 */
	private String[] cities;
	private TextView tempValue;
	private TextView tempSymbol;
	private ImageView tempIcon;
	private ImageView climaTitleImage;
	private Collection<String> citiesList;
	/**
	 * The selected station's detail, assigned by ClimateFetchTask; the radar and satellite images
	 * come from it.
	 */
	private WeatherDetail weatherDetail;
	/** The title bar's station, assigned by FetchTempIconAndValueTask. */
	private WeatherDetail titleBarWeatherDetail;
	/**
	 * Holds the state chosen in U.S. mode, but in international mode countryCityListener stores
	 * the chosen city here; onSuccess and the refresh button read it in both roles.
	 */
	private String stateName;
	private Spinner spinnerStates;
	private SpinnerAdapter adapterStates;
	private Collection<String> stateList;
	private String[] states;
	/**
	 * Spinner id of the last chosen city, reused by refresh; in local mode it indexes
	 * ENDConstants.climateStationIds.
	 */
	private int selectedIndex;
	/**
	 * Name of the last city picked through selectedCityListener; U.S. mode looks its station id up
	 * by this name.
	 */
	private String stationName;
	private ImageButton statusBarOfflineButton;
	private TextView offlineText;
	/**
	 * Id of the active menu option, 0 (CLIMA_LOCAL) until a menu button is clicked; station
	 * lookup, refresh and the station label all branch on it.
	 */
	private int selectedTag;

	//for country
	private Spinner spinnerCountry;
	private Collection<String> countryList;
	private String[] countries;
	private SpinnerAdapter adapterCountry;
	private String countryName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initData must run before setUpViews because the state and country adapters are built
		// from the arrays it fills; requestWindowFeature has to come before setContentView, as
		// Android requires.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.climate_details);

		initData();
		setUpViews();
	}

	@Override
	public void onStart(){
		super.onStart();
		// Paired with onEndSession in onStop, so each start/stop span of the activity is one
		// analytics session.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY"); 
		FlurryAgent.onPageView();
		FlurryManager.logActivityName("Clima");
	}

	@Override
	public void onStop(){
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onResume(){
		super.onResume();
		// Hidden again when the title-bar fetch started by setStatus finishes.
		progressBar.setVisibility(View.VISIBLE);
		setStatus();
	}


	public void onClickConfigurationButton(View V){
		// Starts ENDConfigurationActivity on top of this one.
		Intent intent = new Intent( this, ENDConfigurationActivity.class);
		startActivity(intent);
	}


	public void onClickValroRixButton(View V){
		// Opens the fixed web address in whatever activity handles ACTION_VIEW, then logs the
		// visit.
		Uri uri = Uri.parse("http://www.news-site.example/");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
		FlurryManager.logActivityName("Link sitioNoticias");
	}

	public void onClickClimaLayout(View v) {

	}


	public void onClickRefreshButton(View V){
		// Re-fetches the current selection only when the network is up; setStatus runs either way,
		// so when offline it shows the offline bar and the connection-error dialog.
		if(ValroRixApp.isNetworkAvailable(this)) {
			// Hidden again when the title-bar fetch started by setStatus finishes.
			progressBar.setVisibility(View.VISIBLE);
			// Repeats the last selection using the stored stationName (in international mode the
			// city kept in stateName) and selectedIndex.
			switch (this.selectedTag) {
			case CLIMA_LOCAL:
				onSelectStation(stationName, selectedIndex);
				break;
			case CLIMA_RADAR:
				// Radar and satellite reload from weatherDetail, so they show the last fetched
				// station's images rather than fetching new detail.
				displayRadarImage();
				break;
			case CLIMA_SATELLITE:
				displaySateltiteImage();
				break;
			case CLIMA_US:
				onSelectStation(stationName, selectedIndex);
				break;
			case CLIMA_INTERNATIONAL:
				onSelectStationForCountry(stateName, selectedIndex);
				break;
			}
		}

		setStatus();
	}


	/**
	 * Reads every state and country from ClimateDBManager into the arrays used by the spinners; an
	 * IOException is only printed and leaves those fields unset.
	 */
	private void initData() {
		this.menuButtons = new ArrayList<Button[]>(); 

		try {
			ClimateDBManager dbManager = new ClimateDBManager(this); 
			this.stateList = dbManager.selectAllStates(); 
			this.states = stateList.toArray(new String[0]);
			this.countryList = dbManager.selectAllCountries();
			this.countries = countryList.toArray(new String[0]);

		} catch (IOException e) {
			e.printStackTrace();
		}        
	}

	/**
	 * Looks up the detail views, wires the city spinner for local mode (the starting mode), and
	 * builds the menu, title bar and status bar. The state and country spinners only get their
	 * adapters when their modes are first shown. Because the city spinner gets its listener here,
	 * its initial selection reaches selectedCityListener.
	 */
	private void setUpViews() {
		climaLayout = (RelativeLayout)findViewById(R.id.clima_detaillayout);
		climaImageLayout = (RelativeLayout)findViewById(R.id.climate_remotelayout);
		climaTitleImage = (ImageView)findViewById(R.id.clima_titlebarimage);
		climaCategoryScrollView = (CategoryScrollView) findViewById(R.id.climaCategoryScrollView);
		climaMenuLayout = (LinearLayout) findViewById(R.id.climaCategoryScrollViewLayout);
		TextView spinnerTextItem = (TextView) LayoutInflater.from(this).inflate(R.layout.spinner_dropdown_item, null).findViewById(R.id.textview_dropdown);
		Typeface font = Typeface.createFromAsset(getAssets(), "HelveticaWorld-Bold.ttf");
		spinnerTextItem.setTypeface(font);

		// set up spinner for country
		spinnerCountry = (Spinner)findViewById(R.id.country_spinner);
		adapterCountry = new SpinnerAdapter(this, R.layout.spinner_dropdown_item, this.countries);
		adapterCountry.setDropDownViewResource(R.layout.spinner_dropdown_item);


		spinnerCities = (Spinner)findViewById(R.id.clima_spinner);
		adapterCities = new SpinnerAdapter(this, R.layout.spinner_dropdown_item, ENDConstants.climateStations);
		adapterCities.setDropDownViewResource(R.layout.spinner_dropdown_item);
		spinnerCities.setAdapter(adapterCities);
		spinnerCities.setOnItemSelectedListener(selectedCityListener);


		spinnerStates = (Spinner)findViewById(R.id.state_spinner);
		adapterStates = new SpinnerAdapter(this, R.layout.spinner_dropdown_item, this.states);
		adapterStates.setDropDownViewResource(R.layout.spinner_dropdown_item);


		climaIconBig = (ImageView)findViewById(R.id.cloud_iconbig);
		climaIconBigLegend = (TextView)findViewById(R.id.climaicon_legend);
		climaTemparature = (TextView)findViewById(R.id.clima_temp);
		updateTime = (TextView)findViewById(R.id.clima_updatetime);
		station = (TextView)findViewById(R.id.clima_station);
		highTemparature = (TextView)findViewById(R.id.clima_altatemperature);
		lowTemparature = (TextView)findViewById(R.id.clima_bajatemperature);
		humidity = (TextView)findViewById(R.id.clima_humidityvalue);
		pressure = (TextView)findViewById(R.id.clima_barometrovalue);
		wind = (TextView)findViewById(R.id.clima_vientovalue);
		visibility = (TextView)findViewById(R.id.clima_visibilityvalue);

		forecastListLayout = (LinearLayout)findViewById(R.id.forecast_list);
		tempSymbol = (TextView)findViewById(R.id.clima_f);
		// Stays hidden until onSuccess has filled in a temperature.
		tempSymbol.setVisibility(View.INVISIBLE);
		climateRemoteImage = (ImageView)findViewById(R.id.climate_remoteimage);
		progressBarImage = (ProgressBar)findViewById(R.id.progressview_climateImage);
		progressBarImage.setVisibility(ProgressBar.VISIBLE);

		setUpMenuButtons();
		setUpTitleBarViews();
		setUpStatusBarViews();

		LinearLayout adWhirlClimaLayout = (LinearLayout) findViewById(R.id.AdwhirlClimateLayout);
		ENDAdWhirl.addAdWhirlLayout(adWhirlClimaLayout, this);

	}


	public void setUpStatusBarViews(){
		statusBarOfflineButton = (ImageButton) findViewById(R.id.statusbar_offlineButton);
		offlineText = (TextView) findViewById(R.id.offline_text);
	}


	private void setStatus(){
		// Online: hides the offline bar and the accuweather layout, shows the title-bar
		// temperature and region, and fetches the title-bar reading for a fixed station id.
		// Offline: the reverse, plus the connection-error dialog.
		if (ValroRixApp.isNetworkAvailable(this)) {
			statusBarOfflineButton.setVisibility(View.GONE);
			offlineText.setVisibility(View.GONE);
			titlebarTempLayout.setVisibility(View.VISIBLE);
			accuWeatherLayout.setVisibility(View.GONE);
			climaRegion.setVisibility(View.VISIBLE);
			// Each call starts a new task, whose result lands in titleBarWeatherDetail.
			new FetchTempIconAndValueTask().execute("TJSJ");

		}else{
			statusBarOfflineButton.setVisibility(View.VISIBLE);
			offlineText.setVisibility(View.VISIBLE);
			titlebarTempLayout.setVisibility(View.GONE);
			accuWeatherLayout.setVisibility(View.VISIBLE);
			climaRegion.setVisibility(View.GONE);
			showNetworkAvailabilityError();
		}

	}


	/**
	 * getting references of views
	 * */
	private void setUpTitleBarViews(){
		// These views are used by setStatus, which onResume calls; onCreate builds them first
		// because it runs before onResume.
		tempIcon = (ImageView)this.findViewById(R.id.titlebar_tempicon);
		tempValue = (TextView)this.findViewById(R.id.title_temp);
		progressBar = (ProgressBar)this.findViewById(R.id.progressview_titlebar);
		climaRegion= (TextView)findViewById(R.id.clima_region);
		titlebarTempLayout = (RelativeLayout)findViewById(R.id.title_templayout);
		accuWeatherLayout = (RelativeLayout)findViewById(R.id.title_accuweatherlayout);
		climaRegion = (TextView)findViewById(R.id.clima_region);

	}

	/**
	 * setting values after fetching temperature, icon
	 * */
	private void onFetchIconAndTemperature(){
		// Caches the icon and temperature so FetchTempIconAndValueTask can fall back to them when
		// a later fetch fails.
		TitleBarUtils.saveTitleBarTemperatureIcon(this, titleBarWeatherDetail.getIcon());
		TitleBarUtils.saveTitleBarTemperatureValue(this, titleBarWeatherDetail.getTemperature());

		ENDConstants.setClimateIconBig(tempIcon, titleBarWeatherDetail.getIcon());
		tempValue.setText(titleBarWeatherDetail.getTemperature());
	}


	private void setUpMenuButtons() {
		// Inflates one three-part button per option and tags all three parts with the option index
		// as a string, so menuButtonlistener can parse it back into selectedTag. Option 0 keeps
		// the layout's own backgrounds, matching local mode as the start state.
		for (int i = 0; i < climaMenuOptions.length; i++) {

			LayoutInflater inflator = LayoutInflater.from(this);
			View buttonView = inflator.inflate(R.layout.menubar_button,climaCategoryScrollView, false);

			Button leftBarButton = (Button)buttonView.findViewById(R.id.menuleftbar_button);
			leftBarButton.setOnClickListener(menuButtonlistener);
			leftBarButton.setTag(Integer.toString(i));

			Button middleBarButton = (Button)buttonView.findViewById(R.id.menumiddlebar_button);
			middleBarButton.setOnClickListener(menuButtonlistener);
			middleBarButton.setTag(Integer.toString(i));
			middleBarButton.setText(climaMenuOptions[i]);

			Button rightBarButton = (Button)buttonView.findViewById(R.id.menurightbar_button);
			rightBarButton.setOnClickListener(menuButtonlistener);
			rightBarButton.setTag(Integer.toString(i));


			Button[] categoryItemButton = new Button[]{leftBarButton,middleBarButton,rightBarButton};
			menuButtons.add(categoryItemButton);

			if(i != 0){
				leftBarButton.setBackgroundColor(Color.TRANSPARENT);
				middleBarButton.setBackgroundColor(Color.TRANSPARENT);
				middleBarButton.setTextColor(Color.GRAY);
				rightBarButton.setBackgroundColor(Color.TRANSPARENT);
			}
			climaMenuLayout.addView(buttonView);
		}

	}

	OnClickListener menuButtonlistener = new OnClickListener(){

		@Override
		public void onClick(View view) {

			Button button = (Button)view;

			// Tag strings were written by setUpMenuButtons from the loop index, e.g. "2" becomes
			// CLIMA_SATELLITE.
			selectedTag = Integer.parseInt((String)button.getTag());
			switch (selectedTag) {
			case CLIMA_LOCAL:
				displayLocalClimate();
				FlurryManager.logWeatherDetailType("Clima - local");
				break;
			case CLIMA_RADAR:
				displayRadarImage();
				FlurryManager.logWeatherDetailType("Clima - Radar");
				break;
			case CLIMA_SATELLITE:
				displaySateltiteImage();
				FlurryManager.logWeatherDetailType("Clima - Satélite");
				break;
			case CLIMA_US:
				displayClimateUS();
				FlurryManager.logWeatherDetailType("Clima - US");
				break;
			case CLIMA_INTERNATIONAL:
				displayClimateInternational();
				FlurryManager.logWeatherDetailType("Clima - internacional");
				break;
			}
			// Runs after the switch, so the highlight follows whichever option was clicked.
			updateMenuButtons(selectedTag);
		}

	};


	private void displayLocalClimate(){
		// The U.S. and international modes replace the city spinner's adapter and listener, so
		// local mode restores the fixed station list and selectedCityListener.
		spinnerCities.setOnItemSelectedListener(selectedCityListener);
		climaLayout.setVisibility(View.VISIBLE);
		climaImageLayout.setVisibility(View.INVISIBLE);
		spinnerStates.setVisibility(View.GONE);
		spinnerCountry.setVisibility(View.GONE);
		spinnerCities.setAdapter(adapterCities);
		climaTitleImage.setBackgroundResource(R.drawable.clima_title_clima);
	}

	private void displayRadarImage(){
		// Shows the image panel in place of the detail panel. The URL comes from weatherDetail,
		// the last station fetched by ClimateFetchTask; the else branch runs before any fetch
		// succeeds or when that detail has no radar URL.
		climaLayout.setVisibility(View.INVISIBLE);
		climaImageLayout.setVisibility(View.VISIBLE);
		climaTitleImage.setBackgroundResource(R.drawable.clima_title_radar);
		// set image through image size through scaletype.
		if(weatherDetail != null && weatherDetail.getRadarImageURL() != null) {
			new ImageReceiver(weatherDetail.getRadarImageURL(), this, climateRemoteImage, progressBarImage,
					this, ScaleType.FIT_XY);
		}else{
			new ImageReceiver("", this, climateRemoteImage, progressBarImage,
					this, ScaleType.FIT_XY);
		}
	}

	private void displaySateltiteImage(){
		// Same flow as displayRadarImage, but with the satellite URL and title image.
		climaLayout.setVisibility(View.INVISIBLE);
		climaImageLayout.setVisibility(View.VISIBLE);
		climaTitleImage.setBackgroundResource(R.drawable.clima_title_satelite);
		if(weatherDetail != null && weatherDetail.getSatelliteImageURL() != null) {
			new ImageReceiver(weatherDetail.getSatelliteImageURL(), this, climateRemoteImage, progressBarImage,
					this, ScaleType.FIT_XY);
		}else{
			new ImageReceiver("", this, climateRemoteImage, progressBarImage,
					this, ScaleType.FIT_XY);
		}
	}
	
	private void displayClimateUS() {
		// Selecting a state then fills the city spinner through onSelectState; the country spinner
		// is hidden but keeps its space (INVISIBLE, not GONE).
		spinnerStates.setAdapter(adapterStates);
		spinnerStates.setOnItemSelectedListener(selectedStateListener);

		climaLayout.setVisibility(View.VISIBLE);
		climaImageLayout.setVisibility(View.INVISIBLE);
		spinnerStates.setVisibility(View.VISIBLE);
		spinnerCountry.setVisibility(View.INVISIBLE);
		climaTitleImage.setBackgroundResource(R.drawable.clima_title_clima);
	}

	// displays clima for countries
	private void displayClimateInternational() {
		// Selecting a country then fills the city spinner through onSelectCountry; the state
		// spinner is hidden but keeps its space.
		spinnerCountry.setAdapter(adapterCountry);
		spinnerCountry.setOnItemSelectedListener(selectedCountryListener);

		climaLayout.setVisibility(View.VISIBLE);
		climaImageLayout.setVisibility(View.INVISIBLE);
		spinnerCountry.setVisibility(View.VISIBLE);
		spinnerStates.setVisibility(View.INVISIBLE);
		climaTitleImage.setBackgroundResource(R.drawable.clima_title_clima);
	}
	// loads the cities of the selected country into the city spinner
	private void onSelectCountry(String countryName) {
		// On IOException the previous cities array stays and is shown again.
		try {
			ClimateDBManager dbManager = new ClimateDBManager(this);
			this.citiesList = dbManager.selectCitiesForCountry(countryName);
			this.cities = citiesList.toArray(new String[0]);
		} catch (IOException e) {
			e.printStackTrace();
		}	

		SpinnerAdapter adapter = new SpinnerAdapter(this, R.layout.spinner_dropdown_item, this.cities);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);   
		spinnerCities.setAdapter(adapter);
		// Uses countryCityListener rather than selectedCityListener, so a city pick goes to
		// onSelectStationForCountry.
		spinnerCities.setOnItemSelectedListener(countryCityListener);}



	/**
	 * Same as onSelectCountry but for a U.S. state; city picks then go through
	 * selectedCityListener to onSelectStation, which in CLIMA_US resolves the name through the
	 * database.
	 */
	private void onSelectState(String stateName) {
		try {
			ClimateDBManager dbManager = new ClimateDBManager(this);
			this.citiesList = dbManager.selectCitiesForStates(stateName);
			this.cities = citiesList.toArray(new String[0]);
		} catch (IOException e) {
			e.printStackTrace();
		}	

		SpinnerAdapter adapter = new SpinnerAdapter(this, R.layout.spinner_dropdown_item, this.cities);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);        
		spinnerCities.setAdapter(adapter);
		spinnerCities.setOnItemSelectedListener(selectedCityListener);
	}


	/**
	 * change the menu button color/background color when user selection has changed
	 * @param selectedTag
	 * */
	private void updateMenuButtons(int selectedTag) {
		// Example: selectedTag 3 gives the fourth entry the left, middle and right drawables and
		// black text, and turns the other four transparent with gray text.
		for (int i = 0; i < menuButtons.size(); i++) {
			Button[] videoCategoryBotton = menuButtons.get(i);

			if(selectedTag == i){
				videoCategoryBotton[0].setBackgroundResource(R.drawable.menubar_button_left);
				videoCategoryBotton[1].setBackgroundResource(R.drawable.menubar_button_middle);
				videoCategoryBotton[1].setTextColor(Color.BLACK);
				videoCategoryBotton[2].setBackgroundResource(R.drawable.menubar_button_right);
			}else{
				videoCategoryBotton[0].setBackgroundColor(Color.TRANSPARENT);
				videoCategoryBotton[1].setBackgroundColor(Color.TRANSPARENT);
				videoCategoryBotton[1].setTextColor(Color.GRAY);
				videoCategoryBotton[2].setBackgroundColor(Color.TRANSPARENT);
			}
		}

	}

	/**
	 * In international mode the picked city name goes into stateName, which onSuccess then shows
	 * as the whole station label.
	 */
	AdapterView.OnItemSelectedListener countryCityListener = new AdapterView.OnItemSelectedListener() {

		public void onItemSelected(
				AdapterView<?> parent, View view, int position, long id) {
			stateName = (String)parent.getItemAtPosition((int)id);
			selectedIndex = (int)id;
			onSelectStationForCountry(stateName, selectedIndex);
		}

		public void onNothingSelected(AdapterView<?> parent) {
			//Nothing to do
		}


	};



	AdapterView.OnItemSelectedListener selectedCityListener = new AdapterView.OnItemSelectedListener() {

		public void onItemSelected(
				AdapterView<?> parent, View view, int position, long id) {
			// Stored so refresh and ClimateFetchTask can reuse the name.
			stationName = (String)parent.getItemAtPosition((int)id);
			selectedIndex = (int)id;
			onSelectStation(stationName, selectedIndex);
		}

		public void onNothingSelected(AdapterView<?> parent) {
			//Nothing to do
		}
	};

	AdapterView.OnItemSelectedListener selectedStateListener = new AdapterView.OnItemSelectedListener() {

		public void onItemSelected(
				AdapterView<?> parent, View view, int position, long id) {
			// Only loads the state's cities; the fetch waits for a city pick.
			stateName = (String)parent.getItemAtPosition((int)id);
			onSelectState(stateName);
		}

		public void onNothingSelected(AdapterView<?> parent) {
			//Nothing to do
		}
	};
	// selected country;

	AdapterView.OnItemSelectedListener selectedCountryListener = new AdapterView.OnItemSelectedListener() {

		public void onItemSelected(
				AdapterView<?> parent, View view, int position, long id) {
			// Only loads the country's cities; the fetch waits for a city pick.
			countryName = (String)parent.getItemAtPosition((int)id);
			onSelectCountry(countryName);
		}

		public void onNothingSelected(AdapterView<?> parent) {
			//Nothing to do
		}
	};


	/**
	 * In international mode, resolves the city name to a station id through the database;
	 * otherwise it indexes ENDConstants.climateStationIds. It then fetches if online. The location
	 * change is logged even when offline.
	 */
	private void onSelectStationForCountry(String stationName, int index) {

		String stationId = null;

		if (selectedTag == CLIMA_INTERNATIONAL) {
			try {
				ClimateDBManager dbManager = new ClimateDBManager(this);
				stationId = dbManager.getStationIdForCity(stationName);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			stationId = ENDConstants.climateStationIds.get(index);
		}
		if(ValroRixApp.isNetworkAvailable(this)) {
			new ClimateFetchTask().execute(stationId);
		}else{
			showNetworkAvailabilityError();
		}
		FlurryManager.logWeatherLocationChange(stationName);
	}



	/**
	 * CLIMA_US resolves the station by name in the database, and CLIMA_LOCAL by spinner index into
	 * the fixed id list, e.g. index 0 gives climateStationIds.get(0). For any other selectedTag,
	 * or on IOException, stationId stays null and is still passed to the task.
	 */
	private void onSelectStation(String stationName, int index) {

		String stationId = null;

		if (selectedTag == CLIMA_US) {
			try {
				ClimateDBManager dbManager = new ClimateDBManager(this);
				stationId = dbManager.getStationId(stationName);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (selectedTag == CLIMA_LOCAL) {
			stationId = ENDConstants.climateStationIds.get(index);
		}
		if(ValroRixApp.isNetworkAvailable(this)) {
			new ClimateFetchTask().execute(stationId);
		}else{
			showNetworkAvailabilityError();
		}
		FlurryManager.logWeatherLocationChange(stationName);
	}



	/*****************************
	 * CLIMATE
	 * *******************************/

	private class ClimateFetchTask extends AsyncTask<String, Void, Boolean> {

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			progressDialog = ViewUtils.showProgressDialog(ENDClimateActivity.this.getParent());
		}

		@Override
		protected Boolean doInBackground(String... params) {

			Boolean success = false;
			try {

				if (params.length > 0) {
					String stationId = params[0];
					weatherDetail = (WeatherDetail) ClimateManager.getClimateDetails(stationId, new WeatherDetailParser());
					if (weatherDetail != null) {
						// Stamps the id and the current stationName field onto the parsed detail.
						weatherDetail.setStationId(stationId);
						weatherDetail.setStationname(stationName);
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
			ViewUtils.dismissProgressDialog(progressDialog);
			if(success) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onSuccess();
					}
				});
			}else{
				showNetworkAvailabilityError();
			}

		}

	}
	// private class to download both temperature value and its icon to display on
	// titlebar
	private class FetchTempIconAndValueTask extends AsyncTask<String, Void, Boolean> {

		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {

			Boolean success = false;
			try {

				if (params.length > 0) {

					String stationId = params[0];
					titleBarWeatherDetail = (WeatherDetail) ClimateManager.getIconAndTemperatureForStationId(stationId, new WeatherDetailParser());
					if(titleBarWeatherDetail != null){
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
			if(success) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressBar.setVisibility(View.INVISIBLE);
						onFetchIconAndTemperature();
					}
				});
			}else{
				progressBar.setVisibility(View.INVISIBLE);
				ENDConstants.setClimateIconBig(tempIcon, 
						TitleBarUtils.getTitleBarTemperatureIcon(ENDClimateActivity.this));
				tempValue.setText(TitleBarUtils.getTitleBarTemperatureValue(ENDClimateActivity.this));
			}

		}
	}

	/**
	 * Renders weatherDetail into the detail panel. Each scalar field is written only when
	 * non-null, so a missing value leaves the previous station's text in place. The forecast list,
	 * by contrast, is cleared and rebuilt every time.
	 */
	public void onSuccess() {
		if (weatherDetail.getIcon() != null) {
			ENDConstants.setClimateIconBig(this.climaIconBig, weatherDetail.getIcon());
		}
		if (weatherDetail.getUpdated() != null) {
			updateTime.setText(updatedTime(weatherDetail.getUpdated()));

		}
		if (weatherDetail.getTemperature() != null) {
			climaTemparature.setText(this.weatherDetail.getTemperature() + "\u00B0");
		}
		if (weatherDetail.getLegend() != null) {
			climaIconBigLegend.setText(this.weatherDetail.getLegend());
		}



		// The label depends on mode: local appends ", PR ", U.S. appends the state, and
		// international shows only the city held in stateName. Radar and satellite leave the label
		// as it was.
		switch (selectedTag) {
		case CLIMA_LOCAL:
			station.setText(this.weatherDetail.getStationname()+", PR ");
			break;
		case CLIMA_US:
			station.setText(this.weatherDetail.getStationname()+", " + this.stateName);
			break;
		case CLIMA_INTERNATIONAL:
			station.setText(this.stateName);
			break;
		}
		if (weatherDetail.getHigh() != null) {
			// Example: a high of "85" is shown as "85° F".
			highTemparature.setText(this.weatherDetail.getHigh() + "\u00B0"+ " F");
		}
		if (weatherDetail.getLow() != null) {
			lowTemparature.setText(this.weatherDetail.getLow() + "\u00B0" + " F");
		}
		if (weatherDetail.getHumidity() != null) {
			humidity.setText(this.weatherDetail.getHumidity()+" %");
		}
		if (weatherDetail.getPressure() != null) {
			pressure.setText(this.weatherDetail.getPressure()+" in");
		}
		if (weatherDetail.getWind() != null) {
			wind.setText(this.weatherDetail.getWind());
		}
		if (weatherDetail.getVisibility() != null) {
			visibility.setText(this.weatherDetail.getVisibility()+" Millas");
		}

		// Cleared first so cells from the previous station don't stay above the new ones.
		forecastListLayout.removeAllViews();
		tempSymbol.setVisibility(View.VISIBLE);

		if (weatherDetail.getForcasts() != null) {
			// Inflates one forecast_detailscell per forecast, in list order, each filled from the
			// same index.
			for (int i = 0; i < weatherDetail.getForcasts().size(); i++) {
				inflater = LayoutInflater.from(this);
				forecastCell = inflater.inflate(
						R.layout.forecast_detailscell, null);

				ImageView iconImageSmall = (ImageView) forecastCell
						.findViewById(R.id.forecast_smallicon);
				TextView dayView = (TextView) forecastCell
						.findViewById(R.id.forecast_day);
				TextView legendView = (TextView) forecastCell
						.findViewById(R.id.forecast_legend);
				TextView lowTempView = (TextView) forecastCell
						.findViewById(R.id.forecast_lowvalue);
				TextView highTempView = (TextView) forecastCell
						.findViewById(R.id.forecast_highvalue);

				ENDConstants.setClimateIconSmall(iconImageSmall,
						weatherDetail.getForcasts().get(i).getIconNumber());
				dayView.setText(weatherDetail.getForcasts().get(i).getDay());
				legendView.setText(weatherDetail.getForcasts().get(i)
						.getLegend());
				lowTempView.setText(weatherDetail.getForcasts().get(i).getLow()
						+ "\u00B0F");
				highTempView.setText(weatherDetail.getForcasts().get(i)
						.getHigh() + "\u00B0F");

				forecastListLayout.addView(forecastCell);
			}
		}

	}

	/**
	 * Keeps the five characters at indexes 11 through 15 after the fixed Spanish prefix; the value
	 * must be at least 16 characters long or substring throws.
	 */
	private String updatedTime(String updatedTime) {
		String time = "Actualizado a las " + updatedTime.substring(11,16);
		return time;

	}


	/**
	 * Used both for missing connectivity and for any failed climate fetch; the dialog has an empty
	 * title.
	 */
	private void showNetworkAvailabilityError() {
		ViewUtils.showOkDialog("", "Error de conexión. Por favor, verifique su conexión de internet.", this);
	}

}
