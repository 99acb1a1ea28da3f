/*
 * Shows photo galleries grouped by category, with a horizontal strip of category buttons, a
 * title-bar temperature and an offline status bar. Categories come from a background web fetch,
 * which keeps a fixed set of names and saves them to the local database; with no network they are
 * read from that database. Selecting a category refills the shared galleryCollection from an
 * in-memory cache, the database or a details fetch task, then binds or refreshes the list adapter.
 * The grid view activity is opened for a result with the same state, and the collection and
 * selection it returns are copied back. Thumbnails are downloaded through the application's
 * resource manager only when an SD card is present, and an observer on that manager, added when
 * the adapter is built and in onStart and removed in onStop, refreshes the list.
 */
package com.valrorix.android.activities.fotos;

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

import com.valrorix.android.activities.adapters.ENDGalleryListViewAdapter;
import com.valrorix.android.activities.configuration.ENDConfigurationActivity;
import com.valrorix.android.activities.groups.ENDTabActivityGroup;
import com.valrorix.android.adwhirl.ENDAdWhirl;
import com.valrorix.android.app.ENDConstants;
import com.valrorix.android.app.ValroRixApp;
import com.valrorix.android.businessentities.GalleryCategoryCollection;
import com.valrorix.android.businessentities.GalleryCategoryItem;
import com.valrorix.android.businessentities.GalleryCollection;
import com.valrorix.android.businessentities.GalleryItem;
import com.valrorix.android.businessentities.WeatherDetail;
import com.valrorix.android.cache.ImageDownloaderThread;
import com.valrorix.android.cache.RemoteResourceManager;
import com.valrorix.android.cache.RemoteResourceManagerObserver;
import com.valrorix.android.customviews.CategoryScrollView;
import com.valrorix.android.database.DBDelete;
import com.valrorix.android.databasemanagers.GalleryDBManager;
import com.valrorix.android.flurry.FlurryManager;
import com.valrorix.android.helpers.ImageActivity;
import com.valrorix.android.interfaces.ScrollViewListener;
import com.valrorix.android.managers.ClimateManager;
import com.valrorix.android.managers.GalleryManager;
import com.valrorix.android.parsers.GalleryCategoryCollectionParser;
import com.valrorix.android.parsers.GalleryCollectionParser;
import com.valrorix.android.parsers.WeatherDetailParser;
import com.valrorix.android.utils.TitleBarUtils;
import com.valrorix.android.utils.ViewUtils;
import com.facebook.android.R;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ENDGalleryListActivity extends ImageActivity implements ScrollViewListener {
	
	/**
	 * Categories shown in the strip, in order; an index into this collection is the numeric tag on
	 * that category's buttons and the value kept in selectedCategoryTag.
	 */
	private GalleryCategoryCollection galleryCategoryCollection;
	
	/**
	 * Galleries of the selected category. The list adapter holds this same instance, so it is
	 * cleared and refilled in place and never reassigned.
	 */
	private GalleryCollection galleryCollection;
	
	/**
	 * Gallery collections fetched from the web this session, keyed by category id; the details
	 * task fills it and onSelectGalleryCategory reads it when a fetched category is picked again.
	 */
	private Map<String, GalleryCollection> galleryCache;
	
	private ListView galleryListView;
	
	private ProgressDialog progressDialog;
	
	/**
	 * Request code for the grid view activity, matched in onActivityResult.
	 */
	private final int GALLERY_ACTIVITY = 1;
	
	private ImageButton galleryListButton;
	
	private ImageButton galleryThumbnailButton;
	
	private LinearLayout gCategoryScrollLayout;
	
	/**
	 * Ids of categories whose galleries have been fetched; isGalleryCategoryFetched searches it,
	 * and the grid activity receives it and may send back a replacement.
	 */
	private ArrayList<String> fetchedGalleryCategories;
	
	/**
	 * One entry per category, in category order, holding the left, middle and right buttons of its
	 * strip item so the selection can be restyled. onDestroy sets it to null, and the category
	 * task checks for that before touching views.
	 */
	private ArrayList<Button[]> categoryButtons;
	
	private CategoryScrollView galleryCategoryScrollView;
	
	private ENDGalleryListViewAdapter listAdapter;
	
	/**
	 * Stays null when no SD card is present at initData; each use of it sits behind the same SD
	 * card check.
	 */
	private RemoteResourceManager resourceManager;
	
	private ImageView gCategoryRightIndicator;
	
	private ImageView gCategoryLeftIndicator;
	
	/**
	 * Created together with the adapter, so it is null until the first gallery list is shown and
	 * onStart skips registration before then.
	 */
	private RemoteResourceManagerObserver  observer;
	
	private ImageView galleryCategoryImage;
	
	 private TextView galleryCategoryName;
	 
	 /**
	  * Index of the selected category in galleryCategoryCollection, parsed from a button tag or
	  * returned by the grid activity; starts at 0.
	  */
	 private int selectedCategoryTag;
	
	/**
	 * Latest weather result; the weather task sets it on the UI thread before
	 * onFetchIconAndTemperature reads it.
	 */
	private WeatherDetail weatherDetail;
	
	private RelativeLayout accuWeatherLayout;

	private RelativeLayout titlebarTempLayout;

	private ImageView tempIcon;
	
	private TextView climaRegion;
	
	private TextView tempValue;
			
	private ImageButton statusBarOfflineButton;
	
	private TextView offlineText;
	
	private ProgressBar progressBar;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallerylist_activity);
		// Views must be looked up before initData, because offline it can reach
		// addGalleryCategories synchronously, and that method adds buttons to the strip layout.
		setUpViews();
		initData();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Adds the observer back after onStop removed it, so image downloads that finish while the
		// activity is visible refresh the list again.
		if (observer != null) {
			resourceManager.addObserver(observer);
		}
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.onPageView();
		FlurryManager.logActivityName("Fotos listado");
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the front resets the toggle buttons to list mode, shows the title spinner
		// and re-checks connectivity and weather through setStatus.
		progressBar.setVisibility(View.VISIBLE);
		galleryListButton.setBackgroundResource(R.drawable.listbutton_on);
		galleryThumbnailButton.setBackgroundResource(R.drawable.thumbnailbutton_off);
		setStatus();
	}
	private void initData() {
		
		// The shared collections are created here, before the category fetch that fills them
		// starts.
		categoryButtons = new ArrayList<Button[]>();
		galleryCache = new HashMap<String, GalleryCollection>();
		fetchedGalleryCategories = new ArrayList<String>();
		
		galleryCollection = new GalleryCollection();
		galleryCategoryCollection = new GalleryCategoryCollection();
		
		//Initialize the resource manager to download images. 
		//If sd card is not present then no need to download the images
		if(ValroRixApp.isSdCardPresent()){
			// The resource manager comes from the application object.
			resourceManager = ((ValroRixApp)getApplicationContext()).getResourceManager();
		}
		
		fetchGalleryCategories();
	}
	
	private void setUpViews() {
		
		galleryCategoryImage = (ImageView)findViewById(R.id.foto_categoryimage);
		galleryCategoryName = (TextView)findViewById(R.id.foto_categoryImageName);
		
		galleryCategoryScrollView = (CategoryScrollView)findViewById(R.id.photoCategoryScrollView);
		galleryCategoryScrollView.setScrollViewListener(this);
		
		gCategoryScrollLayout = (LinearLayout)findViewById(R.id.foto_categoryview);
		
		gCategoryRightIndicator = (ImageView)findViewById(R.id.fotorightscroll_button);
		gCategoryLeftIndicator = (ImageView)findViewById(R.id.fotoleftscroll_button);
		gCategoryLeftIndicator.setVisibility(View.INVISIBLE);
		
		galleryListView = (ListView)findViewById(R.id.fotos_list);
		
		galleryThumbnailButton = (ImageButton)findViewById(R.id.foto_thumbnailbutton);
		galleryThumbnailButton.setOnClickListener(thumbnailButtonListener);
		
		galleryListButton = (ImageButton)findViewById(R.id.foto_listbutton);
		galleryListButton.setOnClickListener(galleryListButtonListener);
		
		setUpTitleBarViews();
		setUpStatusBarViews();
		
		//Initialize Ad Whirl Layout.
		LinearLayout adWhirlLayout = (LinearLayout)findViewById(R.id.AdwhirlFotoLayout);
		ENDAdWhirl.addAdWhirlLayout(adWhirlLayout, this);
	}
	
	public void setUpStatusBarViews(){
		statusBarOfflineButton = (ImageButton)findViewById(R.id.statusbar_offlineButton);
		offlineText = (TextView)findViewById(R.id.offline_text);
	}
	
	/**
	 * Online, it hides the offline indicators, shows the temperature layout and region label,
	 * hides the other title layout and starts a weather fetch for a fixed station id. Offline, it
	 * shows the opposite set of views and starts no fetch.
	 */
	private void setStatus(){
		if(ValroRixApp.isNetworkAvailable(this)){
			statusBarOfflineButton.setVisibility(View.GONE);
			offlineText.setVisibility(View.GONE);
			titlebarTempLayout.setVisibility(View.VISIBLE);
			accuWeatherLayout.setVisibility(View.GONE);
			climaRegion.setVisibility(View.VISIBLE);
			new FetchTempIconAndValueTask().execute(new String[]{"TJSJ"});
		}else{
			statusBarOfflineButton.setVisibility(View.VISIBLE);
			offlineText.setVisibility(View.VISIBLE);
			titlebarTempLayout.setVisibility(View.GONE);
			accuWeatherLayout.setVisibility(View.VISIBLE);
			climaRegion.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Saves the icon and temperature through TitleBarUtils before showing them, so the failure
	 * branch of the weather task can show these last saved values later. Requires weatherDetail to
	 * be non-null.
	 */
	private void onFetchIconAndTemperature(){
		TitleBarUtils.saveTitleBarTemperatureIcon(ENDGalleryListActivity.this, weatherDetail.getIcon());
		TitleBarUtils.saveTitleBarTemperatureValue(ENDGalleryListActivity.this, weatherDetail.getTemperature());
		ENDConstants.setClimateIconBig(tempIcon,weatherDetail.getIcon());
		tempValue.setText(weatherDetail.getTemperature());
	}
	private void setUpTitleBarViews(){
		tempIcon = (ImageView)findViewById(R.id.titlebar_tempicon);
		tempValue = (TextView)findViewById(R.id.title_temp);
		progressBar = (ProgressBar)findViewById(R.id.progressview_titlebar);
		climaRegion = (TextView)findViewById(R.id.clima_region);
		titlebarTempLayout = (RelativeLayout)findViewById(R.id.title_templayout);
		accuWeatherLayout = (RelativeLayout)findViewById(R.id.title_accuweatherlayout);
		climaRegion = (TextView)findViewById(R.id.clima_region);
	}
	
	public void onClickConfigurationButton(View view) {
		Intent intent = new Intent(this, ENDConfigurationActivity.class);
		startActivity(intent);
	}
	
	public void onClickValroRixButton(View view) {
		Uri uri = Uri.parse("http://www.dailynews.example/");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
		FlurryManager.logActivityName("Link elNuevoD\u00eda");
	}
	
	/**
	 * Online, it reloads the weather and then either re-fetches the selected category from the
	 * web, skipping the cache and the database, or fetches the category list when no categories
	 * are loaded yet. Offline, it shows the connection error dialog.
	 */
	public void onClickRefreshButton(View view) {
		if (ValroRixApp.isNetworkAvailable(this)) {
			progressBar.setVisibility(View.VISIBLE);
			new FetchTempIconAndValueTask().execute(new String[] { "TJSJ" });
			if (galleryCategoryCollection != null && galleryCategoryCollection.size() > 0) {
				new FetchGalleryDetailsTask().execute(new String[] { galleryCategoryCollection.get(selectedCategoryTag).getCategoryId() });
			} else {
				fetchGalleryCategories();
			}
		} else
			showNetworkAvailabilityError();
		setStatus();
	}
	
	public void onClickClimaLayout(View view) {
		// Opens the tab group on tab index 7 and finishes this activity instead of stacking on top
		// of it.
		Intent intent = new Intent(this, ENDTabActivityGroup.class);
		intent.putExtra("selectedtab", 7);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Online, the categories load asynchronously through the task. Offline, they are read
	 * synchronously from the database and appended to galleryCategoryCollection. A null or empty
	 * result shows the error dialog, and an IOException is only printed.
	 */
	private  void fetchGalleryCategories() {
		if (ValroRixApp.isNetworkAvailable(this)) {
			new FetchGalleryCategoryTask().execute(new String[] {});
		} else {
			try {
				GalleryDBManager dbManager = new GalleryDBManager(this);
				/*
				 * Here we are using the GalleryCategoryCollection object just to fetch the 
				 * Data from Database
				 */
				GalleryCategoryCollection categories = (GalleryCategoryCollection) dbManager
						.getGalleryCategories();	
				if (categories != null && categories.size() > 0) {
					galleryCategoryCollection.addAll(categories);
					onFetchGalleryCategories();
				} else {
					showNetworkAvailabilityError();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Builds the strip and then selects the category at index 0. It needs at least one category,
	 * and both callers check the size before calling it. selectedCategoryTag is not reset here.
	 */
	private void onFetchGalleryCategories() {
		addGalleryCategories();
		onSelectGalleryCategory(galleryCategoryCollection.get(0).getCategoryId());
	}
		
	/**
	 * Restores the state chosen in the grid activity. It runs only on RESULT_OK with the gallery
	 * request code, and each bundle read is guarded against a missing bundle.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case GALLERY_ACTIVITY:
				Bundle bundle = data.getExtras();
				galleryListButton.setBackgroundResource(R.drawable.listbutton_on);
				galleryThumbnailButton.setBackgroundResource(R.drawable.thumbnailbutton_off);
				if (fetchedGalleryCategories != null) {
					fetchedGalleryCategories.clear();
				}
				if (bundle != null) {
					// Replaces the list instead of merging into it. A missing key can leave it
					// null, which the check below handles.
					fetchedGalleryCategories = bundle.getStringArrayList("FETCHED_CATEGORY_LIST");
				}
				if (bundle != null) {
					selectedCategoryTag = bundle.getInt("SELECTED_CATEGORY");
				}
				// The scroll offset grows by 70 per index; for example, index 3 scrolls the strip
				// to x = 210.
				galleryCategoryScrollView.smoothScrollTo((selectedCategoryTag * 70), 0);
				if (fetchedGalleryCategories != null && fetchedGalleryCategories.size() > 0) {
					updateGalleryCategoryButtonsAndImage(selectedCategoryTag);
			}
			GalleryCollection gCollection = null;
			if (bundle != null) {
				gCollection = (GalleryCollection) bundle.getParcelable("GALLERY_COLLECTION");
			}
			// Copies into the shared instance rather than replacing it, so the existing adapter
			// sees the new items when notified.
			if (gCollection != null && gCollection.size() > 0) {
				galleryCollection.clear();
				galleryCollection.addAll(gCollection);
				onFetchGalleryForCategoryId();
			}
			break;
		default:
			break;
		}
	}
}

	/**
	 * Clears the list first so it shows empty while the new data loads. Source order: offline, the
	 * database; online and already fetched, the cache, then the database; online and never
	 * fetched, a details task.
	 */
	private void onSelectGalleryCategory(String categoryId) {
		if(galleryCollection != null) {
			galleryCollection.clear();
			if (listAdapter != null) {
				listAdapter.notifyDataSetChanged();
			}
		}
		if (!ValroRixApp.isNetworkAvailable(this)) {
			GalleryDBManager dbManager = null;
			try {
				dbManager = new GalleryDBManager(this);
			} catch (IOException e) {
				e.printStackTrace();
			}
			GalleryCollection collection = (dbManager != null) ? (GalleryCollection)dbManager.getData(categoryId) : null;
			if (collection == null) {
				ViewUtils.showToast("Por favor consulte disponibilidad de la red", this);
			} else {
				galleryCollection.addAll(collection);
				onFetchGalleryForCategoryId();
			}
		} else {
			if (isGalleryCategoryFetched(categoryId)) {
				if(galleryCache.get(categoryId) != null) {
					galleryCollection.addAll(galleryCache.get(categoryId));
					onFetchGalleryForCategoryId();
				} else {
					GalleryDBManager dbManager = null;
					try {
						dbManager = new GalleryDBManager(this);
					} catch (IOException e) {
						e.printStackTrace();
					}
					GalleryCollection collection = (GalleryCollection)dbManager.getData(categoryId);
					galleryCollection.addAll(collection);
					onFetchGalleryForCategoryId();
				}
			} else {
				new FetchGalleryDetailsTask()
				.execute(new String[] { categoryId });
			}
		}
		// Logs the category at selectedCategoryTag, not the categoryId argument, so callers set
		// the tag before calling this.
		if (galleryCategoryCollection != null
				&& galleryCategoryCollection.get(selectedCategoryTag) != null
				&& galleryCategoryCollection
						.get(selectedCategoryTag).getCategoryName() != null) {
			FlurryManager
					.logPhotoCategory(galleryCategoryCollection.get(selectedCategoryTag).getCategoryName());
		}
	}

	/**
	 * Linear scan of fetchedGalleryCategories for an equal id; galleryCategoryId must be non-null.
	 */
	private boolean isGalleryCategoryFetched(String galleryCategoryId) {
		boolean isFetched = false;
		for (int  i = 0; i < fetchedGalleryCategories.size(); i++) {
			if (galleryCategoryId.equals(fetchedGalleryCategories.get(i))) {
				isFetched =  true;
				break;
			}
		}
		return isFetched;
	}

	View.OnClickListener thumbnailButtonListener =
		new View.OnClickListener()
	{
		// Lights the thumbnail toggle, then packs the categories, the galleries, the fetched ids
		// and the selected index into a bundle and opens the grid activity for a result. The
		// bundle keys must match the ones the grid activity reads.
		public void onClick(View view) {
			galleryThumbnailButton.setBackgroundResource(R.drawable.thumbnailbutton_on);
			galleryListButton.setBackgroundResource(R.drawable.listbutton_off);
			
			Bundle bundle = new Bundle();
			if (galleryCategoryCollection != null)
				bundle.putParcelable("GALLERY_CATEGORIES", galleryCategoryCollection);
			if (galleryCollection != null)
				bundle.putParcelable("GALLERY_COLLECTION", galleryCollection);
			if (fetchedGalleryCategories != null) 
				bundle.putStringArrayList("FETCHED_CATEGORIES",fetchedGalleryCategories);
			bundle.putInt("SELECTED_CATEGORY", selectedCategoryTag);
			Intent intent = new Intent(ENDGalleryListActivity.this, ENDGalleryGridViewActivity.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, GALLERY_ACTIVITY);
		}
	};
	
	View.OnClickListener galleryListButtonListener = new View.OnClickListener() {
		// Only restyles the toggles, because list mode is this activity.
		public void onClick(View view) {
			galleryThumbnailButton.setBackgroundResource(R.drawable.thumbnailbutton_off);
			galleryListButton.setBackgroundResource(R.drawable.listbutton_on);
		}
	};
	View.OnClickListener categoryButtonclickListener = 
		new View.OnClickListener()
	{
		public void onClick(View view) {
			Button categoryButton = (Button)view;
			// All three buttons of an item carry their category index as a string tag, set in
			// addGalleryCategories; tag "2", for example, selects the third category.
			selectedCategoryTag = Integer.parseInt((String)categoryButton.getTag());
			
			updateGalleryCategoryButtonsAndImage(selectedCategoryTag);
			onSelectGalleryCategory(galleryCategoryCollection.get(selectedCategoryTag).getCategoryId());
		}
	};
	
	AdapterView.OnItemClickListener listViewItemListener =
		new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view,
				int index, long id) {
			
			Bundle bundle = new Bundle();
			
			// When the item or its id is missing, the detail activity still opens, with an empty
			// bundle.
			if (galleryCollection != null && galleryCollection.get(index) != null
					&& galleryCollection.get(index).getGalleryItemId() != null) {
				bundle.putString("GALLERY_ID", galleryCollection.get(index).getGalleryItemId());
			}
	
			Intent intent = new Intent(ENDGalleryListActivity.this, ENDGalleryDetailViewActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};
	
	/**
	 * Inflates one three-button item per category without attaching it (the false argument), then
	 * adds it with addView. Item 0 keeps its layout backgrounds as the selected look, and every
	 * other item gets transparent backgrounds and gray text.
	 */
	private void addGalleryCategories() {
		for(int i = 0; i < galleryCategoryCollection.size(); i++) {
			LayoutInflater inflator = LayoutInflater.from(this);
			View buttonView = inflator.inflate(R.layout.menubar_button, gCategoryScrollLayout, false);

			Button leftBarButton = (Button)buttonView.findViewById(R.id.menuleftbar_button);
			leftBarButton.setOnClickListener(categoryButtonclickListener);
			leftBarButton.setTag(Integer.toString(i));
			
			Button middleBarButton = (Button)buttonView.findViewById(R.id.menumiddlebar_button);
			middleBarButton.setOnClickListener(categoryButtonclickListener);
			middleBarButton.setTag(Integer.toString(i));
			middleBarButton.setText(galleryCategoryCollection.get(i).getCategoryName());
			
			Button rightBarButton = (Button)buttonView.findViewById(R.id.menurightbar_button);
			rightBarButton.setOnClickListener(categoryButtonclickListener);
			rightBarButton.setTag(Integer.toString(i));
			
			Button[] categoryItemButton = {leftBarButton, middleBarButton, rightBarButton};
			
			// Adding in loop order keeps index i of categoryButtons matched to tag i, which
			// updateGalleryCategoryButtonsAndImage relies on.
			categoryButtons.add(categoryItemButton);
			categoryItemButton = null;
			if(i != 0){
				leftBarButton.setBackgroundColor(Color.TRANSPARENT);
				middleBarButton.setBackgroundColor(Color.TRANSPARENT);
				
				rightBarButton.setBackgroundColor(Color.TRANSPARENT);
				
				middleBarButton.setTextColor(Color.GRAY);
			}
			gCategoryScrollLayout.addView(buttonView);
		}
		
		// When setCategoryTitleImage returns true the image stands alone and the name label is
		// hidden; otherwise the category name is shown as text.
		final Boolean isDefaultImage = ENDConstants.setCategoryTitleImage(galleryCategoryImage, galleryCategoryCollection.get(0).getCategoryName());
		if (isDefaultImage) {
			galleryCategoryName.setVisibility(View.INVISIBLE);
		} else {
			galleryCategoryName.setVisibility(View.VISIBLE);
			galleryCategoryName.setText(galleryCategoryCollection.get(0).getCategoryName());
		}
	}
	
 	/**
 	 * The button set at buttonTag gets the drawable backgrounds and black text, and every other
 	 * set goes transparent with gray text. The title image and label then follow the same rule as
 	 * in addGalleryCategories. buttonTag must be a valid category index.
 	 */
 	private void updateGalleryCategoryButtonsAndImage(int buttonTag) {
		for (int i = 0; i < categoryButtons.size(); i++) {
			Button[] videoCategoryBotton = categoryButtons.get(i);
			if (buttonTag == i) {
				videoCategoryBotton[0].setBackgroundResource(R.drawable.menubar_button_left);
				videoCategoryBotton[1].setBackgroundResource(R.drawable.menubar_button_middle);
				videoCategoryBotton[1].setTextColor(Color.BLACK);
				videoCategoryBotton[2].setBackgroundResource(R.drawable.menubar_button_right);
			} else {
				videoCategoryBotton[0].setBackgroundColor(Color.TRANSPARENT);
				videoCategoryBotton[1].setBackgroundColor(Color.TRANSPARENT);
				videoCategoryBotton[1].setTextColor(Color.GRAY);
				videoCategoryBotton[2].setBackgroundColor(Color.TRANSPARENT);
			}
		}
		final Boolean isDefaultImage = ENDConstants.setCategoryTitleImage(galleryCategoryImage, 
				galleryCategoryCollection.get(buttonTag).getCategoryName());
		if (isDefaultImage) {
			galleryCategoryName.setVisibility(View.INVISIBLE);
		} else {
			galleryCategoryName.setVisibility(View.VISIBLE);
			galleryCategoryName.setText(galleryCategoryCollection.get(buttonTag).getCategoryName());
		}
}
	
	/**
	 * The first call builds the adapter over the shared galleryCollection, registers the observer
	 * when an SD card is present and sets the item click listener. Later calls only notify, since
	 * the adapter already holds the refilled instance.
	 */
	private void onFetchGalleryForCategoryId() {
		if(listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		} else {
			listAdapter = new ENDGalleryListViewAdapter(this, galleryCollection, resourceManager);
			
			if(ValroRixApp.isSdCardPresent()){
				observer = new RemoteResourceManagerObserver(this, listAdapter);
				resourceManager.addObserver(observer);
			}
			galleryListView.setAdapter(listAdapter);
			galleryListView.setOnItemClickListener(listViewItemListener);
		}
	}
	
	/** Method to find out whether the category is required to show in the galleries or not.
	 */
	private boolean isRequiredCategory(String category) {
		// Exact, case-sensitive matches; only categories with these five names reach the strip.
		return category.equals("Noticias") ||
				category.equals("Deportes") ||
				category.equals("Estilos de vida") ||
				category.equals("Entretenimiento") ||
				category.equals("Negocios");
	}
	
	
	/**
	 * Method will trigger the thumbnail image download in background. 
	 */
	private void startImageDownload(){
		// Collects the small thumbnail URLs in list order and hands them to a new downloader
		// thread. Callers check for an SD card first, so resourceManager is non-null here.
		ArrayList<String> urlList = new ArrayList<String>();
		for (GalleryItem galleryItem : galleryCollection) {
			urlList.add(galleryItem.getSmallThumbUrl());
		}
		new ImageDownloaderThread(resourceManager, urlList).start();
	}
	
	public void update(){
		// Does nothing until the adapter exists.
		if(listAdapter != null){
			listAdapter.notifyDataSetInvalidated();
			listAdapter.notifyDataSetChanged();
			galleryListView.refreshDrawableState();
		}
	}

	/**
	 * Fetches categories off the UI thread, appends the ones with required names to
	 * galleryCategoryCollection and replaces every row of the GalleryCategories table with them.
	 * Success needs at least one category after filtering.
	 */
	private class FetchGalleryCategoryTask extends AsyncTask<String, Void, Boolean> {
		public void onPreExecute() {
			super.onPreExecute();			
			// The progress dialog is shown on the parent activity returned by getParent.
			progressDialog = ViewUtils.showProgressDialog(getParent());
		}
		@Override
		protected Boolean doInBackground(String... arg0) {
			Boolean success = false;
			try {
				GalleryCategoryCollection collection = (GalleryCategoryCollection) GalleryManager.getGalleryCategories(new GalleryCategoryCollectionParser());
				if (collection != null) {	
					for (GalleryCategoryItem item : collection) {
						if (isRequiredCategory(item.getCategoryName())) {
							galleryCategoryCollection.add(item);
						}
					}
				}
				if (galleryCategoryCollection != null && galleryCategoryCollection.size() > 0) {
					DBDelete dbHelper = new DBDelete(ENDGalleryListActivity.this);
					dbHelper.deleteRecordsFrom("GalleryCategories");
					GalleryDBManager dbMananger = new GalleryDBManager(ENDGalleryListActivity.this);
					for (int i = 0; i < galleryCategoryCollection.size(); i++) {
						dbMananger.insertGalleryCategories(galleryCategoryCollection.get(i));
					}
					success = true;
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
			return success;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			ViewUtils.dismissProgressDialog(progressDialog);
			// A null categoryButtons means onDestroy has run, so the result is dropped without
			// touching views.
			if (categoryButtons == null) { return; }
			if (success) {
				runOnUiThread(new Runnable() {
					public void run() {
						onFetchGalleryCategories();
					}
				});
			} else {
				showNetworkAvailabilityError();		
			}
		}
	}
	
	/**
	 * The background step fetches one category's galleries, records its id as fetched, replaces
	 * its database rows and caches it. categoryId and fetchedCollection, set in the background,
	 * are read in onPostExecute.
	 */
	private class FetchGalleryDetailsTask extends AsyncTask<String, Void, Boolean> {

		private String categoryId;

		private GalleryCollection fetchedCollection;

		public void onPreExecute() {
			super.onPreExecute();			
			progressDialog = ViewUtils.showProgressDialog(getParent());
		}
		@Override
		protected Boolean doInBackground(String... params) {
			System.gc();
			Boolean success = false;
			if (params.length > 0) {
				categoryId = params[0];
				try {
					GalleryCollection collection = (GalleryCollection) GalleryManager.getGalleryDetailsForCategoryId(categoryId, new GalleryCollectionParser());
	
					if (collection != null && collection.size() > 0) {
						
						fetchedCollection = collection;
						
						// Checked first so that repeated refreshes do not add the same id twice.
						if (!fetchedGalleryCategories.contains(categoryId)) {
							fetchedGalleryCategories.add(categoryId);
						}
						
						/*
						* Fetched the collection from the webservice and inserting
						* the fetched data into the local database. 
						*/
						GalleryDBManager dbManager = new GalleryDBManager(ENDGalleryListActivity.this);
						boolean isExists = dbManager.searchDatabase(categoryId);
						
						// Old rows for this category are deleted before the new items are
						// inserted, so the database holds only the latest fetch.
						if (isExists) {
							/*
				        	 * Deleting all the records from the local database before inserting the updated data.
				        	 */
				        	dbManager.deleteRecordsFrom(categoryId);
						}	
						for(int i = 0; i < collection.size(); i++) {
	        				dbManager.insertData(collection.get(i));
						}
						galleryCache.put(categoryId, collection);
						success = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return success;
		}
		@Override
		protected void onPostExecute(Boolean success) {
			ViewUtils.dismissProgressDialog(progressDialog);
			if (success) {
				// Copies the result into the list only if this category is still selected. If the
				// user taps category B while A is loading, A's result is only cached and stored,
				// and B's list stays.
				if (categoryId.equals(galleryCategoryCollection.get(selectedCategoryTag).getCategoryId())) {
					galleryCollection.clear();
					galleryCollection.addAll(fetchedCollection);
				}
				runOnUiThread(new Runnable() {
					public void run() {
						if(ValroRixApp.isSdCardPresent()){
							startImageDownload();
						}
						onFetchGalleryForCategoryId();
					}
				});
			} else {
				showNetworkAvailabilityError();
			}
		}
	}

	/**
	 * Fetches weather for the given station id; the result stays in the task until the UI thread
	 * copies it into weatherDetail.
	 */
	private class FetchTempIconAndValueTask extends AsyncTask<String, Void, Boolean> {
		private WeatherDetail result;

		public void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Boolean doInBackground(String... params) {
			Boolean success = false;
			try{
				if (params.length > 0) {
					String stationId = params[0];
					
					// Kept in the task; copied to weatherDetail on the UI thread after success.
					result = (WeatherDetail)ClimateManager.getIconAndTemperatureForStationId(stationId, new WeatherDetailParser());
					if (result != null) {
						success = true;
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
			return success;
		}
		@Override
		protected void onPostExecute(Boolean success) {
			if (success) {
				runOnUiThread(new Runnable() {
					public void run() {
						progressBar.setVisibility(View.INVISIBLE);
						weatherDetail = result;
						onFetchIconAndTemperature();
					}
				});
			}else {
			
				// On failure it falls back to the icon and temperature last saved by
				// onFetchIconAndTemperature, and hides the spinner.
				ENDConstants.setClimateIconBig(tempIcon,TitleBarUtils.getTitleBarTemperatureIcon(ENDGalleryListActivity.this));
				tempValue.setText(TitleBarUtils.getTitleBarTemperatureValue(ENDGalleryListActivity.this));
				progressBar.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Listener method to track the scroll change events
	 * @see com.valrorix.android.interfaces.ScrollViewListener#onScrollChanged(com.valrorix.android.customviews.CategoryScrollView, int, int, int, int)
	 */
	public void onScrollChanged(CategoryScrollView scrollView, int x, int y,int scrollRange, 
			int oldy) {
		// Shows the scroll arrows. The left arrow is hidden at x = 0, and the right one once x plus
		// the visible width covers the content width scrollRange. Any other x shows both arrows.
		if(x == 0){
			gCategoryLeftIndicator.setVisibility(View.INVISIBLE);
			gCategoryRightIndicator.setVisibility(View.VISIBLE);
		}else if((x + scrollView.getWidth()) >= scrollRange){
			gCategoryLeftIndicator.setVisibility(View.VISIBLE);
			gCategoryRightIndicator.setVisibility(View.INVISIBLE);
		}else{
			gCategoryLeftIndicator.setVisibility(View.VISIBLE);
			gCategoryRightIndicator.setVisibility(View.VISIBLE);
		}
	}
	
	protected void onDestroy() {
		super.onDestroy();
		// Clearing categoryButtons signals the category task to skip its view updates.
		categoryButtons = null;
		finish();
	}
	
	private void showNetworkAvailabilityError() {
		// Shows the dialog with an empty title.
		ViewUtils.showOkDialog("", "Error de conexi\u00f3n. Por favor, verifique su conexi\u00f3n de internet.", this);
	}
	
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		// Matches the registration in onStart, so the resource manager holds no observer for a
		// stopped activity.
		if (observer != null) {
			resourceManager.deleteObserver(observer);	
		}
	}
}
