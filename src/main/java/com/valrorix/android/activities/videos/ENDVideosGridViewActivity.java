/*
 * Shows the videos of one category as a thumbnail grid, with a horizontal strip of category
 * buttons, the current weather in the title bar and an offline notice in the status bar. Its
 * starting state comes from intent extras: the category list, the videos already loaded, the ids
 * of categories already stored and the selected index. Choosing a category loads its videos from
 * the local database when offline or already stored, and otherwise through
 * FetchVideoGridViewDetailsTask, which also saves them. The grid adapter is built on the
 * videoCollection field, which is cleared and refilled in place and followed by
 * notifyDataSetChanged. The back key and the list button both write the current state back into
 * the intent as the result and finish.
 */
package com.valrorix.android.activities.videos;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brightcove.mobile.mediaapi.model.Video;
import com.valrorix.android.activities.adapters.ENDVideosGridViewAdapter;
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
 * Implements ScrollViewListener so the category strip reports its scroll position to
 * onScrollChanged, which shows or hides the two arrow hints.
 */
public class ENDVideosGridViewActivity extends ImageActivity implements ScrollViewListener{
	

	private LinearLayout videoCategoryView;
	private TextView videoCategoryName,offlineText;
	private ImageView videoCategoryImage;
	private ImageButton videoListButton,videoThumbnailButton,statusBarOfflineButton;
	private ImageView tempIcon;
	private TextView tempValue;
	private ProgressBar progressBar;
	private CategoryScrollView videoCategoryScrollView;
	private ImageView rightScrollButtonView;
	private ImageView leftScrollButtonView;
	/**
	 * Index of the selected category, shared by videoCategoryCollection and categoryButtons, and
	 * also used by scrollRunnable to compute the strip's scroll offset.
	 */
	private int selectedCategoryTag;
	private WeatherDetail weatherDetail;
	/**
	 * Holds one array per category, in the same order as videoCategoryCollection: element 0 is the
	 * left cap, 1 the middle button with the name, 2 the right cap.
	 */
	private ArrayList<Button[]> categoryButtons;
	private VideoCategoryCollection videoCategoryCollection;
	private RelativeLayout titlebarTempLayout, accuWeatherLayout;
	private TextView climaRegion;
	private ProgressDialog progressDialog;
	/**
	 * Ids of categories whose videos are already in the database; read from the extras and
	 * extended by the details task, and it must be non-null for isVideoCategoryFetched to work.
	 */
	private ArrayList<String> fetchedCategories;
	private MHandler mHandler;
	private GridView gridView;
	private ENDVideosGridViewAdapter gridViewAdapter;
	private int screenWidth;
	private VideoCollection videoCollection;
	private Map<String, VideoCollection> videoCache;
	private RemoteResourceManager resourceManager;
	/**
	 * Stays null until the first adapter is built while an SD card is present, so the stop and
	 * restart hooks check it before touching resourceManager.
	 */
	private RemoteResourceManagerObserver observer;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videogridview_activity);
		
		// Views must be bound before initData runs, because initData adds category buttons and may
		// attach the grid adapter.
		setUpViews();
		initData();
		
		// Runs last so the scroll to the selected category is queued only after the strip has been
		// filled.
		updateUI();
	}
	
	
	private void setUpViews() {
		
		videoCategoryView = (LinearLayout) findViewById(R.id.video_gridviewcategoryview);
		videoCategoryImage = (ImageView) findViewById(R.id.video_gridviewcategoryimage);
		videoCategoryName = (TextView) findViewById(R.id.video_gridviewcategoryImageName);
		videoThumbnailButton = (ImageButton) findViewById(R.id.video_gridviewthumbnailbutton);
		videoThumbnailButton.setOnClickListener(thumbnailButtonListener);
		videoListButton = (ImageButton) findViewById(R.id.video_gridviewlistbutton);
		videoListButton.setOnClickListener(videoListButtonListener);
		videoCategoryScrollView = (CategoryScrollView) findViewById(R.id.videogridviewScrollView);
		videoCategoryScrollView.setScrollViewListener(this);
		leftScrollButtonView = (ImageView) findViewById(R.id.videogridviewleftscroll_button);
		// The strip starts at x = 0, so only the right arrow is shown, matching the first branch
		// of onScrollChanged.
		leftScrollButtonView.setVisibility(View.INVISIBLE);
		rightScrollButtonView = (ImageView) findViewById(R.id.videogridviewrightscroll_button);
		gridView = (GridView) findViewById(R.id.video_gridview);
		
		setUpTitleBarViews();
		setUpStatusBarViews();
		
		LinearLayout adWhrilVideoLayout = (LinearLayout)findViewById(R.id.AdwhirlVideogridviewLayout);
			ENDAdWhirl.addAdWhirlLayout(adWhrilVideoLayout, this);
		
	}
	
	
	@Override
	public void onStart() {
		super.onStart();
		// The analytics session opened here is closed in onStop, so each visible period is one
		// session.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.onPageView();
		FlurryManager.logActivityName("Videos gridview");
		
	}
	
	@Override
	public void onRestart() {
		super.onRestart();
		// Registers again the observer that onStop removed.
		if (observer != null)
			resourceManager.addObserver(observer);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The progress bar is hidden again either by setStatus when offline or by the weather task
		// when it finishes.
		progressBar.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		// Restores the thumbnail-on, list-off look, because the list button's listener swaps these
		// backgrounds before it finishes.
		videoListButton.setBackgroundResource(R.drawable.listbutton_off); 
	    videoThumbnailButton.setBackgroundResource(R.drawable.thumbnailbutton_on); 
	 	setStatus();
		
		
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
		
		offlineText = (TextView)findViewById(R.id.offline_text);
		statusBarOfflineButton = (ImageButton)findViewById(R.id.statusbar_offlineButton);
		
	}
	/**
	 * Online, the weather layout is shown and a fetch starts; offline, the offline notice appears
	 * and the progress bar is hidden at once, since no task will hide it.
	 */
	private void setStatus() {
		
		if (ValroRixApp.isNetworkAvailable(this)) {
			statusBarOfflineButton.setVisibility(View.GONE);
			offlineText.setVisibility(View.GONE);
			titlebarTempLayout.setVisibility(View.VISIBLE);
			accuWeatherLayout.setVisibility(View.GONE);
			climaRegion.setVisibility(View.VISIBLE);
			// The fixed station id is passed as the task's only parameter.
			new FetchTempIconAndValueTask().execute("TJSJ");
		}
		else {
			statusBarOfflineButton.setVisibility(View.VISIBLE);
			offlineText.setVisibility(View.VISIBLE);
			titlebarTempLayout.setVisibility(View.GONE);
			accuWeatherLayout.setVisibility(View.VISIBLE);
			climaRegion.setVisibility(View.GONE);
			progressBar.setVisibility(View.INVISIBLE);
			
		}
		
	}
	
	/**
	 * Reloads the weather and the selected category's videos, or the whole category list when none
	 * is loaded; offline it only shows a toast.
	 */
	public void onClickRefreshButton(View view) {
		
		if (ValroRixApp.isNetworkAvailable(this)) {
			progressBar.setVisibility(View.VISIBLE);
			new FetchTempIconAndValueTask().execute("TJSJ");
			if (videoCategoryCollection != null && videoCategoryCollection.size() > 0) {
				// A category with a null id is skipped, so no server request is made for it.
				if (videoCategoryCollection.get(selectedCategoryTag).getCategoryId() != null) {
					new FetchVideoGridViewDetailsTask().execute(videoCategoryCollection.get(selectedCategoryTag).getCategoryId());
				}
			}
			else {
				fetchVideoCategories();
			}
			
		}
		else {
			
			ViewUtils.showToast("Por favor consulte disponibilidad de la red", this);
		}
		// Also runs after the online branch, so a second weather fetch starts whenever the network
		// is up.
		setStatus();
		
	}


	/**
	 * The intent must carry extras, since getExtras is dereferenced directly. For example, with
	 * SELECTED_CATEGORY = 2 and an empty VIDEO_COLLECTION, the third button is highlighted and
	 * onSelectVideoCategory loads that category's id.
	 */
	private void initData() {
    
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		screenWidth = display.getWidth();
		mHandler = new MHandler();
		categoryButtons = new ArrayList<Button[]>();
		Bundle bundle = getIntent().getExtras();
		videoCategoryCollection = (VideoCategoryCollection) bundle.getParcelable("VIDEO_CATEGORIES");
		// A new collection is filled from the extra so that this one instance can later be cleared
		// and refilled in place under the adapter.
		videoCollection = new VideoCollection();
		videoCollection.addAll((VideoCollection) bundle.getParcelable("VIDEO_COLLECTION"));
		videoCache = new HashMap<String, VideoCollection>();
		fetchedCategories = bundle.getStringArrayList("FETCHED_CATEGORIES");
		selectedCategoryTag = bundle.getInt("SELECTED_CATEGORY");
		// Without an SD card resourceManager stays null; the adapter then receives null, and no
		// observer or image download is started.
		if(ValroRixApp.isSdCardPresent()) {
			resourceManager = ((ValroRixApp) getApplicationContext()).getResourceManager();
		}
			
		if (videoCategoryCollection != null && videoCategoryCollection.size()>0) {
			
			addVideoCategories();
			updateVideoCategoryButtonsAndImage(selectedCategoryTag);
			// Videos passed in by the caller are shown directly, without a database read or
			// network request.
			if (videoCollection != null && videoCollection.size() > 0) {
				onFetchVideosListForCategoryId();
			}
			else if(videoCategoryCollection.get(selectedCategoryTag) != null) {
				onSelectVideoCategory(videoCategoryCollection.get(selectedCategoryTag).getCategoryId());
			}
			
		}
		else {
			// With no categories at all, the list is loaded first, and onFetchVideoCategories then
			// selects index 0.
			fetchVideoCategories();
		}

		
	}

    private void updateUI() {
		
		// A zero delay still goes through the message queue, so the scroll to the selected
		// category runs after onCreate returns.
		mHandler.sleep(0);
	}


	/**
	 * Online, the category list is requested from the server. Offline, stored categories are
	 * appended from the database, and a toast appears when there are none.
	 */
	private void fetchVideoCategories() {
		
		if (ValroRixApp.isNetworkAvailable(this)) {
			new FetchVideoCategoryTask().execute();
		}
		else {
			try {
			VideoDBManager dbManager = new VideoDBManager(this);
			VideoCategoryCollection categories = (VideoCategoryCollection) dbManager.getVideoCategories();
			if (categories != null && categories.size()>0) {
				videoCategoryCollection.addAll(categories);
				onFetchVideoCategories();
				
			}
			
			else {
				ViewUtils.showToast("Por favor consulte disponibilidad de la red",this);
				
			}
			}
			catch (IOException ex) {
				ex.printStackTrace();
				
			}
			
		}
		
	} 
    /**
     * The values are also saved through TitleBarUtils, so the weather task's failure branch can
     * show the last known icon and temperature.
     */
    private void onFetchIconAndTemperature() {
		
    	TitleBarUtils.saveTitleBarTemperatureIcon(this, weatherDetail.getIcon());
    	TitleBarUtils.saveTitleBarTemperatureValue(this, weatherDetail.getTemperature());
		ENDConstants.setClimateIconBig(tempIcon, weatherDetail.getIcon());
		tempValue.setText(weatherDetail.getTemperature());

	}
    
    
    public void onClickConfigurationButton(View view) {

		Intent intent = new Intent(this, ENDConfigurationActivity.class);
		startActivity(intent);
	}
	
	public void onClickValroRixButton(View view) {
		
		Uri uri = Uri.parse("http://www.newspaper.example/");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
		FlurryManager.logActivityName("Link elNuevoDía");
	}
	public void onClickClimaLayout(View v) {
		// Opens the tab group at tab index 7 and closes this screen, so it is not left on the back
		// stack.
		Intent intent = new Intent(this, ENDTabActivityGroup.class);
		intent.putExtra("selectedtab", 7);
		startActivity(intent);
		
		finish();
	}
	
	
	/**
	 * Shows the arrows that point toward hidden categories. With a view width of 320 and a
	 * scrollRange of 900: x = 0 shows only the right arrow; x = 580 gives 580 + 320 = 900 ≥ 900,
	 * so only the left arrow shows; x = 300 shows both.
	 */
	@Override
	public void onScrollChanged(CategoryScrollView scrollView, int x, int y,int scrollRange, int oldy){
		
		
		
		if (x == 0) {
			leftScrollButtonView.setVisibility(View.INVISIBLE);
			rightScrollButtonView.setVisibility(View.VISIBLE);

		}
		else if((x + scrollView.getWidth()) >= scrollRange) {
			leftScrollButtonView.setVisibility(View.VISIBLE);
			rightScrollButtonView.setVisibility(View.INVISIBLE);

		}
		else {
			leftScrollButtonView.setVisibility(View.VISIBLE);
			rightScrollButtonView.setVisibility(View.VISIBLE);

		}
		
	}
	
	 
	/**
	 * Inflates one three-part button per category, without attaching it, and then adds it to
	 * videoCategoryView. Each part is tagged with its index as a string, so the shared click
	 * listener can map any part back to its category.
	 */
	private void addVideoCategories() {
		
		Button[] categoryItemButton;

		for(int i=0; i < videoCategoryCollection.size();i++) {

			LayoutInflater inflator = LayoutInflater.from(this);
			View buttonView = inflator.inflate(R.layout.menubar_button, videoCategoryView, false);

			Button leftBarButton = (Button) buttonView.findViewById(R.id.menuleftbar_button);
			leftBarButton.setOnClickListener(categoryButtonclickListener);
			leftBarButton.setTag(Integer.toString(i));
			Button middleBarButton = (Button) buttonView.findViewById(R.id.menumiddlebar_button);
			middleBarButton.setOnClickListener(categoryButtonclickListener);
			middleBarButton.setTag(Integer.toString(i));
			
			// An empty name leaves the middle button with the text from the layout.
			if (videoCategoryCollection.get(i) != null && !videoCategoryCollection.get(i).getCategoryName().equals("")) {
				middleBarButton.setText(videoCategoryCollection.get(i).getCategoryName());

			}

			Button rightBarButton = (Button) buttonView.findViewById(R.id.menurightbar_button);
			rightBarButton.setOnClickListener(categoryButtonclickListener);
			rightBarButton.setTag(Integer.toString(i));
			categoryItemButton = new Button[]{leftBarButton,middleBarButton,rightBarButton};
			categoryButtons.add(categoryItemButton);
			categoryItemButton = null;
			// Only the first category starts highlighted; updateVideoCategoryButtonsAndImage later
			// moves the highlight to the selected index.
			if (i!=0) {
				leftBarButton.setBackgroundColor(Color.TRANSPARENT);
				middleBarButton.setBackgroundColor(Color.TRANSPARENT);
				rightBarButton.setBackgroundColor(Color.TRANSPARENT);
				middleBarButton.setTextColor(Color.GRAY);
			}
			videoCategoryView.addView(buttonView);

		}
		// When the helper returns true the text label is hidden; otherwise the first category's
		// name is shown in it.
		Boolean isDefaultImage = ENDConstants.setCategoryTitleImage(videoCategoryImage,videoCategoryCollection.get(0).getCategoryName());
		if (isDefaultImage) {

			videoCategoryName.setVisibility(View.INVISIBLE);
		}
		else {
			videoCategoryName.setVisibility(View.VISIBLE);
			videoCategoryName.setText(videoCategoryCollection.get(0).getCategoryName());
		}

	}

	

	/**
	 * The back key returns the same state as the list button, then finishes.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean handled;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = getIntent();
			Bundle bundle = intent.getExtras();
			// The bundle is the one this activity received, so a key left unwritten here keeps the
			// value the caller passed in.
			if (fetchedCategories != null && fetchedCategories.size() > 0) {
				bundle.putStringArrayList(
						"FETCHED_CATEGORY_LIST", fetchedCategories);
			}
			
			bundle.putInt("SELECTED_CATEGORY", selectedCategoryTag);

			if (videoCollection != null && videoCollection.size() > 0) {
				bundle.putParcelable("VIDEO_COLLECTION",
						videoCollection);
			}
				
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
			handled = true;

		}
		else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	

	/**
	 * Highlights one category and greys out the rest. With three categories and buttonTag 1,
	 * button set 1 gets the left, middle and right drawables with black text, while sets 0 and 2
	 * become transparent with grey text. buttonTag must be a valid index into
	 * videoCategoryCollection.
	 */
	private void updateVideoCategoryButtonsAndImage(int buttonTag) {
		for(int i=0; i < categoryButtons.size(); i++) {
			Button[] videoCategoryBotton = categoryButtons.get(i);
			if(buttonTag == i) {
				videoCategoryBotton[0].setBackgroundResource(R.drawable.menubar_button_left);
				videoCategoryBotton[1].setBackgroundResource(R.drawable.menubar_button_middle);
				videoCategoryBotton[1].setTextColor(Color.BLACK);
				videoCategoryBotton[2].setBackgroundResource(R.drawable.menubar_button_right);
			}
			else {
				videoCategoryBotton[0].setBackgroundColor(Color.TRANSPARENT);
				videoCategoryBotton[1].setBackgroundColor(Color.TRANSPARENT);
				videoCategoryBotton[2].setBackgroundColor(Color.TRANSPARENT);
				videoCategoryBotton[1].setTextColor(Color.GRAY);
			}

		}
		

		Boolean isDefaultImage = ENDConstants.setCategoryTitleImage(videoCategoryImage,videoCategoryCollection.get(buttonTag).getCategoryName());
		if (isDefaultImage) {

			videoCategoryName.setVisibility(View.INVISIBLE);
		}
		else {
			videoCategoryName.setVisibility(View.VISIBLE);
			videoCategoryName.setText(videoCategoryCollection.get(buttonTag).getCategoryName());


		}

	}
	
	View.OnClickListener categoryButtonclickListener = new View.OnClickListener() {

		public void onClick(View view) {

			Button categoryButton = (Button)view;
			// Works for any of the three parts, since each part carries the same index tag set in
			// addVideoCategories.
			selectedCategoryTag = Integer.parseInt((String) categoryButton.getTag());
			updateVideoCategoryButtonsAndImage(selectedCategoryTag);
			onSelectVideoCategory(videoCategoryCollection.get(selectedCategoryTag).getCategoryId());

		}
	};
    Thread longRunningCode = new Thread() {

		public void run() {
			mHandler.post(scrollRunnable);
		}
	};
	
	Runnable scrollRunnable = new Runnable()
	{
		public void run()
		{               
			// Each category counts as 70 pixels of strip width, so index 3 scrolls to x = 210.
			videoCategoryScrollView.smoothScrollTo(selectedCategoryTag*70,0);
		}
	}; 
	
	/**
	 * Loads the videos of the selected category, from the database when offline
	 * or already fetched, otherwise from the server.
	 * 
	 * @param categoryId
	 */
	protected void onSelectVideoCategory(final String categoryId) {

		
		// Emptying the list first clears the grid at once; on the network path it stays empty
		// until the details task finishes.
		if (videoCollection != null) {
			videoCollection.clear();
			if (gridViewAdapter != null) {
				gridViewAdapter.notifyDataSetChanged();
			}
		}
		
			

		// Offline, a failed database open leaves dbManager null, which is treated like missing
		// data and shows the network toast.
		if (!ValroRixApp.isNetworkAvailable(this)) {
			VideoDBManager dbManager = null;
			try {
				dbManager = new VideoDBManager(this);

			} catch (IOException e1) {

				e1.printStackTrace();
			}

			VideoCollection collection = (dbManager != null) ? (VideoCollection) dbManager.getData(categoryId) : null;
			if (collection == null) {
				ViewUtils
						.showToast(
								"Por favor consulte disponibilidad de la red",
								this);
			} else {
				videoCollection.addAll(collection);
				onFetchVideosListForCategoryId();
			}
		}

		else if (isVideoCategoryFetched(categoryId)) {

			// Online but already stored, the videos are read from the database instead of being
			// requested again.
			VideoDBManager dbManager = null;
			try {
				dbManager = new VideoDBManager(this);

			} catch (IOException e1) {

				e1.printStackTrace();
			}

			VideoCollection collection = (VideoCollection) dbManager.getData(categoryId);
			videoCollection.addAll(collection);
			onFetchVideosListForCategoryId();
		} else {

			// On success the task's onPostExecute refills videoCollection and refreshes the grid.
			new FetchVideoGridViewDetailsTask().execute(categoryId);

		}

		// The category name is logged only when the selected entry and its name exist.
		if (videoCategoryCollection != null
				&& videoCategoryCollection.get(selectedCategoryTag) != null
				&& videoCategoryCollection.get(selectedCategoryTag)
						.getCategoryName() != null) {
			FlurryManager.logPhotoCategory(videoCategoryCollection.get(
					selectedCategoryTag).getCategoryName());
		}

	}
	
	View.OnClickListener thumbnailButtonListener = new View.OnClickListener() {

		public void onClick(View view) {
			
		}
	};
	
	/**
	 * Switching to the list view is done by finishing with the current state as the result, the
	 * same state the back key returns.
	 */
	View.OnClickListener videoListButtonListener = new View.OnClickListener() {

		public void onClick(View view) {
			
			((ImageButton) view).setBackgroundResource(R.drawable.listbutton_on); 
		    videoThumbnailButton.setBackgroundResource(R.drawable.thumbnailbutton_off); 
		    
			
			Intent intent = getIntent();
			Bundle bundle = intent.getExtras();
			if (fetchedCategories != null && fetchedCategories.size() > 0) {
				bundle.putStringArrayList(
						"FETCHED_CATEGORY_LIST", fetchedCategories);
			}
			
			bundle.putInt("SELECTED_CATEGORY", selectedCategoryTag);
			if (videoCollection != null && videoCollection.size() > 0) {
				
				bundle.putParcelable("VIDEO_COLLECTION",
						videoCollection);
			}
				
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		}
	};
	
	
	 /**
	  * Linear search by equals on the given id, so a null id throws; an empty list yields false.
	  */
	 private boolean isVideoCategoryFetched(String videoCategoryId) {
			
			boolean fetched =false;
			for(int i=0 ; i<fetchedCategories.size() ;i++) {
				
				if (videoCategoryId.equals(fetchedCategories.get(i))) {
					
					fetched = true;
					break;
				}

			}

			return fetched;
		}
    
    
    /**
     * The first call builds the adapter, registers the observer and wires item clicks; later calls
     * only notify. This is why the observer is registered at most once per adapter.
     */
    private void onFetchVideosListForCategoryId() {
		if (gridViewAdapter != null) {
			gridViewAdapter.notifyDataSetChanged();
		} else {
			gridViewAdapter = new ENDVideosGridViewAdapter(this,
					videoCollection, resourceManager);
			if (ValroRixApp.isSdCardPresent()) {
				observer = new RemoteResourceManagerObserver(this,
						gridViewAdapter);
				resourceManager.addObserver(observer);
			}
			gridView.setAdapter(gridViewAdapter);
			gridView.setOnItemClickListener(gridViewItemClickListener);
		}
	}
	
	/**
	 * Resets the selection to index 0, so the category collection must not be empty here.
	 */
	public void onFetchVideoCategories() {

		addVideoCategories();
		selectedCategoryTag = 0;
		onSelectVideoCategory(videoCategoryCollection.get(0).getCategoryId());
		
	}
	
	/**
	 * Collects the thumbnail URLs in grid order and hands them to a download thread that works
	 * with resourceManager.
	 */
	private void startImageDownload() {
		
		ArrayList<String> urlList = new ArrayList<String>();
		for(VideoItem videoItem: videoCollection)
			urlList.add(videoItem.getVideoThumbUrl());
		new ImageDownloaderThread(resourceManager, urlList).start();
	}
	
	AdapterView.OnItemClickListener gridViewItemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// position indexes videoCollection directly, because the adapter is built on that same
			// collection.
			Intent intent = new Intent(ENDVideosGridViewActivity.this,
					ENDVideoPlaybackActivity.class);
			intent.putExtra("VIDEO_URL",
					(videoCollection.get(position).getVideoUrl()));
			startActivity(intent);	
		}
	};
	
	@Override
	public void onStop() {
		// Removes the observer while the screen is not visible; onRestart adds it back.
		super.onStop();
		FlurryAgent.onEndSession(this);
		if (observer != null)
			resourceManager.deleteObserver(observer);
		
	}

	
	/**
	 * The result is kept in the task on the background thread and copied to weatherDetail in
	 * onPostExecute on the UI thread.
	 */
	private class FetchTempIconAndValueTask extends AsyncTask<String, Void, Boolean> {
		private WeatherDetail result;

		public void onPreExecute() {

			super.onPreExecute();
		}
		@Override
		protected Boolean doInBackground(String... params) {

			// Returns false when no parameter is given, when the manager returns null or when any
			// exception is thrown.
			Boolean success = false;

			try {

				if (params.length > 0) {

					String stationId = params[0];
					// The station id arrives as the first execute parameter.
					result = (WeatherDetail) ClimateManager.getIconAndTemperatureForStationId(stationId, new WeatherDetailParser());

					if (result != null) {

						success = true;
					}
				}
			}

			
			catch (Exception e) {

				e.printStackTrace();
			}
			return success;
			
		}
		
		protected void onPostExecute(Boolean success) {
			
			if (success) {
				runOnUiThread(new Runnable() {
					public void run() {
						progressBar.setVisibility(View.INVISIBLE);
						weatherDetail = result;
						onFetchIconAndTemperature();
						
					}
				});
				
			}		
			else {
				// On failure, the last values saved by onFetchIconAndTemperature are shown
				// instead.
				progressBar.setVisibility(View.INVISIBLE);
				ENDConstants.setClimateIconBig(tempIcon, TitleBarUtils.getTitleBarTemperatureIcon(ENDVideosGridViewActivity.this));
				tempValue.setText(TitleBarUtils.getTitleBarTemperatureValue(ENDVideosGridViewActivity.this));
			}
			
			
		}

	}
	
	/**
	 * Replaces the category list from the server and rewrites the VideoCategories table, deleting
	 * all its rows and then inserting each category. Success needs a non-empty result, and any
	 * exception, including a database error, ends in the error toast.
	 */
	private class FetchVideoCategoryTask extends AsyncTask<String, Void, Boolean> {
		
		public void onPreExecute() {
			
			super.onPreExecute();
			// The dialog is kept in the shared field, so onPostExecute can dismiss it.
			progressDialog = ViewUtils.showProgressDialog(ENDVideosGridViewActivity.this);
		}

		@Override
		protected Boolean doInBackground(String... params) {

			Boolean success = false;

			try {
				
				if(videoCategoryCollection != null) {
					// The old instance is cleared before the field is pointed at the server
					// result.
					videoCategoryCollection.clear();
				}

				videoCategoryCollection = (VideoCategoryCollection) VideoManager.getVideoCategories(new VideoCategoryCollectionParser());

				if (videoCategoryCollection != null && videoCategoryCollection.size() > 0) {
					
					new DBDelete(ENDVideosGridViewActivity.this).deleteRecordsFrom("VideoCategories");
					VideoDBManager dbMananger = new VideoDBManager(ENDVideosGridViewActivity.this);
     				for(int i=0; i<videoCategoryCollection.size();i++) {

     					dbMananger.insertVideoCategories(videoCategoryCollection.get(i));
     				}

					success = true;
				}
			}

			
			catch (Exception e) {

				e.printStackTrace();
			}
			return success;
		}

		protected void onPostExecute(Boolean success) {
			
			ViewUtils.dismissProgressDialog(progressDialog);

			if (success) {
				runOnUiThread(new Runnable() {
	               public void run() {

	            	   onFetchVideoCategories();
	               }
				});
			}
			else {
				ViewUtils.showToast("Error al contacto con el servidor", ENDVideosGridViewActivity.this);
			}

		}
	}
	
	/**
	 * Fetches a category's video list, tags each item with the category id, and looks up each
	 * video by numeric id to fill its thumbnail URL. It then replaces that category's rows in the
	 * database and records the id as stored.
	 */
	private class FetchVideoGridViewDetailsTask extends AsyncTask<String, Void, Boolean> {
		private VideoCollection fetchedCollection;
		public void onPreExecute() { 

			super.onPreExecute();
			progressDialog = ViewUtils.showProgressDialog(ENDVideosGridViewActivity.this);
		}

		@Override
		protected Boolean doInBackground(String... params) {

			Boolean success = false;
			
			if (params.length > 0) {
				
				String categoryId = params[0];

				try {
					
					VideoCollection collection = (VideoCollection) VideoManager.getVideoDetailsForCategoryId(categoryId, new VideoCollectionParser());
					int i;
					
					for(i = 0; i < collection.size(); i++) {
						
						collection.get(i).setCategoryId(categoryId);
						// A video id that is not a whole number throws NumberFormatException,
						// which is caught below and fails the whole fetch.
						long id=Long.parseLong(collection.get(i).getVideoId().trim());
						
						Video video = BrightCoveAPI.fetchVideoForId(id);
						// When the lookup returns null, the item keeps whatever thumbnail URL the
						// parser gave it.
						if(video != null)
							collection.get(i).setVideoThumbUrl(video.getThumbnailUrl());
					}
					  

					if (collection != null && collection.size() > 0) {
						
						fetchedCollection = collection;
					
						
						 // Checked first, so the same id is never listed twice.
						 if (!fetchedCategories.contains(categoryId)) {
						 fetchedCategories.add(categoryId);
						 }
						 
						 VideoDBManager dbManager = new VideoDBManager(ENDVideosGridViewActivity.this);
							
							boolean isExists = dbManager.searchDatabase(categoryId);
							// Existing rows for the category are deleted before inserting, so a
							// refetch does not duplicate videos.
							if(isExists) {
								dbManager.deleteRecordsFrom(categoryId);
							}
							
							for(i=0; i<collection.size();i++) {

								dbManager.insertData(collection.get(i));
                                }
						
	     				videoCache.put(categoryId, videoCollection);
						success = true;
					}
				}



				
				catch (Exception e) {

					e.printStackTrace();
				}
			}
			
			return success;
			
		}

		protected void onPostExecute(Boolean success) {
			ViewUtils.dismissProgressDialog(progressDialog);

			if (success) {
				
				

				runOnUiThread(new Runnable() {
					
					public void run() {
						
						// Refilled in place rather than replaced, because the adapter is built on
						// this same instance.
						videoCollection.clear();
						videoCollection.addAll(fetchedCollection);
						if(ValroRixApp.isSdCardPresent()) {
						startImageDownload();
					}
						onFetchVideosListForCategoryId();
							
				
					}
				});
			}
			else {

				ViewUtils.showToast("Error al contacto con el servidor", ENDVideosGridViewActivity.this);
			}

		}
	}
	
	/**
	 * Every message it handles, whatever its code, posts scrollRunnable, so the strip scrolls to
	 * the selected category.
	 */
	class MHandler extends Handler {

		public void handleMessage(Message msg) {
				mHandler.post(scrollRunnable);
		}

		public void sleep(long delayMillis) {
			// Pending messages with code 0 are removed first, so repeated calls collapse into a
			// single scroll after the last delay.
			this.removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMillis);

		}

	}
}
