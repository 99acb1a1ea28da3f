/*
 * Runs the whole app inside one activity: every screen is a fragment added to the support back
 * stack under a string tag, with the old top hidden rather than removed, so tag lookups drive both
 * forward navigation and onBackPressed. Each goTo method either reuses data held in fields or
 * static maps while its Preferences cache stamp is fresh, or runs a FetchService request whose
 * listener parses the reply with GsonUtils and then pushes the fragment. Action-bar buttons and
 * the side menu share the three showing flags, the buttons' selected state and the divider view,
 * and each handler closes the other panels first. Push messages arrive as launch extras read in
 * onCreate or through a receiver live between onStart and onStop.
 */
package com.valrorix.androidapplication.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.activities.BrowserActivity;
import com.valrorix.androidapplication.activities.CommentResultActivity;
import com.valrorix.androidapplication.activities.ENDSplashActivity;
import com.valrorix.androidapplication.activities.alerts.AlertsActivity;
import com.valrorix.androidapplication.activities.tutorial.TutorialMenuActivity;
import com.valrorix.androidapplication.fragments.CazaNoticiasFragment;
import com.valrorix.androidapplication.fragments.CazaNoticiasLoginFragment;
import com.valrorix.androidapplication.fragments.CazaNoticiasPhotoListFragment;
import com.valrorix.androidapplication.fragments.CazaNoticiasShareTextFragment;
import com.valrorix.androidapplication.fragments.CineFragment;
import com.valrorix.androidapplication.fragments.HomeFragment;
import com.valrorix.androidapplication.fragments.HoroscopoDetailFragment;
import com.valrorix.androidapplication.fragments.HoroscopoFragment;
import com.valrorix.androidapplication.fragments.InformationFragment;
import com.valrorix.androidapplication.fragments.LoteriaFragment;
import com.valrorix.androidapplication.fragments.LoteriaLotoFragment;
import com.valrorix.androidapplication.fragments.LoteriaPegaFragment;
import com.valrorix.androidapplication.fragments.LoteriaTradicionalFragment;
import com.valrorix.androidapplication.fragments.MapFragment;
import com.valrorix.androidapplication.fragments.MultimediaFragment;
import com.valrorix.androidapplication.fragments.NewsFragment;
import com.valrorix.androidapplication.fragments.SectionFragment;
import com.valrorix.androidapplication.fragments.UltimaHoraFragment;
import com.valrorix.androidapplication.fragments.WeatherFragment;
import com.valrorix.androidapplication.interfaces.DataFetcherListener;
import com.valrorix.androidapplication.model.Alert;
import com.valrorix.androidapplication.model.CazaNoticiasUpload;
import com.valrorix.androidapplication.model.GameResult;
import com.valrorix.androidapplication.model.LiveEvent;
import com.valrorix.androidapplication.model.Lottery;
import com.valrorix.androidapplication.model.Movie;
import com.valrorix.androidapplication.model.News;
import com.valrorix.androidapplication.model.PhotoGallery;
import com.valrorix.androidapplication.model.SectionNews;
import com.valrorix.androidapplication.model.Sign;
import com.valrorix.androidapplication.model.Theater;
import com.valrorix.androidapplication.model.Videos;
import com.valrorix.androidapplication.model.Weather;
import com.valrorix.androidapplication.services.cazanoticias.CazaNoticiasUploader;
import com.valrorix.androidapplication.services.core.DataFetcher;
import com.valrorix.androidapplication.services.core.FetchService;
import com.valrorix.androidapplication.utils.AlertUtils;
import com.valrorix.androidapplication.utils.AnalyticsManager;
import com.valrorix.androidapplication.utils.AppUtils;
import com.valrorix.androidapplication.utils.BackableFragment;
import com.valrorix.androidapplication.utils.CommentListeningFragment;
import com.valrorix.androidapplication.utils.ENDFragment;
import com.valrorix.androidapplication.utils.ENDLocationManager;
import com.valrorix.androidapplication.utils.GsonUtils;
import com.valrorix.androidapplication.utils.Preferences;
import com.valrorix.androidapplication.utils.TextUtils;
import com.valrorix.androidapplication.utils.ViewUtils;
import com.valrorix.androidapplication.widgets.MenuView;
import com.valrorix.androidapplication.widgets.MenuViewCallback;
import com.facebook.AppEventsLogger;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.model.LatLng;
import com.fentario.OBSDK.Outbrain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ValroRixActivity extends SherlockFragmentActivity implements View.OnClickListener {
	
	/**
	 * The activity itself, kept so anonymous listeners and dialogs can reach a Context without
	 * qualifying the outer class.
	 */
	private Context context;
	/**
	 * Default shared preferences; holds the "lastOpened" time used to throttle the update dialog,
	 * the space-separated "favoriteSigns" list, and a true flag per alert title once an alert is
	 * opened.
	 */
	private SharedPreferences prefs;
	private MenuView mMenuView;
	/**
	 * Movie cache keyed by movie id, filled by goToCine; it stays null until the first successful
	 * load, and that null is what makes goToCine fetch it.
	 */
	private Map<String, Movie> movies;
	/**
	 * Theater cache keyed by theater id, filled by goToCine with the same null-means-not-loaded
	 * rule as movies.
	 */
	private Map<String, Theater> theaters;
	/**
	 * mCurrentFragment is asked first in onBackPressed whether it consumes back; mPrevFragment
	 * lets the hide methods restore the current fragment after they pop a single entry.
	 */
	private Fragment mCurrentFragment, mPrevFragment;
	/**
	 * True while the side menu is open; every goToFragment call clears it.
	 */
	private boolean mIsShowingMenu;
	/**
	 * True while the breaking-news list is open or being loaded; goToUltimaHora does nothing while
	 * it is set.
	 */
	private boolean isShowingUltimaHora;
	/**
	 * True while the news-hunting screen is open; goToFragment pops that screen when navigating to
	 * a tag outside its own group.
	 */
	private boolean mIsShowingCazaNoticias;
	/**
	 * loading is the full-screen progress view; line is the action-bar divider, hidden whenever
	 * the menu or an action-bar panel is open and shown again when it closes.
	 */
	private View loading, line;
	/**
	 * Alerts from the last fetch; read by the unread counter, showAlerts and the push handling,
	 * and also replaced by the list fetched in showNewsFromPN.
	 */
	private List<Alert> alerts;
	/**
	 * Breaking-news list cache; stays null after a failed parse, which makes the next
	 * goToUltimaHora fetch again.
	 */
	private List<News> ultimaHora;
	private ImageButton alertsBtn, ultimaHoraBtn, cazaNoticiasBtn;
	private ImageView menuBtn;
	/**
	 * Article cache keyed by news id, shared by all instances because it is static; onCreate
	 * replaces it with a new map, so each new activity starts with no cached articles.
	 */
	public static Map<String, News> news;
	/**
	 * City name to weather station id, filled once by AppUtils.setStations on the first weather
	 * request and used to build the weather API path.
	 */
	public static Map<String, String> stations;
	/**
	 * Front-page list, first taken from the launch extra "HOME_NEWS" and later replaced by
	 * fetchPortada.
	 */
	public static List<SectionNews> mainNews;
	/**
	 * Section lists keyed by the display category (for example "Deportes"), not by the API path
	 * segment.
	 */
	public static Map<String, List<SectionNews>> sections;
	/**
	 * Uploads started in this session; startUpload adds to it and refreshUploadList drops entries
	 * already marked wasShown.
	 */
	public List<CazaNoticiasUpload> mUploads;
	/**
	 * Matches only the "showNews" action; the receiver is registered with it in onStart, not here.
	 */
	private IntentFilter mFilter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The launching intent must carry extras, since they are read with no null check for both
		// "HOME_NEWS" and "newsId".
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_activity);
		
		Intent intent = getIntent();
		// HOME_NEWS may be absent; mainNews is then null and goToHome falls back to fetching the
		// front page.
		mainNews = (List<SectionNews>) intent.getExtras().getSerializable("HOME_NEWS");
		// Fresh static maps on each creation, so a recreated activity does not show article or
		// section data from an earlier instance; mainNews, set just above, is kept.
		sections = new HashMap<String, List<SectionNews>>();
		news = new HashMap<String, News>();

	    context = this;
	    prefs = PreferenceManager.getDefaultSharedPreferences(context);
	    AppUtils.setMediaMode(context, false);
	  
	    // Records the screen width in Preferences before goToHome below creates the first
	    // fragment.
	    setUp();
		Outbrain.register(this);

		// Three requests start without waiting for each other: the update check, the alert count
		// (false only updates the badge) and the live events, which are applied only if HOME is on
		// top when their reply arrives.
		checkForUpdates();
		getAlerts(false);
		getLiveStream();
		// Called for its side effect: with touch exploration on it turns the tutorial off before
		// showTutorial below reads the tutorial flags.
		isTalkBackEnabled();
		
		loading = findViewById(R.id.main_loding);
		// Hidden at start; each fetch shows it with showLoading(true).
		loading.setVisibility(View.GONE);

		mMenuView = (MenuView) findViewById(R.id.menu_view);
	    // The menu starts closed and its item clicks are routed to mMenuViewCallback.
	    mMenuView.hideMenu();
	    mMenuView.setMenuClickCallback(mMenuViewCallback);
	    mMenuView.setOnClickListenrs();
		menuBtn = (ImageView) findViewById(R.id.action_bar_ico);
		menuBtn.setOnClickListener(this);
		
		findViewById(R.id.action_bar_logo).setOnClickListener(this);
		
		alertsBtn = (ImageButton) findViewById(R.id.action_bar_menuitem_1);
		alertsBtn.setOnClickListener(this);
		
		cazaNoticiasBtn = (ImageButton) findViewById(R.id.action_bar_menuitem_2);
		cazaNoticiasBtn.setOnClickListener(this);
		
		ultimaHoraBtn = (ImageButton) findViewById(R.id.action_bar_menuitem_3);
		ultimaHoraBtn.setOnClickListener(this);
		
		line = findViewById(R.id.action_bar_line);
		
		// Para mostrar los pop ups la primera vez
		showTutorial();
		
		// Pushes HOME as the first back-stack entry, either from mainNews or after a front-page
		// fetch; showTutorial runs just before it and may already have opened the menu.
		goToHome();

	    // Starts empty; the news-hunting screens read it through this public field.
	    mUploads = new ArrayList<CazaNoticiasUpload>();
		
		// Only built here; registration happens in onStart, which the platform calls after
		// onCreate.
		mFilter = new IntentFilter("showNews");
		
		// Cold start from a push: newsId "video" opens videos, a non-zero number such as "4521"
		// loads that article through showNewsFromPN, and "0" only logs that the app was opened
		// from a push.
		if (getIntent().getExtras().containsKey("newsId")) {
			String newsId = intent.getExtras().getString("newsId");
			String newsMessage = intent.getExtras().getString("alertMessage");
			if (newsId != null) {
				if (newsId.equals("video")) {
					AnalyticsManager.logAlertEvent("Ver video en vivo desde Push Notification con App cerrado – " + newsMessage);
					goToVideos();
				}
				else if (Integer.valueOf(newsId) != 0) {
					AnalyticsManager.logNewsDetailEvent("Ver noticia desde Push Notification con App cerrado – " + newsMessage);
					showNewsFromPN(newsId);
				}
				else AnalyticsManager.logEvent("ValroRix App", "App abierto desde Push Notification");
			}
		}
		
		// Paired with AnalyticsManager.stop in onStop.
		AnalyticsManager.start(this);

		// The splash image in the layout is hidden 100 ms after onCreate; the Handler is created
		// on the main thread, so the runnable runs there.
		final ImageView imgvFakeSplash = (ImageView) findViewById(R.id.imgvFakeSplash);
		final Handler mHandler = new Handler();
		Runnable hideFakeSplash = new Runnable() {
			  public void run() {
				  if (imgvFakeSplash != null)
					ViewUtils.gone(imgvFakeSplash);
			  }
		};
		mHandler.postDelayed(hideFakeSplash, 100);
	}
	
	@Override
	protected void onPause() {
		// Only forwards to the superclass.
		super.onPause();
	}
	
	@Override
	protected void onStart() {
		// Paired with the unregister in onStop, so the receiver only gets "showNews" broadcasts
		// between start and stop.
		super.onStart();
		// From Android 13 a receiver registered at run time must say whether other apps may send to it.
		if (android.os.Build.VERSION.SDK_INT >= 33) registerReceiver(mRecevierNotificationsOpen, mFilter, Context.RECEIVER_NOT_EXPORTED);
		else registerReceiver(mRecevierNotificationsOpen, mFilter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// All three calls share one try, so an exception from unregisterReceiver skips the
		// analytics stop and the background flag.
		try {
			unregisterReceiver(mRecevierNotificationsOpen);
			AnalyticsManager.stop(this);
			AppUtils.setAppToBackground(context, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Suppresses the transition animation when this activity comes back to the front.
		overridePendingTransition(0, 0);
		AppEventsLogger.activateApp(context, "YOUR_FACEBOOK_APP_ID");
		// Marks the app as foreground; onStop sets it back to background.
		AppUtils.setAppToBackground(context, false);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes: 2013 is the alerts screen, 3111 the menu tutorial outside tutorial mode,
		// 1471 the menu tutorial in tutorial mode and 1472 the alerts screen in tutorial mode; any
		// other code, such as the share request 3800, is ignored.
		switch (requestCode) {
			case 2013:
				// Whatever the result, the alerts screen has closed, so its button is deselected
				// and the divider shown.
				alertsBtn.setSelected(false); ViewUtils.visible(line);
				if (resultCode == Activity.RESULT_OK) {
					String id = data.getStringExtra("ALERT_ID");
					String title = data.getStringExtra("ALERT_TITLE");
					String section = data.getStringExtra("ALERT_SECTION");
					// "estilosdevida" gets its spaced display name; every other section goes
					// through TextUtils.capitalize.
					if (section.equals("estilosdevida")) section = "Estilos de vida";
					else section = TextUtils.capitalize(section);
					SharedPreferences.Editor prefsEditor = prefs.edit();
					// Stores true under the alert title so the alert is remembered as opened.
					prefsEditor.putBoolean(title, true);
					prefsEditor.commit();
					// Opens the article only when an id came back; the empty event means no
					// analytics event is logged.
					if (!AppUtils.isNull(id))
						getNewsDetail(id, section, "");
				}
				break;
			case 3111:
				// Closes the menu that showTutorial opened by clicking its button, which toggles
				// it, then allows the interstitial and shows the overlay ad if HOME is on top.
				menuBtn.performClick();
				if (peekFragment() instanceof HomeFragment) {
			        Preferences.canShowInterstitial(true);
					HomeFragment home = (HomeFragment) peekFragment();
			        home.showOverlayAd();
				}
				break;
			case 1471:
				if (resultCode == Activity.RESULT_OK) {
					// Menu step accepted: the tutorial advances to the alerts step.
					Preferences.doShowTutorial("showMenuTutorial", false);
					Preferences.doShowTutorial("showAlertsTutorial", true);
					goToAlerts();
				}
				else if (resultCode == Activity.RESULT_CANCELED) { // Se salta el tutorial
					// Tutorial skipped: tutorial mode ends, the menu closes and the information
					// screen opens from the root.
					Preferences.setTutorialMode(false);
					menuBtn.performClick();
					goToFragment(InformationFragment.newInstance(), "INFORMATION", true);
				}
				break;
			case 1472:
				alertsBtn.setSelected(false); ViewUtils.visible(line);
				if (resultCode == Activity.RESULT_OK) {
					// Alerts step accepted: advances to the breaking-news step by clicking its
					// button, so onClick's normal state handling runs; any other result goes to
					// the information screen.
					Preferences.doShowTutorial("showAlertsTutorial", false);
					Preferences.doShowTutorial("showUltimaHoraTutorial", true);
					ultimaHoraBtn.performClick();
				}
				else goToFragment(InformationFragment.newInstance(), "INFORMATION", true);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Expects a JSON array whose element 0 has "status" and element 3 holds the update data; a
	 * dialog appears only when the installed version is older than "new_version" and the device
	 * SDK is at least "AndroidVersion".
	 */
	private void checkForUpdates() {
		DataFetcher updates = new DataFetcher();
		updates.setListener(new DataFetcherListener() {
			@Override
			public void onProxy() { }
			@Override
			public void onError() { }
			@Override
			public void onFetchCompleted(String response) {
				try {
					JSONTokener tokener = new JSONTokener(response);
					JSONArray jsonResponse = new JSONArray(tokener);
					JSONObject status = (JSONObject) jsonResponse.get(0);
					if (status.getString("status").equalsIgnoreCase("ok")){
						JSONObject response1 = (JSONObject) jsonResponse.get(3);
						try {
							// The minimum SDK is parsed as a float and compared to the integer
							// SDK, so "16" allows devices from SDK 16 up.
							float minAndroidVersion = Float.valueOf(response1.getString("AndroidVersion"));
							String newVersion = response1.getString("new_version");
							String installedVersion;
							// The leading dotted numbers of the installed versionName are compared.
							installedVersion = getPackageManager().getPackageInfo("com.valrorix.androidapplication", 0).versionName.replaceAll("^(\\d+(\\.\\d+)*).*$", "$1");
							if (compareVersions(installedVersion, newVersion) < 0) {
								if (Build.VERSION.SDK_INT >= minAndroidVersion) {
									final boolean isForced = response1.getBoolean("force");
									// A stored 0 means no dialog was ever shown and leaves days at
									// -1, so the first eligible launch always shows it.
									Date lastOpened = new Date(prefs.getLong("lastOpened", 0));
									long days = -1;
									if (lastOpened.getTime() != 0) {
										Calendar cal = Calendar.getInstance();
										long millis = Math.abs(cal.getTimeInMillis() - lastOpened.getTime());
										// Whole days since the last non-forced dialog; Math.abs
										// keeps it positive if the clock moved back. Example: 30
										// hours gives 1, 10 hours gives 0.
										days = TimeUnit.MILLISECONDS.toDays(millis);
									}

									// A forced update shows on every launch; an optional one is
									// skipped while less than a full day has passed since it was
									// last shown.
									if (isForced || days != 0) {
										String message = response1.getString("alert_message");
										final String url = response1.getString("AlertURL");
										String title = response1.getString("AlertTitle");
										final AlertDialog.Builder updateNotification = new AlertDialog.Builder(ValroRixActivity.this);
										updateNotification.setTitle(title);
										updateNotification.setMessage(message);
										// A forced dialog cannot be cancelled and has no Close
										// button, and its OK opens the store URL and finishes the
										// activity.
										updateNotification.setCancelable(!isForced);
										updateNotification.setPositiveButton("OK", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {
												startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
												if (isForced) finish();
											}
										});
										// Only optional updates store the time, so a forced update
										// is never throttled.
										if (!isForced) {
											Date now = new Date(System.currentTimeMillis());
											SharedPreferences.Editor prefsEditor = prefs.edit();
											prefsEditor.putLong("lastOpened", now.getTime());
											prefsEditor.commit();
											updateNotification.setNegativeButton("Close", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int id) { }
											});
										}
										updateNotification.create().show();
									}
								}
							}
						} catch (Exception e) { System.err.println("Error: " + e.toString()); }
					} 
					else { System.err.println("Error :: AndroidUpdate notification response is not OK");  }
				} catch (Exception e) { e.printStackTrace(); }
			}											
		});
		// Runs the request with the relative path through DataFetcher; the listener above handles
		// the reply.
		updates.execute("updates/");
	}
	
	/**
	 * Compares dotted versions number by number, treating missing parts as 0: "2.3" vs "2.10"
	 * gives -1 (3 < 10), "2.3" vs "2.3.0" gives 0. A non-numeric part throws
	 * NumberFormatException.
	 */
	private static int compareVersions(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int x = i < pa.length ? Integer.parseInt(pa[i]) : 0;
			int y = i < pb.length ? Integer.parseInt(pb[i]) : 0;
			if (x != y) return x < y ? -1 : 1;
		}
		return 0;
	}
	
	/**
	 * Adds a fragment on top of the back stack under the given tag,
	 * hiding the current one.
	 * @param f
	 * @param tag
	 */
	public void goToFragment(Fragment f, String tag) {
		// NullPointerExceptions anywhere in the navigation are swallowed, so a failed push leaves
		// the screen as it was.
		try {
			FragmentManager fm = getSupportFragmentManager();
			
			// Any tag outside the weather and news-hunting group closes the news-hunting screen
			// first by popping one entry, so that screen does not stay under the new one.
			if (tag != "CLIMA" && tag != "CAZA_NOTICIAS" && tag != "CAZA_NOTICIAS_TEXT" && tag != "CAZA_NOTICIAS_LOGIN" && tag != "CAZA_NOTICIAS_LIST") {
				if (mIsShowingCazaNoticias) { 
					mIsShowingCazaNoticias = false;
					fm.popBackStackImmediate();
					cazaNoticiasBtn.setSelected(false);
					ViewUtils.visible(line);
				}
			}
		
			// Bookkeeping is updated before the transaction commits.
			mPrevFragment = mCurrentFragment;
			mCurrentFragment = f;
			FragmentTransaction ft = fm.beginTransaction();
			// With a non-empty stack the new screen slides in; breaking news and news hunting drop
			// from the top instead.
			if (fm.getBackStackEntryCount() > 0) {
				if (tag.equals("ULTIMA_HORA") || tag.equals("CAZA_NOTICIAS")) {
					// Animacion sube
					ft.setCustomAnimations(R.anim.menu_in_from_top, R.anim.menu_out_to_top, R.anim.menu_in_from_top, R.anim.menu_out_to_top);
				}
				else { // Animacion de izquierda a derecha
					ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
				}
				// The entry is named by the tag, which peekTag and backToTag read back later.
				ft.addToBackStack(tag);
				((ENDFragment) peekFragment()).customOnPause();
				// The old top is paused via customOnPause and hidden, not removed, so popping this
				// entry shows it again with its state; both the old top and f must be ENDFragment
				// instances.
				ft.hide(peekFragment());
				ft.add(R.id.base_content, f, tag);
				((ENDFragment) f).customOnResume();
			}
			else { // Es el fragment home
				// First fragment, normally HOME: no enter animation, only the pop animations are
				// set.
				ft.setCustomAnimations(0, 0, R.anim.slide_in_right, R.anim.slide_out_right);
				ft.addToBackStack(tag);
				ft.add(R.id.base_content, f, tag);
			}
			// Any navigation here counts as closing the menu.
			mIsShowingMenu = false;
			try {
				// An IllegalStateException from commit, such as one after the state was saved, is
				// swallowed and the fragment is not shown.
				ft.commit();
			} catch (IllegalStateException e) {
			}
		} catch (NullPointerException e) {
		}
	}
	
	/**
	 * Adds a fragment on top of the back stack, only when the stack is not empty.
	 * @param f
	 * @param tag
	 */
	public void goToCustomFragment(Fragment f, String tag) {
		// Same push as goToFragment but with no news-hunting handling, no mPrevFragment update and
		// no exception handling; on an empty stack nothing is added and an empty transaction is
		// committed.
		FragmentManager fm = getSupportFragmentManager();
		mCurrentFragment = f;
		FragmentTransaction ft = fm.beginTransaction();
		if (fm.getBackStackEntryCount() > 0) {
			ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
			ft.addToBackStack(tag);
			((ENDFragment) peekFragment()).customOnPause();
			ft.hide(peekFragment());
			ft.add(R.id.base_content, f, tag);
			((ENDFragment) f).customOnResume();
		}
		
		mIsShowingMenu = false;
		ft.commit();
	}
	
	/**
	 * Overloaded version of goToFragment where the caller can choose
	 * whether to pop the fragment stack back to home first.
	 * @param f
	 * @param tag
	 * @param popToRoot
	 */
	public void goToFragment(Fragment f, String tag, boolean popToRoot) {
		// Pushes f, optionally after returning to HOME, so the new screen sits directly on HOME.
		mPrevFragment = mCurrentFragment;
		mCurrentFragment = f;
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		if (popToRoot) {
			// popBackStack with flag 0 queues removal of every entry above the newest HOME entry
			// and keeps HOME; it runs before the transaction committed below, as both are queued
			// in that order.
			if (!"HOME".equals(peekTag())) {
				fm.popBackStack("HOME", 0);
			}
		}
		// The pop above has not run yet, so this count and the peekFragment calls below still see
		// the stack as it was before it.
		if (fm.getBackStackEntryCount() > 0) {
			ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
			ft.addToBackStack(tag);
			// A missing top fragment only skips its pause hook.
			try {
				((ENDFragment) peekFragment()).customOnPause();
			} catch (NullPointerException e) {
			}
			ft.hide(peekFragment());
			ft.add(R.id.base_content, f, tag);
			((ENDFragment) f).customOnResume();
		}
		else { // Es el fragment home
			ft.setCustomAnimations(0, 0, R.anim.slide_in_right, R.anim.slide_out_right);
			ft.addToBackStack(tag);
			ft.add(R.id.base_content, f, tag);
		}
		ft.commit();
	}
	
	/**
	 * Returns to the newest entry with the given tag, running the pause and resume hooks, and
	 * falls back to HOME or a rebuilt home when the tag is not found.
	 */
	public void backToTag(String tag) {
	    // Read before popping so the method knows which screen is being left.
	    String peek = peekTag();
		((ENDFragment) peekFragment()).customOnPause();
		FragmentManager fm = getSupportFragmentManager();
		Fragment f = fm.findFragmentByTag(tag);
		// Pops synchronously down to the newest entry named tag, leaving it on top; with no such
		// entry nothing is popped.
		fm.popBackStackImmediate(tag, 0);
		// Going home closes both action-bar panels' selected state and shows the divider.
		if ("HOME".equals(tag)) {
			cazaNoticiasBtn.setSelected(false); ultimaHoraBtn.setSelected(false); ViewUtils.visible(line);
		}
		// f was looked up before the pop, so it is the fragment now on top when the tag existed.
		if (f != null) {
			((ENDFragment) f).customOnResume();
			mPrevFragment = mCurrentFragment;
			mCurrentFragment = f;
			// Leaving the information screen during tutorial mode resumes the tutorial.
			if (peek.equals("INFORMATION") && Preferences.isTutorialMode())
				showTutorial();
		}
		else {
			// Unknown tag: try HOME; if HOME is missing too, goToHome rebuilds it, and the
			// recursion stops because the second call has tag "HOME".
			if (!"HOME".equals(tag)) backToTag("HOME");
			else goToHome();
		}
	}
	
	@Override
	public void onBackPressed() {
		// The current fragment may consume back itself, for example for its own inner navigation,
		// by returning true from goBack.
		if (mCurrentFragment instanceof BackableFragment && ((BackableFragment) mCurrentFragment).goBack())
			return;
		
		// With the menu open, back only closes it.
		if (mMenuView.isMenuVisible()) {
			mMenuView.hideMenu();
		} else {
			String peek = peekTag();
			String prevPeek = previousPeekTag();
			
			// Routing by top tag: HOME exits the app, a section returns to HOME, and an article
			// returns to where it was opened from.
			if ("HOME".equals(peek)) { finish(); return; }
			else if ("SECCION".equals(peek)) { backToTag("HOME"); return; }
			else if ("DETALLE_NOTICIA".equals(peek)) {
				// An article opened from a section or another article returns to the newest
				// SECCION entry. Example: HOME, SECCION, DETALLE_NOTICIA, DETALLE_NOTICIA pops
				// back to SECCION.
				if ("SECCION".equals(prevPeek) || "DETALLE_NOTICIA".equals(prevPeek))
					backToTag("SECCION");
				else if ("ULTIMA_HORA".equals(prevPeek)) {
					// Returning to the breaking-news list reselects its button and flag, since
					// that panel is shown again.
					isShowingUltimaHora = true;
					ultimaHoraBtn.setSelected(true);
					ViewUtils.gone(line);
					backToTag("ULTIMA_HORA");
					
				} else backToTag("HOME");
				return;
			}
			else if ("CAZA_NOTICIAS".equals(peek)) {
				mIsShowingCazaNoticias = false;
				cazaNoticiasBtn.setSelected(false);
				ViewUtils.visible(line);
				if (isShowingUltimaHora) {
					ultimaHoraBtn.setSelected(true);
					ViewUtils.gone(line);
				}
			}
			else if ("ULTIMA_HORA".equals(peek)) {
				isShowingUltimaHora = false;
				ultimaHoraBtn.setSelected(false);
				ViewUtils.visible(line);
				if (mIsShowingCazaNoticias) {
					cazaNoticiasBtn.setSelected(true);
					ViewUtils.gone(line);				
				}
			}
			else if ("VIDEO".equals(peek)) {
				backToTag("MULTIMEDIA");
				return;
			}
			else if ("MULTIMEDIA".equals(peek)) {
				backToTag("HOME");
				return;
			}
			else if ("GRIDVIEW".equals(peek) || "PHOTO_GALLERY".equals(peek)) {
				backToTag("MULTIMEDIA");
				return;
			}
			// Default path: pause the top fragment, let the superclass pop one back-stack entry,
			// then resume the fragment found under the previous tag.
			FragmentManager fm = getSupportFragmentManager();
			if (fm != null && peek != null)
				((ENDFragment) fm.findFragmentByTag(peek)).customOnPause();
			super.onBackPressed();
			if (prevPeek != null) {
				Fragment f = fm.findFragmentByTag(prevPeek);
				if (f != null) {
					((ENDFragment) f).customOnResume();
				}
			}
		}
	}
	
	/**
	 * Pops one entry like the default back path, without tag routing and without consulting the
	 * menu or BackableFragment, and updates mCurrentFragment.
	 */
	public void backToPrevious() {
		String peek = peekTag();
		String prevPeek = previousPeekTag();
		FragmentManager fm = getSupportFragmentManager();
		((ENDFragment) fm.findFragmentByTag(peek)).customOnPause();
		super.onBackPressed();
		if (prevPeek != null) {
			Fragment f = fm.findFragmentByTag(prevPeek);
			if (f != null) {
				((ENDFragment) f).customOnResume();
				mCurrentFragment = f;
			}
		}
	}
	
	/**
	 * Null when the stack is empty or the top entry has no name.
	 */
	private String peekTag() {
		FragmentManager fm = getSupportFragmentManager();
		if (fm.getBackStackEntryCount() > 0) {
			String name = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName();
			if (name != null) return name;
		}
		return null;
	}
	
	/**
	 * Tag of the entry just below the top; needs at least two entries.
	 */
	private String previousPeekTag() {
		FragmentManager fm = getSupportFragmentManager();
		if (fm.getBackStackEntryCount() > 1) {
			String name = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 2).getName();
			if (name != null) return name;
		}
		return null;
	}
	
	/**
	 * Resolves the top fragment through the fragment manager by its tag; null on an empty stack.
	 */
	public Fragment peekFragment() {
		String tag = peekTag();
		return tag != null ? getSupportFragmentManager().findFragmentByTag(tag) : null;
	}
	
	/**
	 * Otro método para desplegar los dialogos utilizando las transacciones del Fragment Manager.
	 * @param tag
	 * @param fragmentDialog
	 */	
	public void showDialog(String tag, DialogFragment fragmentDialog) {
		// Any fragment already using the tag is removed in the same transaction that show commits,
		// so repeated requests do not stack two dialogs.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag(tag);
		if (prev != null) ft.remove(prev);
	    fragmentDialog.show(ft, tag);
	}

	/**
	* Hace el query de datos y se los pasa al Fragment de la portada.
	 */
	public void goToHome() {
		 // Nothing happens when HOME is already on top.
		 if (!"HOME".equals(peekTag())) {
			Preferences.reset(context);
			// The stamp is renewed before the request, so within the window the in-memory list is
			// used; if that list is null the else branch fetches again.
			if (Preferences.isCacheExpired("PORTADA_CACHE", 5)) {
				Preferences.setCache("PORTADA_CACHE");
				fetchPortada();
			}
			else { // OJO con esto. mainNews estan seteado cuando inicia el main activity
				// mainNews may still be the list from the launch extra.
				if (mainNews != null)
					goToFragment(HomeFragment.newInstance(mainNews), "HOME");
				else { // en caso de que no se haya podido obtener la data inicial
					Preferences.setCache("PORTADA_CACHE");
					fetchPortada();
				}
			}
		}
	}
	
	private void fetchPortada() {
		if (isNetworkAvailable()) {
			final FetchService mainFetcher = new FetchService(new FetchService.Callback() {
				@Override
				public void onTimeOut() { showTimeOutAlert(new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog,int id) { goToHome(); } }); }
			});
			mainFetcher.setListener(new DataFetcherListener() {
				@Override
				public void onProxy() { AlertUtils.showNetworkAlert(ValroRixActivity.this); }
				@Override
				public void onError() { AlertUtils.showErrorAlert(ValroRixActivity.this, "No fue posible obtener las noticias de esta secci\u00f3n, por favor intente nuevamente en unos minutos."); }
				@Override
				public void onFetchCompleted(String input) {
					mainFetcher.cancel();
					// The field is replaced even by a null parse; the error is then shown and the
					// next goToHome fetches again.
					mainNews = GsonUtils.getSectionNews(input);
					if (mainNews != null)
						goToFragment(HomeFragment.newInstance(mainNews), "HOME");
					else AlertUtils.showErrorAlert(ValroRixActivity.this, "No fue posible obtener las noticias de esta secci\u00f3n, por favor intente nuevamente en unos minutos.");
				}
			});
			// Relative API paths go through setMethod and fetchData; the full URLs used elsewhere
			// go through fetch.
			mainFetcher.setMethod("news/list/portada/");  // Portada
			mainFetcher.fetchData();
		}
		else
			AlertUtils.showNetworkAlert(this);
	}
	
	/**
	* Muestra el Fragment de la Seccion con las noticias dadas.
	* @param sectionNews
	* @param category
	 */
	public void goToSection(List<SectionNews> sectionNews, String category) {
		// Any exception while building the section screen is only printed, leaving the current
		// screen.
		try {
			goToFragment(SectionFragment.newInstance(sectionNews, category), "SECCION");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void goToSectionNews(final String category, final String method) {
		// Each category has its own cache key, for example "Deportes Cache".
		if (Preferences.isCacheExpired(category + " Cache", 5)) {
			Preferences.setCache(category + " Cache");
			fetchSection(category, method);
		}
		else { // Obtiene una seccion de las variables estaticas
			// Looked up by the display category, the same key fetchSection stores under.
			if (sections.containsKey(category)) {
				List<SectionNews> sectionNews = sections.get(category);
				goToSection(sectionNews, category);
			}
			else {
				Preferences.setCache(category + " Cache");
				fetchSection(category, method);
			}
		}
	}
	
	private void fetchSection(final String newsCategory, final String method) {
		if (isNetworkAvailable()) {
			showLoading(true);
			final FetchService sectionFetcher = new FetchService(new FetchService.Callback() {
				// Retrying calls fetchSection directly, skipping the cache check.
				@Override
				public void onTimeOut() { showTimeOutAlert(new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog,int id) { fetchSection(newsCategory, method); } }); }
			});
			sectionFetcher.setListener(new DataFetcherListener() {
				@Override
				public void onProxy() { AlertUtils.showNetworkAlert(ValroRixActivity.this); }
				@Override
				public void onError() { AlertUtils.showErrorAlert(ValroRixActivity.this, "No fue posible obtener las noticias de esta secci\u00f3n, por favor intente nuevamente en unos minutos."); }
				@Override
				public void onFetchCompleted(String input) {
					sectionFetcher.cancel();
					List<SectionNews> sectionNews = GsonUtils.getSectionNews(input);
					if (sectionNews != null) {
						showLoading(false);
						if (sections.containsKey(newsCategory))
							sections.remove(newsCategory);
						// Stored under the display category so goToSectionNews finds it within the
						// cache window.
						sections.put(newsCategory, sectionNews);
						goToSection(sectionNews, newsCategory);
					}
					else AlertUtils.showErrorAlert(ValroRixActivity.this, "No fue posible obtener las noticias de esta secci\u00f3n, por favor intente nuevamente en unos minutos.");
				}
			});
			// Example: method "deportes" requests "news/list/deportes/".
			sectionFetcher.setMethod("news/list/" +  method + "/"); // Secciones
			sectionFetcher.fetchData();
		}
		else AlertUtils.showNetworkAlert(this);
	}
	
	/**
	* Muestra el detalle de una noticia.
	* @param news
	* @param pSection
	 */
	public void goToNewsDetail(News news, String pSection) {
		// Only IndexOutOfBoundsException from building the article screen is handled, shown as a
		// short toast.
		try {
			goToFragment(NewsFragment.newInstance(news, pSection), "DETALLE_NOTICIA");
		}
		catch (IndexOutOfBoundsException e) {
			Toast.makeText(this, "No fue posible obtener el detalle de la noticia, por favor intente nuevamente en unos minutos", Toast.LENGTH_SHORT).show();
		}
	}
	
	public void getNewsDetail(final String id, final String section, final String event) {
		// The cache stamp is keyed by the bare news id.
		if (Preferences.isCacheExpired(id, 5)) {
			Preferences.setCache(id);
			fetchDetail(id, section, event);
			
		}
		else { // Obtiene una noticia de las variables estaticas
			if (news.containsKey(id)) {
				News detailNews = news.get(id);
				// The event must not be null; an empty event logs nothing, one literal value is
				// logged under "Detalle Noticia", and any other value is used as the analytics
				// category.
				if (!event.isEmpty()) {
					if (event.equals("Outbrain"))
						AnalyticsManager.logEvent("Detalle Noticia", "Ver noticia desde Outbrain: " + detailNews.title);
					else AnalyticsManager.logEvent(event, "Ver noticia: " + detailNews.title);
				}
				goToNewsDetail(detailNews, section);
			}
			else {
				Preferences.setCache(id);
				fetchDetail(id, section, event);
			}
		}
	}
	
	private void fetchDetail(final String id, final String section, final String event) {
		if (isNetworkAvailable()) {
			showLoading(true);
			final FetchService detailFetcher = new FetchService(new FetchService.Callback() {
				@Override
				public void onTimeOut() { showTimeOutAlert(new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog,int which) { getNewsDetail(id, section, event); } }); }
			});
			detailFetcher.setListener(new DataFetcherListener() {
				@Override
				public void onProxy() { AlertUtils.showNetworkAlert(ValroRixActivity.this); }
				@Override
				public void onError() { AlertUtils.showErrorAlert(ValroRixActivity.this, "No fue posible obtener la noticia, por favor intente nuevamente en unos minutos."); }
				@Override
				public void onFetchCompleted(String input) {
					detailFetcher.cancel();
					News detailNews = GsonUtils.getNews(input);
					if (detailNews != null) {
						showLoading(false);
						if (news.containsKey(id))
							news.remove(id);
						// Stored under the id returned by the server; the removal above uses the
						// requested id.
						news.put(detailNews.id, detailNews);
						if (!event.isEmpty()) {
							if (event.equals("Outbrain"))
								AnalyticsManager.logEvent("Detalle Noticia", "Ver noticia desde Outbrain: " + detailNews.title);
							else AnalyticsManager.logEvent(event, "Ver noticia: " + detailNews.title);
						}
						// The section name goes through TextUtils.capitalize before the article
						// screen gets it.
						goToNewsDetail(detailNews, TextUtils.capitalize(section));
					}
					else AlertUtils.showErrorAlert(ValroRixActivity.this, "No fue posible obtener la noticia, por favor intente nuevamente en unos minutos.");
				}
			});
			// Example: id "123" requests "news/" + AppUtils.getApiMethod(section) + "/123/".
			detailFetcher.setMethod("news/" + AppUtils.getApiMethod(section) + "/" + id + "/"); // Detalle de noticia
			detailFetcher.fetchData();
		}
		else AlertUtils.showNetworkAlert(this);
	}
	
	/**
	* Hace el query de datos y se los pasa al Fragment de multimedia y los videos.
	 */
	public void goToVideos() {
		// If the multimedia screen is already on top, its video button is clicked to switch tab
		// instead of fetching again.
		String topTag = peekTag();
		if ("MULTIMEDIA".equals(topTag)) {
			MultimediaFragment media = (MultimediaFragment) getSupportFragmentManager().findFragmentByTag("MULTIMEDIA");
			media.videoBtn.performClick();
		}
		else {
			if (isNetworkAvailable()) {
				String url = "http://api.video.example/v1/videos/find_by_publisher/valrorix/?limit=10&objects=categories&api_key=YOUR_VIDEO_API_KEY";
				showLoading(true);
				final FetchService videosFetcher = new FetchService(new FetchService.Callback() {
					@Override
					public void onTimeOut() { showTimeOutAlert(new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog,int id) { goToVideos(); } }); }
				});
				videosFetcher.setListener(new DataFetcherListener() {
					@Override
					public void onProxy() { AlertUtils.showNetworkAlert(ValroRixActivity.this); }
					@Override
					public void onError() { AlertUtils.showErrorAlert(ValroRixActivity.this, "No fue posible obtener el video, por favor intente nuevamente."); }
					@Override
					public void onFetchCompleted(String response) {
						videosFetcher.cancel();
						Videos videos = GsonUtils.getVideos(response);
						if (videos != null) {
							showLoading(false);
							// Pushed from the root so multimedia sits directly on HOME, matching
							// onBackPressed, which sends multimedia back to HOME.
							goToFragment(MultimediaFragment.newInstance(videos), "MULTIMEDIA", true);
						}
						else AlertUtils.showErrorAlert(ValroRixActivity.this, "No fue posible obtener el video, por favor intente nuevamente.");
					}
				});
				// Full URL request, so fetch is used instead of setMethod.
				videosFetcher.fetch(url);
			}
			else AlertUtils.showNetworkAlert(this);
		}
	}
		
	/**
	* Hace el query de datos y se los pasa al Fragment de multimedia y las fotogalerias.
	 */
	public void goToPhotoGalleries() {
		// Same pattern as goToVideos, but the multimedia screen is built from the gallery list.
		String topTag = peekTag();
		if ("MULTIMEDIA".equals(topTag)) {
			MultimediaFragment media = (MultimediaFragment) getSupportFragmentManager().findFragmentByTag("MULTIMEDIA");
			// Switches the existing multimedia screen to its gallery tab.
			media.photogalleryBtn.performClick();
		}
		else {
			if (isNetworkAvailable()) {
				showLoading(true);
				final FetchService photogalleryFetcher = new FetchService(new FetchService.Callback() {
					@Override
					public void onTimeOut() { showTimeOutAlert(new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog,int id) { goToPhotoGalleries(); } }); }
				});
				photogalleryFetcher.setListener(new DataFetcherListener() {
					@Override
					public void onProxy() { AlertUtils.showNetworkAlert(ValroRixActivity.this); }
					@Override
					public void onError() { AlertUtils.showErrorAlert(ValroRixActivity.this, "No fue posible obtener la foto, por favor intente nuevamente."); }
					@Override
					public void onFetchCompleted(String response) {
						photogalleryFetcher.cancel();
						List<PhotoGallery> photoList = GsonUtils.getPhotoGalleries(response);
						if (photoList != null) {
							showLoading(false);
							// Also pushed from the root, directly on HOME.
							goToFragment(MultimediaFragment.newInstance(photoList), "MULTIMEDIA", true);
						}
						else AlertUtils.showErrorAlert(ValroRixActivity.this, "No fue posible obtener la foto, por favor intente nuevamente.");
					}
				});
				photogalleryFetcher.setMethod("photogalleries/list/675852/"); // Fotogalerias
				photogalleryFetcher.fetchData();
			}
			else AlertUtils.showNetworkAlert(this);
		}
	}
	
	/**
	* Hace el query de datos y se los pasa al Fragment del clima.
	 */
	private void goToWeather() {
		// The station table is built once and then reused by later weather requests.
		if (stations == null) { stations = new HashMap<String, String>(); AppUtils.setStations((HashMap<String, String>) stations); }
		String city = null;
		// With a valid location the first reverse-geocoded address gives the city, using the
		// locality or else the administrative area.
		if (ENDLocationManager.getInstance(this).getIsValidLocation()) {
			double[] coordinates = ENDLocationManager.getInstance(this).getCurrentLocation();
			Geocoder geo = new Geocoder(this, Locale.getDefault());
	        List<Address> geoCities;
			try {
				// Any exception from the geocoder is printed and leaves city null.
				geoCities = geo.getFromLocation(coordinates[0], coordinates[1], 1);
		        if(geoCities.size() > 0) {
		        	if (geoCities.get(0).getLocality() != null) city = geoCities.get(0).getLocality();
		        	else city = geoCities.get(0).getAdminArea();
		        }
			} catch (Exception e) { e.printStackTrace(); }
		}
		// Without a resolved city the fixed default city is used.
		String currentCity = city != null ? city : "San Juan";
		if (isNetworkAvailable()) {
			showLoading(true);
			final String cityName = currentCity;
			final FetchService weatherFetcher = new FetchService(new FetchService.Callback() {
				@Override
				public void onTimeOut() { showTimeOutAlert(new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog,int id) { goToWeather(); } }); }
			});
			weatherFetcher.setListener(new DataFetcherListener() {
				@Override
				public void onProxy() { AlertUtils.showNetworkAlert(ValroRixActivity.this); }
				@Override
				public void onError() { AlertUtils.showErrorAlert(ValroRixActivity.this, "No fue posible obtener el contenido, por favor intente nuevamente."); }
				@Override
				public void onFetchCompleted(String response) {
					weatherFetcher.cancel();
					Weather weather = GsonUtils.getWeather(response);
					if (weather != null) {
						showLoading(false);
						WeatherFragment lFrag = WeatherFragment.newInstance(weather, cityName);
						// "CLIMA" is one of the tags that does not close news hunting, so weather
						// can sit above it; goToCazaNoticias removes it later.
						goToFragment(lFrag, "CLIMA");
					}
					else AlertUtils.showErrorAlert(ValroRixActivity.this, "No fue posible obtener el contenido, por favor intente nuevamente.");
				}
			});
			// The path uses the station id mapped from the city name: "climate/detail/" + station
			// + "/".
			weatherFetcher.setMethod("climate/detail/" + stations.get(currentCity) + "/");
			weatherFetcher.fetchData();
		}
		else AlertUtils.showNetworkAlert(this);
	}
	
	/**
	 * Pops one entry and restores the previous fragment, clearing the breaking-news flag and
	 * button state as well.
	 */
	public void hideWeather() {
		isShowingUltimaHora = false;
        mCurrentFragment = mPrevFragment;
		FragmentManager fm = getSupportFragmentManager();
		ultimaHoraBtn.setSelected(false); ViewUtils.visible(line);
	    fm.popBackStack();
	}
	
	/**
	* Hace el query de datos y se los pasa al Fragment del horoscopo.
	 */
	public void goToHoroscopo() {
		// Does nothing when the sign list or a sign detail is already on top.
		String topTag = peekTag();
		if (!"HOROSCOPO".equals(topTag) && !"HOROSCOPO_DETAIL".equals(topTag)) {
			if (isNetworkAvailable()) {
				showLoading(true);
				final FetchService horoscopeFetcher = new FetchService(new FetchService.Callback() {
					@Override
					public void onTimeOut() { showTimeOutAlert(new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog,int id) { goToHoroscopo(); } }); }
				});
				horoscopeFetcher.setListener(new DataFetcherListener() {
					@Override
					public void onProxy() { AlertUtils.showNetworkAlert(ValroRixActivity.this); }
					@Override
					public void onError() { AlertUtils.showErrorAlert(ValroRixActivity.this, "No fue posible obtener el contenido, por favor intente nuevamente."); }
					@Override
					public void onFetchCompleted(String response) {
						// The loading view is hidden before parsing, so it is also gone when the
						// browser fallback opens.
						showLoading(false);
						horoscopeFetcher.cancel();
						List<Sign> horoscopes = GsonUtils.getHoroscope(response);
						if (horoscopes != null) {
							// No favorites or an empty string shows the list; exactly one favorite
							// found in the reply opens its detail; several favorites show the
							// list. Example: "Aries" opens the Aries detail, "Aries Leo" shows the
							// list.
							String favorites = prefs.getString("favoriteSigns", null);
							if (favorites != null) {
								if (favorites.isEmpty()) goToFragment(HoroscopoFragment.newInstance(horoscopes), "HOROSCOPO");
								else {
									String[] favoriteSigns = favorites.split(" ");
									if (favoriteSigns.length <= 1) {
										Sign favSign = null;
										for (Sign sign : horoscopes) { if (sign.name.equals(favoriteSigns[0])) { favSign = sign; break; } }
										if (favSign != null) goToHoroscopoDetail(horoscopes, favSign);
										else goToFragment(HoroscopoFragment.newInstance(horoscopes), "HOROSCOPO");
									}
									else goToFragment(HoroscopoFragment.newInstance(horoscopes), "HOROSCOPO");
								}
							}
							else goToFragment(HoroscopoFragment.newInstance(horoscopes), "HOROSCOPO");
						}
						else 
						{
							// An unparseable reply opens the mobile horoscope page in the in-app
							// browser with navigation turned off.
							Intent intent = new Intent(context, BrowserActivity.class);
							intent.putExtra("url", "http://m.news.example/horoscopos/");
							intent.putExtra("navigation", false);
							startActivity(intent);
						}
							
					}
				});
				horoscopeFetcher.setMethod("horoscopes/list/");
				horoscopeFetcher.fetchData();
			}
			else AlertUtils.showNetworkAlert(this);
		}
	}
	
	public void goToHoroscopoDetail(List<Sign> horoscopeSigns, Sign horoscopeSign) {
		goToFragment(HoroscopoDetailFragment.newInstance(horoscopeSigns, horoscopeSign), "HOROSCOPO_DETAIL");
	}
	
	/**
	 * Returns to the sign list only if it exists, popping synchronously down to it.
	 */
	public void backToHoroscope() {
		FragmentManager fm = getSupportFragmentManager();
		Fragment f = fm.findFragmentByTag("HOROSCOPO");
		if (f != null) {
			fm.popBackStackImmediate("HOROSCOPO", 0);
			mPrevFragment = mCurrentFragment;
			mCurrentFragment = f;
		}
	}
	
	/**
	* Hace el query de datos y se los pasa al Fragment de loteria.
	 */
	public void goToLoteria() {
		// Does nothing when the lottery screen is already on top.
		if (!"LOTERIA".equals(peekTag())) {
			if (isNetworkAvailable()) {
				showLoading(true);
				final FetchService loteriaFetcher = new FetchService(new FetchService.Callback() {
					@Override
					public void onTimeOut() { showTimeOutAlert(new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog,int id) { goToLoteria(); } }); }
				});
				loteriaFetcher.setListener(new DataFetcherListener() {
					@Override
					public void onProxy() { AlertUtils.showNetworkAlert(ValroRixActivity.this); }
					@Override
					public void onError() { AlertUtils.showErrorAlert(ValroRixActivity.this, "No fue posible obtener el contenido, por favor intente nuevamente."); }
					@Override
					public void onFetchCompleted(String input) {
						loteriaFetcher.cancel();
						Lottery lottery = GsonUtils.getLottery(input);
						if (lottery != null) {
							showLoading(false);
							goToFragment(LoteriaFragment.newInstance(lottery), "LOTERIA");
						}
						else AlertUtils.showErrorAlert(ValroRixActivity.this, "No fue posible obtener el contenido, por favor intente nuevamente.");
					}
				});
				loteriaFetcher.setMethod("lottery/");
				loteriaFetcher.fetchData();
			}
			else AlertUtils.showNetworkAlert(this);
		}	
	}
	
	/**
	 * Indexes 2 to 4 open the same game fragment under different tags, 5 and 6 share one fragment
	 * with a flag (true for "REVANCHA"), 7 opens the traditional lottery, and any other index does
	 * nothing.
	 */
	public void goToLotteryGame(List<GameResult> result, int gameIndex) {
		if (result != null) {
			switch (gameIndex) {
			case 2: goToFragment(LoteriaPegaFragment.newInstance(result), "PEGA 2"); break;
			case 3: goToFragment(LoteriaPegaFragment.newInstance(result), "PEGA 3"); break;
			case 4: goToFragment(LoteriaPegaFragment.newInstance(result), "PEGA 4"); break;
			case 5: goToFragment(LoteriaLotoFragment.newInstance(result, true), "REVANCHA"); break;
			case 6: goToFragment(LoteriaLotoFragment.newInstance(result, false), "LOTO"); break;
			case 7: goToFragment(LoteriaTradicionalFragment.newInstance(result), "LOTERIA_TRADICIONAL"); break;
			}
		}
		else AlertUtils.showErrorAlert(this, "No fue posible obtener el contenido, por favor intente nuevamente.");
	}
	
	public void goToCine() {
		// Only what is not cached yet is loaded; each map is null until its first successful load.
		boolean loadMovies = movies == null ? true : false;
		boolean loadTheaters = theaters == null ? true : false;
		if (isNetworkAvailable()) {
			// Shown even when both maps are cached; the final else hides it again.
			showLoading(true);
			if (loadMovies) {
				final FetchService moviesFetcher = new FetchService(new FetchService.Callback() {
					@Override
					public void onTimeOut() { showTimeOutAlert(new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog,int id) { goToCine(); } }); }
				});
				// Copied to a final local so the callback sees the value from the time of the
				// request.
				final boolean shouldLoadTheaters = loadTheaters;
				moviesFetcher.setListener(new DataFetcherListener() {
					@Override
					public void onProxy() { AlertUtils.showNetworkAlert(ValroRixActivity.this); }
					@Override
					public void onError() { AlertUtils.showErrorAlert(ValroRixActivity.this, "No fue posible obtener el contenido, por favor intente nuevamente."); }
					@Override
					public void onFetchCompleted(String response) {
						showLoading(false);
						moviesFetcher.cancel();
						List<Movie> moviesResult = GsonUtils.getMovieList(response);
						if (moviesResult != null) {
							movies = new HashMap<String, Movie>();
							// The loop starts at index 1, so the first element of the parsed list
							// is not stored.
							for (int i = 1; i < moviesResult.size(); i++) {
								movies.put(moviesResult.get(i).id, moviesResult.get(i));
							}
							// The theater request is chained after the movie request, so
							// CineFragment gets both maps.
							if (shouldLoadTheaters) {
								final FetchService theatherFetcher = new FetchService(new FetchService.Callback() {
									@Override
									public void onTimeOut() { showTimeOutAlert(new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog,int id) { goToCine(); } }); }
								});
								theatherFetcher.setListener(new DataFetcherListener() {
									@Override
									public void onProxy() { showLoading(false); }
									@Override
									public void onError() { AlertUtils.showErrorAlert(ValroRixActivity.this, "No fue posible obtener el contenido, por favor intente nuevamente."); }
									@Override
									public void onFetchCompleted(String response) {
										theatherFetcher.cancel();
										List<Theater> theatersResult = GsonUtils.getTheaterList(response);
										if (theatersResult != null) {
											theaters = new HashMap<String, Theater>();
											// Keyed by theater id; a repeated id keeps the last
											// theater.
											for (Theater theater : theatersResult) {
												theaters.put(theater.id, theater);
											}
											showLoading(false);
											goToFragment(CineFragment.newInstance(movies, theaters), "CINE");
										}
										else AlertUtils.showErrorAlert(ValroRixActivity.this, "No fue posible obtener el contenido, por favor intente nuevamente.");
									}
								});
								theatherFetcher.setMethod("movies/theaters/");
								theatherFetcher.fetchData();
							}
							else goToFragment(CineFragment.newInstance(movies, theaters), "CINE");
						}
						else AlertUtils.showErrorAlert(ValroRixActivity.this, "No fue posible obtener el contenido, por favor intente nuevamente.");
					}
				});
				moviesFetcher.setMethod("movies/");
				moviesFetcher.fetchData();
			}
			else if (loadTheaters) {
				final FetchService theatherFetcher = new FetchService(new FetchService.Callback() {
					@Override
					public void onTimeOut() { showTimeOutAlert(new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog,int id) { goToCine(); } }); }
				});
				theatherFetcher.setListener(new DataFetcherListener() {
					@Override
					public void onProxy() { AlertUtils.showNetworkAlert(ValroRixActivity.this); }
					@Override
					public void onError() { AlertUtils.showErrorAlert(ValroRixActivity.this, "No fue posible obtener el contenido, por favor intente nuevamente."); }
					@Override
					public void onFetchCompleted(String response) {
						theatherFetcher.cancel();
						List<Theater> theatersResult = GsonUtils.getTheaterList(response);
						if (theatersResult != null) {
							theaters = new HashMap<String, Theater>();
							for (Theater theater : theatersResult) {
								theaters.put(theater.id, theater);
							}
							showLoading(false);
							goToFragment(CineFragment.newInstance(movies, theaters), "CINE");
						}
						else AlertUtils.showErrorAlert(ValroRixActivity.this, "No fue posible obtener el contenido, por favor intente nuevamente.");
					}
				});
				theatherFetcher.setMethod("movies/theaters/");
				theatherFetcher.fetchData();
			}
			else {
				showLoading(false);
				goToFragment(CineFragment.newInstance(movies, theaters), "CINE");
			}
		}
		else AlertUtils.showNetworkAlert(this);
	}
	
	public final void goToMap(LatLng pCoordinates, String pTheaterName) {
		GoogleMapOptions options = new GoogleMapOptions();
		options.zoomControlsEnabled(true);
		options.zoomGesturesEnabled(true);
		// The screen is built from the given coordinates and name and pushed under "MAPA".
		MapFragment mapFragment = new MapFragment(pCoordinates, pTheaterName);
		goToFragment(mapFragment, "MAPA");
	}
	
	/**
	 * Sets the flag before the data arrives, so repeated taps while loading start no second
	 * request.
	 */
	public void goToUltimaHora() {
		if (!isShowingUltimaHora) {
			isShowingUltimaHora = true;
			// Uses 2 as the cache argument, where the front page and sections use 5.
			if (Preferences.isCacheExpired("ULTIMA_HORA_CACHE", 2)) {
				Preferences.setCache("ULTIMA_HORA_CACHE");
				fetchUltimaHora();
			}
			else { // Obtiene ultima hora de las variables estaticas
				if (ultimaHora != null)
					goToFragment(UltimaHoraFragment.newInstance(ultimaHora), "ULTIMA_HORA");
				else {
					Preferences.setCache("ULTIMA_HORA_CACHE");
					fetchUltimaHora();
				}
			}
		}
	}
	
	/**
	 * When fromDetail is true, pops one entry and restores the previous fragment.
	 */
	public void hideUltimaHora(boolean fromDetail) { 
		isShowingUltimaHora = false;
		ultimaHoraBtn.setSelected(false); ViewUtils.visible(line);
		if (fromDetail) {
			FragmentManager fm = getSupportFragmentManager();
			mCurrentFragment = mPrevFragment;
			fm.popBackStack();
		}
		// In tutorial mode the next step is news hunting, reached through its button.
		if (Preferences.isTutorialMode()) cazaNoticiasBtn.performClick();
	}
	
	/**
	 * Requests the breaking-news list and pushes it; the retry calls this method again directly.
	 */
	private void fetchUltimaHora() {
		if (isNetworkAvailable()) {
			showLoading(true);
			final FetchService ultimaHoraFetcher = new FetchService(new FetchService.Callback() {
				@Override
				public void onTimeOut() { showTimeOutAlert(new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog,int id) { fetchUltimaHora(); } }); }
			});
			ultimaHoraFetcher.setListener(new DataFetcherListener() {
				@Override
				public void onProxy() { AlertUtils.showNetworkAlert(ValroRixActivity.this); }
				@Override
				public void onError() { AlertUtils.showErrorAlert(ValroRixActivity.this, "No fue posible obtener la noticia, por favor intente nuevamente en unos minutos."); }
				@Override
				public void onFetchCompleted(String input) {
					ultimaHoraFetcher.cancel();
					// Replaced even by a null parse, so a failed load is fetched again next time.
					ultimaHora = GsonUtils.getNewsList(input);
					if (ultimaHora != null) {
						showLoading(false);
						goToFragment(UltimaHoraFragment.newInstance(ultimaHora), "ULTIMA_HORA");
					}
					else AlertUtils.showErrorAlert(ValroRixActivity.this, "No fue posible obtener la noticia, por favor intente nuevamente en unos minutos.");
				}
			});
			ultimaHoraFetcher.setMethod("news/list/ultimahora/"); // Ultima hora
			ultimaHoraFetcher.fetchData();
		}
		else AlertUtils.showNetworkAlert(this);
	}
	
	/**
	 * Closes news hunting and, with popBack, pops it together with everything above it.
	 */
	public void hideCazaNoticias(boolean popBack) {
		mIsShowingCazaNoticias = false;
        mCurrentFragment = mPrevFragment;
		cazaNoticiasBtn.setSelected(false);
		ViewUtils.visible(line);
		if (popBack) {
			FragmentManager fm = getSupportFragmentManager();
			int indexCount = 1;
			boolean tagFound = false;
			// Searches from the top down and never checks the bottom entry, so a found
			// CAZA_NOTICIAS always has an entry below it.
			while ((tagFound == false) && (indexCount < fm.getBackStackEntryCount())) {
				if ("CAZA_NOTICIAS".equals(fm.getBackStackEntryAt(fm.getBackStackEntryCount() - indexCount).getName())) {
					tagFound = true;
				}
				indexCount++;
			}
			if (tagFound) {
				// indexCount was increased after the match, so this names the entry just below
				// CAZA_NOTICIAS. Example: HOME, CAZA_NOTICIAS, CAZA_NOTICIAS_LIST matches at
				// indexCount 2, reads HOME and pops back to it.
				String fragmentTag = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - indexCount).getName();
			    fm.popBackStack(fragmentTag, 0);
			}
		}
		// In tutorial mode the next step is the cinema screen.
		if (Preferences.isTutorialMode()) goToCine();
	}
	
	/**
	 * The first open pushes the screen; if it is already open with another screen above it, the
	 * weather screen is removed and news hunting shown again.
	 */
	private void goToCazaNoticias() {
		if (!mIsShowingCazaNoticias) {
			mIsShowingCazaNoticias = true;
			CazaNoticiasFragment lFrag = CazaNoticiasFragment.newInstance("CAZA_NOTICIAS");
			goToFragment(lFrag, "CAZA_NOTICIAS");
		}
		else {
			if (!"CAZA_NOTICIAS".equals(peekTag())) {
				FragmentManager fm = getSupportFragmentManager();
				Fragment climaFragment = fm.findFragmentByTag("CLIMA");
				Fragment cazaFragment = fm.findFragmentByTag("CAZA_NOTICIAS");
				FragmentTransaction ft = fm.beginTransaction();
				// The same slide is used for both directions.
				ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_left);
				if (climaFragment != null) {
					climaFragment.onResume();
					ft.remove(climaFragment);
				}
				ft.show(cazaFragment);
				ft.commit();
				// Pops the top back-stack entry after the transaction above is committed.
				fm.popBackStack();
				isShowingUltimaHora = false;
				// Breaking news is treated as closed once news hunting is back on top.
				mCurrentFragment = cazaFragment;
			}
		}
	}
	
	public void goToCazaNoticiasList(boolean pIsVideo, String pPath, boolean showVideoAlert) {
		CazaNoticiasPhotoListFragment lFrag = CazaNoticiasPhotoListFragment.newInstance("CAZA_NOTICIAS_LIST", pIsVideo, pPath);
		// The size alert appears after the list screen has been pushed.
		goToFragment(lFrag, "CAZA_NOTICIAS_LIST");
		if (showVideoAlert) {
			String alertMessage = getResources().getString(R.string.caza_noticias_video_size_exceeded);
			AlertUtils.showErrorAlert(this, alertMessage);
		}
	}
	
	public void goToCazaNoticiasShareText() {
		CazaNoticiasShareTextFragment lFrag = CazaNoticiasShareTextFragment.newInstance("CAZA_NOTICIAS_TEXT");
		goToFragment(lFrag, "CAZA_NOTICIAS_TEXT");
	}
	
	public void goToCazaNoticiasLogin(CazaNoticiasUpload pUpload) {
		CazaNoticiasLoginFragment lFrag = CazaNoticiasLoginFragment.newInstance(pUpload, "CAZA_NOTICIAS_LOGIN");
		goToFragment(lFrag, "CAZA_NOTICIAS_LOGIN");
	}
	
    /**
     * Marked entries are collected first and removed afterwards, because removing from the list
     * while iterating it would throw ConcurrentModificationException.
     */
    public void refreshUploadList()
    {
        List<CazaNoticiasUpload> itemsToRemove = new ArrayList<CazaNoticiasUpload>();
        for (CazaNoticiasUpload streetEyeUpload : mUploads)
            if (streetEyeUpload.wasShown)
                itemsToRemove.add(streetEyeUpload);

        if (itemsToRemove.size() > 0)
            mUploads.removeAll(itemsToRemove);
    }

	/**
	 * The upload is listed before it starts; the thread-pool executor lets several uploads run in
	 * parallel instead of one after another.
	 */
	public void startUpload(CazaNoticiasUpload pUpload) {
        mUploads.add(pUpload);
		new UploadAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pUpload);
	}
	
	/**
	 * Refreshes the upload list only when news hunting is on top; other screens see the new status
	 * when they bind again.
	 */
	public void uploadFinished(CazaNoticiasUpload pUpload) {
		if (peekTag().equalsIgnoreCase("CAZA_NOTICIAS")) {
			Log.i("Termino Upload", "Actualiza vista");
			((CazaNoticiasFragment) peekFragment()).bindUploads();
		}
	}	
	
	public void goToGetComment(CommentListeningFragment pCaller, String pText, CommentResultActivity.CommentType pType) {
		// Shown under one fixed tag, so a second request replaces the first dialog.
		showDialog("GET_COMMENT", CommentResultActivity.newInstance(pCaller, pText, pType));
	}
	
	/**
	 * Cached alerts get their read flags reloaded from preferences before being shown; with none
	 * cached they are fetched and then shown.
	 */
	public void goToAlerts() {
		if (mIsShowingMenu) { mMenuView.hideMenu(); mIsShowingMenu = false; }
		alertsBtn.setSelected(true);
		ViewUtils.gone(line);
		if (alerts != null) {
			for (Alert alert : alerts)
				alert.showed = Preferences.getBoolean(alert.message);
			showAlerts();
		}	
		else getAlerts(true);
	}
	
	/**
	 * Failures and timeouts are ignored; with no network nothing happens.
	 */
	private void getAlerts(final boolean showAlerts) {
		if (isNetworkAvailable()) {
			final FetchService alertsFetcher = new FetchService(new FetchService.Callback() {
				@Override
				public void onTimeOut() { }
			});
			alertsFetcher.setListener(new DataFetcherListener() {
				@Override
				public void onProxy() { }
				@Override
				public void onError() { }
				@Override
				public void onFetchCompleted(String response) {
					alertsFetcher.cancel();
					alerts = GsonUtils.getAlerts(response);
					if (alerts != null) {
						// Counts alerts whose read flag in preferences is not set.
						int unShown = 0;
						for (Alert alert : alerts) {
							alert.showed = Preferences.getBoolean(alert.message);
							if (!alert.showed) unShown++;
						}
						// The badge is set only while Preferences allows the alert icon;
						// showAlerts turns that off.
						if (unShown > 0 && Preferences.canShowAlertIcon()) {
							// Capped at 5. Example: 7 unread sets the badge to 5.
							if (unShown > 5) unShown = 5;
							setUnreadAlerts(unShown, 1);
						}
						if (showAlerts) showAlerts();
					}
				}
			});
			// Full URL request, so fetch is used.
			alertsFetcher.fetch("http://api.news.example/v2/news/alerts/?type=alertas&top=5&api_key=YOUR_ALERTS_API_KEY");
		}
	}
	
	/**
	 * Mode 1 sets the stored count to plus, mode 2 adds one (0 becomes 1, and the result is capped
	 * at 5), mode 3 subtracts one unless already 0; the icon is then redrawn from the new count.
	 */
	private void setUnreadAlerts(int plus, int mode) {
		int unreadAlerts = Preferences.getInt("ALERT_QUEUE");
		switch (mode) {
			case 1:
				if (unreadAlerts != plus) { unreadAlerts = plus; Preferences.putInt("ALERT_QUEUE", unreadAlerts); }
				break;
			case 2:
				// Called with plus 1, so any count of 1 or more grows by one: 2 becomes 3, 5 stays
				// 5 after the cap.
				if (unreadAlerts == 0) unreadAlerts = 1;
				else if (unreadAlerts >= plus) unreadAlerts = unreadAlerts + 1;
				if (unreadAlerts > 5) unreadAlerts = 5;
				Preferences.putInt("ALERT_QUEUE", unreadAlerts);
				break;
			case 3:
				if (unreadAlerts != 0) { unreadAlerts = unreadAlerts - 1; Preferences.putInt("ALERT_QUEUE", unreadAlerts); }
				break;
		}
		// The drawable is found by name, for example a count of 3 loads "alert_3"; a count of 0
		// shows the plain icon.
		if (unreadAlerts > 0) alertsBtn.setImageResource(getResources().getIdentifier("alert_" + unreadAlerts, "drawable", "com.valrorix.androidapplication"));
		else alertsBtn.setImageResource(R.drawable.header_nav_ico_alert);
	}
	
	/**
	 * The first showing turns the badge permission off and restores the plain icon.
	 */
	public void showAlerts() {
		if (Preferences.canShowAlertIcon()) {
			Preferences.doShowAlertIcon(false);
			alertsBtn.setImageResource(R.drawable.header_nav_ico_alert);
		}
		final Bundle alertsBundle = new Bundle();
		// The list is sent to AlertsActivity as a Serializable extra.
		alertsBundle.putSerializable("ALERTS", (Serializable) alerts);
		Intent alertsIntent = new Intent(context, AlertsActivity.class);
		alertsIntent.putExtras(alertsBundle);
		// The request code tells onActivityResult whether this is the tutorial step (1472) or a
		// normal visit (2013).
		if (Preferences.isTutorialMode()) startActivityForResult(alertsIntent, 1472);
		else startActivityForResult(alertsIntent, 2013); 
	}

	/**
	 * Fetches the alert list only to find the section of the pushed article, then opens it; with
	 * no network nothing happens.
	 */
	private void showNewsFromPN(final String newsId) {
		if (isNetworkAvailable()) {
			showLoading(true);
			final FetchService newsFetcher = new FetchService(new FetchService.Callback() {
				@Override
				public void onTimeOut() { showTimeOutAlert(new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog,int id) { showNewsFromPN(newsId); } }); }
			});
			newsFetcher.setListener(new DataFetcherListener() {
				@Override
				public void onProxy() { AlertUtils.showNetworkAlert(ValroRixActivity.this); }
				@Override
				public void onError() { AlertUtils.showErrorAlert(ValroRixActivity.this, "No fue posible obtener la noticia, por favor intente nuevamente en unos minutos."); }
				@Override
				public void onFetchCompleted(String response) {
					newsFetcher.cancel();
					// Replaces the alerts field with this list.
					alerts = GsonUtils.getAlerts(response);
					if (alerts != null) {
						showLoading(false);
						boolean found = false;
						for (Alert alert : alerts) {
							// The matching alert's tag is its section: empty uses "Portada", and
							// "estilosdevida" becomes "Estilos de vida".
							if (alert.id.equals(newsId)) {
								if (AppUtils.isNull(alert.tag)) getNewsDetail(newsId, "Portada", "");
								else {
									String sectionName = alert.tag.equals("estilosdevida") ? "Estilos de vida" : alert.tag;
									getNewsDetail(newsId, sectionName, "");
								}
								found = true;
								break;
							}
						}
						// With no matching alert, or with an unparseable list below, the article
						// opens under "Portada".
						if (!found) getNewsDetail(newsId, "Portada", "");
					} 
					else getNewsDetail(newsId, "Portada", "");
				}
			});
			newsFetcher.setMethod("news/alerts/?type=alertas&top=5&api_key=");
			newsFetcher.fetchData();
		}
	}
	
	/**
	 * Loads live events quietly, with all errors ignored.
	 */
	private void getLiveStream() {
		if (isNetworkAvailable()) {
			final FetchService streamFetcher = new FetchService(new FetchService.Callback() {
				@Override
				public void onTimeOut() { }
			});
			streamFetcher.setListener(new DataFetcherListener() {
				@Override
				public void onProxy() { }
				@Override
				public void onError() { }
				@Override
				public void onFetchCompleted(String response) {
					streamFetcher.cancel();
					ArrayList<Object> lists = GsonUtils.getLiveStream(response);
					if (lists != null) {
						@SuppressWarnings("unchecked")
						ArrayList<LiveEvent> events = (ArrayList<LiveEvent>) lists.get(0);						
						if (!events.isEmpty()) {
							// Applied only if HOME is on top when the reply arrives.
							if (peekFragment() instanceof HomeFragment) {
								HomeFragment home = (HomeFragment) peekFragment();
								home.refreshList(events);
							}
						}
					}
				}
			});
			streamFetcher.fetch("http://api.video.example/v1/live_events/find_by_publisher/valrorix/?api_key=YOUR_VIDEO_API_KEY");
		}
	}
	
	/**
	 * type 1 offers the article, 2 is a plain alert with OK, 3 offers the videos screen.
	 */
	private void showPushDialog(final String newsId, final String message, final int type) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("El Nuevo Día");
		builder.setMessage(message);
		builder.setIcon(R.drawable.app_icon);
		
		switch (type) {
			case 1: // Show news
				builder.setPositiveButton("Ver Noticia", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						AnalyticsManager.logNewsDetailEvent("Ver noticia desde Push Notification con App abierto – " + message);
						// Acting on the push takes one off the unread badge; -1 is ignored by mode
						// 3.
						setUnreadAlerts(-1, 3);
						showNewsFromPN(newsId);
					}
				});
				builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Dismissing refreshes the alerts and the badge.
						getAlerts(false);
					}
				});
				break;
			case 2: // Show alert
				builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						AnalyticsManager.logAlertEvent("Ver alerta desde Push Notification con App abierto – " + message);
						getAlerts(false);
					}
				});
				break;
			case 3: // Show video
				builder.setPositiveButton("Ir a Videos", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						AnalyticsManager.logAlertEvent("Ver video en vivo desde Push Notification con App abierto – " + message);
						setUnreadAlerts(-1, 3);
						goToVideos();
					}
				});
				builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						getAlerts(false);
					}
				});
				break;
		}
		builder.show();
	}
	
	private BroadcastReceiver mRecevierNotificationsOpen = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the "showNews" action is handled.
			if (intent.getAction().equals("showNews")) {
				String newsId = intent.getExtras().getString("newsId");
				String newsMessage = intent.getExtras().getString("alertMessage");
				if (newsId != null) {
					// With "showDialog" the badge grows by one and a dialog asks first: "video" is
					// type 3, a non-zero id type 1 and "0" type 2. Without it the app navigates
					// directly and ignores "0".
					if (intent.getExtras().containsKey("showDialog")) {
						// Mode 2 increments the stored unread count, capped at 5.
						setUnreadAlerts(1, 2); // Para crear los letreros
						if (newsId.equals("video"))
							showPushDialog(newsId, newsMessage, 3);
						else if (Integer.valueOf(newsId) != 0)
							showPushDialog(newsId, newsMessage, 1);
						else showPushDialog(newsId, newsMessage, 2);
					}
					else {
						if (newsId.equals("video")) {
							AnalyticsManager.logAlertEvent("Ver video en vivo desde Push Notification con App cerrado - " + newsMessage);
							goToVideos();
						}
						else if (Integer.valueOf(newsId) != 0)
							showNewsFromPN(newsId);
					}
				}
			}
		}
	}; 
	
	/**
	 * Opens the menu by clicking its button, then starts the menu tutorial: right away with code
	 * 1471 in tutorial mode, otherwise after AppUtils.delay with code 3111. Nothing happens if the
	 * menu button is already selected.
	 */
	public void showTutorial() {
		Preferences.reset(context);
		if (Preferences.canShowTutorial("showMenuTutorial")) {
			final Intent tutorialIntent = new Intent(this, TutorialMenuActivity.class);
			if (!menuBtn.isSelected()) {
				menuBtn.performClick();
				if (Preferences.isTutorialMode()) {
					mMenuView.scrollDown();
					startActivityForResult(tutorialIntent, 1471);
				}
				else {
					AppUtils.delay(new Runnable() {
						public void run() {
							mMenuView.scrollDown();
							startActivityForResult(tutorialIntent, 3111);
						}
					}, 0.5);	
				}
			}
		}
		else Preferences.canShowInterstitial(true);
	}
	
	private void setUp() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Only the width in pixels is kept.
		Preferences.setWidth(metrics.widthPixels);
	}
	
	/**
	 * False when there is no active network or it is not connected.
	 */
	public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
	
	/**
	* Muestra el loading.
	* @param pShow
	 */
	public void showLoading(boolean pShow) {
		// Finds the view again if called before onCreate assigned it.
		if (loading == null) loading = findViewById(R.id.main_loding);
		if (pShow)  loading.setVisibility(View.VISIBLE);
		else loading.setVisibility(View.GONE);
	}
	
	public void showTimeOutAlert(final DialogInterface.OnClickListener listener) {
		// Skipped while the activity is finishing.
		if (!isFinishing()) {
			try {
				final AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("El Nuevo Día");
				builder.setMessage("No fue posible conectarse al Internet, por favor verifica tu conexi\u00f3n y vuelve a intentar.");
				builder.setIcon(R.drawable.app_icon);
				builder.setPositiveButton("Reintentar", listener);
				builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) { }
				});
				// The dialog is shown on the UI thread so this method can be called from any
				// thread; isFinishing is checked again because the activity may finish before the
				// runnable runs.
				runOnUiThread(new Runnable() {
					public void run() {
						showLoading(false);
						if (isFinishing()) return;
						try {
							// A BadTokenException, raised when the window is gone, is swallowed.
							builder.show();
						} catch (WindowManager.BadTokenException e) { }
					}
				});
				
			} catch (WindowManager.BadTokenException e) {
			} catch (Exception e) { }
		}
	}

	/**
	* Limpia el cache.
	*/
	public void clearCache() {
		// Only the article and section maps are cleared; the front page, breaking news and cinema
		// caches stay. Alerts and live events are fetched again.
		news.clear();
		sections.clear();
		getAlerts(false);
		getLiveStream();
	}
	
	public void restart() {
		// Starts the splash activity with CLEAR_TOP and NEW_TASK; this method does not finish the
		// current activity.
		Intent restart = new Intent(this, ENDSplashActivity.class);
		restart.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(restart);
	}
	
	public boolean isTalkBackEnabled() {
		boolean enabled = false;
	    AccessibilityManager am = (AccessibilityManager)getSystemService(Context.ACCESSIBILITY_SERVICE);
	    boolean isAccessibilityEnabled = am.isEnabled();
	    boolean isExploreByTouchEnabled = am.isTouchExplorationEnabled();
		// Both accessibility and touch exploration must be on; the tutorial is then turned off and
		// true is returned.
		if (isAccessibilityEnabled && isExploreByTouchEnabled) { Preferences.turnTutorialOff(); enabled = true; }
	    return enabled;
	}
	
	public void postToFacebook(String subject, String message, String image) {
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");	
		shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
		// The image string is attached as a stream URI only when given.
		if (image != null) shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse(image));
		
		// Only activities able to take this share intent are listed.
		List<ResolveInfo> activityList = getPackageManager().queryIntentActivities(shareIntent, 0);
		
		for (Iterator<ResolveInfo> it = activityList.iterator(); it.hasNext();) {
		    ResolveInfo app = it.next(); 
		    // The first activity from the checked package is launched directly; if that app is
		    // missing, nothing happens.
		    if (app.activityInfo.packageName.equals("com.facebook.katana")) {
		    	ActivityInfo activity = app.activityInfo;
				ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
				shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);            
				shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);          
				shareIntent.setComponent(name);
				// Result code 3800 is not handled and falls to the default case of
				// onActivityResult.
				startActivityForResult(shareIntent, 3800); 
				break;
		    }
		}
	}
	
	/**
	 * Click Listener para opciones del menu.
	 */
	private MenuViewCallback mMenuViewCallback = new MenuViewCallback() {
		
		@Override
		public void onClick(View v) { 
			// Hides the menu before MenuViewCallback.onClick handles the view.
			mMenuView.hideMenu();
			super.onClick(v);
		}
		
	    @Override
		public void onOpen() { ViewUtils.gone(line); }
		@Override
		public void onClose() { menuBtn.setSelected(false); ViewUtils.visible(line); }
		@Override
		public void onPortada() { mIsShowingMenu = false; backToTag("HOME"); }
		
		@Override
		public void onNews() {
			// Each section item pairs a display name, used as cache key and title, with the API
			// path segment, for example "Deportes" with "deportes".
			AnalyticsManager.logMenuEvent("Ir a puertoricohoy");
			goToSectionNews("Noticias", "puertoricohoy");
		}
		
		@Override
	    public void onEntertainment() { 
			AnalyticsManager.logMenuEvent("Ir a entretenimiento");
			goToSectionNews("Entretenimiento", "entretenimiento"); 
		}
		
	    @Override
		public void onLifeStyle() { 
	    	AnalyticsManager.logMenuEvent("Ir a estilodevida");
	    	goToSectionNews("Estilos de vida", "estilodevida"); 
	    }
	    
		@Override
		public void onSports() { 
			AnalyticsManager.logMenuEvent("Ir a deportes");
			goToSectionNews("Deportes", "deportes"); 
		}

		@Override
		public void onBusiness() {
			AnalyticsManager.logMenuEvent("Ir a negocios");
			goToSectionNews("Negocios", "negocios"); 
		}
		
		@Override
		public void onWorld() {
			AnalyticsManager.logMenuEvent("Ir a mundiales");
			goToSectionNews("Internacionales", "mundiales"); 
		}

	    @Override
	    public void onNewsHunters() {
	    	AnalyticsManager.logMenuEvent("Ir a cazanoticias");
	    	goToSectionNews("Caza Noticias", "cazanoticias"); 
	    }

	    @Override
		public void onBreakingNews() { if (!ultimaHoraBtn.isSelected()) { AnalyticsManager.logMenuEvent("Ir a ultimahora"); ultimaHoraBtn.performClick(); } }
		@Override
		public void onPhotos() {
			AnalyticsManager.logMenuEvent("Ir a Fotogalerías");
			goToPhotoGalleries(); 
			}

		@Override
		public void onVideos() { 
			AnalyticsManager.logMenuEvent("Ir a Videos");
			goToVideos(); 
			}

		@Override
		public void onSendNews() { if (!cazaNoticiasBtn.isSelected()) { AnalyticsManager.logMenuEvent("Ir a Caza Noticias"); cazaNoticiasBtn.performClick(); } }
		@Override
		public void onSuerte() { 
			AnalyticsManager.logMenuEvent("Ir a Lotería");
			goToLoteria(); 
			}
		
		@Override
		public void onCine() { 
			AnalyticsManager.logMenuEvent("Ir a Cine");
			goToCine(); 
		}

	    @Override
	    public void onHoroscopo() { 
	    	AnalyticsManager.logMenuEvent("Ir a Horóscopo");
	    	goToHoroscopo(); 
	    }

	    @Override
	    public void onClima() { 
	    	AnalyticsManager.logMenuEvent("Ir a Clima");
	    	goToWeather(); }

		@Override
		public void onInfo() {
			AnalyticsManager.logMenuEvent("Ir a Información");
			goToFragment(InformationFragment.newInstance(), "INFORMATION", true); 
		}
				
		@Override
		public void onRestos() { 
			// Tries to launch the other app; if that fails, for example when it has no launch
			// intent, the catch opens the site in the in-app browser, and the logged event says
			// which path was taken.
			String event = "Ver Restaurantes - Abrir app de Sal!";
			Intent dispatchIntent = getPackageManager().getLaunchIntentForPackage("com.ralsabex.salandroid");
			try {
				startActivity(dispatchIntent);
			} catch (Exception e) {
				event = "Ver Restaurantes – Ir a Sal.pr";
				Intent intent = new Intent(context, BrowserActivity.class);
				intent.putExtra("url", "http://www.restaurants.example");
				startActivity(intent);
			}
			AnalyticsManager.logMenuEvent(event); 
		}
		
		@Override
		public void onShoppers() { 
			AnalyticsManager.logMenuEvent("Ir a Shop.pr");
			// Each web item opens BrowserActivity with the page in the "url" extra.
			Intent intent = new Intent(context, BrowserActivity.class);
			intent.putExtra("url", "http://www.shop.example");
			startActivity(intent); 
		}
		
		@Override
		public void onOfertas() { 
			AnalyticsManager.logMenuEvent("Ir a Oferta del Día");
			Intent intent = new Intent(context, BrowserActivity.class);
			intent.putExtra("url", "http://www.deals.example");
			startActivity(intent); 
		}

		@Override
		public void onClasificados() { 
			AnalyticsManager.logMenuEvent("Ver Clasificados \u2013 Portada");
			Intent intent = new Intent(context, BrowserActivity.class);
			intent.putExtra("url", "http://m.classifieds.example");
			startActivity(intent); 
		}

		@Override
		public void onPets() { 
			AnalyticsManager.logMenuEvent("Ver Clasificados \u2013 Mascotas");
			Intent intent = new Intent(context, BrowserActivity.class);
			intent.putExtra("url", "http://m.classifieds.example/Clasificadosm/Mascotas/15");
			startActivity(intent); 
		}
		@Override
		public void onJobs() { 
			AnalyticsManager.logMenuEvent("Ver Clasificados \u2013 Empleos");
			Intent intent = new Intent(context, BrowserActivity.class);
			intent.putExtra("url", "http://m.classifieds.example/empleos");
			startActivity(intent); 
		}

		@Override
		public void onHousing() { 
			AnalyticsManager.logMenuEvent("Ver Clasificados \u2013 Casas");
			Intent intent = new Intent(context, BrowserActivity.class);
			intent.putExtra("url", "http://m.classifieds.example/Clasificadosm/BienesRaicesVenta/15");
			startActivity(intent); 
		}

		@Override
		public void onCars() { 
			AnalyticsManager.logMenuEvent("Ver Clasificados \u2013 Autos");
			Intent intent = new Intent(context, BrowserActivity.class);
			intent.putExtra("url", "http://m.classifieds.example/Clasificadosm/Vehiculos/15");
			startActivity(intent); 
		}
	};	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.action_bar_ico:
				// Opening the menu first closes breaking news, or else news hunting.
				if (!menuBtn.isSelected()) {
					AnalyticsManager.logEvent("El Nuevo Día App", "Ver menú");
					if (isShowingUltimaHora) hideUltimaHora(true);
					else if (mIsShowingCazaNoticias) hideCazaNoticias(true);
					// Here v is the unselected menu button, so this selects it.
					menuBtn.setSelected(v.isSelected() ? false : true);
					ViewUtils.gone(line);
					mMenuView.showMenu();
					mIsShowingMenu = true;
				}
				else { 
					ViewUtils.visible(line);
					// Closing through the button restores the divider; onClose also clears the
					// selection.
					mMenuView.hideMenu();
					mIsShowingMenu = false;
				}
				break;
			case R.id.action_bar_logo:
				AnalyticsManager.logEvent("El Nuevo Día App", "Logo seleccionado");
				// Closes whichever single panel is open, then returns to HOME.
				if (mIsShowingMenu) { mMenuView.hideMenu(); mIsShowingMenu = false; }
				else  if (isShowingUltimaHora) hideUltimaHora(true);
				else if (mIsShowingCazaNoticias) hideCazaNoticias(true);
				ViewUtils.visible(line);
				backToTag("HOME");
				break;
			case R.id.action_bar_menuitem_1:
				AnalyticsManager.logEvent("El Nuevo Día App", "Ver alertas");
				// Closes the menu or one panel before opening alerts.
				if (mIsShowingMenu) { mMenuView.hideMenu(); mIsShowingMenu = false; }
				else if (isShowingUltimaHora) hideUltimaHora(true);
				else  if (mIsShowingCazaNoticias) hideCazaNoticias(true);
		 		goToAlerts();
				break;
			case R.id.action_bar_menuitem_2:
				// Opening news hunting closes the menu and breaking news; tapping it again closes
				// news hunting.
				if (!cazaNoticiasBtn.isSelected()) {
					AnalyticsManager.logEvent("El Nuevo Día App", "Ir a Caza Noticias");
					cazaNoticiasBtn.setSelected(true);
					if (mIsShowingMenu) { mMenuView.hideMenu(); mIsShowingMenu = false; }
					if (isShowingUltimaHora) hideUltimaHora(true);
					if (ViewUtils.isVisible(line)) ViewUtils.gone(line);
					goToCazaNoticias();
				}
				else hideCazaNoticias(true);
				break;
			case R.id.action_bar_menuitem_3:
				// Opening breaking news closes the menu and news hunting; tapping it again closes
				// it.
				if (! ultimaHoraBtn.isSelected()) {
					AnalyticsManager.logEvent("El Nuevo Día App", "Ir a Última Hora");
			        ultimaHoraBtn.setSelected(true);
					if (mIsShowingMenu) { mMenuView.hideMenu(); mIsShowingMenu = false; }
					if (mIsShowingCazaNoticias) hideCazaNoticias(true);
					if (ViewUtils.isVisible(line)) ViewUtils.gone(line);
					goToUltimaHora();
				}
				else hideUltimaHora(true);
				break;
		}		
	}
	
	/**
	 * An inner class, so each task holds the activity and reports to uploadFinished on the UI
	 * thread.
	 */
	public class UploadAsyncTask extends AsyncTask<CazaNoticiasUpload, String, CazaNoticiasUpload>
	{
	    private Context mContext;

	    @SuppressWarnings("unused")
		private UploadAsyncTask() {}

	    public UploadAsyncTask(Context pContext)
	    {
	        mContext = pContext;
	    }

	    @Override
	    protected void onPreExecute()
	    {
	        super.onPreExecute();
	    }

	    @Override
	    protected CazaNoticiasUpload doInBackground(CazaNoticiasUpload... params)
	    {
	        // Only the first upload passed is used; the uploader is built from its file paths and
	        // type.
	        CazaNoticiasUploader lUploader = new CazaNoticiasUploader(mContext, params[0].filesPaths, params[0].type);
	        lUploader.upload(params[0]);
	        // Status is written onto the same object kept in mUploads, so the news-hunting screen
	        // sees it when it binds again.
	        params[0].status = lUploader.getUploadStatus();

	        return params[0];
	    }

	    @Override
	    protected void onPostExecute(CazaNoticiasUpload result)
	    {
	        // Runs on the UI thread once the upload attempt has ended.
	        uploadFinished(result);
	    }
	}
}
