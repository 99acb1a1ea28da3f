/*
 * Shows the photos passed in the launching intent either as a swipeable pager with a counter,
 * caption and sliding share panel, or as a grid, chosen by a stored preference and swapped with a
 * ViewFlipper where child 0 is the pager and child 1 the grid. onCreate reads the photos into
 * static fields and wires views and listeners. It then either fills the grid, or builds the pager
 * and steps it to the first photo. openPhotoInGallery later switches from grid to pager at a
 * chosen photo. Page selections are handled only once canCount is set; they update the counter,
 * caption, currentPhoto and, on every sixth photo, an overlay ad. Sharing builds a per-photo web
 * address from the gallery title, id and photo number, and fetches a shortened form for the
 * Twitter, email, SMS and more buttons, using the long form whenever the short one is empty.
 */
package com.valrorix.androidapplication.activities.photos;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.MadsAdView.MadsAdView;
import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.activities.tutorial.TutorialPhotoGalleryActivity;
import com.valrorix.androidapplication.adapters.PhotoGridAdapter;
import com.valrorix.androidapplication.ads.MadsAd;
import com.valrorix.androidapplication.facebook.FacebookActivity;
import com.valrorix.androidapplication.interfaces.DataFetcherListener;
import com.valrorix.androidapplication.model.Photo;
import com.valrorix.androidapplication.model.PhotoGallery;
import com.valrorix.androidapplication.services.core.GlobalFetcher;
import com.valrorix.androidapplication.twitter.TwitterActivity;
import com.valrorix.androidapplication.utils.AlertUtils;
import com.valrorix.androidapplication.utils.AnalyticsManager;
import com.valrorix.androidapplication.utils.AppUtils;
import com.valrorix.androidapplication.utils.DateFormat;
import com.valrorix.androidapplication.utils.Preferences;
import com.valrorix.androidapplication.utils.ShareUtils;
import com.valrorix.androidapplication.utils.TextUtils;
import com.valrorix.androidapplication.utils.TypefaceUtils;
import com.valrorix.androidapplication.utils.ViewUtils;
import com.valrorix.androidapplication.widgets.ImageViewProgress;
import com.valrorix.androidapplication.widgets.InfinitePagerAdapter;
import com.valrorix.androidapplication.widgets.InfiniteViewPager;
import com.ralsabex.madsonehelper.library.MadsAdHelper;
import com.ralsabex.madsonehelper.library.MadsAdHelperException;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.Normalizer;
import java.util.List;

/**
 * Photo gallery activity.
 */
public class PhotoGalleryActivity extends Activity implements OnClickListener {

	/**
	 * Static state shared by every instance: the photo list and gallery metadata from the intent,
	 * plus the index and id last chosen through openPhotoInGallery. Each onCreate overwrites
	 * gallery, currentGallery and choosenId, while choosenIndex keeps its last value between
	 * calls.
	 */
	private static List<Photo> gallery;
	private static PhotoGallery currentGallery ;
	private static int choosenIndex = 0;
	private static String choosenId = null;

	// UI
	private InfiniteViewPager galleryContainer;
	private GridView grid;
	private ViewFlipper flipper;
	private RelativeLayout adSpace;
	private ImageView leftArrow, rightArrow, shareBtn, facebookBtn, twitterBtn, emailBtn, smsBtn, moreBtn, backBtn;
	private LinearLayout shareLayout, socialLayout;
	private TextView caption, title, current, total, gridTitle, gridDate, gridCount;
	private Button gridViewBtn;
	private MadsAd ad;
	private MadsAdView overlay;

