/*
 * Shows one photo gallery as a horizontal row of full-width pages, fetched by the gallery id in
 * the launching intent. onCreate reads the id and screen width, finds the views and starts
 * FetchGalleryDetailsTask; on success onFetchGalleryDetails inflates one page per photo and loads
 * each image either straight from the server or through the shared remote resource cache. The
 * static CustomImageScrollView.pageNumber holds the current page and is read by the next/prev
 * buttons, the page callback, the caption timer and every share path (e-mail, Twitter, Facebook).
 * A Handler runnable hides the caption after about ten seconds and is restarted on each page
 * change.
 */
package com.valrorix.android.activities.fotos;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrorix.android.adwhirl.ENDAdWhirl;
import com.valrorix.android.app.ValroRixApp;
import com.valrorix.android.businessentities.GalleryCollection;
import com.valrorix.android.cache.RemoteResourceImageObserver;
import com.valrorix.android.cache.RemoteResourceManager;
import com.valrorix.android.customviews.CustomImageScrollView;
import com.valrorix.android.facebook.BaseDialogListener;
import com.valrorix.android.facebook.SessionStore;
import com.valrorix.android.flurry.FlurryManager;
import com.valrorix.android.helpers.ImageActivity;
import com.valrorix.android.helpers.ImageReceiver;
import com.valrorix.android.interfaces.PageIndicatorListener;
import com.valrorix.android.managers.GalleryManager;
import com.valrorix.android.parsers.GalleryCollectionParser;
import com.valrorix.android.twitter.ENDTwitterActivity;
import com.valrorix.android.twitter.ENDTwitterLoginActivity;
import com.valrorix.android.utils.PreferenceUtils;
import com.valrorix.android.utils.ViewUtils;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.R;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

/**
 * Represents Gallery details activity
 */
public class ENDGalleryDetailViewActivity extends ImageActivity implements PageIndicatorListener, Observer {

	/********************* Member Variables **************************/

	public static int screenWidth;
	/**
	 * Created with the activity on the main thread, so the caption runnable posted here runs there
	 * and may touch views.
	 */
	private Handler mHandler = new Handler();
	private LinearLayout imageDetailLayout;
	private HorizontalScrollView hscrollView;
	private Button prevBtn, nextBtn;
	/**
	 * Filled by FetchGalleryDetailsTask and indexed by CustomImageScrollView.pageNumber in the
	 * share, caption and paging methods, which expect the fetch to have succeeded.
	 */
	private GalleryCollection galleryCollection;
	private TextView pageNumberView, imageCaption;
	private String galleryId;
	/**
	 * Set by startTimertask; the caption runnable measures elapsed time from it, so resetting it
	 * extends how long the caption stays.
	 */
	private Long startTime;
	private AlertDialog.Builder builder;
	/**
	 * Built once in onCreate and shown again on every share click.
	 */
	private AlertDialog alert;
	private ProgressDialog progressDialog;

	/********************* Final Variables **************************/

	private static final int E_MAIL = 0;
	/**
	 * These values equal row positions in items; reordering items changes which share path each
	 * row triggers.
	 */
	private static final int TWITTER = 1;
	private static final int FACEBOOK = 2;

	/***************** Facebook ***************************/

	private Facebook mFacebook;

	/*********************** Custom AlertDialog params ***************************/

	private final CharSequence[] items = { "E-Mail", "Twitter", "Facebook" };

	/********************** Remote Image Manager *********************************/

	private RemoteResourceManager resourceManager;
	/**
	 * Only created in addImages when the SD card path is used; otherwise null, which onStart and
	 * onStop check before touching resourceManager.
	 */
	private RemoteResourceImageObserver imageObserver;

