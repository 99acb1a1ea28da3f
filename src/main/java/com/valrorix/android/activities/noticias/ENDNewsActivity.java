/*
 * Shows a news list per category with a horizontal category bar, a lottery panel, a weather
 * readout in the title bar and an ad strip. onCreate runs init, initAdWhirlLayout, setUpViews and
 * setUpNewsCategories in that order, because the later steps use categoryButtons and uiHandler
 * created in init and the button layout found in setUpViews. A category click clears the shared
 * mNewsCollection and restyles the buttons. It then either starts a lottery fetch, whose result
 * returns through onFinished, or a NewsFetchTask that stores the items in the database in the
 * background and refills mNewsCollection and the adapter on the UI thread. An orientation listener
 * opens the cover flow screen with the same collection once a fetch has succeeded, and onResume
 * refreshes the online status, which starts a weather fetch when the network is up.
 */
package com.valrorix.android.activities.noticias;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valrorix.android.activities.adapters.ENDNewsListAdapter;
import com.valrorix.android.activities.configuration.ENDConfigurationActivity;
import com.valrorix.android.activities.groups.ENDTabActivityGroup;
import com.valrorix.android.activities.loteria.LoteriaUIHandler;
import com.valrorix.android.activities.loteria.LotteryResultFetchTask;
import com.valrorix.android.activities.loteria.TaskListener;
import com.valrorix.android.adwhirl.ENDAdWhirl;
import com.valrorix.android.app.ENDConstants;
import com.valrorix.android.app.ValroRixApp;
import com.valrorix.android.businessentities.Lotteries;
import com.valrorix.android.businessentities.NewsCollection;
import com.valrorix.android.businessentities.NewsDetail;
import com.valrorix.android.businessentities.WeatherDetail;
import com.valrorix.android.cache.ImageDownloaderThread;
import com.valrorix.android.cache.RemoteResourceManager;
import com.valrorix.android.cache.RemoteResourceManagerObserver;
import com.valrorix.android.customviews.CategoryScrollView;
import com.valrorix.android.customviews.ENDProgressDialog;
import com.valrorix.android.databasemanagers.NewsDBManager;
import com.valrorix.android.flurry.FlurryManager;
import com.valrorix.android.helpers.ENDDateFormater;
import com.valrorix.android.helpers.ImageActivity;
import com.valrorix.android.interfaces.ScrollViewListener;
import com.valrorix.android.managers.ClimateManager;
import com.valrorix.android.managers.NewsManager;
import com.valrorix.android.parsers.NewsCollectionParser;
import com.valrorix.android.parsers.WeatherDetailParser;
import com.valrorix.android.utils.TitleBarUtils;
import com.valrorix.android.utils.ViewUtils;
import com.facebook.android.R;
import com.flurry.android.FlurryAgent;
import com.urbanairship.push.PushManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Acts as the ScrollViewListener of its own category bar and as the TaskListener that
 * LotteryResultFetchTask reports results to.
 */
