/*
 * Shows a horizontal strip of photo-gallery categories above a grid of thumbnails, with a title
 * bar that shows weather or an offline notice. onCreate binds the views. initData then reads the
 * categories, the current gallery, the fetched category ids and the selected index from the
 * launching intent, and either builds the category strip or fetches the categories. Picking a
 * category goes through onSelectGalleryCategory. It reads the database when offline, reads
 * galleryCache or the database when the id is already in fetchedCategories, and otherwise runs
 * FetchGalleryGridViewDetailsTask. Each of these paths ends in onFetchGalleryForCategoryId, which
 * refreshes or creates the grid adapter. On back or list-view click, the current selection and
 * gallery are written into the intent as the result.
 */
package com.valrorix.android.activities.fotos;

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

import com.valrorix.android.activities.adapters.ENDGalleryGridViewAdapter;
import com.valrorix.android.activities.configuration.ENDConfigurationActivity;
import com.valrorix.android.activities.groups.ENDTabActivityGroup;
import com.valrorix.android.adwhirl.ENDAdWhirl;
import com.valrorix.android.app.ENDConstants;
import com.valrorix.android.app.ValroRixApp;
import com.valrorix.android.businessentities.GalleryCategoryCollection;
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

public class ENDGalleryGridViewActivity extends ImageActivity implements ScrollViewListener {

	private ImageView galleryCategoryImage;
	/**
	 * Index of the highlighted category in both galleryCategoryCollection and categoryButtons;
	 * scrollRunnable also turns it into the strip's scroll offset.
	 */
	private int selectedCategoryTag;
	private GridView galleryGridView;
	private GalleryCategoryCollection galleryCategoryCollection;
	/**
	 * Created once in initData and afterwards only cleared and refilled, because the grid adapter
	 * is built over this same instance; assigning a new list would leave the adapter showing the
	 * old one.
	 */
	private GalleryCollection galleryCollection;
	/**
	 * Ids of categories whose gallery has already been downloaded; isGalleryFetched checks it so
	 * those categories are served from galleryCache or the database instead of the network.
	 */
	private ArrayList<String> fetchedCategories;
	private ENDGalleryGridViewAdapter gridViewAdapter;
	private ImageView gridCategoryLeftIndicator;
	private ImageView gridCategoryRightIndicator;
	private TextView galleryCategoryName;
	private ProgressDialog progressDialog;
	/**
	 * Category id to the collection that FetchGalleryGridViewDetailsTask downloaded in this
	 * activity; ids fetched by an earlier screen are missing here, so lookups for them fall back
	 * to the database.
	 */
	private Map<String, GalleryCollection> galleryCache;

	// For address top scroll bar
	private CategoryScrollView galleryCategoryScrollView;
	private WeatherDetail weatherDetail;
	private ImageView tempIcon;
	private TextView tempValue;
	private ProgressBar progressBar;
	private TextView climaRegion;
	private RelativeLayout titlebarTempLayout;
	private RelativeLayout accuWeatherLayout;

	private int screenWidth;
	/**
	 * Set only when an SD card is present. The observer is also created only in that case, so the
	 * observer-guarded calls in onStart, onStop and onClickListViewButton never reach a null
	 * manager.
	 */
	private RemoteResourceManager resourceManager;
	private RemoteResourceManagerObserver observer;
	private LinearLayout gridCategoryScrollLayout;
	/**
	 * One left/middle/right button triple per category, appended in the same order as
	 * galleryCategoryCollection, so index i here is category i.
	 */
	private ArrayList<Button[]> categoryButtons;

	private MHandler mHandler;

	private ImageButton statusBarOfflineButton;
	private TextView offlineText;

	Thread longRunningCode = new Thread() {
		public void run() {
			mHandler.post(scrollRunnable);
		}
	};

	// Auto scroll to selected category location
	Runnable scrollRunnable = new Runnable() {
		public void run() {
			// A fixed 70 px step per category: selecting index 3, for example, scrolls the strip
			// to x = 210.
			galleryCategoryScrollView.smoothScrollTo(selectedCategoryTag * 70, 0);
		}
	};

	AdapterView.OnItemClickListener gridViewItemListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