	// Timer task which automatically hides the image caption after displaying it in thread for specific time
	private Runnable mUpdateImageCaptionTask = new Runnable() {
		// Polls once a second instead of one ten-second delay so that startTimertask can move
		// startTime and extend the display. Example: caption shown at 0 s, page changed at 6 s, so
		// it hides on the first tick after 16 s.
		public void run() {
			// Checks runnable method has run for ten seconds then removes the callback and hides the caption view
			if ((System.currentTimeMillis() - startTime) > 10000L) {
				imageCaption.setVisibility(View.GONE);
				mHandler.removeCallbacks(this);
				return;
			}
			mHandler.postDelayed(this, 1000L);
		}
	};

	/********************* Overriden base class methods ********************************/

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallerydetail_activity);

		// Must run before setUpViews, which reads the page number reset here and starts a fetch
		// that needs galleryId.
		initData();

		setUpViews();

		// Initialising Alert dialog to display the share options.
		setUpCustomAlertDialog();
	}

	@Override
	public void onStart() {
		super.onStart();
		// A session is opened on each onStart and closed again in onStop.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.onPageView();
		FlurryManager.logActivityName("Fotos detalles");
		// Adding observer again if it was removed in onStop
		if (null != imageObserver) {
			// Re-registers with the shared resource manager so downloads that finish while the
			// screen is visible reach the image views again.
			resourceManager.addObserver(imageObserver);
		}
	}

	/********************* Private Utility methods ********************************/

	// Setting up Alert dialog and its options
	private void setUpCustomAlertDialog() {
		builder = new AlertDialog.Builder(this);
		builder.setTitle("Compartir");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// item is the clicked row index in items.
				shareNewsOnSelect(item);
			}
		});
		alert = builder.create();
	}

	// Displaying share options
	public void displayShareOptions(View view) {
		// Takes a View, the shape of a click handler; it only shows the dialog prepared in
		// onCreate.
		alert.show();
	}

	// Shares the image based on items selected in alert dialog
	private void shareNewsOnSelect(int item) {
		// Indexes outside 0 to 2 match no case and do nothing.
		switch (item) {
		case E_MAIL:
			mailNews();
			break;
		case TWITTER:
			shareOnTwitter();
			break;
		case FACEBOOK:
			startFacebookActivity();
			break;
		}
	}

	// Shares the image on Mail
	private void mailNews() {
		// A null entry at the current page sends nothing and logs nothing.
		if (galleryCollection.get(CustomImageScrollView.pageNumber) != null) {
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

			emailIntent.setType("plain/text");
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
					galleryCollection.get(CustomImageScrollView.pageNumber).getDescription()); // Subject.
			// Body is the fixed Spanish sentence followed by the current photo's large-thumbnail
			// URL; the subject is its description.
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
					"Estaba navegando El Nuevo D\u00eda desde mi aplicaci\u00f3n Android y pens\u00e9 que te pod\u00eda interesar este foto. "
					+ galleryCollection.get(CustomImageScrollView.pageNumber).getBigThumbUrl());
			startActivity(emailIntent);
			logChannel("E-mail");
		}
	}

	private void logChannel(String channelName) {
		// Records the share channel and, when the current photo has a description, that
		// description under the title key, then hands both to FlurryManager.
		Map<String, String> articleParams = new HashMap<String, String>();
		articleParams.put("Canal", channelName);
		if (galleryCollection.get(CustomImageScrollView.pageNumber).getDescription() != null) {
			articleParams.put("T\u00edtulo", galleryCollection.get(
					CustomImageScrollView.pageNumber).getDescription());
		}
		FlurryManager.logPhotoShareByChannel(articleParams);
	}

	// Shares image on Facebook
	private void shareOnFacebook() {
		// Uses the large-thumbnail URL as both link and picture and adds the description when
		// present, then opens the stream.publish dialog; the channel is logged when the dialog
		// opens, before the user publishes.
		Bundle parameters = new Bundle();
		if (galleryCollection.get(CustomImageScrollView.pageNumber).getBigThumbUrl() != null) {
			parameters.putString("link", galleryCollection.get(
					CustomImageScrollView.pageNumber).getBigThumbUrl());
		}
		if (galleryCollection.get(CustomImageScrollView.pageNumber).getBigThumbUrl() != null) {
			parameters.putString("picture", galleryCollection.get(
					CustomImageScrollView.pageNumber).getBigThumbUrl());
		}
		if (galleryCollection.get(CustomImageScrollView.pageNumber).getDescription() != null) {
			parameters.putString("description", galleryCollection.get(
					CustomImageScrollView.pageNumber).getDescription());
		}
		mFacebook.dialog(this, "stream.publish", parameters, new SampleDialogListener());
		logChannel("Facebook");
	}

	// Authorizes and then shares image on Facebook
	private void startFacebookActivity() {
		if (galleryCollection.get(CustomImageScrollView.pageNumber) != null) {
			// A new client per share; SessionStore.restore loads a saved session, so a user who
			// logged in before skips authorize.
			mFacebook = new Facebook("YOUR_FACEBOOK_APP_ID");
			// Getting facebook connect session token from cache if exists
			SessionStore.restore(mFacebook, this);
			if (!mFacebook.isSessionValid()) {
				// Authorization completes asynchronously; LoginDialogListener.onComplete saves the
				// session and then calls shareOnFacebook.
				mFacebook.authorize(this, new LoginDialogListener());
			} else {
				shareOnFacebook();
			}
		}
	}

	// Shares the image on Twitter, logging in first if needed
	private void shareOnTwitter() {
		if (galleryCollection.get(CustomImageScrollView.pageNumber) != null) {
			Intent intent = null;
			// Stored credentials pick the posting screen, otherwise the login screen; both receive
			// the same extras.
			if (PreferenceUtils.isUserCredentialsAvailable(this)) {
				// Authorized already go to Twitter activity directly
				intent = new Intent(this, ENDTwitterActivity.class);
			} else {
				// Starts twitter login activity
				intent = new Intent(this, ENDTwitterLoginActivity.class);
			}
			// The receiving activities read the URL and description under these newsURL and
			// newsTitle keys.
			intent.putExtra("newsURL", galleryCollection.get(CustomImageScrollView.pageNumber).getBigThumbUrl());
			intent.putExtra("newsTitle", galleryCollection.get(CustomImageScrollView.pageNumber)
					.getDescription());
			startActivity(intent);
			logChannel("Twitter");
		}
	}

	private void setUpViews() {
		// Setting up adView
		LinearLayout adWhirlLayout = (LinearLayout) findViewById(R.id.AdwhirlGalleryDetailViewLayout);
		ENDAdWhirl.addAdWhirlLayout(adWhirlLayout, this);

		imageDetailLayout = (LinearLayout) findViewById(R.id.imagedetail_layout);
		hscrollView = (HorizontalScrollView) findViewById(R.id.custom_imagegalleryView);

		nextBtn = (Button) findViewById(R.id.gallerydetail_nextButton);
		prevBtn = (Button) findViewById(R.id.gallerydetail_prevButton);

		// Initially making previous button disabled
		if (CustomImageScrollView.pageNumber == 0) {
			prevBtn.setBackgroundResource(R.drawable.left_arrow_pressed);
		}
		pageNumberView = (TextView) findViewById(R.id.gallerydetail_title);

		imageCaption = (TextView) findViewById(R.id.image_captionview);
		// Hidden until a fetch succeeds and onFetchGalleryDetails shows it.
		imageCaption.setVisibility(View.GONE);

		// Started after the views are looked up because the success path writes to them.
		fetchGalleryDetails();
	}

	// Initializing members
	private void initData() {
		galleryCollection = new GalleryCollection();
		// The launching intent must carry extras with GALLERY_ID.
		galleryId = getIntent().getExtras().getString("GALLERY_ID");
		// pageNumber is static and outlives activity instances, so each new gallery starts again
		// at page 0.
		CustomImageScrollView.pageNumber = 0;

		Display display = getWindowManager().getDefaultDisplay();
		// Each page is screenWidth wide, and page n starts at x = n * screenWidth; for a 480-pixel
		// screen, page 3 starts at 1440.
		screenWidth = display.getWidth();

		// With pageNumber just set to 0, this always yields an offset of 0.
		CustomImageScrollView.prevOffsetValue = CustomImageScrollView.pageNumber * screenWidth;
		// The resource manager is obtained only when an SD card is present, the same condition
		// under which addImages uses it.
		if (ValroRixApp.isSdCardPresent()) {
			resourceManager = ((ValroRixApp) getApplicationContext()).getResourceManager();
		}
	}

	// Fetches gallery details for given gallery Id
	private void fetchGalleryDetails() {
		new FetchGalleryDetailsTask().execute(galleryId);
	}

	// Perform task on successful fetch of the gallery details
	private void onFetchGalleryDetails() {
		// An empty or missing collection leaves the screen without pages.
		if ((null != galleryCollection) && (galleryCollection.size() > 0)) {
			// The last valid index, so 12 photos give 11.
			CustomImageScrollView.maxPageNumber = galleryCollection.size() - 1;
			pageNumberView.setText(1 + " de " + galleryCollection.size());

			// startTimertask takes the caption text from pageNumber, which is 0 at this point, so
			// the first photo's description shows.
			if (galleryCollection.get(0) != null) {
				imageCaption.setVisibility(View.VISIBLE);
				startTimertask();
			}

			addImages();
		}
	}

	// Adds images to the horizontal scroll view
	private void addImages() {
		// Keyed by URL, so photos sharing a URL share one entry and only the last such ImageView
		// is kept for the cache path.
		HashMap<String, ImageView> urlMap = new HashMap<String, ImageView>();
		for (int i = 0; i < galleryCollection.size(); i++) {
			View imageViewContainer = View.inflate(ENDGalleryDetailViewActivity.this,
					R.layout.gallerydetail_activityimage, null);
			// Pages are square, screenWidth on each side.
			imageViewContainer.setLayoutParams(new ViewGroup.LayoutParams(screenWidth, screenWidth));
			ImageView image = (ImageView) imageViewContainer.findViewById(R.id.gallery_imagebigView);
			image.setOnClickListener(imageViewListener);
			ProgressBar progressBar = (ProgressBar) imageViewContainer.findViewById(R.id.gallery_scrollimage);
			// If SD is not present then show images directly from server
			if (!ValroRixApp.isSdCardPresent()) {
				// Without an SD card each image is downloaded directly into its view, with the
				// progress bar handed over as well.
				new ImageReceiver(galleryCollection.get(i).getBigThumbUrl(), this, image, progressBar,
						ENDGalleryDetailViewActivity.this, ImageView.ScaleType.FIT_CENTER);
			} else {
				// Creating a mapping of url and its image view for caching
				urlMap.put(galleryCollection.get(i).getBigThumbUrl(), image);
			}
			// Pages are added in collection order, so a page's position equals its index in
			// galleryCollection.
			imageDetailLayout.addView(imageViewContainer);
		}

		if (ValroRixApp.isSdCardPresent()) {
			final HashMap<String, ImageView> urlMap1 = urlMap;
			// addImages runs on the main thread, so runOnUiThread executes this block at once
			// rather than queueing it.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Adding observer
					imageObserver = new RemoteResourceImageObserver(ENDGalleryDetailViewActivity.this, urlMap1);
					resourceManager.addObserver(imageObserver);
					Set<String> urlList = urlMap1.keySet();
					Iterator<String> iterator = urlList.iterator();
					while (iterator.hasNext()) {

						String currentImageUrl = iterator.next().toString();

						ImageView imgView = urlMap1.get(currentImageUrl);

						final Uri resourceUri = Uri.parse(currentImageUrl);
						// Missing resources are requested for later delivery through the observer;
						// resources already cached are decoded now.
						if (!resourceManager.exists(resourceUri)) {
							resourceManager.request(resourceUri);
						} else {
							Bitmap bitmap = null;
							try {
								BitmapFactory.Options options = new BitmapFactory.Options();
								// A sample size of 2 halves width and height, so a cached 800x600
								// image decodes as 400x300 with a quarter of the pixels.
								options.inSampleSize = 2;
								// Passed as the padding argument of decodeStream.
								Rect r = new Rect();
								r.bottom = 0;
								InputStream inputStream = resourceManager.getInputStream(resourceUri);
								try {
									bitmap = BitmapFactory.decodeStream(inputStream, r, options);
								} finally {
									// Closed in finally so the stream is released even when
									// decoding throws.
									inputStream.close();
								}
							} catch (OutOfMemoryError e) {

							} catch (IOException e) {
								e.printStackTrace();
							}
							// A failed decode leaves the view as inflated.
							if (null != bitmap) {
								imgView.setImageBitmap(bitmap);
								imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
							}
						}
					}
				}
			});
		}
		hscrollView.setSmoothScrollingEnabled(true);
		hscrollView.setFillViewport(true);
	}

	// Starts timer to display the caption
	private void startTimertask() {
		// Resetting the start time is what extends the caption on each page change or tap.
		startTime = System.currentTimeMillis();
		// Removing first keeps a single copy of the runnable queued.
		mHandler.removeCallbacks(mUpdateImageCaptionTask);
		// A zero delay makes the first elapsed-time check happen at once.
		mHandler.postDelayed(mUpdateImageCaptionTask, 0);
		imageCaption.setText(galleryCollection.get(CustomImageScrollView.pageNumber).getDescription());
	}

	/********************************** Overriden PageIndicator Methods *******************************************/

	@Override
	public void onPageChanged(int position) {
		// The label uses the callback position, while the caption and buttons use the static
		// pageNumber.
		pageNumberView.setText((position + 1) + " de " + galleryCollection.size());
		// A visible caption restarts its timer only when the new photo has a description; a hidden
		// caption is shown and timed.
		if (imageCaption.getVisibility() == View.VISIBLE) {
			if (galleryCollection.get(CustomImageScrollView.pageNumber).getDescription() != null) {
				startTimertask();
			}
		} else {
			imageCaption.setVisibility(View.VISIBLE);
			startTimertask();
		}

		// Pressed drawables mark the ends; for a one-photo gallery pageNumber 0 takes the first
		// branch, so next keeps its selector.
		if ((CustomImageScrollView.pageNumber >= 0) && (CustomImageScrollView.pageNumber < galleryCollection.size())) {
			if (CustomImageScrollView.pageNumber == 0) {
				prevBtn.setBackgroundResource(R.drawable.left_arrow_pressed);
				nextBtn.setBackgroundResource(R.drawable.right_arrow_selector);
			} else if (CustomImageScrollView.pageNumber == galleryCollection.size() - 1) {
				nextBtn.setBackgroundResource(R.drawable.right_arrow_pressed);
				prevBtn.setBackgroundResource(R.drawable.left_arrow_selector);
			} else {
				prevBtn.setBackgroundResource(R.drawable.left_arrow_selector);
				nextBtn.setBackgroundResource(R.drawable.right_arrow_selector);
			}
		}
	}

	/********************************** Click listener methods **********************************************/

	// Clicking on next button displays the Image next to it
	public void onClickNextButton(View view) {
		// Advances only when another page exists. Example with 5 photos on index 3: 3 equals 5 -
		// 2, so next gets its pressed drawable and the page becomes 4.
		if (CustomImageScrollView.pageNumber + 1 < galleryCollection.size()) {
			if (CustomImageScrollView.pageNumber == (galleryCollection.size() - 2)) {
				// Next page is last page so disable next button
				nextBtn.setBackgroundResource(R.drawable.right_arrow_pressed);
			} else {
				nextBtn.setBackgroundResource(R.drawable.right_arrow_selector);
				prevBtn.setBackgroundResource(R.drawable.left_arrow_selector);
			}
			// Incremented after choosing drawables but before the caption, scroll and label read
			// the new value.
			CustomImageScrollView.pageNumber++;

			if (imageCaption.getVisibility() == View.VISIBLE) {
				if (galleryCollection.get(CustomImageScrollView.pageNumber).getDescription() != null) {
					startTimertask();
				}
			} else {
				imageCaption.setVisibility(View.VISIBLE);
				startTimertask();
			}
			// Scrolls to x = pageNumber * screenWidth, the left edge of the new page.
			hscrollView.smoothScrollTo(CustomImageScrollView.pageNumber * screenWidth, 0);
			pageNumberView.setText((CustomImageScrollView.pageNumber + 1) + " de " + galleryCollection.size());
		} else {
			// Enabling previous button and disabling next button
			nextBtn.setBackgroundResource(R.drawable.right_arrow_pressed);
			prevBtn.setBackgroundResource(R.drawable.left_arrow_selector);
		}
	}

	// Clicking on previous button displays the Image at its previous page
	public void onClickPrevButton(View view) {
		// Mirrors onClickNextButton: on index 1 the previous button gets its pressed drawable
		// before moving to 0.
		if (CustomImageScrollView.pageNumber > 0) {
			if (CustomImageScrollView.pageNumber == 1) {
				// Previous page is first page so disable previous button
				prevBtn.setBackgroundResource(R.drawable.left_arrow_pressed);
			} else {
				prevBtn.setBackgroundResource(R.drawable.left_arrow_selector);
				nextBtn.setBackgroundResource(R.drawable.right_arrow_selector);
			}
			// Decremented before the caption, scroll and label read it.
			CustomImageScrollView.pageNumber--;

			if (imageCaption.getVisibility() == View.VISIBLE) {
				if (galleryCollection.get(CustomImageScrollView.pageNumber).getDescription() != null) {
					startTimertask();
				}
			} else {
				imageCaption.setVisibility(View.VISIBLE);
				startTimertask();
			}
			hscrollView.smoothScrollTo(CustomImageScrollView.pageNumber * screenWidth, 0);
			pageNumberView.setText((CustomImageScrollView.pageNumber + 1) + " de " + galleryCollection.size());
		} else {
			prevBtn.setBackgroundResource(R.drawable.left_arrow_pressed);
			nextBtn.setBackgroundResource(R.drawable.right_arrow_selector);
		}
	}

	// Clicking on back button to go backs to prev activity
	public void onClickBackButton(View view) {
		// Stops the caption runnable before finishing so it does not keep reposting itself.
		mHandler.removeCallbacks(mUpdateImageCaptionTask);
		finish();
	}

	// On touching caption or image it will disappears and vice versa
	View.OnClickListener imageViewListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Tapping an image hides a visible caption and stops its timer, or shows a hidden one
			// and restarts it.
			if (imageCaption.getVisibility() == View.VISIBLE) {
				mHandler.removeCallbacks(mUpdateImageCaptionTask);
				imageCaption.setVisibility(View.GONE);
			} else if (imageCaption.getVisibility() == View.GONE) {
				imageCaption.setVisibility(View.VISIBLE);
				startTimertask();
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key also stops the caption runnable before finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mHandler.removeCallbacks(mUpdateImageCaptionTask);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/******************************* Async Tasks *********************************/

	/**
	 * Represents async task to fetch Gallery details from server
	 */
	private class FetchGalleryDetailsTask extends AsyncTask<String, Void, Boolean> {

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			// Kept in the field so onPostExecute can dismiss it.
			progressDialog = ViewUtils.showProgressDialog(ENDGalleryDetailViewActivity.this);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Stays false when no id was passed, the fetch returned no records or any exception
			// was thrown.
			Boolean result = false;
			if (params.length > 0) {
				String requestedGalleryId = params[0];
				try {
					GalleryCollection galleryFetchedRecords = (GalleryCollection) GalleryManager.getGalleryForId(
							requestedGalleryId, new GalleryCollectionParser());
					// Existing records are replaced only when the fetch returned some, so an empty
					// result leaves the collection and reports failure.
					if (galleryFetchedRecords.size() > 0) {

						if (null != galleryCollection) {
							galleryCollection.clear();
						}

						galleryCollection.addAll(galleryFetchedRecords);
						result = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (null != progressDialog) {
				progressDialog.dismiss();
			}
			if (result) {
				// onPostExecute already runs on the main thread, so this block executes at once.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						onFetchGalleryDetails();
					}
				});
			} else {
				// Any false result, including an empty gallery, shows the same connection error.
				showNetworkAvailabilityError();
			}
		}
	}

	/**************************** Facebook Connections ************************************/

	/*
	 * Handler for Facebook Connect Dialog when authentication is done.
	 */
	private final class LoginDialogListener implements com.facebook.android.Facebook.DialogListener {
		@Override
		public void onComplete(Bundle values) {
			ViewUtils.showToast("inicio de sesi\u00f3n exitoso", ENDGalleryDetailViewActivity.this);
			// Saving the session lets the next share restore it and skip login.
			SessionStore.save(mFacebook, ENDGalleryDetailViewActivity.this);
			shareOnFacebook();
		}

		@Override
		public void onFacebookError(FacebookError error) {
			ViewUtils.showToast("Error de publicaci\u00f3n", ENDGalleryDetailViewActivity.this);
		}

		@Override
		public void onError(com.facebook.android.DialogError error) {
			ViewUtils.showToast("Error de publicaci\u00f3n", ENDGalleryDetailViewActivity.this);
		}

		@Override
		public void onCancel() {
			ViewUtils.showToast("publicaci\u00f3n cancelado", ENDGalleryDetailViewActivity.this);
		}
	}

	public class SampleDialogListener extends BaseDialogListener {

		@Override
		public void onComplete(Bundle values) {
			// A non-empty post_id counts as published; a missing or empty one is reported as
			// cancelled.
			final String postId = values.getString("post_id");
			if (postId != null && postId.length() > 0) {
				// A post id means the post was published
				ViewUtils.showToast("Publicado con \u00e9xito en el muro de facebook", ENDGalleryDetailViewActivity.this);
			} else {
				ViewUtils.showToast("publicaci\u00f3n cancelado", ENDGalleryDetailViewActivity.this);
			}
		}

		@Override
		public void onFacebookError(FacebookError e) {
			ViewUtils.showToast("Error de publicaci\u00f3n", ENDGalleryDetailViewActivity.this);
		}

		@Override
		public void onError(DialogError e) {
			ViewUtils.showToast("Error de publicaci\u00f3n", ENDGalleryDetailViewActivity.this);
		}

		@Override
		public void onCancel() {
			ViewUtils.showToast("publicaci\u00f3n cancelado", ENDGalleryDetailViewActivity.this);
		}
	}

	private void showNetworkAvailabilityError() {
		// Shown with an empty title and only the connection message.
		ViewUtils.showOkDialog("", "Error de conexi\u00f3n. Por favor, verifique su conexi\u00f3n de internet.",
				ENDGalleryDetailViewActivity.this);
	}

	/************************** Updating Caches ************************************/

	@Override
	public void update(Observable observable, Object data) {
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		// Deleting observer
		if (null != imageObserver) {
			// Deregisters from the shared resource manager; onStart adds the same observer back.
			resourceManager.deleteObserver(imageObserver);
		}
	}
}
