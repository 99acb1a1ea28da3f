/*
 * Shows a horizontally scrolling row of video categories above a list of videos, with a title-bar
 * temperature and an online/offline status bar. On creation the views are bound and categories are
 * loaded. Online, a background task loads them and also rewrites the stored categories; offline,
 * they come from the local database. The first category is then selected. Selecting a category
 * clears the shown list and refills it from the database when offline or already fetched, or
 * otherwise through a background task that fetches details, resolves thumbnails, stores rows and
 * hands the result back on the UI thread. A grid view of the same data is started for a result,
 * and its selection and videos are merged back here.
 */
package com.valrorix.android.activities.videos;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brightcove.mobile.mediaapi.model.Video;
import com.valrorix.android.activities.adapters.ENDVideosListAdapter;
import com.valrorix.android.activities.brightcove.BrightCoveAPI;
import com.valrorix.android.activities.configuration.ENDConfigurationActivity;
import com.valrorix.android.activities.groups.ENDTabActivityGroup;
import com.valrorix.android.adwhirl.ENDAdWhirl;
import com.valrorix.android.app.ENDConstants;
import com.valrorix.android.app.ValroRixApp;
import com.valrorix.android.businessentities.VideoCategoryCollection;
import com.valrorix.android.businessentities.VideoCollection;
import com.valrorix.android.businessentities.VideoItem;
import com.valrorix.android.businessentities.WeatherDetail;
import com.valrorix.android.cache.ImageDownloaderThread;
import com.valrorix.android.cache.RemoteResourceManager;
import com.valrorix.android.cache.RemoteResourceManagerObserver;
import com.valrorix.android.customviews.CategoryScrollView;
import com.valrorix.android.database.DBDelete;
import com.valrorix.android.databasemanagers.VideoDBManager;
import com.valrorix.android.flurry.FlurryManager;
import com.valrorix.android.helpers.ImageActivity;
import com.valrorix.android.interfaces.ScrollViewListener;
import com.valrorix.android.managers.ClimateManager;
import com.valrorix.android.managers.VideoManager;
import com.valrorix.android.parsers.VideoCategoryCollectionParser;
import com.valrorix.android.parsers.VideoCollectionParser;
import com.valrorix.android.parsers.WeatherDetailParser;
import com.valrorix.android.utils.TitleBarUtils;
import com.valrorix.android.utils.ViewUtils;
import com.facebook.android.R;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Hosts the views and three background tasks; fields are read and written on the UI thread except
 * where doInBackground methods write videoCategoryCollection, fetchedVideoCategories and
 * videoCollectionCache.
 */
public class ENDVideosListActivity extends ImageActivity implements ScrollViewListener {

	/**
	 * Request code for the grid screen; onActivityResult acts only on results carrying this code
	 * together with RESULT_OK.
	 */
	private static final int VIDEO_GRID_ACTIVITY = 1;

	private LinearLayout videoCategoryView;

	private CategoryScrollView videoCategoryScrollView;

	private VideoCategoryCollection videoCategoryCollection;

	private VideoCollection videoCollection;

	/**
	 * One {left, middle, right} triple per category, in the same order as videoCategoryCollection,
	 * so a list index equals the category's position and its button tag.
	 */
	private ArrayList<Button[]> categoryButtons;

	/**
	 * Keyed by category id and filled by the detail task after a successful fetch.
	 */
	private Map<String, VideoCollection> videoCollectionCache;

	/**
	 * Ids of categories whose videos were fetched online; isVideoCategoryFetched consults it so
	 * repeat selections are served from the database instead of the network.
	 */
	private ArrayList<String> fetchedVideoCategories;

	/**
	 * Position of the selected category in videoCategoryCollection, parsed from a button tag or
	 * returned by the grid screen; 0 until changed.
	 */
	private int selectedCategoryTag;

	private ENDVideosListAdapter videoListAdapter;

	private ListView videoList;

	private TextView videoListViewCategoryName;

	private ImageView videoCategoryImage;

	private ImageButton videoThumbnailButton;

	private ImageButton videoListButton;

	private RemoteResourceManager resourceManager;