			Bundle bundle = new Bundle();
			// If the item or its id is missing, the bundle stays empty and the detail activity
			// starts without GALLERY_ID.
			if (galleryCollection != null) {
				if (galleryCollection.get(position) != null) {

					if (galleryCollection.get(position).getGalleryItemId() != null) {
						bundle.putString("GALLERY_ID", galleryCollection.get(position).getGalleryItemId());
					}

				}
			}
			Intent i = new Intent(ENDGalleryGridViewActivity.this, ENDGalleryDetailViewActivity.class);
			i.putExtras(bundle);

			startActivity(i);

		}
	};

	View.OnClickListener categoryButtonclickListener = new View.OnClickListener() {

		public void onClick(View v) {
			Button categoryButton = (Button) v;
			// Tags hold the category index as a decimal string, set in addGalleryCategories; for
			// example "2" becomes 2, which indexes both categoryButtons and
			// galleryCategoryCollection.
			int tag = Integer.parseInt((String) categoryButton.getTag());
			updateGalleryCategoryButtonsAndImage(tag);
			// Set before onSelectGalleryCategory, because that method logs the name of the
			// category at selectedCategoryTag.
			selectedCategoryTag = tag;
			onSelectGalleryCategory(galleryCategoryCollection.get(tag).getCategoryId());
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallerygridview_activity);

		// Views must be bound before initData fills the strip and grid; updateUI then queues the
		// scroll to the selected category.
		setUpViews();
		initData();
		updateUI();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The title bar spinner is hidden when the weather fetch ends.
		progressBar.setVisibility(View.VISIBLE);
		// When the network is up, setStatus also starts a weather fetch that hides the spinner
		// when it ends.
		setStatus();
	}

	public void onStart() {
		super.onStart();
		// Removing before adding keeps a restart from registering the same observer twice.
		if (observer != null) {
			resourceManager.deleteObserver(observer);
			resourceManager.addObserver(observer);
		}
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.onPageView();
		FlurryManager.logActivityName("Fotos miniaturas");

	}

	private void initData() {
		WindowManager w = getWindowManager();
		Display d = w.getDefaultDisplay();
		screenWidth = d.getWidth();

		mHandler = new MHandler();

		categoryButtons = new ArrayList<Button[]>();
		// The launching intent must carry extras, because the bundle is used below without a null
		// check.
		Bundle bundle = getIntent().getExtras();

		galleryCategoryCollection = (GalleryCategoryCollection) bundle.getParcelable("GALLERY_CATEGORIES");

		galleryCollection = new GalleryCollection();
		galleryCache = new HashMap<String, GalleryCollection>();

		// The gallery passed in is copied into the list created above, so the adapter and this
		// activity keep sharing one instance.
		galleryCollection.addAll((GalleryCollection) bundle.getParcelable("GALLERY_COLLECTION"));
		fetchedCategories = bundle.getStringArrayList("FETCHED_CATEGORIES");
		// Bundle.getInt gives 0 when the extra is absent, so the first category is selected by
		// default.
		selectedCategoryTag = bundle.getInt("SELECTED_CATEGORY");

		// Cache manager initialization.
		if (ValroRixApp.isSdCardPresent()) {
			resourceManager = ((ValroRixApp) getApplicationContext()).getResourceManager();
		}

		// With categories from the intent, build the strip and show the passed gallery or load the
		// selected one; with none, fetch the categories, which later selects index 0.
		if ((galleryCategoryCollection != null) && (galleryCategoryCollection.size() > 0)) {
			addGalleryCategories();
			updateGalleryCategoryButtonsAndImage(selectedCategoryTag);

			// If no data present then fetch data from server/database
			if ((galleryCollection != null) && (galleryCollection.size() > 0)) {
				onFetchGalleryForCategoryId();
			} else {

				if (galleryCategoryCollection.get(selectedCategoryTag) != null) {
					onSelectGalleryCategory(galleryCategoryCollection.get(selectedCategoryTag).getCategoryId());

				}
			}
		} else {
			fetchGalleryCategories();
		}
	}

	private void setUpViews() {
		galleryCategoryImage = (ImageView) findViewById(R.id.fotogrid_categoryimage);
		galleryCategoryName = (TextView) findViewById(R.id.galleryGridViewCategory);
		galleryCategoryScrollView = (CategoryScrollView) findViewById(R.id.photogridCategoryScrollView);
		galleryCategoryScrollView.setScrollViewListener(this);

		gridCategoryScrollLayout = (LinearLayout) findViewById(R.id.fotogrid_categoryview);
		gridCategoryRightIndicator = (ImageView) findViewById(R.id.fotogridrightscroll_button);
		gridCategoryLeftIndicator = (ImageView) findViewById(R.id.fotogridleftscroll_button);
		gridCategoryLeftIndicator.setVisibility(View.INVISIBLE);

		galleryGridView = (GridView) findViewById(R.id.fotos_gridview);
		setUpTitleBarViews();
		setUpStatusBarViews();

		LinearLayout adWhirlLayout = (LinearLayout) findViewById(R.id.AdwhirlGridViewLayout);
		ENDAdWhirl.addAdWhirlLayout(adWhirlLayout, this);

	}

	private void updateUI() {
		// Sends message 0 with no delay, so the scroll to the selected category runs from the
		// message queue after onCreate has returned.
		mHandler.sleep(0);
	}

	public void setUpStatusBarViews() {

		statusBarOfflineButton = (ImageButton) findViewById(R.id.statusbar_offlineButton);
		offlineText = (TextView) findViewById(R.id.offline_text);

	}

	private void setStatus() {

		// Online: hide the offline indicators and show the temperature block. Offline: the
		// reverse, showing the alternate title layout instead.
		if (ValroRixApp.isNetworkAvailable(this)) {

			statusBarOfflineButton.setVisibility(View.GONE);
			offlineText.setVisibility(View.GONE);
			titlebarTempLayout.setVisibility(View.VISIBLE);
			accuWeatherLayout.setVisibility(View.GONE);
			climaRegion.setVisibility(View.VISIBLE);

			// A fixed station id is passed as the single parameter of the weather task.
			new FetchTempIconAndValueTask().execute(new String[] { "TJSJ" });

		} else {
			statusBarOfflineButton.setVisibility(View.VISIBLE);
			offlineText.setVisibility(View.VISIBLE);
			titlebarTempLayout.setVisibility(View.GONE);
			accuWeatherLayout.setVisibility(View.VISIBLE);
			climaRegion.setVisibility(View.GONE);

		}
	}

	public void onClickRefreshButton(View v) {

		if (ValroRixApp.isNetworkAvailable(this)) {
			progressBar.setVisibility(View.VISIBLE);
			// Re-fetch both weather information and fotogridview information.
			new FetchTempIconAndValueTask().execute(new String[] { "TJSJ" });

			if ((galleryCategoryCollection != null) && (galleryCategoryCollection.size() > 0)) {

				// Refresh always downloads the selected category again, bypassing the
				// isGalleryFetched and galleryCache shortcut.
				if (galleryCategoryCollection.get(selectedCategoryTag).getCategoryId() != null) {
					new FetchGalleryGridViewDetailsTask().execute(new String[] { galleryCategoryCollection.get(
							selectedCategoryTag).getCategoryId() });
				}
			} else {
				fetchGalleryCategories();
			}

		} else {
			ViewUtils.showToast("Por favor consulte disponibilidad de la red", this);
		}
		setStatus();
	}

	// Fetch the category list from the network, or from the DB when offline.
	private void fetchGalleryCategories() {
		if (ValroRixApp.isNetworkAvailable(this)) {
			new FetchGalleryCategoryTask().execute(new String[] {});
		} else {
			// Fetch data from the DB.
			try {
				GalleryDBManager dbMananger = new GalleryDBManager(this);
				GalleryCategoryCollection categories = (GalleryCategoryCollection) dbMananger.getGalleryCategories();

				// Fetch category list from the DB.
				if ((categories != null) && (categories.size() > 0)) {
					// Categories from the database either become the collection or are appended to
					// the existing one; onFetchGalleryCategories then builds the buttons and
					// selects index 0.
					if (galleryCategoryCollection == null) {
						galleryCategoryCollection = categories;
					} else {
						galleryCategoryCollection.addAll(categories);
					}
					onFetchGalleryCategories();
				} else {
					ViewUtils.showToast("Por favor consulte disponibilidad de la red", this);
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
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

	/**
	 * Needs weatherDetail to be set first; the icon and temperature are saved through
	 * TitleBarUtils so that a later failed fetch can show the last known values.
	 */
	private void onFetchIconAndTemperature() {

		TitleBarUtils.saveTitleBarTemperatureIcon(this, weatherDetail.getIcon());
		TitleBarUtils.saveTitleBarTemperatureValue(this, weatherDetail.getTemperature());
		ENDConstants.setClimateIconBig(tempIcon, weatherDetail.getIcon());
		tempValue.setText(weatherDetail.getTemperature());

	}

	public void onClickListViewButton(View v) {
		((ImageButton) v).setBackgroundResource(R.drawable.listbutton_on);
		ImageButton gridViewImageButton = (ImageButton) findViewById(R.id.foto_gridviewthumbnailbutton);
		gridViewImageButton.setBackgroundResource(R.drawable.thumbnailbutton_off);

		// getExtras returns a copy of the extras, so the edited bundle has to be written back with
		// putExtras before setResult.
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if ((this.fetchedCategories != null) && (fetchedCategories.size() > 0)) {
			bundle.putStringArrayList("FETCHED_CATEGORY_LIST", this.fetchedCategories);
		}
		bundle.putInt("SELECTED_CATEGORY", selectedCategoryTag);

		if ((this.galleryCollection != null) && (galleryCollection.size() > 0)) {
			bundle.putParcelable("GALLERY_COLLECTION", this.galleryCollection);
		}
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		// The observer is dropped before finishing so the resource manager stops updating this
		// screen's adapter.
		if (observer != null) {
			resourceManager.deleteObserver(observer);
		}

		this.finish();
	}

	/**
	 * The back key returns the same result as the list-view button: fetched category ids, selected
	 * index and the current gallery.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = getIntent();
			Bundle bundle = intent.getExtras();
			if ((this.fetchedCategories != null) && (fetchedCategories.size() > 0)) {
				bundle.putStringArrayList("FETCHED_CATEGORY_LIST", this.fetchedCategories);
			}
			bundle.putInt("SELECTED_CATEGORY", selectedCategoryTag);

			if ((this.galleryCollection != null) && (this.galleryCollection.size() > 0)) {
				bundle.putParcelable("GALLERY_COLLECTION", this.galleryCollection);
			}
			intent.putExtras(bundle);

			setResult(RESULT_OK, intent);
			this.finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public void onClickConfigurationButton(View v) {

		Intent intent = new Intent(this, ENDConfigurationActivity.class);
		startActivity(intent);

	}

	public void onClickValroRixButton(View v) {

		Uri uri = Uri.parse("http://www.news.example/");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);

		// Flurry logging
		FlurryManager.logActivityName("Link Example News");

	}

	public void onClickClimaLayout(View v) {

		Intent intent = new Intent(this, ENDTabActivityGroup.class);
		// finish removes this screen so that the tab group replaces it rather than stacking on it.
		intent.putExtra("selectedtab", 7); // Weather Tab

		startActivity(intent);
		finish();
	}

	/**
	 * l is 0 at the left edge. The right end is reached when l plus the visible width covers the
	 * width of the scrolled content.
	 */
	public void onScrollChanged(CategoryScrollView a_categoryScrollView, int l, int t, int oldl, int oldt) {

		if (l == 0) {
			gridCategoryLeftIndicator.setVisibility(View.INVISIBLE);
			gridCategoryRightIndicator.setVisibility(View.VISIBLE);
		}

		else if ((l + a_categoryScrollView.getWidth()) >= a_categoryScrollView.getChildAt(0).getWidth()) {
			gridCategoryLeftIndicator.setVisibility(View.VISIBLE);
			gridCategoryRightIndicator.setVisibility(View.INVISIBLE);
		}

		else {
			// Between the two ends, both indicators show because content lies on both sides.
			gridCategoryLeftIndicator.setVisibility(View.VISIBLE);
			gridCategoryRightIndicator.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Appends one inflated three-part button per category to the strip and to categoryButtons;
	 * nothing clears either first, so each call adds to what is already there.
	 */
	private void addGalleryCategories() {

		for (int i = 0; i < galleryCategoryCollection.size(); i++) {
			LayoutInflater inflator = LayoutInflater.from(ENDGalleryGridViewActivity.this);

			View buttonView = inflator.inflate(R.layout.menubar_button, gridCategoryScrollLayout, false);
			Button[] categoryItemButton = null;

			Button leftBarButton = (Button) buttonView.findViewById(R.id.menuleftbar_button);
			leftBarButton.setOnClickListener(categoryButtonclickListener);
			// Each part of the bar carries the same index tag, so a click anywhere on a category's
			// bar selects it.
			leftBarButton.setTag(Integer.toString(i));

			Button middleBarButton = (Button) buttonView.findViewById(R.id.menumiddlebar_button);
			middleBarButton.setOnClickListener(categoryButtonclickListener);
			middleBarButton.setTag(Integer.toString(i));
			middleBarButton.setText(galleryCategoryCollection.get(i).getCategoryName());

			Button rightBarButton = (Button) buttonView.findViewById(R.id.menurightbar_button);
			rightBarButton.setOnClickListener(categoryButtonclickListener);
			rightBarButton.setTag(Integer.toString(i));

			// categoryButtons is indexed like galleryCategoryCollection.
			// updateGalleryCategoryButtonsAndImage relies on index i being category i.
			categoryItemButton = new Button[] { leftBarButton, middleBarButton, rightBarButton };
			categoryButtons.add(categoryItemButton);

			// Category 0 keeps the layout's default look as the highlighted one; all later
			// categories start transparent with gray text.
			if (i != 0) {

				leftBarButton.setBackgroundColor(Color.TRANSPARENT);
				middleBarButton.setBackgroundColor(Color.TRANSPARENT);
				rightBarButton.setBackgroundColor(Color.TRANSPARENT);
				middleBarButton.setTextColor(Color.GRAY);
			}
			gridCategoryScrollLayout.addView(buttonView);
		}

		// Needs at least one category. When setCategoryTitleImage returns true the text name is
		// hidden; otherwise the name is shown as text.
		Boolean isDefaultImage = ENDConstants.setCategoryTitleImage(galleryCategoryImage,
				galleryCategoryCollection.get(0).getCategoryName());
		if (isDefaultImage) {
			galleryCategoryName.setVisibility(View.INVISIBLE);
		} else {
			galleryCategoryName.setVisibility(View.VISIBLE);
			galleryCategoryName.setText(galleryCategoryCollection.get(0).getCategoryName());
		}

	}

	/**
	 * selectedIndex is the index of the category to highlight, and it must be a valid index into
	 * galleryCategoryCollection. Every other category is drawn transparent with gray text.
	 */
	private void updateGalleryCategoryButtonsAndImage(int selectedIndex) {
		for (int i = 0; i < categoryButtons.size(); i++) {
			Button[] videoCategoryBotton = categoryButtons.get(i);

			// Only the selected triple gets the bar drawables and black text; every other triple
			// is reset, so the previous highlight is cleared.
			if (selectedIndex == i) {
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

			Boolean isDefaultImage = ENDConstants.setCategoryTitleImage(galleryCategoryImage,
					galleryCategoryCollection.get(selectedIndex).getCategoryName());
			if (isDefaultImage) {
				galleryCategoryName.setVisibility(View.INVISIBLE);
			}

			else {
				galleryCategoryName.setVisibility(View.VISIBLE);
				galleryCategoryName.setText(galleryCategoryCollection.get(selectedIndex).getCategoryName());
			}

		}
	}

	/**
	 * Empties the shared list and notifies the adapter first, so the old category's thumbnails
	 * disappear while the new ones load.
	 */
	private void onSelectGalleryCategory(String categoryId) {

		if (galleryCollection != null) {
			galleryCollection.clear();
			if (gridViewAdapter != null) {
				gridViewAdapter.notifyDataSetChanged();
			}
			if (!ValroRixApp.isNetworkAvailable(this)) {
				// Follow the offline mode behavior.
				GalleryDBManager dbMananger = null;
				try {
					dbMananger = new GalleryDBManager(this);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// If the database cannot be opened, collection stays null and the user gets the
				// network toast instead.
				GalleryCollection collection = (dbMananger != null) ? (GalleryCollection) dbMananger
						.getData(categoryId) : null;
				if (collection == null) {
					ViewUtils.showToast("Por favor consulte disponibilidad de la red", this);
				} else {
					galleryCollection.addAll(collection);
					onFetchGalleryForCategoryId();
				}

			} else {

				// A category downloaded before is served from galleryCache when this activity
				// fetched it, otherwise from the database copy written at fetch time.
				if (isGalleryFetched(categoryId)) {
					if (galleryCache.get(categoryId) != null) {
						galleryCollection.clear();
						galleryCollection.addAll(galleryCache.get(categoryId));
						onFetchGalleryForCategoryId();
					} else {
						GalleryDBManager dbMananger = null;
						try {
							dbMananger = new GalleryDBManager(this);
						} catch (IOException e) {
							e.printStackTrace();
						}
						GalleryCollection collection = (GalleryCollection) dbMananger.getData(categoryId);
						galleryCollection.addAll(collection);
						onFetchGalleryForCategoryId();
					}

				} else {
					// Not fetched yet: the task downloads the category, stores it and fills the
					// shared list in onPostExecute.
					new FetchGalleryGridViewDetailsTask().execute(new String[] { categoryId });
				}
			}

		}

		// Flurry logging
		if (galleryCategoryCollection != null) {
			if (galleryCategoryCollection.get(selectedCategoryTag) != null) {
				if (galleryCategoryCollection.get(selectedCategoryTag).getCategoryName() != null) {
					FlurryManager.logPhotoCategory(galleryCategoryCollection.get(selectedCategoryTag)
							.getCategoryName());
				}
			}
		}
	}

	/**
	 * Linear search by equals; fetchedCategories and galleryCategoryId must be non-null. Example:
	 * "12" against ["5", "12"] matches at i = 1 and returns true.
	 */
	private boolean isGalleryFetched(String galleryCategoryId) {
		boolean found = false;
		int i = 0;
		while (i < fetchedCategories.size()) {
			if (galleryCategoryId.equals(fetchedCategories.get(i))) {
				found = true;
				break;
			}
			i++;
		}

		return found;
	}

	/**
	 * The first call builds the adapter over the shared galleryCollection and, with an SD card,
	 * registers the observer that refreshes the grid as images arrive; later calls only notify, so
	 * the observer is created at most once.
	 */
	public void onFetchGalleryForCategoryId() {
		if (gridViewAdapter != null) {

			gridViewAdapter.notifyDataSetChanged();
		} else {
			gridViewAdapter = new ENDGalleryGridViewAdapter(this, galleryCollection, resourceManager);
			if (ValroRixApp.isSdCardPresent()) {
				observer = new RemoteResourceManagerObserver(this, gridViewAdapter);
				resourceManager.addObserver(observer);
			}
			galleryGridView.setAdapter(gridViewAdapter);

			galleryGridView.setOnItemClickListener(gridViewItemListener);
		}
	}

	/**
	 * Downloads the category list, replaces the stored categories and reports success only for a
	 * non-empty list.
	 */
	private class FetchGalleryCategoryTask extends AsyncTask<String, Void, Boolean> {
		@Override
		public void onPreExecute() {
			super.onPreExecute();
			progressDialog = ViewUtils.showProgressDialog(ENDGalleryGridViewActivity.this);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean success = false;

			try {

				galleryCategoryCollection = (GalleryCategoryCollection) GalleryManager
						.getGalleryCategories(new GalleryCategoryCollectionParser());

				if ((galleryCategoryCollection != null) && (galleryCategoryCollection.size() > 0)) {

					// Old rows are deleted only after a non-empty download, so an empty or failed
					// fetch keeps the stored categories for offline use.
					new DBDelete(ENDGalleryGridViewActivity.this).deleteRecordsFrom("GalleryCategories");

					GalleryDBManager dbMananger = new GalleryDBManager(ENDGalleryGridViewActivity.this);
					for (int i = 0; i < galleryCategoryCollection.size(); i++) {
						dbMananger.insertGalleryCategories(galleryCategoryCollection.get(i));
					}
					success = true;
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return success;
		}

		protected void onPostExecute(Boolean success) {
			ViewUtils.dismissProgressDialog(progressDialog);
			if (success) {
				// onPostExecute already runs on the UI thread, so runOnUiThread runs the runnable
				// immediately.
				runOnUiThread(new Runnable() {
					public void run() {
						onFetchGalleryCategories();
					}
				});

			} else {
				ViewUtils.showToast("Error al contacto con el servidor", ENDGalleryGridViewActivity.this);
			}
		}
	}

	private class FetchGalleryGridViewDetailsTask extends AsyncTask<String, Void, Boolean> {
		/**
		 * These fields carry the download from doInBackground to onPostExecute; they are set only
		 * on success.
		 */
		private GalleryCollection fetchedCollection;
		private String fetchedCategoryId;
		@Override
		public void onPreExecute() {
			super.onPreExecute();
			progressDialog = ViewUtils.showProgressDialog(ENDGalleryGridViewActivity.this);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			System.gc();

			Boolean success = false;

			if (params.length > 0) {
				String categoryId = params[0];

				try {
					GalleryCollection collection = (GalleryCollection) GalleryManager
							.getGalleryDetailsForCategoryId(categoryId, new GalleryCollectionParser());

					// A null result throws here; the catch turns that into false and the error
					// toast.
					if (collection.size() > 0) {
						fetchedCollection = collection;
						fetchedCategoryId = categoryId;

						GalleryDBManager dbMananger = new GalleryDBManager(ENDGalleryGridViewActivity.this);
						// Stored rows for this category are replaced, which keeps one copy per
						// category for the offline path.
						boolean isExists = dbMananger.searchDatabase(categoryId);

						if (isExists) {
							dbMananger.deleteRecordsFrom(categoryId);
						}
						for (int i = 0; i < collection.size(); i++) {
							dbMananger.insertData(collection.get(i));
						}

						// Cached so that reselecting this category skips both the network and the
						// database.
						galleryCache.put(categoryId, collection);

						success = true;

					}

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			return success;
		}

		protected void onPostExecute(Boolean success) {

			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			if (success) {
				runOnUiThread(new Runnable() {
					public void run() {
						// The shared list is refilled in place so the adapter, which holds this
						// instance, sees the new items.
						galleryCollection.clear();
						galleryCollection.addAll(fetchedCollection);

						// Recording the id means the next selection of this category goes through
						// isGalleryFetched instead of downloading again.
						if (!fetchedCategories.contains(fetchedCategoryId)) {
							fetchedCategories.add(fetchedCategoryId);
						}

						if (ValroRixApp.isSdCardPresent()) {
							// Thumbnail downloads start before the adapter is refreshed; the
							// observer updates the grid as each image lands.
							startImageDownload();
						}

						onFetchGalleryForCategoryId();
					}
				});

			} else {
				ViewUtils.showToast("Error al contacto con el servidor", ENDGalleryGridViewActivity.this);
			}
		}
	}

	// Starts to downloading the smallThumb images for Gridview in a
	// background thread.

	private void startImageDownload() {

		ArrayList<String> urlList = new ArrayList<String>();
		for (GalleryItem item : galleryCollection) {
			urlList.add(item.getSmallThumbUrl());
		}
		ImageDownloaderThread thread = new ImageDownloaderThread(resourceManager, urlList);
		thread.start();
	}

	/**
	 * sleep drops any pending message 0 before sending a new one, so repeated calls queue one
	 * scroll; handleMessage then posts scrollRunnable.
	 */
	class MHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			mHandler.post(scrollRunnable);

		}

		public void sleep(long delayMillis) {
			this.removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMillis);
		}
	};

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

				if (params.length > 0) {
					String stationId = params[0];

					// Success means only a non-null result; any exception while fetching or
					// parsing gives false.
					result = (WeatherDetail) ClimateManager.getIconAndTemperatureForStationId(stationId,
							new WeatherDetailParser());

					if (result != null) {
						success = true;
					}
				}

			} catch (Exception e) {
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

			} else {
				// On failure the icon and temperature saved by the last successful fetch are
				// shown, and the spinner is hidden in both cases.
				ENDConstants.setClimateIconBig(tempIcon, TitleBarUtils.getTitleBarTemperatureIcon(ENDGalleryGridViewActivity.this));
				tempValue.setText(TitleBarUtils.getTitleBarTemperatureValue(ENDGalleryGridViewActivity.this));
				progressBar.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Needs a non-empty category list. The buttons must exist before selection, and category 0 is
	 * already highlighted by addGalleryCategories.
	 */
	private void onFetchGalleryCategories() {
		addGalleryCategories();
		selectedCategoryTag = 0;
		onSelectGalleryCategory(galleryCategoryCollection.get(0).getCategoryId());
	}

	/**
	 * Ends the analytics session started in onStart and unregisters the observer, which onStart
	 * adds again.
	 */
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);

		if (observer != null) {
			resourceManager.deleteObserver(observer);
		}
	}
}