public class ENDNewsActivity extends ImageActivity implements
		ScrollViewListener, TaskListener {

	/**
	 * Station id passed to ClimateManager by both weather fetches, the one from setStatus and the
	 * one from the refresh button.
	 */
	private static final String CLIMATE_STATION_ID = "TJSJ";

	private NewsDBManager newsDBManager;
	private ListView listView;
	private ScrollView lotteryLayout;
	private ENDNewsListAdapter newsListAdapter;
	/**
	 * Shared by the list adapter, the details and cover flow intents and NewsFetchTask; it is
	 * cleared and refilled in place rather than replaced, so the adapter built on this object
	 * keeps showing the current items.
	 */
	private NewsCollection mNewsCollection = null;
	private OrientationEventListener orientationListener;
	/**
	 * Gates the landscape cover flow; it is set only after a successful news fetch.
	 */
	private boolean isNewsFetchComplete = false;
	private String category;
	private String buttonCategory;
	private RemoteResourceManager resourceManager;
	private RemoteResourceManagerObserver observer;
	private LinearLayout adWhirlHListLayout;
	private LinearLayout newsCategoryButtonLayout;
	private ImageView leftScrollButtonView;
	private ImageView rightScrollButtonView;

	/**
	 * Index of the selected button into the parallel arrays ENDConstants.categories and
	 * newsCategories; 0 is selected at start.
	 */
	private int categoryButtonindex = 0;
	private ImageView titleImageView;
	private CategoryScrollView categoryScrollView;
	/**
	 * One entry per category holding its left, middle and right buttons in that order, indexed
	 * like categoryButtonindex.
	 */
	private ArrayList<Button[]> categoryButtons;
	private ImageButton statusBarOfflineButton;
	private TextView offlineText;
	private ImageView tempIcon;
	private TextView tempValue;
	private WeatherDetail weatherDetail;
	private ProgressBar progressBar;
	private TextView climaRegion;
	private RelativeLayout titlebarTempLayout;
	private RelativeLayout accuWeatherLayout;
	private RelativeLayout.LayoutParams listviewLayoutParams;
	/**
	 * Created in init before setUpViews, which asks it to set up the lottery views.
	 */
	private LoteriaUIHandler uiHandler;

	Handler handler = new Handler();

	AdapterView.OnItemClickListener listClickListener = new OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long arg3) {

			// The list position is passed on as the index into mNewsCollection for the details
			// screen.
			onNewsItemSelected(position);
		}
	};

	View.OnClickListener buttonClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			Button categoryButton = (Button) v;

			// Each tag holds the category index as a string, set in setUpNewsCategories, so a tag
			// of "3" parses to 3; clicking the category that is already selected does nothing.
			if (categoryButtonindex != Integer.parseInt((String) categoryButton
					.getTag())) {

				// Empties the list at once so the previous category's items are not shown while
				// the new fetch runs.
				mNewsCollection.clear();
				if (newsListAdapter != null) {
					newsListAdapter.notifyDataSetChanged();
				}

				categoryButtonindex = Integer.parseInt((String) categoryButton
						.getTag());

				updateNewsCategoryButtons(categoryButtonindex);

				// The ad strip is shown for every category but the first; the hideAdLayout
				// Runnable only hides it while index 0 is selected.
				if (categoryButtonindex != 0) {

					showAdLayout();
				}

				// newsCategories gives the key sent to the news fetch and the cover flow check,
				// while categories gives the label shown on the button.
				category = ENDConstants.newsCategories[categoryButtonindex];
				buttonCategory = ENDConstants.categories[categoryButtonindex];

				// The lottery panel is chosen by the category name, so this string must match the
				// entry in ENDConstants.categories. Its results arrive through onFinished.
				if (buttonCategory.equals("Lotería")) {

					lotteryLayout.setVisibility(View.VISIBLE);
					listView.setVisibility(View.INVISIBLE);

					setTitleImageView(categoryButtonindex);
					onSelectLottery(categoryButtonindex);
				} else {
					lotteryLayout.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					setTitleImageView(categoryButtonindex);
					fetchNewsListForCategory(category);
				}

				// Enables the landscape listener only for categories that have a cover flow.
				if (orientationListener != null) {

					if (isCoverflowEnabledForCategory() == false) {
						orientationListener.disable();
					} else {
						orientationListener.enable();
					}
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, since a window feature can't be requested after the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.noticias);

		// init must run first because it creates categoryButtons and uiHandler, which the later
		// setup steps use.
		init();

		initAdWhirlLayout();

		setUpViews();

		setUpNewsCategories();

		// Starts on the first category, which matches the only button that setUpNewsCategories
		// leaves highlighted.
		category = ENDConstants.newsCategories[0];
		buttonCategory = ENDConstants.categories[0];

		if (ValroRixApp.isNetworkAvailable(this)) {
			fetchNewsListForCategory(category);
			// The push prompt is shown once; either answer stores PUSH_SHOWN, so later launches
			// skip it.
			if (!isPushNotificationAlertShown()) {
				showPushNotificationAlert();
			}
		} else {
			showNetworkAvailabilityError();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// The analytics session opened here is closed in onStop.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.onPageView();
		FlurryManager.logActivityName("Noticias");
	}

	@Override
	public void onResume() {
		super.onResume();

		// Only for the categories that have a cover flow, as the category buttons do.
		if (orientationListener != null && isCoverflowEnabledForCategory()) {
			orientationListener.enable();
		}

		// Refreshes the offline indicators and the weather each time the screen comes back.
		setStatus();

		// Restores the ad strip along with the list's 60 pixel bottom margin.
		showAdLayout();
	}

	@Override
	public void onPause() {
		super.onPause();

		// Stops listening while paused so a rotation can't open the cover flow from a hidden
		// screen.
		if (orientationListener != null) {
			orientationListener.disable();
		}
	}

	/**
	 * Logs the category, then runs a NewsFetchTask; without network only the connection dialog is
	 * shown and no fetch starts.
	 */
	private void fetchNewsListForCategory(String category) {

		FlurryManager.logCategoryNameForNoticias(category);
		if (ValroRixApp.isNetworkAvailable(this)) {
			NewsFetchTask task = new NewsFetchTask();
			task.execute(category);
		} else {
			showNetworkAvailabilityError();
		}
	}

	private void setUpViews() {

		newsCategoryButtonLayout = (LinearLayout) findViewById(R.id.newsCategory_buttonLayout);
		categoryScrollView = (CategoryScrollView) findViewById(R.id.newsCategoryScrollView);
		// The activity receives the bar's scroll events to toggle the arrow images.
		categoryScrollView.setScrollViewListener(this);
		leftScrollButtonView = (ImageView) findViewById(R.id.leftscroll_button);
		// The bar starts scrolled fully left, so only the right arrow is visible at first.
		leftScrollButtonView.setVisibility(View.INVISIBLE);
		rightScrollButtonView = (ImageView) findViewById(R.id.rightscroll_button);
		titleImageView = (ImageView) findViewById(R.id.titleImageView);

		listView = (ListView) findViewById(R.id.listview);

		listView.setOnItemClickListener(listClickListener);
		lotteryLayout = (ScrollView) findViewById(R.id.lottery_layout);
		// The lottery panel stays hidden until the lottery category is picked.
		lotteryLayout.setVisibility(View.GONE);

		setUpTitleBarViews();
		setUpStatusBarViews();
		// Relies on uiHandler from init, so init must have run before this.
		uiHandler.setUpLotteryViews();
	}

	private void onNewsItemSelected(int position) {

		// Passes the whole collection with the tapped index and its size, together with both
		// category strings.
		Intent detailsPage = new Intent(this, ENDNewsDetailsActivity.class);
		detailsPage.putExtra("category", category);
		detailsPage.putExtra("buttonCategory", buttonCategory);
		detailsPage.putExtra("news", mNewsCollection);
		detailsPage.putExtra("newsIndex", position);
		detailsPage.putExtra("coverflow", false);
		detailsPage.putExtra("size", mNewsCollection.size());
		startActivity(detailsPage);

		// Disabled so rotating the device doesn't open the cover flow while the details screen is
		// in front; onResume enables it again.
		if (orientationListener != null) {
			orientationListener.disable();
		}
	}

	private void setUpNewsCategories() {

		// Each category gets a three-part button inflated from menubar_button, with all three
		// parts sharing the click listener and the index tag.
		for (int i = 0; i < ENDConstants.categories.length; i++) {
			LayoutInflater inflator = LayoutInflater.from(this);
			View buttonView = inflator.inflate(R.layout.menubar_button,
					newsCategoryButtonLayout, false);

			Button leftBarButton = (Button) buttonView
					.findViewById(R.id.menuleftbar_button);
			leftBarButton.setOnClickListener(buttonClickListener);
			leftBarButton.setTag(Integer.toString(i));
			Button middleBarButton = (Button) buttonView
					.findViewById(R.id.menumiddlebar_button);
			middleBarButton.setOnClickListener(buttonClickListener);
			middleBarButton.setTag(Integer.toString(i));
			// A null or empty label leaves the middle button with the layout's default text.
			if (ENDConstants.categories[i] != null
					&& ENDConstants.categories[i].length() > 0) {
				middleBarButton.setText(ENDConstants.categories[i]);
			}

			Button rightBarButton = (Button) buttonView
					.findViewById(R.id.menurightbar_button);
			rightBarButton.setOnClickListener(buttonClickListener);
			rightBarButton.setTag(Integer.toString(i));

			// Stored in left, middle, right order, which updateNewsCategoryButtons depends on.
			Button categoryItemButton[] = { leftBarButton, middleBarButton,
					rightBarButton };
			categoryButtons.add(categoryItemButton);

			// Only index 0 keeps the layout's highlighted backgrounds; every other category starts
			// transparent with gray text.
			if (i != 0) {
				leftBarButton.setBackgroundColor(Color.TRANSPARENT);
				middleBarButton.setBackgroundColor(Color.TRANSPARENT);
				rightBarButton.setBackgroundColor(Color.TRANSPARENT);
				middleBarButton.setTextColor(Color.GRAY);
			}

			newsCategoryButtonLayout.addView(buttonView);
		}
	}

	/**
	 * Reads the flag from the default shared preferences and gets false when the key was never
	 * written.
	 */
	public boolean isPushNotificationAlertShown() {
		SharedPreferences myPrefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		boolean pushValue = myPrefs.getBoolean("PUSH_SHOWN", false);
		return pushValue;
	}

	/**
	 * Records that the prompt was answered so it isn't shown again.
	 */
	private void handlePushNotificationActivation() {
		SharedPreferences myPrefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor prefsEditor = myPrefs.edit();

		prefsEditor.putBoolean("PUSH_SHOWN", true);
		prefsEditor.commit();
	}

	private void showPushNotificationAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Enable Push Notification?");
		// Cancelling the dialog triggers neither button and writes no flag, so the prompt returns
		// on the next launch.
		builder.setCancelable(true);

		builder.setPositiveButton("YES", new OnClickListener() {

			public void onClick(DialogInterface arg0, int arg1) {
				PushManager.enablePush();
				handlePushNotificationActivation();

			}
		});

		builder.setNegativeButton("NO", new OnClickListener() {

			public void onClick(DialogInterface arg0, int arg1) {
				PushManager.disablePush();
				handlePushNotificationActivation();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	protected void onSelectLottery(int position) {
		// position is not used; the task gets this activity as its listener and reports through
		// onFinished.
		LotteryResultFetchTask task = new LotteryResultFetchTask(this);
		task.execute();
	}

	private void setTitleImageView(int position) {
		// An index with no case here leaves the title image unchanged.
		switch (position) {
		case 0:
			titleImageView.setBackgroundResource(R.drawable.home_title_portada);
			break;
		case 1:
			titleImageView
					.setBackgroundResource(R.drawable.home_title_ultimahora);
			break;
		case 2:
			titleImageView
					.setBackgroundResource(R.drawable.home_title_puertorico);
			break;
		case 3:
			titleImageView
					.setBackgroundResource(R.drawable.home_title_mundiales);
			break;
		case 4:
			titleImageView
					.setBackgroundResource(R.drawable.home_title_negocios);
			break;
		case 5:
			titleImageView
					.setBackgroundResource(R.drawable.home_title_entretenimiento);
			break;
		case 6:
			titleImageView
					.setBackgroundResource(R.drawable.home_title_deportes);
			break;
		case 7:
			titleImageView
					.setBackgroundResource(R.drawable.home_title_estilosdevida);
			break;
		case 8:
			titleImageView.setBackgroundResource(R.drawable.home_title_loteria);
			break;
		case 9:
			titleImageView
					.setBackgroundResource(R.drawable.home_title_cazanoticias);
			break;
		case 10:
			titleImageView
					.setBackgroundResource(R.drawable.home_title_editorials);
			break;
		case 11:
			titleImageView
					.setBackgroundResource(R.drawable.home_title_columnas);
			break;

		}
	}

	private void init() {
		categoryButtons = new ArrayList<Button[]>();
		listView = (ListView) findViewById(R.id.listview);
		mNewsCollection = new NewsCollection();

		uiHandler = new LoteriaUIHandler(this);
		
		// If the database can't be opened, newsDBManager stays null and syncNewsList stores
		// nothing.
		try {
			newsDBManager = new NewsDBManager(this);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Turning the device to landscape opens the cover flow view
		orientationListener = new OrientationEventListener(this) {
			@Override
			public void onOrientationChanged(int orientation) {

				// Fires only for readings strictly between 200 and 280 degrees, so 270 opens the
				// cover flow but 200 and 290 don't, and only once a fetch has filled the list.
				if (((200 < orientation) && (280 > orientation))
						&& (isNewsFetchComplete == true)
						&& (category.equals("lottery") == false)) {

					startCoverFlowActivity();
					// Disabled after one launch so further readings don't start the cover flow
					// again.
					orientationListener.disable();
				}
			}
		};
		// Enabled at once; after this onPause and onResume toggle it.
		orientationListener.enable();

		// Without an SD card resourceManager stays null, and the image download and the observer
		// registration only run under this same check.
		if (ValroRixApp.isSdCardPresent()) {
			ValroRixApp appInstance = (ValroRixApp) getApplicationContext();
			resourceManager = appInstance.getResourceManager();
		}
	}

	/**
	 * Collects each item's small image URL in list order and hands them all to one downloader
	 * thread along with resourceManager.
	 */
	private void startImageDownload() {
		ArrayList<String> urlList = new ArrayList<String>();
		Iterator<NewsDetail> iterator = mNewsCollection.iterator();

		while (iterator.hasNext()) {
			urlList.add(iterator.next().getImageURLsmall());
		}

		ImageDownloaderThread downloader = new ImageDownloaderThread(
				resourceManager, urlList);
		downloader.start();
	}

	private void startCoverFlowActivity() {
		// Passes the collection, both category strings and the button index so the cover flow
		// shows the same category.
		Intent coverFlowPage = new Intent(this, ENDCoverflowActivity.class);
		coverFlowPage.putExtra("news", mNewsCollection);
		coverFlowPage.putExtra("category", category);
		coverFlowPage.putExtra("buttonCategory", buttonCategory);
		coverFlowPage.putExtra("buttonIndex", categoryButtonindex);
		startActivity(coverFlowPage);

		if (orientationListener != null) {
			orientationListener.disable();
		}
	}

	/**
	 * The keys ultimahora, lottery, editorial and columnas have no cover flow; any other key
	 * returns true.
	 */
	private boolean isCoverflowEnabledForCategory() {

		if (category.equals("ultimahora") || category.equals("lottery")
				|| category.equals("editorial") || category.equals("columnas")) {
			return false;
		}
		return true;
	}

	private void initAdWhirlLayout() {
		adWhirlHListLayout = (LinearLayout) findViewById(R.id.adwhirl);
		ENDAdWhirl.addAdWhirlLayout(adWhirlHListLayout, this);
	}

	/**
	 * Fetches the weather for a station id off the UI thread; on failure the title bar shows the
	 * last icon and value saved through TitleBarUtils.
	 */
	private class FetchTempIconAndValueTask extends
			AsyncTask<String, Void, Boolean> {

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
					// A null result leaves success false, and any exception does the same, so
					// onPostExecute falls back to the saved values.
					result = (WeatherDetail) ClimateManager
							.getIconAndTemperatureForStationId(stationId,
									new WeatherDetailParser());

					if (result != null) {

						success = true;
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return success;
		}

		@Override
		protected void onPostExecute(final Boolean success) {

			if (success) {

				runOnUiThread(new Runnable() {
					public void run() {
						progressBar.setVisibility(View.INVISIBLE);
						// Stored in the field because onFetchIconAndTemperature reads it from
						// there.
						weatherDetail = result;
						onFetchIconAndTemperature();

					}
				});
			} else {
				progressBar.setVisibility(View.INVISIBLE);
				ENDConstants.setClimateIconBig(tempIcon,
						TitleBarUtils.getTitleBarTemperatureIcon(ENDNewsActivity.this));
				tempValue.setText(TitleBarUtils.getTitleBarTemperatureValue(ENDNewsActivity.this));
			}
		}
	}

	/**
	 * Fetches one category's news in the background while a progress dialog is shown.
	 */
	private class NewsFetchTask extends AsyncTask<String, Void, Boolean> {

		private NewsCollection fetchedNewsCollection;

		@Override
		public void onPreExecute() {
			super.onPreExecute();

			ENDProgressDialog.showProgressDialog(ENDNewsActivity.this);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			System.gc();
			Boolean success = false;

			try {
				if (params.length > 0) {
					String category = params[0];

					// Requests news for the key between the editorial start date and the current
					// date, parsed by NewsCollectionParser.
					NewsCollection tempNewsCollection = (NewsCollection) NewsManager
							.newsForCategoryId(category,
									ENDDateFormater.getEditorialStartDate(),
									ENDDateFormater.getCurrentDate(),
									new NewsCollectionParser());

					// A null or empty result counts as failure, so an empty category stores
					// nothing and leaves success false.
					if ((tempNewsCollection != null)
							&& (tempNewsCollection.size() > 0)) {
						fetchedNewsCollection = tempNewsCollection;

						// Runs on the background thread, so the database inserts don't block the
						// UI.
						syncNewsList(tempNewsCollection);

						success = true;
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return success;
		}

		@Override
		protected void onPostExecute(final Boolean success) {

			// Dismissed on both outcomes, before the list is touched.
			ENDProgressDialog.dismissProgressDialog();
			if (success) {

				runOnUiThread(new Runnable() {
					public void run() {

						if (mNewsCollection != null)
							mNewsCollection.clear();
						// Refills the shared collection in place, so the adapter built on the same
						// object shows the new items.
						mNewsCollection.addAll(fetchedNewsCollection);
						if (ValroRixApp.isSdCardPresent()) {
							startImageDownload();
						}
						// Only from here on may rotating to landscape open the cover flow.
						isNewsFetchComplete = true;
						updateListView();
					}
				});
			} else {
				// On failure the adapter is still created or refreshed and shows whatever the
				// collection holds, which is empty after a category switch.
				updateListView();
			}
		}
	}

	/**
	 * Inserts every item in iteration order; does nothing when the database manager failed to open
	 * in init.
	 */
	private void syncNewsList(NewsCollection newsCollection) {

		if (newsDBManager != null) {

			Iterator<NewsDetail> iterator = newsCollection.iterator();
			while (iterator.hasNext()) {

				newsDBManager
						.insertData(iterator.next());
			}
		}
	}

	/**
	 * The first call creates the adapter on mNewsCollection and, with an SD card, registers an
	 * observer on resourceManager; later calls only notify the existing adapter.
	 */
	private void updateListView() {

		try {
			if (newsListAdapter == null) {
				newsListAdapter = new ENDNewsListAdapter(this, mNewsCollection,
						listView, resourceManager);
				if (ValroRixApp.isSdCardPresent()) {
					observer = new RemoteResourceManagerObserver(this, newsListAdapter);
					resourceManager.addObserver(observer);
				}
				listView.setAdapter(newsListAdapter);
			} else {
				newsListAdapter.notifyDataSetChanged();
			}
			// The category is set on every call, including after a failed fetch.
			newsListAdapter.setCategory(category);
			FlurryManager.logActivityName("Actualizar listado noticias");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Invalidates and then refreshes the adapter's data and redraws the list; nothing happens
	 * before the first adapter exists.
	 */
	public void update() {

		if (newsListAdapter != null) {
			newsListAdapter.notifyDataSetInvalidated();
			newsListAdapter.notifyDataSetChanged();
			listView.refreshDrawableState();
		}
	}

	/**
	 * l is the horizontal offset and maxX the width of the content. The right end is reached once
	 * l plus the visible width covers maxX. Any other offset shows both arrows unless l is 0.
	 */
	public void onScrollChanged(CategoryScrollView scrollView, int l, int t,
			int maxX, int oldt) {

		// For example, with a width of 320 and a maxX of 800, an l of 480 gives 800 and hides the
		// right arrow, while an l of 200 shows both arrows.
		if (l == 0) {
			leftScrollButtonView.setVisibility(View.INVISIBLE);
			rightScrollButtonView.setVisibility(View.VISIBLE);
		} else if ((l + scrollView.getWidth()) >= maxX) {
			leftScrollButtonView.setVisibility(View.VISIBLE);
			rightScrollButtonView.setVisibility(View.INVISIBLE);
		} else {
			leftScrollButtonView.setVisibility(View.VISIBLE);
			rightScrollButtonView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Walks every category entry: the pressed index gets the highlighted drawables and black text,
	 * and all others get transparent backgrounds and gray text.
	 */
	private void updateNewsCategoryButtons(int buttonpressed) {
		for (int i = 0; i < categoryButtons.size(); i++) {
			Button newsCategoryBotton[] = categoryButtons.get(i);

			if (buttonpressed == i) {
				newsCategoryBotton[0]
						.setBackgroundResource(R.drawable.menubar_button_left);
				newsCategoryBotton[1]
						.setBackgroundResource(R.drawable.menubar_button_middle);
				newsCategoryBotton[1].setTextColor(Color.BLACK);
				newsCategoryBotton[2]
						.setBackgroundResource(R.drawable.menubar_button_right);
			} else {
				newsCategoryBotton[0].setBackgroundColor(Color.TRANSPARENT);
				newsCategoryBotton[1].setBackgroundColor(Color.TRANSPARENT);
				newsCategoryBotton[2].setBackgroundColor(Color.TRANSPARENT);
				newsCategoryBotton[1].setTextColor(Color.GRAY);
			}
		}
	}

	public void setUpStatusBarViews() {
		statusBarOfflineButton = (ImageButton) findViewById(R.id.statusbar_offlineButton);
		offlineText = (TextView) findViewById(R.id.offline_text);
	}

	/**
	 * Depends on the views found in setUpTitleBarViews and setUpStatusBarViews. Online, it hides
	 * the offline markers, shows the temperature and region, and starts a weather fetch; offline,
	 * it shows the markers and the alternate title layout, then the connection dialog.
	 */
	private void setStatus() {
		if (ValroRixApp.isNetworkAvailable(this)) {
			statusBarOfflineButton.setVisibility(View.GONE);
			offlineText.setVisibility(View.GONE);
			titlebarTempLayout.setVisibility(View.VISIBLE);
			accuWeatherLayout.setVisibility(View.GONE);
			climaRegion.setVisibility(View.VISIBLE);
			new FetchTempIconAndValueTask()
					.execute(CLIMATE_STATION_ID);
			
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
	 * Refreshes the weather and reloads the current category, lottery or news. setStatus runs
	 * afterwards in both cases, which starts another weather fetch when online and shows the
	 * connection dialog when offline.
	 */
	public void onClickRefreshButton(View v) {
		if (ValroRixApp.isNetworkAvailable(this)) {
			// Made visible here and hidden again by FetchTempIconAndValueTask's onPostExecute on
			// either outcome.
			progressBar.setVisibility(View.VISIBLE);
			new FetchTempIconAndValueTask()
					.execute(CLIMATE_STATION_ID);
			// Lottery is detected by the category name here, matching the check in the
			// click listener.
			if ((ENDConstants.categories[categoryButtonindex]).equals("Lotería")) {
				LotteryResultFetchTask task = new LotteryResultFetchTask(this);
				task.execute();
			} else {
				fetchNewsListForCategory(category);
			}
		} else {
			ViewUtils
					.showToast("Por favor consulte disponibilidad de la red",
							this);
		}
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

	/**
	 * Saves the icon and temperature through TitleBarUtils so a later failed fetch can show them,
	 * then displays them.
	 */
	private void onFetchIconAndTemperature() {
		TitleBarUtils.saveTitleBarTemperatureIcon(this,weatherDetail.getIcon());
		TitleBarUtils.saveTitleBarTemperatureValue(this,weatherDetail.getTemperature());
		ENDConstants.setClimateIconBig(tempIcon, weatherDetail.getIcon());
		tempValue.setText(weatherDetail.getTemperature());
	}

	public void onClickConfigurationButton(View v) {
		Intent intent = new Intent(this, ENDConfigurationActivity.class);
		startActivity(intent);
	}

	public void onClickValroRixButton(View v) {
		Uri uri = Uri.parse("http://www.news-portal.example/");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
		FlurryManager.logActivityName("Link elNuevoDía");
	}

	public void onClickClimaLayout(View v) {
		// Opens the tab group on tab 7 and finishes this screen, so going back doesn't return
		// here.
		Intent intent = new Intent(this, ENDTabActivityGroup.class);
		intent.putExtra("selectedtab", 7);
		startActivity(intent);
		finish();
	}

	/**
	 * Called by LotteryResultFetchTask, so the result is posted to the UI thread before uiHandler
	 * updates the lottery views.
	 */
	public void onFinished(final Lotteries lotteries) {
		runOnUiThread(new Runnable() {
			public void run() {
				uiHandler.onLotteryFetchSuccess(lotteries);
			}
		});

	}

	/**
	 * Reuses a single LayoutParams object, keeps the list below the title image and sets only its
	 * bottom margin: 60 with the ad strip shown and 15 without it.
	 */
	private void setLLayoutParamsWithBottomMargin(int bottombValue) {
		if (listviewLayoutParams == null) {
			listviewLayoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		}
		listviewLayoutParams.addRule(RelativeLayout.BELOW, R.id.titleImageView);
		listviewLayoutParams.setMargins(0, 0, 0, bottombValue);
		listView.setLayoutParams(listviewLayoutParams);
	}

	private void showNetworkAvailabilityError() {
		ViewUtils.showOkDialog("", "Error de conexión. Por favor, verifique su conexión de internet.", this);
	}

	private void hideAdLayout() {
		adWhirlHListLayout.setVisibility(View.GONE);
		setLLayoutParamsWithBottomMargin(15);
	}

	private void showAdLayout() {

		adWhirlHListLayout.setVisibility(View.VISIBLE);

		setLLayoutParamsWithBottomMargin(60);
	}

	/**
	 * Hides the ad strip only while the first category is selected; switching to any other
	 * category shows it again.
	 */
	Runnable hideAdLayout = new Runnable() {

		public void run() {
			if (categoryButtonindex == 0) {
				hideAdLayout();
			}
		}
	};

	@Override
	public void onStop() {
		super.onStop();
		// Ends the analytics session started in onStart.
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches the observer so resourceManager stops notifying this activity's adapter after
		// it is destroyed.
		if (observer != null) {
			resourceManager.deleteObserver(observer);
		}
	}

}
