/*
 * Shows a cinema listings screen with three tabs picked from a scrolling category bar: nearby
 * theaters in two distance groups, all theaters sorted by name or by city, and movies. Theaters
 * and favourites are read from the local database. Movies come from the database while their
 * stored update time is current; otherwise MoviesFetchTask downloads them and writes them back. A
 * location listener keeps lastKnownLocation, from which updateTheaterDistance rebuilds the two
 * nearby groups. The tab flags are shared state that onResume reads to restore the visible tab
 * after reloading, and the title bar shows weather fetched in the background or, on failure, the
 * last saved values.
 */
package com.valrorix.android.activities.cartelera;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.adwhirl.AdWhirlLayout;
import com.valrorix.android.activities.adapters.ENDFavTheaterListAdapter;
import com.valrorix.android.activities.adapters.ENDMoviesListAdapter;
import com.valrorix.android.activities.adapters.ENDNearByTheaterListAdapter;
import com.valrorix.android.activities.adapters.ENDTheaterListAdapter;
import com.valrorix.android.activities.configuration.ENDConfigurationActivity;
import com.valrorix.android.activities.groups.ENDTabActivityGroup;
import com.valrorix.android.adwhirl.ENDAdWhirl;
import com.valrorix.android.app.ENDConstants;
import com.valrorix.android.app.ValroRixApp;
import com.valrorix.android.businessentities.Movie;
import com.valrorix.android.businessentities.MovieCollection;
import com.valrorix.android.businessentities.Theater;
import com.valrorix.android.businessentities.TheaterCollection;
import com.valrorix.android.businessentities.UpdateTime;
import com.valrorix.android.businessentities.WeatherDetail;
import com.valrorix.android.customviews.CategoryScrollView;
import com.valrorix.android.customviews.ENDProgressDialog;
import com.valrorix.android.databasemanagers.MovieDBManager;
import com.valrorix.android.databasemanagers.TheaterDBManager;
import com.valrorix.android.databasemanagers.UpdateTimeDBManager;
import com.valrorix.android.flurry.FlurryManager;
import com.valrorix.android.helpers.ImageActivity;
import com.valrorix.android.helpers.TheatersSortByCity;
import com.valrorix.android.helpers.TheatersSortByDistance;
import com.valrorix.android.helpers.TheatersSortByName;
import com.valrorix.android.interfaces.ScrollViewListener;
import com.valrorix.android.managers.ClimateManager;
import com.valrorix.android.managers.MovieManager;
import com.valrorix.android.managers.TheaterManager;
import com.valrorix.android.parsers.MovieCollectionParser;
import com.valrorix.android.parsers.WeatherDetailParser;
import com.valrorix.android.utils.TitleBarUtils;
import com.valrorix.android.utils.ViewUtils;
import com.facebook.android.R;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class ENDCarteleraActivity  extends ImageActivity implements AdWhirlLayout.AdWhirlInterface, LocationListener,ScrollViewListener {

	private ImageView tempIcon;
	private TextView tempValue;
	/**
	 * One entry per category tab, holding its left, middle and right buttons in that order. The
	 * list index equals the tab index stored as each button's tag, which updateCategoryButtons
	 * relies on.
	 */
	private ArrayList<Button[]> categoryButtons;
	private LinearLayout categoryButtonLayout;
	private CategoryScrollView	categoryScrollView;
	private ToggleButton displayFavouritesButton;
	private RelativeLayout favListViewLayout;
	/**
	 * Remembers whether the favourites overlay is open, so switching back to a theater tab can
	 * show it again after the movie tab hid it.
	 */
	private boolean isFavListViewExpanded;
	private ListView favTheaterListView;
	private ExpandableListView expandableListView;
	private boolean isTheaterByNameSelected;
	private boolean isTheaterByCitySelected;
	private boolean isTheaterDistanceTabSelected;
	/**
	 * Set once a non-null movie collection has been loaded from the database or downloaded. While
	 * false, the movie tab shows a spinner instead of a list.
	 */
	private boolean isMovieListAvailable;
	/**
	 * Guards against starting a second MoviesFetchTask while one is running. It is cleared in that
	 * task's onPostExecute, whether the fetch succeeded or failed.
	 */
	private boolean isMovieFetchInProgress;
	private boolean isTheaterTabSelected;
	private boolean isMovieTabSelected;
	private ImageView titleImageView;
	private LinearLayout linearLayout;
	private RelativeLayout favButtonLayout;
	private Button theaterByName;
	private Button theaterByCity;
	private ImageView favToggleButtonImage;
	private TheaterCollection theaterCollection = null;
	private TheaterCollection favTheaterCollection = null;
	private MovieCollection movieCollection ;
	/**
	 * Static so other code can hand it in through setUpdateTime before a movie download.
	 * MoviesFetchTask stamps it with the id "movies" and stores it only when it is non-null.
	 */
	private static UpdateTime	updateTime;
	private ListView listView;
	private TextView climaRegion;
	private ProgressBar progressBar;
	private LocationManager locationManager;
	private WeatherDetail weatherDetail;
	private RelativeLayout titlebarTempLayout ;
	private RelativeLayout accuWeatherLayout;
	private TextView offlineText;
	private ImageButton statusBarOfflineButton;
	private String bestProvider;
	/**
	 * Theaters whose computed distance is at most THEATER_MIN_DISTANCE. The companion collection
	 * holds those strictly between the two limits. Both instances are cleared and refilled in
	 * place by updateTheaterDistance, and both were passed to the nearby adapter.
	 */
	private TheaterCollection _5millasCollection =  null;
	private TheaterCollection _15millasCollection = null;
	/**
	 * Latest fix from either provider. It stays null until a last-known fix exists or
	 * onLocationChanged fires, and while it is null no theater gets a distance.
	 */
	private Location lastKnownLocation = null;
	/**
	 * Group positions in the expandable list. They must match the order the two collections are
	 * passed to ENDNearByTheaterListAdapter (5 first, 15 second).
	 */
	private final int _5MILLAS_THEATERS 	= 0;
	private final int _15MILLAS_THEATERS 	= 1;
	/**
	 * Distance limits for the nearby groups, in whatever unit TheaterManager.getDistance returns.
	 * For example, 5.0 falls in the first group, 5.1 in the second, and 15.0 in neither.
	 */
	private final int THEATER_MIN_DISTANCE 	= 5;
	private final int THEATER_MAX_DISTANCE 	= 15;
	private ENDTheaterListAdapter 			theaterListAdapter;
	private ENDFavTheaterListAdapter 		favListAdapter;
	private ENDMoviesListAdapter 			movieListAdapter;
	private ENDNearByTheaterListAdapter nearByTheaterListAdapter;
	private TheaterDBManager theaterDBManager;
	private MovieDBManager movieDBManager;
	private UpdateTimeDBManager updateTimeDBManager;
	private ProgressDialog progressDialog;
	/**
	 * Milliseconds the nearby tab waits for a first location before displayCurrentLocationAlert
	 * reports that none is available.
	 */
	private int locationFetchDelay = 10000;
	/**
	 * Created on the UI thread, so the delayed location alert runs there too. It is the only queue
	 * that alert is posted to and removed from.
	 */
	Handler handler = new Handler();
	

	/**
	 * The setup order matters. init creates the button list, collections and DB managers that
	 * setUpCategories and the fetches use. addLocationListener fills lastKnownLocation before
	 * updateTheaterDistance groups the theaters. The status bar and weather fetch are left to
	 * onResume, which follows.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.cartelera); 
		initAdWhirlLayout();
		init();
		setUpCategories(); 
		setUpStatusBarViews();
		setUpTitleBarViews();
		addLocationListener();
		fetchTheatersFromDB();
		updateTheaterDistance();
		if(theaterCollection!= null)
			updateTheaterAdapter();
		fetchMovieList();
	}
	
	
	
	@Override
	public void onStart() {
		super.onStart();
		// Analytics session opened here and closed in onStop.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.onPageView();
		FlurryManager.logActivityName("Cartelera");
	}

	@Override
	public void onResume() {
		super.onResume();
		if(locationManager != null){
			// Updates from both providers every 10000 ms or 1 m. They are removed in onPause.
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 1, this);
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10000, 1, this);
		}
		// Reloads favourites and theaters on every resume so changes made on other screens show
		// up. Then it re-runs the handler for the remembered tab and sort, because
		// fetchTheatersFromDB reloads in by-name order.
		fetchFavTheaters();
		updateFavTheaterAdapter();
		
		fetchTheatersFromDB();
		updateTheaterDistance();
		updateTheaterAdapter();
		updateNearByTheaterAdapter();
		if(isTheaterByCitySelected){
			onTheaterByCitySelected();
		}
		if(isTheaterByNameSelected){
			onTheaterByNameSelected();
		}
		if(isTheaterDistanceTabSelected)
			onTheaterDistanceTabSelected();
		if(isMovieTabSelected)
			onMovieTabSelected();
		
		// Hidden again by FetchTempIconAndValueTask when the weather fetch finishes.
		progressBar.setVisibility(View.VISIBLE);
		setStatus();
		
	}

	/**
	 * Stops location updates, cancels a pending no-location alert, and closes the spinner, so none
	 * of them act on a paused screen.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if(locationManager!= null){
			locationManager.removeUpdates(this);
		}
		handler.removeCallbacks(displayCurrentLocationAlert);
		dismissProgressDialog();

	}

	/**
	 * Skipped when offline, leaving the icon and value untouched. The station id is passed through
	 * unchanged to ClimateManager.
	 */
	private void fetchTemperatureAndIcon(){
		if(ValroRixApp.isNetworkAvailable(this)) {
			FetchTempIconAndValueTask climate = new FetchTempIconAndValueTask();
			climate.execute(new String[] { "TJSJ" });
		}
	}

	/**
	 * Persists the fetched icon and temperature through TitleBarUtils before showing them. A later
	 * failed fetch then falls back to these saved values.
	 */
	private void onFetchIconAndTemperature(){
		TitleBarUtils.saveTitleBarTemperatureIcon(this, weatherDetail.getIcon());
		TitleBarUtils.saveTitleBarTemperatureValue(this, weatherDetail.getTemperature());
		ENDConstants.setClimateIconBig(tempIcon, weatherDetail.getIcon());
		tempValue.setText(weatherDetail.getTemperature());
	}


	private void setUpTitleBarViews(){

		tempIcon = (ImageView) findViewById(R.id.titlebar_tempicon);
		tempValue = (TextView) findViewById(R.id.title_temp);
		progressBar = (ProgressBar) findViewById(R.id.progressview_titlebar);
		climaRegion = (TextView) findViewById(R.id.clima_region);
		titlebarTempLayout  = (RelativeLayout) findViewById(R.id.title_templayout);
		accuWeatherLayout = (RelativeLayout) findViewById(R.id.title_accuweatherlayout);
		climaRegion = (TextView) findViewById(R.id.clima_region);

	}



	public void setUpStatusBarViews(){

		statusBarOfflineButton  = (ImageButton) findViewById(R.id.statusbar_offlineButton);
		offlineText				= (TextView) findViewById(R.id.offline_text);

	}

	/**
	 * Picks between two title-bar states by network availability. Online, it hides the offline
	 * indicators, shows the temperature layout and starts a weather fetch, which hides progressBar
	 * when it finishes. Offline, it shows the offline indicators and the other layout, and starts
	 * no fetch.
	 */
	private void setStatus(){

		 if(ValroRixApp.isNetworkAvailable(this)){
				
			    statusBarOfflineButton.setVisibility(View.GONE);
				offlineText.setVisibility(View.GONE);
				titlebarTempLayout.setVisibility(View.VISIBLE);
				accuWeatherLayout.setVisibility(View.GONE);
				climaRegion.setVisibility(View.VISIBLE);
				FetchTempIconAndValueTask climate = new FetchTempIconAndValueTask();
				climate.execute(new String[] { "TJSJ" });

			}else{

				statusBarOfflineButton.setVisibility(View.VISIBLE);
				offlineText.setVisibility(View.VISIBLE);
				titlebarTempLayout.setVisibility(View.GONE);
				accuWeatherLayout.setVisibility(View.VISIBLE);
				climaRegion.setVisibility(View.GONE);
			}
} 

	public void onClickConfigurationButton(View v){

		Intent intentObj = new Intent(this, ENDConfigurationActivity.class);
	    startActivity(intentObj); 

	}

	public void onClickValroRixButton(View v){

		Uri uri = Uri.parse("http://www.periodico.example/"); 
		Intent launchBrowser = new Intent(android.content.Intent.ACTION_VIEW, uri); 
		startActivity(launchBrowser); 
		FlurryManager.logActivityName("Link Diario Ejemplo");
	}

	/**
	 * Shows the progress bar only when a fetch will actually start. Offline, it shows the
	 * connection error instead. setStatus then refreshes the indicators in both cases.
	 */
	public void onClickRefreshButton(View v){

		if(ValroRixApp.isNetworkAvailable(this)){
			// Hidden again when the fetch started by setStatus finishes.
			progressBar.setVisibility(View.VISIBLE);
		}
		else{
			showOKDialog();
		}

		setStatus();
	}
	
	/**
	 * Opens the tab group with tab index 7 preselected and finishes this screen, so Back does not
	 * return here.
	 */
	public void onClickClimaLayout(View v) {
		Intent intent = new Intent(this, ENDTabActivityGroup.class);
		intent.putExtra("selectedtab", 7);		
	    startActivity(intent);
	    finish();
	}
	
	
	/**
	 * Builds one three-button item per category name, tagging all three buttons with the index as
	 * a string. Any of the three dispatches the same click. A null or empty name leaves the middle
	 * button's layout text in place.
	 */
	private void setUpCategories() {
		for (int i = 0; i < ENDConstants.carteleraCategories.length; i++) {
			
			LayoutInflater inflator = LayoutInflater.from(this);
			View buttonView = inflator.inflate(R.layout.menubar_button, categoryButtonLayout, false);

			Button leftBarButton = (Button) buttonView.findViewById(R.id.menuleftbar_button);
			leftBarButton.setOnClickListener(buttonClickListener);
			leftBarButton.setTag(Integer.toString(i));
			
			Button middleBarButton = (Button) buttonView.findViewById(R.id.menumiddlebar_button);
			middleBarButton.setOnClickListener(buttonClickListener);
			middleBarButton.setTag(Integer.toString(i));
			
			if (ENDConstants.carteleraCategories[i] != null && ENDConstants.carteleraCategories[i].length() > 0) {
				middleBarButton.setText(ENDConstants.carteleraCategories[i]);
			}
			
			Button rightBarButton = (Button) buttonView.findViewById(R.id.menurightbar_button);
			rightBarButton.setOnClickListener(buttonClickListener);
			rightBarButton.setTag(Integer.toString(i));
			
			Button[] categoryItemButton = new Button[3];
			categoryItemButton[0] = leftBarButton;
			categoryItemButton[1] = middleBarButton;
			categoryItemButton[2] = rightBarButton;
			categoryButtons.add(categoryItemButton);
			// every tab except the theater tab (index 1) starts unselected
			if (1 != i) {
				leftBarButton.setBackgroundColor(Color.TRANSPARENT);
				middleBarButton.setBackgroundColor(Color.TRANSPARENT);
				rightBarButton.setBackgroundColor(Color.TRANSPARENT);
				middleBarButton.setTextColor(Color.GRAY);
			}
			
			categoryButtonLayout.addView(buttonView);
		}
	} 
	
	/**
	 * Method to intialize some of the views and get references from the xml
	 */
	private void init()
	{
		isTheaterTabSelected = true;
		categoryButtons = new ArrayList<Button[]>();
		// If creating a DB manager throws, the error is only printed and that manager stays null.
		// fetchFavTheaters retries creating the theater manager.
		try{
			theaterDBManager = new TheaterDBManager(this);
			movieDBManager = new MovieDBManager(this);
			updateTimeDBManager = new UpdateTimeDBManager(this);
		}catch (IOException e) {
			e.printStackTrace();
		}
		categoryButtonLayout = (LinearLayout) findViewById(R.id.category_buttonLayout);
		categoryScrollView   = (CategoryScrollView) findViewById(R.id.categoryScrollView);
		categoryScrollView.setScrollViewListener(this);
		displayFavouritesButton = (ToggleButton)findViewById(R.id.togglebutton);
		displayFavouritesButton.setOnCheckedChangeListener(toggleButtonListener);
		favListViewLayout = (RelativeLayout)findViewById(R.id.favlistviewLayout);
		favButtonLayout   = (RelativeLayout)findViewById(R.id.fav_layout);
		favListViewLayout.setVisibility(View.INVISIBLE);
		linearLayout = (LinearLayout) findViewById(R.id.theaterCategoryLayout);
		listView = (ListView)findViewById(R.id.listview);
		listView.setOnItemClickListener(listItemClickListener);
		favTheaterListView = (ListView)findViewById(R.id.favoritesListview);
		favTheaterListView.setOnItemClickListener(listItemClickListener);
		expandableListView = (ExpandableListView) findViewById(R.id.expandblelistview);
		expandableListView.setOnChildClickListener(onChildClickListener);
		// Immediately re-expands any group the user collapses, so both distance groups stay open.
		expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			
			@Override
			public void onGroupCollapse(int groupPosition) {
				expandableListView.expandGroup(groupPosition);
				
			}
		});
		theaterByName =  (Button)findViewById(R.id.theaterNameButton);
		theaterByCity =  (Button)findViewById(R.id.theaterPeopleButton);
		favToggleButtonImage = (ImageView) findViewById(R.id.fav_button_image);
		titleImageView = (ImageView) findViewById(R.id.title_imageview);
		titleImageView.setBackgroundResource(R.drawable.cinema_title_todas_las_salas);
		// The collections are created once here and only cleared and refilled later. Each is the
		// instance given to its adapter, and the adapters are refreshed with notifyDataSetChanged.
		favTheaterCollection = new TheaterCollection();
		theaterCollection = new TheaterCollection();
		_5millasCollection = new TheaterCollection();
		_15millasCollection = new TheaterCollection();
		theaterListAdapter = null;
		favListAdapter = null;
		movieListAdapter = null;
		nearByTheaterListAdapter = null;
		expandableListView.setVisibility(View.GONE);
	}
	
	
	
	/**
	 * Reads back the index stored as a string tag and updates the button looks before switching.
	 * For example, tag "2" selects the movie tab. Tag 1 does nothing when the theater tab is
	 * already showing, which avoids re-sorting by name.
	 */
	View.OnClickListener buttonClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {

			Button categoryButton = (Button) view;
			int selectedTag = Integer.parseInt((String)categoryButton.getTag());
			updateCategoryButtons(selectedTag);
			switch(selectedTag){
			
			case 0:
			
				onTheaterDistanceTabSelected();
				break;
				
			case 1:
				
				if(!isTheaterTabSelected)
					onTheaterTabSelected();
				break;
				
			case 2:
				onMovieTabSelected();
				break;
			}
			
		}
	};
	
	/**
	 * Maps the group position to its collection using the group order documented above. The size
	 * check skips clicks when a group is empty. Returning true marks every child click as handled.
	 */
	ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {
		
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			
			switch(groupPosition){
			
			case _5MILLAS_THEATERS:
				if(_5millasCollection.size() > 0){
					
					onNearByTheaterSelect(childPosition, _5millasCollection);
				}
				break;
				
			case _15MILLAS_THEATERS:
				
				if(_15millasCollection.size() > 0){
					onNearByTheaterSelect(childPosition, _15millasCollection);
				
				}
				break;
			}
			return true;
		}
	};
	
	private void onNearByTheaterSelect(int pos, TheaterCollection theaterCollection){
		Intent intent = new Intent(this, ENDTheaterDetailsActivity.class);
		intent.putExtra("theaterId", theaterCollection.get(pos).getTheaterId());
		startActivity(intent);
		
	}
	/**
	 * Handler to manage the how to handle the selection of the toggle button	
	 */
	CompoundButton.OnCheckedChangeListener toggleButtonListener = new CompoundButton.OnCheckedChangeListener() {
		
		public void onCheckedChanged(CompoundButton toggleButton, boolean isChecked) {
			 if(toggleButton.isChecked()){
			     onToggleButtonChecked();
			    }else{
			    	onToggleButtonUnchecked();
			    }
			
		}
	};
	

	/**
	 * Seeds lastKnownLocation from the GPS last-known fix, falling back to the network fix, which
	 * may itself be null. It then subscribes to both providers with the same 10000 ms and 1 m
	 * limits used in onResume.
	 */
	private void addLocationListener(){

		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE); 
		if(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)!= null){
				
				lastKnownLocation = 
							locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					
		}else{
				
				
				lastKnownLocation = 	
				 locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
				if (locationManager != null) {
					locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 
						 10000, 1, this ); 
						 
						 locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 
						 10000, 1, this );
				}

	}

	/**
	 * Rebuilds both nearby groups from theaterCollection. When no location is known, both groups
	 * end up empty and theater distances keep their previous values. The groups are left unsorted,
	 * so callers sort them by distance before showing them.
	 */
	private void updateTheaterDistance(){
		
		
			if(_5millasCollection != null)
				_5millasCollection.clear();
			if(_15millasCollection != null)
				_15millasCollection.clear();
			Iterator<Theater> iterator =  theaterCollection.iterator();
			while(iterator.hasNext()){
				Theater theater = iterator.next();
				if(lastKnownLocation != null){
					
					double lat  = theater.getLatitude();
					double lng  = theater.getLongitude();
					double mDistance = TheaterManager.getDistance(lat, lng, lastKnownLocation);
					theater.setDistance(mDistance);
					
					if( THEATER_MIN_DISTANCE >= mDistance)
						_5millasCollection.add(theater);
					
					if( THEATER_MAX_DISTANCE > mDistance &&
							THEATER_MIN_DISTANCE <  mDistance ){
						
						_15millasCollection.add(theater);
					}
					
				}
			}
		
	}

	/**
	 * Replaces the favourites only when the query returns a collection. A null result keeps the
	 * previous contents, while an empty result clears them.
	 */
	private void fetchFavTheaters(){
		
				if(theaterDBManager == null){

					try {
						theaterDBManager = new TheaterDBManager(this);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if(theaterDBManager != null){

				TheaterCollection favcollection = 
							theaterDBManager.getFavTheaters();
				if(favcollection != null){
					favTheaterCollection.clear();
					if(favcollection.size() > 0)
						favTheaterCollection.addAll(favcollection);
				}
			}
	}
		

	
	private void initAdWhirlLayout() {
		
		LinearLayout adWhirlHListLayout = (LinearLayout) findViewById(R.id.adwhirl);
		ENDAdWhirl.addAdWhirlLayout(adWhirlHListLayout, this);
	}
	
	/**
	 * Three cases follow. With no stored update time, it downloads when online or shows the
	 * connection error. With a stale time, as judged by MovieManager, it deletes the cached movies
	 * and update times first and then does the same. Otherwise it loads the movies from the
	 * database without touching the network.
	 */
	private void fetchMovieList(){
		
		String lastUpdatedTime = MovieManager.getMovieUpdateTime(this,"movies");
		if(lastUpdatedTime == null  ||
				lastUpdatedTime.length() == 0){
			
				if(ValroRixApp.isNetworkAvailable(this)){
				
					fetchMovies();
				}else{
					displayAlert();
				}
			
		}else{
			
			if( MovieManager.movieListNeedsUpdate(lastUpdatedTime)){
				
				movieDBManager.deleteRecords();
				updateTimeDBManager.deleteRecords();
				if(ValroRixApp.isNetworkAvailable(this)){
					
					fetchMovies();
				}
				
				else{
					
					displayAlert();
				}
			}else{
				
			movieCollection = movieDBManager.getMovieList();
			// A null result leaves isMovieListAvailable false, so opening the movie tab will start
			// a download.
			if(movieCollection != null)
				isMovieListAvailable = true;
			}
			
		}
		
	}
	
	private void displayAlert(){
		showOKDialog();
	}

	/**
	 * The local variable shadows the field. Results are copied into the field's existing instance,
	 * and a null result keeps the current list.
	 */
	private void fetchTheatersFromDB() {
		
		TheaterCollection theaterCollection = theaterDBManager.getAllTheatersByName();
		if(theaterCollection != null){
			this.theaterCollection.clear();
			if(theaterCollection.size() > 0)	
				this.theaterCollection.addAll(theaterCollection);
		}
	
	}
	
	/**
	 * The flag is set before execute so that onMovieTabSelected, running on the same thread,
	 * cannot start a second task.
	 */
	private void fetchMovies(){
		
		isMovieFetchInProgress = true;
		MoviesFetchTask movieFetchTask = new MoviesFetchTask();
		movieFetchTask.execute();
	}
	
	
	/**
	 * Called from MoviesFetchTask's background thread, like syncMovieDetails, so the database
	 * writes stay off the UI thread.
	 */
	private void syncUpdateTime(){
		updateTimeDBManager.insertData(updateTime);
	}

	private void syncMovieDetails(){
		if(movieDBManager != null){

			for(Movie movie:movieCollection){

				movieDBManager.insertData(movie);
			}
		}
	}
	
	/**
	 * Creates the adapter on first use and only notifies it afterwards. Callers attach it to
	 * listView themselves.
	 */
	private void updateMovieAdapter(){
		
		if(movieListAdapter == null)
			movieListAdapter = new ENDMoviesListAdapter(this,movieCollection,this,listView);
		else
			movieListAdapter.notifyDataSetChanged();
		FlurryManager.logCinemaMovies();
	}
	
	private void updateTheaterAdapter(){
		
		if(theaterListAdapter == null)
			theaterListAdapter = new ENDTheaterListAdapter(this,theaterCollection,this);
		else
			theaterListAdapter.notifyDataSetChanged();
		
		// The theater and movie tabs share listView. Skipping this while movies are shown keeps a
		// theater refresh, such as one from onResume, from replacing the movie list.
		if(!isMovieTabSelected)
			listView.setAdapter(theaterListAdapter);
	}
	
	private void updateFavTheaterAdapter(){
		if(favListAdapter == null)
			favListAdapter = new ENDFavTheaterListAdapter(this,favTheaterCollection);
		else
			favListAdapter.notifyDataSetChanged();
		
		favTheaterListView.setAdapter(favListAdapter);
		FlurryManager.logCinemaFavouriteTheaters();
	}
	
	/**
	 * Sorts both groups by distance before the adapter is created or notified, so the nearby list
	 * shows the closest theaters first.
	 */
	private void updateNearByTheaterAdapter(){
		
		Collections.sort(_5millasCollection,new TheatersSortByDistance());
		Collections.sort(_15millasCollection,new TheatersSortByDistance());
		
		if(nearByTheaterListAdapter == null)
			nearByTheaterListAdapter = new ENDNearByTheaterListAdapter(this, _5millasCollection, _15millasCollection, this);
		else
			nearByTheaterListAdapter.notifyDataSetChanged();
		
		expandableListView.setAdapter(nearByTheaterListAdapter);
		FlurryManager.logNearByTheaters();
		
	}
	
	/**
	 * bringToFront keeps the favourites overlay drawn above the list views it covers.
	 */
	private void onToggleButtonChecked(){
		
		isFavListViewExpanded = true;
		favListViewLayout.setVisibility(View.VISIBLE);
		favListViewLayout.bringToFront();
		favToggleButtonImage.setBackgroundResource(R.drawable.cinema_fav_min);
		displayFavouritesButton.setBackgroundResource(R.drawable.custom_cartelera_favorites_togglebutton);
	}
	
	private void onToggleButtonUnchecked(){
		isFavListViewExpanded = false;
		favListViewLayout.setVisibility(View.INVISIBLE);
		favToggleButtonImage.setBackgroundResource(R.drawable.cinema_fav_max);
		displayFavouritesButton.setBackgroundResource(R.drawable.cinema_fav_background);
	}
	
	private void onMovieSelect(int pos){
		
		Intent intent = new Intent(ENDCarteleraActivity.this, ENDMovieDetailsActivity.class);
		intent.putExtra("movieId", movieCollection.get(pos).getMovieId());
		startActivity(intent);
	}
	
	/**
	 * The flag picks which collection the position indexes into. The position comes straight from
	 * the clicked list, so it follows that list's current sort order.
	 */
	private void onTheaterSelect(int pos, boolean favCollection){
		Intent intent = new Intent(ENDCarteleraActivity.this, ENDTheaterDetailsActivity.class);
		if(favCollection)
		 intent.putExtra("theaterId", favTheaterCollection.get(pos).getTheaterId());
		
		else
		intent.putExtra("theaterId", theaterCollection.get(pos).getTheaterId());
		
		startActivity(intent);
	}
	/**
	 * One listener serves both listView and favTheaterListView. It tells them apart by comparing
	 * the clicked list's adapter with each stored adapter, so listView dispatches to theaters or
	 * movies depending on which adapter is attached.
	 */
	AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,	long id) {
			
			if(parent.getAdapter().equals(theaterListAdapter))
			onTheaterSelect(pos,false);
			
			if(parent.getAdapter().equals(favListAdapter))
			onTheaterSelect(pos,true);
			
			if(parent.getAdapter().equals(movieListAdapter))
			onMovieSelect(pos);
		}
	};
	
	/**
	 * Recomputes the groups from the current fix and expands both. With no fix yet, it shows a
	 * spinner and schedules the unavailable-location alert. A fix arriving within
	 * locationFetchDelay cancels it in onLocationChanged.
	 */
	private void onTheaterDistanceTabSelected(){
		isTheaterDistanceTabSelected = true;
		isMovieTabSelected = false;
		isTheaterTabSelected = false;
		updateTheaterDistance();
		if(isFavListViewExpanded)
			favListViewLayout.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		favButtonLayout.setVisibility(View.VISIBLE);
		linearLayout.setVisibility(View.GONE);
		expandableListView.setVisibility(View.VISIBLE);
		titleImageView.setBackgroundResource(R.drawable.cinema_title_salas_cercanas);
		updateNearByTheaterAdapter();
		expandableListView.expandGroup(_5MILLAS_THEATERS);
		expandableListView.expandGroup(_15MILLAS_THEATERS);
		if(lastKnownLocation == null){
			showProgressDialog();
			handler.postDelayed(displayCurrentLocationAlert, locationFetchDelay);
		}
		
	}
	/**
	 * Cancels the pending no-location alert and always restores the by-name sort, discarding a
	 * previous by-city choice.
	 */
	private void onTheaterTabSelected(){
		handler.removeCallbacks(displayCurrentLocationAlert);
		isMovieTabSelected = false;
		isTheaterDistanceTabSelected = false;
		isTheaterTabSelected = true;
		listView.setVisibility(View.VISIBLE);
		expandableListView.setVisibility(View.GONE);
		if(isFavListViewExpanded)
		  favListViewLayout.setVisibility(View.VISIBLE);
		titleImageView.setBackgroundResource(R.drawable.cinema_title_todas_las_salas);
		favButtonLayout.setVisibility(View.VISIBLE);
		linearLayout.setVisibility(View.VISIBLE);
		onTheaterByNameSelected();
	}
	
	/**
	 * With no movie list yet, it shows the shared progress dialog and starts a download unless one
	 * is running. MoviesFetchTask later dismisses the dialog and, if this tab is still selected,
	 * attaches the list.
	 */
	private void onMovieTabSelected(){
		handler.removeCallbacks(displayCurrentLocationAlert);
		isMovieTabSelected = true;
		isTheaterTabSelected = false;
		isTheaterDistanceTabSelected = false;
		listView.setVisibility(View.VISIBLE);
		expandableListView.setVisibility(View.GONE);
		if(isFavListViewExpanded)
			  favListViewLayout.setVisibility(View.INVISIBLE);
		titleImageView.setBackgroundResource(R.drawable.cinema_title_peliculas);
		favButtonLayout.setVisibility(View.GONE);	
		linearLayout.setVisibility(View.GONE);
		if(!isMovieListAvailable){
		    ENDProgressDialog.showProgressDialog(this);
		    if(!isMovieFetchInProgress)
		    	fetchMovies();
		}
		else{
			updateMovieAdapter();
			listView.setAdapter(movieListAdapter);
		}
	}
	
	public static void setUpdateTime( UpdateTime updateTime) {
		ENDCarteleraActivity.updateTime = updateTime;
	}
	
	
	public void onTheaterByNameClicked(View view){
		onTheaterByNameSelected();
	}
	
	/**
	 * The name and city handlers sort theaterCollection in place, swap the two button backgrounds
	 * and refresh the adapter. The two flags stay mutually exclusive so onResume can reapply the
	 * same sort.
	 */
	private void onTheaterByNameSelected(){
		isTheaterByCitySelected = false;
		isTheaterByNameSelected = true;
		theaterByName.setBackgroundResource(R.drawable.custom_cartelera_left_button_pressed);
		theaterByCity.setBackgroundResource(R.drawable.custom_cartelera_right_button_default);
		Collections.sort(theaterCollection, new TheatersSortByName());
		updateTheaterAdapter();
		FlurryManager.logTheatersSortBy("Nombre");
	}
    
	public void onTheaterByCityClicked(View view){
		onTheaterByCitySelected();
	}
	private void onTheaterByCitySelected(){
		isTheaterByCitySelected = true;
		isTheaterByNameSelected = false;
		theaterByName.setBackgroundResource(R.drawable.custom_cartelera_left_button_default);
		theaterByCity.setBackgroundResource(R.drawable.custom_cartelera_right_button_pressed);
		Collections.sort(theaterCollection, new TheatersSortByCity());
		updateTheaterAdapter();
		FlurryManager.logTheatersSortBy("Pueblo");
	}
	@Override
	public void adWhirlGeneric() {

	}

	/**
	 * A new fix cancels the pending alert and closes the spinner. Both groups are then rebuilt and
	 * re-sorted, and the adapter is notified only if the nearby tab has already created it.
	 */
	@Override
	public void onLocationChanged(Location location) {
		handler.removeCallbacks(displayCurrentLocationAlert);
		dismissProgressDialog();
		lastKnownLocation = location;
		updateTheaterDistance();
		Collections.sort(_5millasCollection,new TheatersSortByDistance());
		Collections.sort(_15millasCollection,new TheatersSortByDistance());
		if(nearByTheaterListAdapter != null)
			nearByTheaterListAdapter.notifyDataSetChanged();

	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public void onScrollChanged(CategoryScrollView scrollView, int x, int y, int l, int t) {
		
	}

	/**
	 * Applies the selected drawables and black text to the entry whose index matches the tag, and
	 * the transparent, grey look to all the others.
	 */
	private void updateCategoryButtons(int selectedTag) {
		for (int i = 0; i < categoryButtons.size(); i++) {
			Button[] newsCategoryBotton = categoryButtons.get(i);
			if (selectedTag == i) {
				newsCategoryBotton[0].setBackgroundResource(R.drawable.menubar_button_left);
				newsCategoryBotton[1].setBackgroundResource(R.drawable.menubar_button_middle);
				newsCategoryBotton[1].setTextColor(Color.BLACK);
				newsCategoryBotton[2].setBackgroundResource(R.drawable.menubar_button_right);
			} else {
				newsCategoryBotton[0].setBackgroundColor(Color.TRANSPARENT);
				newsCategoryBotton[1].setBackgroundColor(Color.TRANSPARENT);
				newsCategoryBotton[2].setBackgroundColor(Color.TRANSPARENT);
				newsCategoryBotton[1].setTextColor(Color.GRAY);
			}
		}
	}


	/**
	 * Reads the flag from a private preferences file; it is false when nothing has been stored.
	 */
	public boolean isAppPurchased() {
		boolean appPurchased = false;
		SharedPreferences preferences = getSharedPreferences("APP_PURCHASED", Context.MODE_PRIVATE);
		appPurchased = preferences.getBoolean("APP_PURCHASED", false);
		return appPurchased;
	}
	

	/**
	 * On RESULT_OK it rebuilds the whole screen with the same steps as onCreate, plus a weather
	 * fetch. init creates fresh collections and clears the adapter references, so every list is
	 * rebuilt. Other result codes leave the screen as it is.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			setContentView(R.layout.cartelera); 
			initAdWhirlLayout();
			init();
			setUpCategories(); 
			setUpStatusBarViews();
			setUpTitleBarViews();
			fetchTemperatureAndIcon();
			addLocationListener();
			fetchTheatersFromDB();
			updateTheaterDistance();
			if(theaterCollection!= null)
				updateTheaterAdapter();
			fetchMovieList();
		}
	}
	
	private void  showOKDialog(){
		ViewUtils.showOkDialog("","Error de conexi\u00f3n. Por favor, verifique su conexi\u00f3n de internet.",this);
	}

	
	private class FetchTempIconAndValueTask extends AsyncTask<String, Void, Boolean> {
		
		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Stores the parsed result in the activity's weatherDetail field from the background
		 * thread. Any exception counts as failure.
		 */
		@Override
		protected Boolean doInBackground(String... params) {
			boolean success = false;
			try {
				
				if(params.length > 0){
					String stationId = params[0];
					
					weatherDetail = (WeatherDetail) ClimateManager.getIconAndTemperatureForStationId(stationId,new WeatherDetailParser());
					if(weatherDetail != null){
						success = true;	
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return success;
		}

		/**
		 * On success it shows and saves the new values. On failure it hides the spinner and
		 * restores the icon and temperature saved by an earlier successful fetch.
		 */
		@Override
		protected void onPostExecute(Boolean success) {
			if (success) {

				runOnUiThread(new Runnable() {
					public void run() {
						progressBar.setVisibility(View.INVISIBLE);
						onFetchIconAndTemperature();
					}
				});
				
			} else {
				progressBar.setVisibility(View.INVISIBLE);
				ENDConstants.setClimateIconBig(tempIcon, TitleBarUtils.getTitleBarTemperatureIcon(ENDCarteleraActivity.this));
				tempValue.setText(TitleBarUtils.getTitleBarTemperatureValue(ENDCarteleraActivity.this));
				
			}
		}		
	}
	private class MoviesFetchTask extends AsyncTask<String, Void, Boolean>{

		@Override
		public void onPreExecute(){
			super.onPreExecute();
		}


		/**
		 * Downloads and parses the movie list. When the result is non-null, it records the update
		 * time if one was provided, inserts every movie into the database, and reports success.
		 * Exceptions are printed and count as failure.
		 */
		@Override
		protected Boolean doInBackground(String... params) {
			boolean success = false;
			try {
				if(params.length >= 0) {
					movieCollection  =  (MovieCollection) MovieManager.getMovieList(new MovieCollectionParser());
					if(movieCollection != null) {
						if(updateTime!= null) {
							updateTime.setId("movies");
							syncUpdateTime();
						}
						syncMovieDetails();
						success = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return success;
		}

		/**
		 * Runs whether or not the download worked. It always dismisses the shared dialog and
		 * clears the in-progress flag. On failure it shows the connection error, and
		 * isMovieListAvailable stays false so the next visit to the movie tab retries.
		 */
		@Override
		protected void onPostExecute(Boolean success) {
			ENDProgressDialog.dismissProgressDialog();
			isMovieFetchInProgress = false;
			if(success) {

				isMovieListAvailable = true;
				if(isMovieTabSelected) {
				   runOnUiThread(new Runnable() {
					public void run() {
						updateMovieAdapter();
						listView.setAdapter(movieListAdapter);
					}
				});
				}
			} else {
				showOKDialog();
			}
		}
	}
	
/**
 * A new dialog is created on each call and only the latest is kept in progressDialog. It is
 * cancelable, so the user can dismiss it while waiting for a location.
 */
private  void showProgressDialog(){
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("Cargando");
		progressDialog.setCancelable(true);
		progressDialog.show();
	}
	
	/**
	 * Posted by onTheaterDistanceTabSelected and removed on a location fix, on a tab change and in
	 * onPause. It runs only if none of these happen within locationFetchDelay.
	 */
	Runnable displayCurrentLocationAlert = new Runnable(){
		
		@Override
		public void run() {
			dismissProgressDialog();
			ViewUtils.showOkDialog("", "Ubicaci\u00f3n actual no est\u00e1 disponible.",ENDCarteleraActivity.this);
		}
	};
	
	private void dismissProgressDialog(){
		
		if(progressDialog != null)
			progressDialog.dismiss();
	}

	/**
	 * Closes the analytics session opened in onStart.
	 */
	@Override
	public  void onStop(){
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

}