	/**
	 * True while a tap on a photo has hidden the caption, arrows and share bar. onPageSelected
	 * then keeps the caption hidden even when the next photo has a description.
	 */
	private boolean hidden = false;
	/**
	 * Gate for onPageSelected. It stays false while the pager is stepped to a start position, so
	 * those intermediate selections don't change the counter, log views or trigger ads. It is set
	 * true once positioning is done.
	 */
	private boolean canCount = false;
	/**
	 * Expand animation for the social panel, built once by the pre-draw listener in onCreate to
	 * run from 0 to the panel's measured height. Every expand restarts this same instance.
	 */
	private ValueAnimator animator;
	private PhotoGridAdapter gridAdapter;
	private Context context;
	/**
	 * Photo shown in the pager; the Facebook share reads its url and description.
	 */
	private Photo currentPhoto;
	/**
	 * Long per-photo address and its shortened form. The share methods use shortUrl unless it is
	 * empty.
	 */
	private String shortUrl, photoUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_gallery_fragment);

		// Get arguments
		final Intent intent = getIntent();
		// The extras must carry "GALLERY" and "PHOTOS" as serializables; gallery.size() is read
		// below without a null check.
		final Bundle bundle = intent.getExtras();
		currentGallery = (PhotoGallery) bundle.getSerializable("GALLERY");
		gallery = (List<Photo>) bundle.getSerializable("PHOTOS");
		choosenId = intent.getStringExtra("ID");

		// Kept so the inner classes can hand the activity to Picasso and the ad helper.
		context = this;
		// Instance view flipper
		flipper = (ViewFlipper) findViewById(R.id.photo_gallery_flipper);
		adSpace = (RelativeLayout) findViewById(R.id.ad_layout);
		// Instance gallery controls from grid view
		grid = (GridView) findViewById(R.id.photo_gallery_gridview);
		gridCount = (TextView) findViewById(R.id.gridview_total);
		gridTitle = (TextView) findViewById(R.id.gridview_title);
		gridDate = (TextView) findViewById(R.id.gridview_date);

		backBtn = (ImageView) findViewById(R.id.titlebar_back);
		backBtn.setOnClickListener(this);

		// Expand touch area
		AppUtils.expandTouchArea(findViewById(R.id.titlebar_header), backBtn, 20);

		// Get title
		title = (TextView) findViewById(R.id.titlebar_title);

		// grid view button
		gridViewBtn = (Button) findViewById(R.id.photo_gallery_gridview_icon);
		gridViewBtn.setOnClickListener(this);

		// Current position
		current = (TextView) findViewById(R.id.photo_gallery_current);
		// Total number of images
		total = (TextView) findViewById(R.id.photo_gallery_total);
		// The total label is the slash plus the count, e.g. "/8" for eight photos, shown beside
		// the 1-based current number.
		total.setText("/" + gallery.size());

		// Instance gallery controls
		galleryContainer = (InfiniteViewPager) findViewById(R.id.pgrGallery);
		leftArrow = (ImageView) findViewById(R.id.photo_gallery_left_arrow);
		leftArrow.setOnClickListener(this);

		rightArrow = (ImageView) findViewById(R.id.photo_gallery_right_arrow);
		rightArrow.setOnClickListener(this);

		caption = (TextView) findViewById(R.id.photo_gallery_caption);

		// Instance share bar that contains all the social buttons
		shareLayout = (LinearLayout) findViewById(R.id.social_bar);
		// The share bar starts pinned to the parent's bottom. expand removes this rule so the bar
		// can grow upward, and collapse restores it when its animation ends.
		RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) shareLayout.getLayoutParams();
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		shareLayout.setLayoutParams(params);

		shareBtn = (ImageView) findViewById(R.id.photo_gallery_share_icon);
		shareBtn.setOnClickListener(this);

		// Instance social buttons container
		socialLayout = (LinearLayout) findViewById(R.id.photo_gallery_social);
		// Runs once, before the first draw, to size the panel while it still has layout params.
		socialLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// Removing the listener first makes this body run only once; it returns true so
				// the frame is drawn.
				socialLayout.getViewTreeObserver().removeOnPreDrawListener(this);
				socialLayout.setVisibility(View.GONE);

				// Measuring with UNSPECIFIED gives the panel's natural height even though it was
				// just set GONE. For example, a panel that measures 120 px yields an animator that
				// grows its height from 0 to 120.
				final int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
				final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
				socialLayout.measure(widthSpec, heightSpec);

				// Set slide animator to social layout
				animator = slideAnimator(0, socialLayout.getMeasuredHeight());

				return true;
			}
		});

		// Instance all social buttons and set click listener to each one of them
		facebookBtn = (ImageView) findViewById(R.id.photo_gallery_facebook_icon);
		// Facebook has its own listener because it builds the address and starts the sharing
		// screen directly. The other four buttons go through sharePhoto, which fetches a short
		// address first.
		facebookBtn.setOnClickListener(shareFacebookListener);

		twitterBtn = (ImageView) findViewById(R.id.photo_gallery_twitter_icon);
		twitterBtn.setOnClickListener(shareListener);

		emailBtn = (ImageView) findViewById(R.id.photo_gallery_email_icon);
		emailBtn.setOnClickListener(shareListener);

		smsBtn = (ImageView) findViewById(R.id.photo_gallery_sms_icon);
		smsBtn.setOnClickListener(shareListener);

		moreBtn = (ImageView) findViewById(R.id.photo_gallery_more_icon);
		moreBtn.setOnClickListener(shareListener);

		// Set custom fonts
		TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_BLACK, this, current, total);
		TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_BOLD, this, title);
		TypefaceUtils.setTypeface(TypefaceUtils.Type.ARIAL_REGULAR, this, caption);

		// Reset preference
		Preferences.reset(this);

		// Check what view mode to load
		if (Preferences.isGridView()) {
			// Load grid view and show it
			loadGridView();
			// Grid mode switches to child 1 without animation and does not build the pager;
			// openPhotoInGallery builds it when a photo is chosen.
			flipper.setDisplayedChild(1);
		} else {
			// createGallery must run first so the adapter and page listener exist before
			// loadGallery steps to photo 1 and enables canCount.
			createGallery();
			loadGallery();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// The request codes match the ones passed to startActivityForResult: 3800 for the Facebook
		// share, 1476 and 1070 for the tutorial.
		switch (requestCode) {
		case 3800:
			// RESULT_OK and RESULT_CANCELED get their own toasts; any other result code gets the
			// third message.
			if (resultCode == RESULT_OK) {
				Toast.makeText(PhotoGalleryActivity.this, "El contenido fue compartido exitosamente", Toast.LENGTH_SHORT).show();
			} else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(PhotoGalleryActivity.this, "El contenido no fue compartido", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(PhotoGalleryActivity.this, "El login de Facebook fue cancelado", Toast.LENGTH_SHORT).show();
			}
			break; 
		case 1476:
			// The tutorial started in tutorial mode closes this screen when it returns.
			finish();
			break;
		case 1070:
			// showTutorial clicked the share button once before starting the tutorial, which
			// opened the panel. This second click finds it visible and collapses it.
			shareBtn.performClick();
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		AnalyticsManager.logPage("Detalle Fotogalería");
		AppUtils.setMediaMode(this, true);
		AppUtils.setAppToBackground(this, false);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		AppUtils.setMediaMode(this, false);
		AppUtils.setAppToBackground(this, true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets RESULT_CANCELED with an empty intent before finishing and returns true, so the
		// key is not passed on.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent result = new Intent();
			setResult(RESULT_CANCELED, result);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.titlebar_back:
			finish();
			break;
		case R.id.photo_gallery_gridview_icon:
			// Switching to grid rebuilds the grid, flips to child 1 and stores the preference, so
			// the next onCreate also opens in grid mode.
			AnalyticsManager.logPhotoGalleryDetailEvent("Cambiar a Gridview – " + currentGallery.title);
			loadGridView();
			// Flip to grid view
			moveViewFlipper(1);
			Preferences.setGridView(true);
			break;
		case R.id.photo_gallery_right_arrow:
			// The arrows move the pager by one page; the page listener then updates the counter,
			// caption and ads.
			galleryContainer.setCurrentItem(galleryContainer.getCurrentItem() + 1);
			break;
		case R.id.photo_gallery_left_arrow:
			galleryContainer.setCurrentItem(galleryContainer.getCurrentItem() - 1);
			break;
		case R.id.photo_gallery_share_icon:
			// Panel visibility decides the direction. GONE means closed, so expand; otherwise
			// collapse. The content description is swapped to match the next action.
			if (socialLayout.getVisibility() == View.GONE) {
				AnalyticsManager.logPhotoGalleryDetailEvent("Icono de compartir seleccionado");
				shareBtn.setContentDescription("Cerrar Panel con Opciones para Compartir");
				expand();
			} else {
				shareBtn.setContentDescription("Abrir Panel con Opciones para Compartir");
				collapse();
			}
			break;
		}

	}

	/**
	 * Create gallery.
	 */
	private void createGallery() {

		// Keep half of the gallery pages loaded off screen
		galleryContainer.setOffscreenPageLimit(gallery.size() / 2);

		// Set page adapter and allow scrolling more than the last page
		PhotoGalleryPagerAdapter photoGalleryPagerAdapter = new PhotoGalleryPagerAdapter();
		// The photo adapter is wrapped in InfinitePagerAdapter, and a page width of 1 makes each
		// page fill the pager. The offscreen limit above keeps size/2 pages on each side, e.g. 3
		// for 7 photos by integer division.
		InfinitePagerAdapter infinitePagerAdapter = new InfinitePagerAdapter(photoGalleryPagerAdapter) {
			@Override
			public float getPageWidth(int position) {
				return 1f;
			}
		};

		galleryContainer.setAdapter(infinitePagerAdapter);

		// On page selected update counter, caption and ads
		galleryContainer.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				// All selection handling is skipped until loadGallery or openPhotoInGallery has
				// finished positioning.
				if (canCount) {

					// Every sixth photo triggers an ad: real positions 5, 11 and 17, which are
					// photos 6, 12 and 18.
					if ((galleryContainer.getRealCurrentPosition() + 1) % 6 == 0) {

						// A photo whose adShown is already true triggers nothing. Otherwise
						// canShowAd(true) is called on it before the ad is posted.
						if (!gallery.get(galleryContainer.getRealCurrentPosition()).adShown) {
							gallery.get(galleryContainer.getRealCurrentPosition()).canShowAd(true);

							// Show or refresh overlay ad
							galleryContainer.post(new Runnable() {
								@Override
								public void run() {
									// The overlay is created on the first trigger with the current
									// category and only refreshed on later ones. If creation
									// throws, overlay stays null and the next trigger tries again.
									if (overlay != null) {
										overlay.update();
									} else {
										try {
											overlay = MadsAdHelper.with(context).setSectionName(getCurrentCategory()).setType("overlay").startView();
										} catch (MadsAdHelperException e) {
											e.printStackTrace();
										}
									}
								}
							});
						}
					}

					// getRealCurrentPosition is used as the index into gallery; the counter shows
					// it 1-based.
					current.setText(String.valueOf(galleryContainer.getRealCurrentPosition() + 1));

					// Kept current so the Facebook share sends the photo actually on screen.
					currentPhoto = gallery.get(galleryContainer.getRealCurrentPosition());

					AnalyticsManager.logPhotoGalleryDetailEvent("Ver foto #" + (galleryContainer.getRealCurrentPosition() + 1) + " - " + currentGallery.title);

					// Validate if current position has caption
					if (currentPhoto.description != null && !currentPhoto.description.isEmpty()) {
						// Display caption
						if (!hidden) {
							// While hidden is true the caption text still changes, but it stays
							// invisible until a tap shows the controls again.
							if (caption.getVisibility() != View.VISIBLE) {
								caption.setVisibility(View.VISIBLE);
							}
						}
						caption.setText(currentPhoto.description);
					} else {
						// Hide caption
						caption.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

	}

	/**
	 * Load gallery of photos.
	 */
	private void loadGallery() {
		// Check current position
		if (galleryContainer.getRealCurrentPosition() != 0) {
			// Shift to first item
			while (galleryContainer.getRealCurrentPosition() != 0) {
				// Steps forward one page at a time until the real index is 0. Because canCount is
				// still false, onPageSelected ignores each step.
				galleryContainer.setCurrentItem(galleryContainer.getCurrentItem() + 1);
			}
		} else {
			// Already on the first photo, so no selection event will come; currentPhoto is set
			// here instead.
			currentPhoto = gallery.get(galleryContainer.getRealCurrentPosition());
		}

		// The counter and caption are filled in here directly, since the positioning above didn't
		// go through onPageSelected.
		current.setText(String.valueOf(1));

		// Display caption
		if (gallery.get(0).description != null && !gallery.get(0).description.isEmpty()) {
			caption.setVisibility(View.VISIBLE);
			caption.setText(gallery.get(0).description);
		} else {
			caption.setVisibility(View.GONE);
		}

		// Show tutorial
		showTutorial();

		// Start handling page changes
		canCount = true;
	}

	/**
	 * Opens the gallery view at the photo with the given id.
	 * 
	 * @param id
	 */
	public void openPhotoInGallery(String id) {

		// Leave grid view mode
		Preferences.setGridView(false);

		// Looks up the pager again. createGallery then gives it a fresh adapter and page listener,
		// replacing any from an earlier call.
		galleryContainer = null;
		galleryContainer = (InfiniteViewPager) findViewById(R.id.pgrGallery);
		createGallery();

		choosenId = id;

		// Linear search for the id. If no photo matches, choosenIndex keeps its previous value,
		// which is 0 before any match.
		for (int i = 0; i < gallery.size(); i++) {
			if (gallery.get(i).id.equals(choosenId)) {
				choosenIndex = i;
				break;
			}
		}

		AnalyticsManager.logPhotoGalleryDetailEvent("Ver foto #" + (choosenIndex + 1) + " en carusel – " + currentGallery.title);

		// Check current position
		if (galleryContainer.getRealCurrentPosition() != choosenIndex) {
			// Shift to the position of the selected image
			while (galleryContainer.getRealCurrentPosition() != choosenIndex) {
				// Advances one page per call until the real index matches. For example, from index
				// 0 with a target of 3 this makes three setCurrentItem calls.
				galleryContainer.setCurrentItem(galleryContainer.getCurrentItem() + 1);
			}
		}

		// Display counter and caption, which the shift above leaves unset while canCount is false
		current.setText(String.valueOf(choosenIndex + 1));
		if (gallery.get(choosenIndex).description != null && !gallery.get(choosenIndex).description.isEmpty()) {
			caption.setText(gallery.get(choosenIndex).description);
		} else {
			caption.setVisibility(View.GONE);
		}

		// Set directly because the stepping above ran with canCount false and so never updated
		// currentPhoto.
		currentPhoto = gallery.get(choosenIndex);

		// Start handling page changes
		canCount = true;

		// Flip to gallery view
		AppUtils.delay(new Runnable() {

			@Override
			public void run() {
				// Flips back to the pager (child 0) after the delay given to AppUtils.delay.
				moveViewFlipper(0);
			}
		}, 0.5);

	}

	/**
	 * Gets category for current gallery.
	 * 
	 * @return String
	 */
	private String getCurrentCategory() {
		// The category string is parsed as an integer, so a non-numeric value throws
		// NumberFormatException here.
		return AppUtils.getPhotoCategory(Integer.valueOf(currentGallery.category));
	}

	/**
	 * Load grid view with the gallery info and ad.
	 */
	private void loadGridView() {

		// Create MadsAd for bottom ad unit
		ad = new MadsAd(this, getWindow().getDecorView().findViewById(android.R.id.content), AppUtils.getAdCategory(getCurrentCategory()));

		// Hide ad space in landscape
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Rotations of 90 and 270 are treated as landscape, where the ad space is hidden and the ad
		// reference is dropped.
		final int rotation = display.getRotation();

		// Portrait hides nothing. In landscape the ad created just above is discarded.
		if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
			adSpace.setVisibility(View.GONE);
			ad = null;
		} else {
			adSpace.setVisibility(View.VISIBLE);
		}

		// Set info from grid view
		gridCount.setText(new StringBuilder(String.valueOf(gallery.size())).append(" fotos").toString());
		// Grid header: the count renders as, e.g., "12 fotos", and the title is trimmed.
		gridTitle.setText(currentGallery.title.trim());

		try {
			// The modification date is parsed with the multimedia format and rewritten as a short
			// day-month-year. If parsing fails, the stack trace is printed and the date view keeps
			// its previous text.
			final String dateDate = DateFormat.shortDayMonthYear.format(DateFormat.multimedia.parse(currentGallery.mod_date));
			gridDate.setText(dateDate);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Set gallery to grid view adapter
		gridAdapter = new PhotoGridAdapter(this, gallery);
		// The grid shares the same static list as the pager, so positions match between the two
		// views.
		grid.setAdapter(gridAdapter);

		// Set custom font
		TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_BLACK, this, gridCount);
		TypefaceUtils.setTypeface(TypefaceUtils.Type.GEORGIA_REGULAR, this, gridTitle);
		TypefaceUtils.setTypeface(TypefaceUtils.Type.ARIAL_BOLD, this, gridDate);
	}

	@SuppressWarnings("deprecation")
	private void moveViewFlipper(int child) {
		// A move to a higher child slides in from the left. Any other call uses the right-hand
		// animation and always ends on child 0, whatever child was requested.
		if (flipper.getDisplayedChild() < child) {
			flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_left));
			flipper.setDisplayedChild(child);
		} else {
			flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_right));
			// Show previous view
			if (flipper.getDisplayedChild() == 1) {
				flipper.showPrevious();
			} else {
				flipper.setDisplayedChild(0);
			}
		}
	}

	/**
	 * Show photo gallery bar tutorial.
	 */
	private void showTutorial() {

		// Runs only if the preference allows it. After 1.5 s it opens the share panel; after
		// another 1.5 s it starts the tutorial, whose request code depends on tutorial mode.
		if (Preferences.canShowTutorial("showPhotoGalleryTutorial")) {

			// Delay action for a second and a half
			Handler clicker = new Handler();
			clicker.postDelayed(new Runnable() {
				@Override
				public void run() {
					shareBtn.performClick();
					Handler tutorial = new Handler();
					tutorial.postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								Intent tutorialIntent = new Intent(PhotoGalleryActivity.this, TutorialPhotoGalleryActivity.class);
								if (Preferences.isTutorialMode()) {
									// Code 1476 makes onActivityResult finish this screen; 1070
									// makes it close the share panel again.
									startActivityForResult(tutorialIntent, 1476);	
								} else {
									startActivityForResult(tutorialIntent, 1070);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, 1500);
				}
			}, 1500);
		}
	}

	// Custom Views
	@SuppressLint("NewApi")
	private void expand() {

		// The caption and arrows are hidden while the panel is open; collapse shows them again
		// when its animation ends.
		caption.setVisibility(View.GONE);
		rightArrow.setVisibility(View.GONE);
		leftArrow.setVisibility(View.GONE);

		RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) shareLayout.getLayoutParams();
		// removeRule exists only from API 17. On older versions, addRule with 0 clears the same
		// rule.
		if (Build.VERSION.SDK_INT >= 17) {
			params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		} else {
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
		}
		shareLayout.setLayoutParams(params);

		socialLayout.setVisibility(View.VISIBLE);
		// Depends on the pre-draw listener having built animator; it reruns the same 0 to
		// full-height growth each time.
		animator.start();

	}

	private void collapse() {
		// Starts from the panel's current height, so a collapse always shrinks from whatever size
		// is now shown.
		final int finalHeight = socialLayout.getHeight();

		final ValueAnimator mAnimator = slideAnimator(finalHeight, 0);

		mAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationEnd(Animator animator) {
				// Only when the shrink ends is the panel hidden, the bar pinned back to the
				// bottom, and the caption and arrows restored.
				socialLayout.setVisibility(View.GONE);

				RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) shareLayout.getLayoutParams();
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				shareLayout.setLayoutParams(params);

				caption.setVisibility(View.VISIBLE);
				rightArrow.setVisibility(View.VISIBLE);
				leftArrow.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationStart(Animator animator) {
			}

			@Override
			public void onAnimationCancel(Animator animator) {
			}

			@Override
			public void onAnimationRepeat(Animator animator) {
			}
		});

		mAnimator.start();
	}

	/**
	 * Builds an int animator whose every frame writes the animated value into socialLayout's
	 * height and reapplies the params. slideAnimator(0, 120) grows the panel from 0 to 120 px.
	 */
	private ValueAnimator slideAnimator(int start, int end) {
		ValueAnimator animator = ValueAnimator.ofInt(start, end);

		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {

				// Update Height
				int value = (Integer) valueAnimator.getAnimatedValue();
				ViewGroup.LayoutParams layoutParams = socialLayout.getLayoutParams();
				layoutParams.height = value;
				socialLayout.setLayoutParams(layoutParams);
			}
		});
		return animator;
	}

	// Social sharing
	// Listeners
	// ------------------------------------------
	private OnClickListener shareListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The clicked view's id is passed along so sharePhoto can pick the channel once the
			// short address arrives.
			sharePhoto(v.getId());
		}
	};

	private OnClickListener shareFacebookListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// Without a network, only the network alert is shown.
			if (isNetworkAvailable()) {
				AnalyticsManager.logPhotoGalleryDetailEvent("Compartir fotogalería por Facebook – " + currentGallery.title);

				// Builds the long address from the lowercased, space-free title, the gallery id
				// and the 1-based photo number, and stores it in photoUrl. Unlike sharePhoto, it
				// doesn't strip accents or shorten the address.
				photoUrl = "http://www.noticias-ejemplo.example/fotodetalle-" + TextUtils.low(currentGallery.title.replaceAll(" ", "")) + "-" + currentGallery.id + ".html/"
						+ (galleryContainer.getRealCurrentPosition() + 1);

				Intent intent = new Intent(PhotoGalleryActivity.this, FacebookActivity.class);
				intent.putExtra("newsTitle", currentGallery.title);
				intent.putExtra("newsURL", photoUrl);
				intent.putExtra("newsImage", currentPhoto.url);
				intent.putExtra("newsExcerpt", currentPhoto.description);

				try {
					// Code 3800 is handled in onActivityResult, which shows a toast for the
					// outcome.
					startActivityForResult(intent, 3800);
				} catch (Exception e) {
					AlertUtils.showErrorAlert(PhotoGalleryActivity.this, "No fue posible compartir el contenido, por favor intente nuevamente.");
				}
			}
			else{
				AlertUtils.showNetworkAlert(PhotoGalleryActivity.this);
			}
		}
	};

	// Methods
	// ------------------------------------------
	private void shareByTwitter() {

		if (isNetworkAvailable()) {

			AnalyticsManager.logPhotoGalleryDetailEvent("Compartir fotogalería por Twitter – " + currentGallery.title);

			// An empty short address means the shortener gave nothing usable, so the long address
			// is shared.
			String url = shortUrl.isEmpty() ? photoUrl : shortUrl;

			try {
				Intent intent = new Intent(this, TwitterActivity.class);

				intent.putExtra("newsTitle", currentGallery.title);
				intent.putExtra("newsURL", url);

				startActivity(intent);
			} catch (Exception e) {
				AlertUtils.showErrorAlert(PhotoGalleryActivity.this, "No fue posible compartir el contenido, por favor intente nuevamente.");
			}
		}
		else{
			AlertUtils.showNetworkAlert(PhotoGalleryActivity.this);
		}
	}

	/**
	 * Email, SMS and more options make no network check; any exception is caught and shown as an
	 * error alert.
	 */
	private void shareByEmail() {

		try {
			AnalyticsManager.logPhotoGalleryDetailEvent("Compartir fotogalería por Email – " + currentGallery.title);

			String url = shortUrl.isEmpty() ? photoUrl : shortUrl;

			ShareUtils.sendEmail(this, currentGallery.title, "Estaba navegando Noticias Ejemplo desde mi teléfono Android y pensé que te podía interesar esta foto: " + url);
		} catch (Exception e) {
			AlertUtils.showErrorAlert(PhotoGalleryActivity.this, "No fue posible compartir el contenido, por favor intente nuevamente.");
		}
	}

	private void shareBySms() {

		try {
			AnalyticsManager.logPhotoGalleryDetailEvent("Compartir fotogalería por SMS – " + currentGallery.title);

			ShareUtils.sendSMS(this, "Estaba navegando Noticias Ejemplo desde mi teléfono Android y pensé que te podía interesar esta foto: " + (shortUrl.isEmpty() ? photoUrl : shortUrl));
		} catch (Exception e) {
			AlertUtils.showErrorAlert(PhotoGalleryActivity.this, "No fue posible compartir el contenido, por favor intente nuevamente.");
		}
	}

	private void moreShareOptions() {

		try {
			AnalyticsManager.logPhotoGalleryDetailEvent("Más opciones para compartir la fotogalería – " + currentGallery.title);

			ShareUtils.share(this, "Estaba navegando Noticias Ejemplo desde mi teléfono Android y pensé que te podía interesar esta foto: " + (shortUrl.isEmpty() ? photoUrl : shortUrl));

		} catch (Exception e) {
			AlertUtils.showErrorAlert(PhotoGalleryActivity.this, "No fue posible compartir el contenido, por favor intente nuevamente.");
		}
	}

	// Click
	// ------------------------------------------
	private void sharePhoto(final int social) {

		// Set photo url and shorten it
		shortUrl = "";
		// Resets shortUrl first so a failed or empty fetch falls back to the long address. The
		// address is built from the lowercased, space-free title, the gallery id and the 1-based
		// position.
		photoUrl = "http://www.noticias-ejemplo.example/fotodetalle-" + 
				TextUtils.low(currentGallery.title.replaceAll(" ","")) + 
				"-" + 
				currentGallery.id + 
				".html/" + 
				(galleryContainer.getRealCurrentPosition() + 1);
		// NFD splits accented letters into a base letter plus a combining mark, and the replace
		// drops every non-ASCII char. For example, "fotografía" becomes "fotografia".
		photoUrl = Normalizer.normalize(photoUrl, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");

		if (isNetworkAvailable()) {
			GlobalFetcher shortUrlFetcher = new GlobalFetcher();
			shortUrlFetcher.setListener(new DataFetcherListener() {

				@Override
				public void onProxy() {
				}

				@Override
				public void onFetchCompleted(String data) {
					// Any exception thrown while reading the result or sharing is caught and
					// ignored, so no alert is shown.
					try {
						// Newlines in the response are removed, so a trailing one doesn't become
						// part of the address.
						shortUrl = data.replaceAll("\n", "");

						// This reply counts as no short address, so sharing falls back to
						// photoUrl.
						if (shortUrl.equals("RATE_LIMIT_EXCEEDED")) {
							shortUrl = "";
						}

						// Routes by the id of the button that was clicked; the Facebook button
						// never reaches here.
						switch (social) {
						case R.id.photo_gallery_twitter_icon:
							shareByTwitter();
							return;
						case R.id.photo_gallery_email_icon:
							shareByEmail();
							return;
						case R.id.photo_gallery_sms_icon:
							shareBySms();
							return;
						case R.id.photo_gallery_more_icon:
							moreShareOptions();
							return;
						}

					} catch (Exception e) {
					}
				}

				@Override
				public void onError() {
					// A failed fetch shows the error alert and shares nothing.
					AlertUtils.showErrorAlert(PhotoGalleryActivity.this, "No fue posible compartir el contenido, por favor intente nuevamente.");
				}
			});

			// Starts as the raw address, so it is used unencoded if encoding throws.
			String encodedUrl = photoUrl;
			try {
				encodedUrl = URLEncoder.encode(photoUrl, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The URL-encoded long address is sent as a query parameter; the reply comes back in
			// onFetchCompleted.
			shortUrlFetcher.execute(new String[] { "http://api.acortador.example/endurl?url=" + encodedUrl });
		}
		else{
			AlertUtils.showNetworkAlert(PhotoGalleryActivity.this);
		}
	}

	/**
	 * Verify network connection.
	 * 
	 * @return boolean
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// With no active network, getActiveNetworkInfo returns null, so the method returns false.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * Serves one view per photo to InfinitePagerAdapter, indexed by the position within gallery.
	 */
	private class PhotoGalleryPagerAdapter extends PagerAdapter {

		@SuppressWarnings("deprecation")
		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// Inflated with attachToRoot false and added to the container by hand below, as
			// PagerAdapter expects from instantiateItem.
			View view = getLayoutInflater().inflate(R.layout.photo_gallery_item, container, false);

			final ImageViewProgress image = (ImageViewProgress) view.findViewById(R.id.photogallery_gallery_item_img);
			image.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Ignore clicks while the social panel is open
					if (socialLayout.getVisibility() != View.VISIBLE) {										

						// A tap toggles the caption, arrows and share bar together, flipping
						// hidden. Taps are ignored while the social panel is open.
						if (hidden) {
							AnalyticsManager.logPhotoGalleryDetailEvent("Mostrar opciones – " + currentGallery.title);
							caption.setVisibility(View.VISIBLE);
							rightArrow.setVisibility(View.VISIBLE);
							leftArrow.setVisibility(View.VISIBLE);
							shareLayout.setVisibility(View.VISIBLE);
							hidden = false;
						} else {
							AnalyticsManager.logPhotoGalleryDetailEvent("Ocultar opciones – " + currentGallery.title);
							caption.setVisibility(View.GONE);
							rightArrow.setVisibility(View.GONE);
							leftArrow.setVisibility(View.GONE);
							shareLayout.setVisibility(View.GONE);
							hidden = true;
						}
					}
				}
			});

			// Check for image
			if (!AppUtils.isNull(gallery.get(position).url)) {

				// FIT_CENTER shows the whole photo inside the page without cropping.
				image.getImage().setScaleType(ScaleType.FIT_CENTER);

				// Picasso shows the placeholder while loading; success and failure both hide the
				// progress indicator.
				Picasso.with(context).load(gallery.get(position).url).placeholder(R.drawable.img_placeholder).into(image.getImage(), new Callback() {
					@Override
					public void onSuccess() {
						ViewUtils.gone(image.getProgress()); // image loaded, hide progress
					}

					@Override
					public void onError() {
						ViewUtils.gone(image.getProgress()); // image didn't load, hide progress
					}
				});

			} else {
				// Without a url the progress indicator is hidden at once, leaving the empty image.
				ViewUtils.gone(image.getProgress()); // no image, hide progress
			}

			// Each page is tagged with its photo's id.
			view.setTag(gallery.get(position).id);

			// Add view
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object is the view returned by instantiateItem, so it can be removed directly.
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			// The page count is the number of photos in the static list.
			return gallery.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so identity comparison is
			// enough.
			return view == object;
		}
	}
}