	private ImageView leftScrollButtonView;

	private ImageView rightScrollButtonView;

	private ProgressDialog progressDialog;

	// Remote Resource Manager 
	private RemoteResourceManagerObserver observer;

	/**
	 * Latest weather result, assigned on the UI thread just before onFetchIconAndTemperature reads
	 * it.
	 */
	private WeatherDetail weatherDetail;

	private ImageView tempIcon;

	private TextView tempValue;

	private ProgressBar progressBar;

	private TextView climaRegion;

	private RelativeLayout titlebarTempLayout;

	private RelativeLayout accuWeatherLayout;

	private ImageButton statusBarOfflineButton;

	private TextView offlineText;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setUpViews must run before initData, because the offline path of fetchVideoCategories
		// builds category buttons and binds the list synchronously.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videoslist_activity);
		setUpViews();
		initData();
	}

	@Override
	public void onStart()
	{
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.onPageView();

		FlurryManager.logActivityName("Videos listado");

		// observer exists only after the adapter was built with a resource manager; it is added
		// again here because onStop removed it.
		if(observer != null)
			resourceManager.addObserver(observer);
	}	

	@Override
	public void onResume() {
		super.onResume();
		// The spinner stays visible while setStatus starts the temperature fetch; the task or the
		// offline branch of setStatus hides it again.
		progressBar.setVisibility(View.VISIBLE);
		videoListButton.setBackgroundResource(R.drawable.listbutton_on);
		videoThumbnailButton.setBackgroundResource(R.drawable.thumbnailbutton_off);

		setStatus();
	}	

	@Override
	protected void onDestroy(){
		super.onDestroy();
	}

	public void onClickRefreshButton(View V) 
	{
		// Online, this refreshes the temperature and refetches the selected category's videos, or
		// all categories if none were loaded; setStatus afterwards updates the status bar and,
		// when online, starts another temperature fetch.
		if(ValroRixApp.isNetworkAvailable(this)) {
			progressBar.setVisibility(View.VISIBLE);
			new FetchTempIconAndValueTask().execute(new String[]{"TJSJ"});
			if(videoCategoryCollection != null && videoCategoryCollection.size() > 0) {
				// Only an entry with a category id is refetched; the task replaces the shown list
				// on success.
				if(videoCategoryCollection.get(selectedCategoryTag).getCategoryId() != null) {
					new FetchVideoListDetailsTask().execute(new String[]{videoCategoryCollection.get(selectedCategoryTag).getCategoryId()});
				}
			} else {
				fetchVideoCategories();
			}
		} else {
			showNetworkAvailabilityError();
		}

		setStatus();
	}

	public void onClickClimaLayout(View v)
	{
		// Opens the tab group at tab index 7 and finishes this screen so it is not kept
		// underneath.
		Intent intent = new Intent(this, ENDTabActivityGroup.class);
		intent.putExtra("selectedtab", 7);
		startActivity(intent);

		finish();
	}

	private void onFetchIconAndTemperature() {
		// The saved values are what FetchTempIconAndValueTask shows when a later fetch fails.
		TitleBarUtils.saveTitleBarTemperatureIcon(this, weatherDetail.getIcon());
		TitleBarUtils.saveTitleBarTemperatureValue(this, weatherDetail.getTemperature());

		ENDConstants.setClimateIconBig(tempIcon, weatherDetail.getIcon());
		tempValue.setText(weatherDetail.getTemperature());
	}

	private void initData() {
		// Collections start empty before fetchVideoCategories, since the offline path adds into
		// videoCategoryCollection and every refill adds into videoCollection in place.
		categoryButtons = new ArrayList<Button[]>();
		videoCollectionCache = new HashMap<String, VideoCollection>();
		fetchedVideoCategories = new ArrayList<String>();
		videoCollection = new VideoCollection();
		videoCategoryCollection = new VideoCategoryCollection();

		// Without an SD card resourceManager stays null, so no observer is registered and no
		// thumbnail download is started.
		if(ValroRixApp.isSdCardPresent()) {
			// Initialize the resource manager.
			resourceManager = ((ValroRixApp)this.getApplicationContext()).getResourceManager();
		}

		fetchVideoCategories();
	}

	private void setUpViews() {

		// Initialize layout and button views.
		videoCategoryView = (LinearLayout)findViewById(R.id.video_categorylistview);
		videoCategoryImage = (ImageView)findViewById(R.id.video_categoryimage);
		videoListViewCategoryName = (TextView)findViewById(R.id.video_listviewcategoryImageName);
		videoThumbnailButton = (ImageButton)findViewById(R.id.video_thumbnailbutton);
		videoThumbnailButton.setOnClickListener(thumbnailButtonListener);
		videoListButton = (ImageButton)findViewById(R.id.video_listbutton);
		videoListButton.setOnClickListener(videoListButtonListener);

		videoCategoryScrollView = (CategoryScrollView)findViewById(R.id.videoCategoryScrollView); 
		videoCategoryScrollView.setScrollViewListener(this);

		leftScrollButtonView = (ImageView)findViewById(R.id.leftscroll_button);
		// At scroll position 0 nothing lies to the left; onScrollChanged sets both arrows on later
		// scrolls.
		leftScrollButtonView.setVisibility(View.INVISIBLE);

		rightScrollButtonView = (ImageView)findViewById(R.id.rightscroll_button);

		videoList = (ListView)findViewById(R.id.videoslistview);

		// Title bar views to get image and temperature
		setUpTitleBarViews();
		setUpStatusBarViews();

		// AdWirl setup code
		LinearLayout adWhrilVideoLayout = (LinearLayout)findViewById(R.id.AdwhirlVideoLayout);
		ENDAdWhirl.addAdWhirlLayout(adWhrilVideoLayout, this);
	}

	private void setUpTitleBarViews() {
		tempIcon = (ImageView) findViewById(R.id.titlebar_tempicon);
		tempValue = (TextView) findViewById(R.id.title_temp);
		progressBar = (ProgressBar) findViewById(R.id.progressview_titlebar);
		climaRegion = (TextView) findViewById(R.id.clima_region);
		titlebarTempLayout = (RelativeLayout) findViewById(R.id.title_templayout);
		accuWeatherLayout = (RelativeLayout) findViewById(R.id.title_accuweatherlayout);
		climaRegion = (TextView) findViewById(R.id.clima_region);
	}

	public void setUpStatusBarViews() {
		offlineText = (TextView) findViewById(R.id.offline_text);
		statusBarOfflineButton = (ImageButton) findViewById(R.id.statusbar_offlineButton);
	}

	/**
	 * Switches the title bar between the temperature layout (online) and the offline button, text
	 * and alternate layout; only the online branch fetches, so only it leaves the spinner for the
	 * task to hide.
	 */
	private void setStatus() {
		if(ValroRixApp.isNetworkAvailable(this)) {
			statusBarOfflineButton.setVisibility(View.GONE);
			offlineText.setVisibility(View.GONE);
			titlebarTempLayout.setVisibility(View.VISIBLE);
			accuWeatherLayout.setVisibility(View.GONE);
			climaRegion.setVisibility(View.VISIBLE);

			new FetchTempIconAndValueTask().execute(new String[]{"TJSJ"});
		} else {
			statusBarOfflineButton.setVisibility(View.VISIBLE);
			offlineText.setVisibility(View.VISIBLE);
			titlebarTempLayout.setVisibility(View.GONE);
			accuWeatherLayout.setVisibility(View.VISIBLE);
			climaRegion.setVisibility(View.GONE);
			progressBar.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Online, the category task loads and stores categories; offline, stored categories are
	 * appended and shown at once, and an empty store shows the connection error. A failed database
	 * open only prints the stack trace, leaving no categories shown.
	 */
	private void fetchVideoCategories() {
		if(ValroRixApp.isNetworkAvailable(this)) {
			new FetchVideoCategoryTask().execute(new String[]{});
		} else {
			try {
				// Read them from DB 
				VideoDBManager dbManager = new VideoDBManager(this);
				VideoCategoryCollection categories = (VideoCategoryCollection) dbManager.getVideoCategories();
				if(categories != null && categories.size() > 0) {
					videoCategoryCollection.addAll(categories);
					onFetchVideoCategories();
				} else {
					showNetworkAvailabilityError();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Inflates one menubar_button view per category in the video category collection,
	 * wires its buttons to the click listener and adds it to the horizontal category view.
	 */
	private void setUpVideoCategories() {
		for(int i=0; i<videoCategoryCollection.size(); i++) {

			// Create a layout inflator associated with current context.
			LayoutInflater inflator = LayoutInflater.from(this);

			// Inflate menubar_button layout.
			View buttonView = inflator.inflate(R.layout.menubar_button, videoCategoryView, false);

			Button leftBarButton = (Button)buttonView.findViewById(R.id.menuleftbar_button);
			leftBarButton.setOnClickListener(clickListener);
			// The tag is the position as a string; clickListener parses it back, so tag "2"
			// selects videoCategoryCollection.get(2).
			leftBarButton.setTag(Integer.toString(i));

			Button middleBarButton = (Button)buttonView.findViewById(R.id.menumiddlebar_button);
			middleBarButton.setOnClickListener(clickListener);
			middleBarButton.setTag(Integer.toString(i));
			// The name is set only for entries with a non-empty id; otherwise the middle button
			// keeps the text from its layout.
			if(videoCategoryCollection.get(i) != null && !videoCategoryCollection.get(i).getCategoryId().equals("")) {
				middleBarButton.setText(videoCategoryCollection.get(i).getCategoryName());
			}

			Button rightBarButton = (Button)buttonView.findViewById(R.id.menurightbar_button);
			rightBarButton.setOnClickListener(clickListener);
			rightBarButton.setTag(Integer.toString(i));

			Button[] categoryItemButton = {leftBarButton, middleBarButton, rightBarButton}; 
			categoryButtons.add(categoryItemButton);

			// Only the first category starts highlighted, matching the index-0 selection made in
			// onFetchVideoCategories; the others get transparent backgrounds and grey text.
			if(i != 0) {
				leftBarButton.setBackgroundColor(Color.TRANSPARENT);
				middleBarButton.setBackgroundColor(Color.TRANSPARENT);
				rightBarButton.setBackgroundColor(Color.TRANSPARENT);
				middleBarButton.setTextColor(Color.GRAY);
			}

			videoCategoryView.addView(buttonView);
		}

		// The header starts on the NOTICIAS image whatever the first category is named.
		setTitleImageViewForCategory("NOTICIAS");
	}

	View.OnClickListener clickListener = new View.OnClickListener()
	{
		public void onClick(View view)
		{
			Button categoryButton = (Button)view;
			selectedCategoryTag = Integer.parseInt((String) categoryButton.getTag());
			updateVideoCategoryButtonsAndImage(selectedCategoryTag); 

			// selectedCategoryTag is set before this call because onSelectVideoCategory reads it
			// for the analytics event.
			onSelectVideoCategory(videoCategoryCollection.get(selectedCategoryTag).getCategoryId());
		}
	};

	protected void onSelectVideoCategory(String categoryId) {

		// Clearing first empties the list on screen at once; one of the three branches below then
		// refills the same list object.
		if(videoCollection != null) {
			videoCollection.clear();
			if(videoListAdapter != null)
				videoListAdapter.notifyDataSetChanged();
		}

		// Offline: stored rows for the id are shown, or the connection error when the database
		// yields nothing.
		if(!ValroRixApp.isNetworkAvailable(this)) { 
			VideoDBManager dbManager = null;
			try {
				dbManager = new VideoDBManager(this);
			} catch (IOException e) {
				e.printStackTrace();
			}
			VideoCollection collection = (dbManager != null) ? (VideoCollection) dbManager.getData(categoryId) : null;
			if(collection != null)
				videoCollection.addAll(collection);
			if(collection == null) {
				showNetworkAvailabilityError();
			} else {
				onFetchVideosForCategoryId();
			}
		} else if(isVideoCategoryFetched(categoryId)) {
			// Already fetched online: the detail task stored rows for this id, so they are read
			// back from the database instead of fetched again.
			VideoDBManager dbManager = null;
			try {
				dbManager = new VideoDBManager(this);
			} catch (IOException e) {
				e.printStackTrace();
			}
			VideoCollection collection = (VideoCollection) dbManager.getData(categoryId);
			videoCollection.addAll(collection);

			onFetchVideosForCategoryId();
		} else {
			// First online selection of this id: the task fetches and stores the videos, then
			// fills the list on the UI thread.
			new FetchVideoListDetailsTask().execute(new String[]{categoryId});
		}

		// Logs the selected category's name through the photo-category event when a name is
		// present.
		if(videoCategoryCollection != null && videoCategoryCollection.get(selectedCategoryTag) != null && videoCategoryCollection.get(selectedCategoryTag).getCategoryName() != null)
			FlurryManager.logPhotoCategory(videoCategoryCollection.get(selectedCategoryTag).getCategoryName());
	}

	private boolean isVideoCategoryFetched(String videoCategoryId) {
		// Returns true at the first id equal to the argument; an empty list gives false.
		boolean result = false;
		for(int i=0; i<fetchedVideoCategories.size(); i++) {
			if(videoCategoryId.equals(fetchedVideoCategories.get(i))) 
				return true; 
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK) {
			switch(requestCode) {
			case VIDEO_GRID_ACTIVITY:
				Bundle bundle = data.getExtras();

				// With a null bundle the list ends up empty; otherwise it is replaced by the list
				// the grid returned.
				if(fetchedVideoCategories != null)
					fetchedVideoCategories.clear();

				// Get the fetched category list job done first. 
				if(bundle != null) 
					fetchedVideoCategories = bundle.getStringArrayList("FETCHED_CATEGORY_LIST");

				// Get the selected category to display.
				if(bundle != null)
					selectedCategoryTag = bundle.getInt("SELECTED_CATEGORY");

				// Scroll the category scroll view to show selected category.
				videoCategoryScrollView.smoothScrollTo(selectedCategoryTag * 70, 0);

				// Update the homescreen with new category icon an images.
				if(fetchedVideoCategories != null && fetchedVideoCategories.size() > 0)
					updateVideoCategoryButtonsAndImage(selectedCategoryTag);

				// A non-empty collection from the grid replaces the shown list in place, so the
				// existing adapter picks it up on notify.
				VideoCollection gCollection = null;

				if(bundle != null)
					gCollection = (VideoCollection)bundle.getParcelable("VIDEO_COLLECTION");

				if(gCollection != null && gCollection.size() > 0) {  
					videoCollection.clear();
					videoCollection.addAll(gCollection);
					onFetchVideosForCategoryId();
				}
				// Returning from the grid restores the list-mode button states.
				videoListButton.setBackgroundResource(R.drawable.listbutton_on);
				videoThumbnailButton.setBackgroundResource(R.drawable.thumbnailbutton_off);
			}
		}
	}

	/**
	 * Relies on categoryButtons being index-aligned with videoCategoryCollection: the triple at
	 * buttonTag gets drawable backgrounds and black text, every other triple transparent
	 * backgrounds and grey text, and the header follows the selected name.
	 */
	private void updateVideoCategoryButtonsAndImage(int buttonTag) {
		for(int i=0; i<categoryButtons.size(); i++) {
			Button[] videoCategoryBotton = categoryButtons.get(i);
			if(buttonTag == i) {
				videoCategoryBotton[0].setBackgroundResource(R.drawable.menubar_button_left);
				videoCategoryBotton[1].setBackgroundResource(R.drawable.menubar_button_middle);
				videoCategoryBotton[1].setTextColor(Color.BLACK);
				videoCategoryBotton[2].setBackgroundResource(R.drawable.menubar_button_right);
			} else {
				videoCategoryBotton[0].setBackgroundColor(Color.TRANSPARENT);
				videoCategoryBotton[1].setBackgroundColor(Color.TRANSPARENT);
				videoCategoryBotton[2].setBackgroundColor(Color.TRANSPARENT);
				videoCategoryBotton[1].setTextColor(Color.GRAY);
			}
		}

		setTitleImageViewForCategory(videoCategoryCollection.get(buttonTag).getCategoryName());
	}

	/**
	 * Only five exact upper-case names change the header image; any other name keeps the previous
	 * image. The name label is shown only for NOTICIAS.
	 */
	private void setTitleImageViewForCategory(String category) {

		videoListViewCategoryName.setVisibility(View.GONE);

		if(category.equals("NOTICIAS")) { 
			videoCategoryImage.setBackgroundResource(R.drawable.home_title_portada_bar);
			videoListViewCategoryName.setVisibility(View.VISIBLE);
			videoListViewCategoryName.setText("Noticias");
		}
		if(category.equals("DEPORTES")) {
			videoCategoryImage.setBackgroundResource(R.drawable.home_title_deportes);
		}
		if(category.equals("ENTRETENIMIENTO")) {
			videoCategoryImage.setBackgroundResource(R.drawable.home_title_entretenimiento);
		}
		if(category.equals("ESTILOS DE VIDA")) { 
			videoCategoryImage.setBackgroundResource(R.drawable.home_title_estilosdevida);
		}
		if(category.equals("NEGOCIOS")) { 
			videoCategoryImage.setBackgroundResource(R.drawable.home_title_negocios);
		}
	}

	private class FetchVideoCategoryTask extends AsyncTask <String, Void, Boolean> {

		@Override
		public void onPreExecute() {
			super.onPreExecute();

			// The dialog is given getParent(), the activity that embeds this one, rather than this
			// activity.
			progressDialog = ViewUtils.showProgressDialog(getParent());
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean success = false;

			try {
				if(videoCategoryCollection != null)
					videoCategoryCollection.clear();

				// The field is cleared and then replaced by the parsed result, so success depends
				// on that result being non-empty.
				videoCategoryCollection = (VideoCategoryCollection) VideoManager.getVideoCategories(new VideoCategoryCollectionParser());

				// Stored categories are replaced only after a non-empty download, so the offline
				// path keeps the last downloaded set.
				if (videoCategoryCollection != null && videoCategoryCollection.size() > 0) {

					// Delete records from VideoCategories table
					(new DBDelete(ENDVideosListActivity.this)).deleteRecordsFrom("VideoCategories");

					// Insert records in VideoCategories table.
					VideoDBManager dbMananger = new VideoDBManager(ENDVideosListActivity.this);
					for(int i=0; i<videoCategoryCollection.size(); i++)
						dbMananger.insertVideoCategories(videoCategoryCollection.get(i));

					success = true;
				}
			} catch (Exception e) {
				// Any failure, including a database error, leaves success false and ends in the
				// connection-error dialog.
				e.printStackTrace();

			}

			return success;
		}

		@Override
		protected void onPostExecute(Boolean success)
		{
			ViewUtils.dismissProgressDialog(progressDialog);
			if(success) {
				// onPostExecute already runs on the UI thread, so runOnUiThread runs this runnable
				// immediately.
				runOnUiThread(new Runnable() {
					public void run() {
						onFetchVideoCategories();
					}
				});
			} else {
				showNetworkAvailabilityError();
			}
		}
	}

	/**
	 * Needs at least one category; both callers reach it only after checking that the size is
	 * above zero.
	 */
	public void onFetchVideoCategories() {
		setUpVideoCategories();
		onSelectVideoCategory(videoCategoryCollection.get(0).getCategoryId());
	}

	@Override
	public void onScrollChanged(CategoryScrollView scrollView, int x, int y, int scrollViewLength, int oldy) {		
		// x is the left scroll offset; the right arrow hides once the visible end reaches
		// scrollViewLength. With width 320 and length 800, x 480 gives 800 >= 800, so only the
		// left arrow shows, while x 0 shows only the right one.
		if(x == 0) {   
			leftScrollButtonView.setVisibility(View.INVISIBLE);
			rightScrollButtonView.setVisibility(View.VISIBLE);
		} else if(x + scrollView.getWidth() >= scrollViewLength) {
			leftScrollButtonView.setVisibility(View.VISIBLE);
			rightScrollButtonView.setVisibility(View.INVISIBLE);
		} else {
			leftScrollButtonView.setVisibility(View.VISIBLE);
			rightScrollButtonView.setVisibility(View.VISIBLE);
		}

	}

	private void startImageDownload() {
		// Collects each thumbnail URL from the shown list and passes them to a background thread
		// working with resourceManager, on which the adapter's observer is registered.
		ArrayList<String> urlList = new ArrayList<String>();
		for (VideoItem item : videoCollection) {
			urlList.add(item.getVideoThumbUrl());
		}
		new ImageDownloaderThread(resourceManager, urlList).start();		
	}

	// Video button listener
	View.OnClickListener thumbnailButtonListener = new View.OnClickListener() {

		public void onClick(View v) {
			// Sends categories, current videos, fetched ids and the selected position to the grid,
			// which returns its state to onActivityResult.
			videoThumbnailButton.setBackgroundResource(R.drawable.thumbnailbutton_on);
			videoListButton.setBackgroundResource(R.drawable.listbutton_off);

			Bundle bundle = new Bundle();

			if(videoCategoryCollection != null)
				bundle.putParcelable("VIDEO_CATEGORIES", videoCategoryCollection);

			if(videoCollection != null)
				bundle.putParcelable("VIDEO_COLLECTION", videoCollection);


			if(fetchedVideoCategories != null)
				bundle.putStringArrayList("FETCHED_CATEGORIES", fetchedVideoCategories);
			bundle.putInt("SELECTED_CATEGORY", selectedCategoryTag);

			Intent intent = new Intent(ENDVideosListActivity.this, ENDVideosGridViewActivity.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, VIDEO_GRID_ACTIVITY);
		}
	};

	// Video listener
	View.OnClickListener videoListButtonListener = new View.OnClickListener() {

		public void onClick(View v) {

		}
	};

	private class FetchVideoListDetailsTask extends AsyncTask <String, Void, Boolean> {

		/**
		 * Holds the download between doInBackground and onPostExecute so the shared list changes
		 * only on the UI thread.
		 */
		private VideoCollection fetchedCollection;

		@Override
		public void onPreExecute() {
			super.onPreExecute();

			progressDialog = ViewUtils.showProgressDialog(getParent());
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean success = false;

			// Expects one category id; with no params the task reports failure.
			if(params.length > 0) {
				String categoryId = params[0];
				try {
					VideoCollection collection = (VideoCollection) VideoManager.getVideoDetailsForCategoryId(categoryId, new VideoCollectionParser());

					for (int i = 0; i < collection.size(); i++) {
						// Each item is tagged with the requested id before being stored.
						collection.get(i).setCategoryId(categoryId);
						// The trimmed video id is parsed as a long for the BrightCoveAPI lookup; a
						// non-numeric id throws, which lands in the catch and turns the whole task
						// into the error dialog.
						long id = Long.parseLong(collection.get(i).getVideoId().trim());
						Video video = BrightCoveAPI.fetchVideoForId(id);
						// An item without a lookup result keeps its existing thumbnail URL.
						if (video != null) {
							collection.get(i).setVideoThumbUrl(video.getThumbnailUrl());
						}
					}

					if (collection != null && collection.size() > 0) {
						// The shown list is replaced on the UI thread in onPostExecute.
						fetchedCollection = collection;

						videoCollectionCache.put(categoryId, videoCollection);
						// Recording the id makes later selections of this category read from the
						// database.
						if(!fetchedVideoCategories.contains(categoryId))
							fetchedVideoCategories.add(categoryId);


						// Store the results in the database.

						VideoDBManager dbManager = new VideoDBManager(ENDVideosListActivity.this);

						// search the data first before delete 
						boolean isExists = dbManager.searchDatabase(categoryId);
						// Stored rows for the category are deleted before inserting, so the store
						// holds only the latest fetch.
						if(isExists) {
							// Delete stored records for this category
							dbManager.deleteRecordsFrom(categoryId);
						}

						for(int i=0; i<collection.size(); i++)
							dbManager.insertData(collection.get(i));

						success = true;
					}

				}catch (Exception e) {
					e.printStackTrace();
				}
			}

			return success;
		}

		@Override
		protected void onPostExecute(Boolean success)
		{
			ViewUtils.dismissProgressDialog(progressDialog);
			if(success) {
				runOnUiThread(new Runnable() {
					public void run() {
						// The shared list is refilled in place because the adapter holds this same
						// object.
						if(videoCollection != null)
							videoCollection.clear();

						videoCollection.addAll(fetchedCollection);

						// Downloads start only with an SD card, the same condition under which
						// resourceManager was set.
						if(ValroRixApp.isSdCardPresent()) {
							startImageDownload();
						}

						onFetchVideosForCategoryId();
					}
				});
			} else {
				showNetworkAvailabilityError();
			}
		}
	}

	AdapterView.OnItemClickListener listViewItemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> adapterView, View view, int pos,
				long id) {

			Intent intent = new Intent(ENDVideosListActivity.this, ENDVideoPlaybackActivity.class);
			// pos indexes videoCollection directly, since the adapter was built on that list.
			intent.putExtra("VIDEO_URL", videoCollection.get(pos).getVideoUrl());
			startActivity(intent);
		}
	};

	private void onFetchVideosForCategoryId() {
		// The first call builds the adapter on videoCollection and registers the observer; later
		// calls only notify, because refills change the same list.
		if(videoListAdapter != null)
			videoListAdapter.notifyDataSetChanged();
		else {
			videoListAdapter = new ENDVideosListAdapter(this, videoCollection, resourceManager);
			if(resourceManager != null) {
				observer = new RemoteResourceManagerObserver(this, videoListAdapter);
				resourceManager.addObserver(observer);
			}
			videoList.setAdapter(videoListAdapter);
			videoList.setOnItemClickListener(listViewItemClickListener);
		}
	}

	private void showNetworkAvailabilityError() {
		ViewUtils.showOkDialog("", "Error de conexión. Por favor, verifique su conexión de internet.", this);
	}

	/**
	 * Ends the Flurry session and unregisters the resource manager observer.
	 */
	public void onStop()
	{
		super.onStop();
		FlurryAgent.onEndSession(this);

		// observer is created only when resourceManager is non-null, so this removal always has a
		// manager.
		if(observer != null)
			resourceManager.deleteObserver(observer);
	}

	/**
	 * Fetches icon and temperature for a station id; on failure the title bar falls back to the
	 * values last saved by onFetchIconAndTemperature.
	 */
	private class FetchTempIconAndValueTask extends AsyncTask <String, Void, Boolean>{
		private WeatherDetail result;

		public void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {

			Boolean success = false;
			try
			{
				if(params.length > 0) {
					String stationId = params[0];
					result = (WeatherDetail) ClimateManager.getIconAndTemperatureForStationId(stationId, new WeatherDetailParser());
					if(result != null) {
						success = true;
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			return success;
		}

		@Override
		protected void onPostExecute(Boolean success) {

			if(success) {
				runOnUiThread(new Runnable() {
					public void run() {
						progressBar.setVisibility(View.INVISIBLE);
						// weatherDetail is assigned before onFetchIconAndTemperature, which reads
						// and saves it.
						weatherDetail = result;
						onFetchIconAndTemperature();
					}
				});
			} else {
				progressBar.setVisibility(View.INVISIBLE);
				ENDConstants.setClimateIconBig(tempIcon, TitleBarUtils.getTitleBarTemperatureIcon(ENDVideosListActivity.this));
				tempValue.setText(TitleBarUtils.getTitleBarTemperatureValue(ENDVideosListActivity.this));
			}
		}
	}

	public void onClickConfigurationButton(View V) {
		Intent intent = new Intent(this, ENDConfigurationActivity.class);
		startActivity(intent);
	}

	public void onClickValroRixButton(View V) {
		Uri uri = Uri.parse("http://www.newspaper.example/");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);

		FlurryManager.logActivityName("Link elNuevoDía");
	}  
}
