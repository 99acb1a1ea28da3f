/*
 * Shows one news article at a time with its title, intro, split body, date, author, optional image
 * and optional video, and lets the reader step through a list, zoom text or image, share and
 * comment. onCreate reads the list, index and categories from the intent extras, builds the views,
 * then either fills them from the list entry or starts NewsDetailsFetchTask. The fetched result
 * flows through updateStrings into the string fields and then through updateViews onto the screen,
 * and the next and previous buttons move newsIndex with wrap-around and repeat that path. Sharing
 * goes through a three-item dialog to e-mail, Twitter or Facebook, while commenting goes through a
 * sign-in flow whose results arrive through the ENDJalnozaCallbacks methods and onActivityResult.
 * Flurry sessions open in onStart and close in onStop.
 */
package com.valrorix.android.activities.noticias;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrorix.android.activities.brightcove.BrightCoveActivity;
import com.valrorix.android.activities.comments.ENDCommentActivity;
import com.valrorix.android.activities.singlesignon.ENDRegisterActivtiy;
import com.valrorix.android.activities.singlesignon.ENDSettingsActivity;
import com.valrorix.android.adwhirl.ENDAdWhirl;
import com.valrorix.android.anim.CustomAnimations;
import com.valrorix.android.app.ValroRixApp;
import com.valrorix.android.businessentities.NewsDetail;
import com.valrorix.android.businessentities.SSOAuthUserDetails;
import com.valrorix.android.customviews.ENDProgressDialog;
import com.valrorix.android.facebook.BaseDialogListener;
import com.valrorix.android.facebook.SessionStore;
import com.valrorix.android.flurry.FlurryManager;
import com.valrorix.android.helpers.ImageActivity;
import com.valrorix.android.helpers.ImageReceiver;
import com.valrorix.android.jalnoza.ENDJalnozaAuthenticate;
import com.valrorix.android.jalnoza.ENDJalnozaCallbacks;
import com.valrorix.android.managers.NewsManager;
import com.valrorix.android.parsers.NewsDetailsParser;
import com.valrorix.android.twitter.ENDTwitterActivity;
import com.valrorix.android.twitter.ENDTwitterLoginActivity;
import com.valrorix.android.utils.PreferenceUtils;
import com.valrorix.android.utils.ViewUtils;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.R;
import com.flurry.android.FlurryAgent;
import com.jalnoza.android.engage.JREngage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the sign-in callbacks that the ENDJalnozaAuthenticate created in registerUser reports
 * back to, and passes itself to ImageReceiver when loading the article image.
 */
public class ENDNewsDetailsActivity extends ImageActivity implements ENDJalnozaCallbacks {
	/**
	 * Entries read by the next and previous buttons when the screen was opened from the cover
	 * flow; it must hold at least size entries before navigation, and an index past its end is
	 * caught by the catch-all in those handlers.
	 */
	public static List<NewsDetail> staticList;

	/**
	 * The list passed in the "news" extra; next and previous index into it, and a single-entry
	 * list hides both navigation buttons.
	 */
	private List<NewsDetail> mNews;
	/**
	 * Result of the last successful fetch, null until one succeeds; shareOnFacebook prefers it
	 * over the list entry when set.
	 */
	private NewsDetail newsDetails;
	/**
	 * Display strings shared by updateStrings, updateViews and the share and comment actions;
	 * imageURL and newsCaption are set only from a fetched NewsDetail.
	 */
	private String title, intro, newsId,newsDate,newsAuthor,newsURL,imageURL = null,newsCaption = null;
	/**
	 * Zero means no video: updateViews hides the video layout, and the play handlers pass the
	 * value on as a long extra.
	 */
	private long videoId;
	private String category,buttonCategory;
	/**
	 * The article text split at its first line feed by updateStrings; newsBodyText02 becomes null
	 * when the text has no line feed.
	 */
	private String newsBodyText01,newsBodyText02;
	private TextView newsTitle, newsBody01,newsBody02,newsIntro,date,author,imageCaption;
	private ImageView bottomImageView,titleImageView,thumbnail,scaleImageView;
	private ProgressBar progressBar;
	private RelativeLayout scaleLayout,videoLayout,imageLayout,subLayout,topLayout,bottomLayout,alertlayout;
	private ImageButton nextButton,previousButton;
	private LinearLayout adWhirlHListLayout;
	private ENDJalnozaAuthenticate jalnozaAuthenticate;

	/**
	 * newsIndex points into mNews or staticList; size, from the "size" extra, is the count used
	 * for wrap-around, so it must match the list being navigated.
	 */
	private int newsIndex,size = 0;
	/**
	 * isBarsHidden tracks the bar toggle in onScreenTouch; isFromCoverFlow picks where the first
	 * strings come from and whether staticList drives navigation.
	 */
	private boolean isBarsHidden = false,isFromCoverFlow = false;
	
	/**
	 * Step in pixels per zoom tap, in the same unit that getTextSize returns.
	 */
	private final float TEXT_ZOOM_SIZE = 2.0f;
	
	/**
	 * The first three values equal the positions of the entries in items, so the index from the
	 * share dialog maps straight onto them in shareNewsOnSelect; the rest serve as request codes
	 * and alert actions.
	 */
	private final int E_MAIL = 0;
	private final int TWITTER = 1;
	private final int FACEBOOK = 2;
	private final int IN_APP_PURCHASE = 3;
	private final int REQUEST_OS_UPGRADE = 5;
	private final int REGISTER_USER = 6;
	private final int CONFIRM_USER = 7;
	private final int LOGIN_WITH_REGISTERED_PROVIDER = 8;
	
	/**
	 * Pixel limits checked against the current size before a zoom step, so the final size can pass
	 * them by up to one step.
	 */
	private float maxFinalSize = 18.0f;
	private float minFinalSize = 12.0f;

	/**
	 * Order must stay E_MAIL, TWITTER, FACEBOOK to match the constants above.
	 */
	private final CharSequence[] items = {"E-Mail", "Twitter","Facebook"};
	private Facebook mFacebook;

	private ProgressDialog progressDialog;
	private AlertDialog.Builder builder;
	private AlertDialog alert;

	/**
	 * Built lazily and reused by the two align methods, each call adding its rules again to the
	 * same object.
	 */
	private RelativeLayout.LayoutParams layoutParams01;
	private RelativeLayout.LayoutParams layoutParams02;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before setUpViews, whose findViewById calls look up views in it.
		setContentView(R.layout.newsdetails);

		// Receive data from previous activity 
		Bundle extras = getIntent().getExtras();

		// Without extras the layout is shown but no view is looked up or filled.
		if(extras != null) {

			// Unchecked cast of the serialized list; category and buttonCategory are later used
			// with equals, so both extras must be present.
			mNews = (List<NewsDetail>) extras.getSerializable("news");
			newsIndex = extras.getInt("newsIndex");
			category = extras.getString("category");
			buttonCategory = extras.getString("buttonCategory");
			isFromCoverFlow = extras.getBoolean("coverflow");
			size = extras.getInt("size");

			// From the cover flow the first strings come from separate extras; otherwise they come
			// from the list entry at newsIndex, which must lie within mNews.
			if(isFromCoverFlow) {
				title = extras.getString("title");
				intro = extras.getString("intro");
				newsId = extras.getString("newsId");
				videoId = extras.getLong("videoId");
			} else {
				title = mNews.get(newsIndex).getTitle();
				intro = mNews.get(newsIndex).getIntroduction();
				newsId = mNews.get(newsIndex).getNewsId();
				videoId = mNews.get(newsIndex).getVideoId();
			}

			// Must run before updateStrings, whose split fallback writes to newsBody02, and before
			// the background setters that use the image views it looks up.
			setUpViews();

			// UPDATE BACKGROUND OF TOP & BOTTOM IMAGE VIEW
			setTopBottomBackground();

			// ALERT TO SHARE OPTIONS
			setUpCustomAlertDialog();

			// AD INITIALIZATION
			initAdWhirlLayout();

			// Editorials and list columns are shown from the list data, everything else is fetched
			if(category.equals("editorial") 
				|| (category.equals("columnas") && !extras.getBoolean("coverflow"))) {
				// newsDetails is still null here, so only the list entry is applied.
				updateStrings(mNews,newsDetails,null);
				updateViews();
			} else {
				// Fetches by the newsId chosen above; until the task finishes the screen shows
				// only the title and intro set in setUpViews.
				fetchNewsDetails();
			}
		} 
	}
	
	@Override
	public void onStart() {
		super.onStart();

		// Paired with onEndSession in onStop, so each visible period of the screen forms one
		// analytics session.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.onPageView();

		// FLURRY PAGE LOG
		if(title != null) {
			FlurryManager.logNewDetailByTitle(title);
		}

	}

	// Update the string 
	private void updateStrings(List<NewsDetail> news, NewsDetail newsObj, List<NewsDetail> staticList) {
		// Copies display fields from a list entry and then from a fetched object, so when both are
		// given the object's values win. A null list falls back to staticList; for example, with
		// news and newsObj null and staticList holding three entries, the fields come from
		// staticList.get(newsIndex). Only the object path sets imageURL and newsCaption.
		if(news == null) {
			news = staticList;
		}
		
		if(news != null) {
			
			title = news.get(newsIndex).getTitle();
			intro = news.get(newsIndex).getIntroduction();
			newsId = news.get(newsIndex).getNewsId();
			newsDate = news.get(newsIndex).getDate();
			newsAuthor = news.get(newsIndex).getAuthor();
			newsURL = news.get(newsIndex).getNewsUrl();

			// Null or empty text leaves both body strings at their previous values, which
			// updateViews then leaves on screen.
			if(news.get(newsIndex).getText() !=null && news.get(newsIndex).getText().length() != 0) {

				try {
					// The text splits at the first line feed only, so "A\nB\nC" gives body01 "A"
					// and body02 "B\nC". With no line feed, split[1] throws; body01 then holds the
					// whole text and body02 is cleared.
					String[] split =  news.get(newsIndex).getText().split("\n", 2);
					newsBodyText01 = split[0];
					newsBodyText02 = split[1];
				} catch(ArrayIndexOutOfBoundsException aiobe) {
					newsBodyText02 = null;
					newsBody02.setText("");

				}
			}
			
			videoId = news.get(newsIndex).getVideoId();
		}

		// Applied after the list entry so fetched values override it; intro is the exception, read
		// from mNews when that list exists rather than from the object.
		if(newsObj != null) {

			title = newsObj.getTitle();

			if(mNews != null) {
				intro = mNews.get(newsIndex).getIntroduction();
			}

			newsId = newsObj.getNewsId();
			newsDate = newsObj.getDate();
			newsAuthor = newsObj.getAuthor();
			newsURL = newsObj.getNewsUrl();
			videoId = newsObj.getVideoId();

			// Only this path sets the large image and its caption; updateViews shows the image
			// block when imageURL is non-empty.
			imageURL = newsObj.getImageURLlg();
			newsCaption = newsObj.getImageLgCaption();

			if(newsObj.getText() != null && newsObj.getText().length() != 0) {
				try {
					String[] split = newsObj.getText().split("\n", 2);
					newsBodyText01 = split[0];
					newsBodyText02 = split[1];
				} catch(ArrayIndexOutOfBoundsException aiobe) {
					newsBodyText02 = null;
					newsBody02.setText("");

				}
			}
		}

		// remove line feeds and carriage returns
		if(title != null) {
			// Title and intro are shown on single lines, so line feeds and carriage returns are
			// stripped whichever source filled them.
			title = replaceUnwantedChar(title);
		}
		if(intro != null) {
			intro = replaceUnwantedChar(intro);
		}
	}

	/**
	 * Update The background color of TOP & BOTTOM Image View .
	 */
	private void setTopBottomBackground() {
		// Matches buttonCategory against fixed section labels and gives both bars the same
		// drawable. The checks are independent, an unmatched label keeps the layout's own
		// background, and a null buttonCategory throws at the first equals.
		if(buttonCategory.equals("Portada")) {
			titleImageView.setBackgroundResource(R.drawable.home_title_portada_bar);
			bottomImageView.setBackgroundResource(R.drawable.home_title_portada_bar);
		}

		if(buttonCategory.equals("Última Hora")) {
			titleImageView.setBackgroundResource(R.drawable.home_title_ultimahora_bar);
			bottomImageView.setBackgroundResource(R.drawable.home_title_ultimahora_bar);
		}

		if(buttonCategory.equals("Puerto Rico")) {
			titleImageView.setBackgroundResource(R.drawable.home_title_puertorico_bar);
			bottomImageView.setBackgroundResource(R.drawable.home_title_puertorico_bar);
		}

		if(buttonCategory.equals("Mundiales")) {
			titleImageView.setBackgroundResource(R.drawable.home_title_mundiales_bar);
			bottomImageView.setBackgroundResource(R.drawable.home_title_mundiales_bar);
		}

		if(buttonCategory.equals("Negocios")) {
			titleImageView.setBackgroundResource(R.drawable.home_title_negocios_bar);
			bottomImageView.setBackgroundResource(R.drawable.home_title_negocios_bar);
		}

		if(buttonCategory.equals("Entretenimiento")) {
			titleImageView.setBackgroundResource(R.drawable.home_title_entretenimiento_bar);
			bottomImageView.setBackgroundResource(R.drawable.home_title_entretenimiento_bar);
		}

		if(buttonCategory.equals("Deportes")) {
			titleImageView.setBackgroundResource(R.drawable.home_title_deportes_bar);
			bottomImageView.setBackgroundResource(R.drawable.home_title_deportes_bar);
		}

		if(buttonCategory.equals("Estilos de Vida")) {
			titleImageView.setBackgroundResource(R.drawable.home_title_estilosdevida_bar);
			bottomImageView.setBackgroundResource(R.drawable.home_title_estilosdevida_bar);
		}

		if(buttonCategory.equals("Lotería")) {
			titleImageView.setBackgroundResource(R.drawable.home_title_loteria_bar);
			bottomImageView.setBackgroundResource(R.drawable.home_title_loteria_bar);
		}

		if(buttonCategory.equals("Caza Noticias")) {
			titleImageView.setBackgroundResource(R.drawable.home_title_cazanoticias_bar);
			bottomImageView.setBackgroundResource(R.drawable.home_title_cazanoticias_bar);
		}

		if(buttonCategory.equals("Editorial")) {
			titleImageView.setBackgroundResource(R.drawable.home_title_editorials_bar);
			bottomImageView.setBackgroundResource(R.drawable.home_title_editorials_bar);
		}

		if(buttonCategory.equals("Columnas")) {
			titleImageView.setBackgroundResource(R.drawable.home_title_columnas_bar);
			bottomImageView.setBackgroundResource(R.drawable.home_title_columnas_bar);
		}
	}

	/**
	 * Method to initialize Alert dialog with options shows under Share Icon click event.
	 */
	private void setUpCustomAlertDialog() {
		
		// Built once in onCreate and shown again on each tap by displayShareOptions; the listener
		// receives the position of the tapped entry in items.
		builder = new AlertDialog.Builder(this);
		builder.setTitle("Compartir");
		builder.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int item) {

				shareNewsOnSelect(item);

			}
		});

		alert = builder.create();

	}

	/**
	 * Method to identify the share medium 
	 * @param item
	 */
	private void shareNewsOnSelect(int item) {

		// Positions other than the three share entries do nothing.
		switch(item) {

		case E_MAIL :
			mailNews();
			break;

		case TWITTER :
			shareOnTwitter();
			break;

		case FACEBOOK :
			startFacebookActivty();
			break;

		default: break;

		}
	}

	/**
	 * Method to Log share Channel
	 */
	private void logChannel(String channelName) {
		Map<String,String> flurryMap = new HashMap<String,String>();
		flurryMap.put("Canal", channelName);
		// The title key is left out entirely when no title is known.
		if(title != null) {
			flurryMap.put("Título",title);			
		}
		FlurryManager.logNewsShareByChannel(flurryMap);
	}

	/* AdWhirl Banner Layout */

	private void initAdWhirlLayout() {
		// The banner is added into the view with id adwhirl, so the newsdetails layout must
		// contain it.
		adWhirlHListLayout = (LinearLayout)findViewById(R.id.adwhirl);
		ENDAdWhirl.addAdWhirlLayout(adWhirlHListLayout,this);
	}

	/** Fetching the details of the current news */
	private void fetchNewsDetails() {
		// Each call creates a new task, because an AsyncTask instance can execute only once.
		new NewsDetailsFetchTask().execute();
	}

	/**
	 * Looks up every view once and stores it in fields used later by updateViews and the handlers.
	 * Title and intro are stripped of line breaks right away, so both must be non-null when
	 * onCreate calls this. The zoom overlay starts invisible and closes on a tap; the video and
	 * registration layouts start gone.
	 */
	private void setUpViews() {

		// find the views by ID
		newsTitle = (TextView)findViewById(R.id.newsTitle);
		title = replaceUnwantedChar(title);
		newsTitle.setText(title);

		newsIntro = (TextView)findViewById(R.id.newsIntro);
		intro = replaceUnwantedChar(intro);
		newsIntro.setText(intro);

		newsBody01 = (TextView)findViewById(R.id.body01);
		newsBody02 = (TextView)findViewById(R.id.body02);

		date = (TextView)findViewById(R.id.dateTextView);
		author = (TextView)findViewById(R.id.authorTextView);
		imageCaption = (TextView)findViewById(R.id.imageCaption);

		thumbnail  = (ImageView)findViewById(R.id.image);
		titleImageView  = (ImageView)findViewById(R.id.titleImageview);
		bottomImageView  = (ImageView)findViewById(R.id.bottomImageview);

		scaleLayout = (RelativeLayout)findViewById(R.id.scaleLayout);
		scaleLayout.setVisibility(View.INVISIBLE);
		scaleImageView  = (ImageView)findViewById(R.id.scale_imageview);
		scaleImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				scaleLayout.setVisibility(View.INVISIBLE);
			}

		});

		progressBar = (ProgressBar)findViewById(R.id.progressview_row);
		videoLayout = (RelativeLayout)findViewById(R.id.videolayout);
		videoLayout.setVisibility(View.GONE);
		subLayout = (RelativeLayout)findViewById(R.id.subLayout);
		subLayout.setOnTouchListener(onTouchListener);
		topLayout = (RelativeLayout)findViewById(R.id.toplayout);
		bottomLayout = (RelativeLayout)findViewById(R.id.bottomlayout);
		imageLayout = (RelativeLayout) findViewById(R.id.image_layout);
		nextButton =  (ImageButton)findViewById(R.id.nextbutton);
		previousButton = (ImageButton)findViewById(R.id.previousbutton);

		// With one entry there is nothing to step to, so both buttons are hidden; with mNews null
		// they stay visible.
		if((mNews != null && 1 == mNews.size())) {
			nextButton.setVisibility(View.INVISIBLE);
			previousButton.setVisibility(View.INVISIBLE);
		}

		alertlayout = (RelativeLayout) findViewById(R.id.alertlayout);
		alertlayout.setVisibility(View.GONE);
	}

	// Touch Listener to custom the action based on touch event
	View.OnTouchListener onTouchListener = new View.OnTouchListener() {

		// Returning true consumes every event, so this view keeps receiving the gesture through to
		// ACTION_UP, where one toggle happens per tap.
		public boolean onTouch(View v, MotionEvent event) {

			int action = event.getAction();

			switch(action) {

			case MotionEvent.ACTION_UP :
				onScreenTouch();
				break;
			}
			return true;
		}
	};

	/**
	 * Toggles both bars together and repositions the zoom overlay: with the bars shown it sits
	 * under the top bar, with them gone it is centered in the parent.
	 */
	private void onScreenTouch() {

		if(isBarsHidden) {
			topLayout.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);
			alignImageScaleLayoutBelowTopLayout();
			isBarsHidden = false;

		} else {
			topLayout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
			alignImageScaleLayoutCenterHorizontal();
			isBarsHidden = true;
		}
	}

	// Relative Layout (Image) will be align at the Horizontal Center
	private void alignImageScaleLayoutCenterHorizontal() {
		
		// Fixed width of 270 pixels with content height, built on first use and kept.
		if(layoutParams02 == null) {
			layoutParams02 = new RelativeLayout.LayoutParams(270,RelativeLayout.LayoutParams.WRAP_CONTENT);          
		}

		layoutParams02.addRule(RelativeLayout.CENTER_IN_PARENT); 
		scaleLayout.setLayoutParams(layoutParams02);
	}

	// Relative Layout (Image) will be align below the Top Layout
	private void alignImageScaleLayoutBelowTopLayout() {
		
		if(layoutParams01 == null) {
			layoutParams01 = new RelativeLayout.LayoutParams(270,RelativeLayout.LayoutParams.WRAP_CONTENT);        
		}

		// Places the overlay under the top bar, centered horizontally, with a 3-pixel top margin.
		layoutParams01.addRule(RelativeLayout.BELOW, R.id.toplayout);
		layoutParams01.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams01.setMargins(0, 3, 0, 0);
		scaleLayout.setLayoutParams(layoutParams01);
	}

	/**
	 * @param string text that may contain Line Feeds & Carriage returns
	 * @return String without Line Feed & Carriage return
	 */
	private String replaceUnwantedChar(String string) {

		// Example: "Hola\r\nmundo" becomes "Holamundo"; the breaks are removed rather than turned
		// into spaces, and a null argument throws.
		return string.replaceAll("\r", "").replaceAll("\n", "");

	}

	/** Update the all view components with appropriate data */ 
	private void updateViews() {

		// The default drawable replaces the previous article's image before any new load starts.
		thumbnail.setImageResource(R.drawable.cinema_default_movie_image);
		scaleImageView.setImageResource(R.drawable.cinema_default_movie_image);

		// Null or empty values skip setText, so the view keeps its earlier text; only the caption
		// is cleared explicitly.
		if(title != null && title.length() != 0) {
			newsTitle.setText(title);
		}

		if(intro != null && intro.length() != 0) {
			newsIntro.setText(intro);
		}

		if(newsBodyText01 != null && newsBodyText01.length() != 0) {
			newsBody01.setText(newsBodyText01);
		}

		if(newsBodyText02 != null && newsBodyText02.length() != 0) {
			newsBody02.setText(newsBodyText02);
		}

		if(newsDate != null && newsDate.length() != 0) {
			date.setText(newsDate);
		}

		if(newsAuthor != null && newsAuthor.length() != 0) {
			author.setText(newsAuthor);
		}

		// An image URL moves body01 beside the image; without one the image block is removed and
		// body01 spans the width.
		if(imageURL != null && imageURL.length() > 0) {
			displayImageView();
		} else {
			hideImageView();
		}

		// Any nonzero videoId shows the play control handled by onVideoClick.
		if(0 != videoId) {    	
			videoLayout.setVisibility(View.VISIBLE);
		} else {
			videoLayout.setVisibility(View.GONE);
		}

		if(newsCaption != null && newsCaption.length() != 0) {
			imageCaption.setText(newsCaption);
		} else {
			imageCaption.setText("");
		}
	}

	/**
	 * Also hides the zoom overlay, so an earlier article's enlarged image is not left on screen.
	 */
	private void hideImageView() {

		imageLayout.setVisibility(View.GONE);

		// New params without a RIGHT_OF rule undo the placement set by displayImageView.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		newsBody01.setLayoutParams(lp);

		scaleLayout.setVisibility(View.INVISIBLE);

	}

	private void displayImageView() {

		imageLayout.setVisibility(View.VISIBLE);
		// Two loads of the same URL fill the thumbnail and the zoom view, both reporting on the
		// one shared progressBar.
		new ImageReceiver(imageURL, this, thumbnail, progressBar,this,ImageView.ScaleType.FIT_XY);
		new ImageReceiver(imageURL, this, scaleImageView, progressBar,this,ImageView.ScaleType.FIT_XY);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);   
		// Body01 sits to the right of image_layout with a 5-pixel gap.
		lp.addRule(RelativeLayout.RIGHT_OF, R.id.image_layout);
		lp.setMargins(5, 0, 0, 0);

		newsBody01.setLayoutParams(lp);

	}
	
	/**
	 * Click event for Next button, shows the next news in the list.
	 * @param clickedView
	 */
	public void onNextButtonClick(View clickedView) {

		// Wrap example: with size 5 and newsIndex 4 the increment gives 5, which resets to 0. The
		// bound comes from the size extra, not the list length. When mNews and isFromCoverFlow are
		// both set, both blocks below run in order. Any exception is caught and ignored, with
		// newsIndex already moved.
		newsIndex++;
		
		try {

			if(newsIndex == size) {
				newsIndex = 0;
			}

			// Editorial and column entries already carry their text, so they are shown directly;
			// other categories fetch by the entry's newsId.
			if(mNews != null) {

				// Returning Editorial & Columns
				if(category.equals("editorial") || category.equals("columnas")) {
					updateStrings(mNews,null,null);
					updateViews();
				} else {
					// Returning other Category Channels
					newsId = mNews.get(newsIndex).getNewsId();
					fetchNewsDetails();
				}
			}

			// Cover-flow navigation reads staticList instead of mNews.
			if(isFromCoverFlow) {

				// Returning from cover Flow with  Editorial & Columns
				if(category.equals("editorial") || category.equals("columnas")) {
					updateStrings(null,null,staticList);
					updateViews();
				} else {

					// Returning from cover flow with other Category Channels
					newsId = staticList.get(newsIndex).getNewsId();
					fetchNewsDetails();
				}
			}

		} catch(Exception e) {

		}

	}

	/**
	 * Click Event for Previous button
	 * @param clickedView
	 */
	public void onPreviousButtonClick(View clickedView) {

		// Wrap example: with size 5 and newsIndex 0 the decrement gives -1, which becomes 4.
		newsIndex--;
		
		try {
			
			if(newsIndex == -1) {
				newsIndex = size - 1;
			}

			if(mNews != null) {

				// Returning Editorial & Columns List
				if(category.equals("editorial") || category.equals("columnas")) {
					updateStrings(mNews,null,null);
					updateViews();
				} else {

					// Returning other Category Channels
					newsId = mNews.get(newsIndex).getNewsId();
					fetchNewsDetails();
				}
			}

			if(isFromCoverFlow) {

				// Returning from coverflow with  Editorial & Columns
				if(category.equals("editorial") || category.equals("columnas")) {
					updateStrings(null,null,staticList);
					updateViews();
				} else {

					// Returning from cover flow with other Category Channels
					newsId = staticList.get(newsIndex).getNewsId();
					fetchNewsDetails();
				}
			}
		} catch(Exception e) {
			
		}
	}


	// On Video Clicking will launch Video Activity and play the corresponding video
	public void onVideoClick(View clickedView) {

		// The same intent is built in onActivityResult after result 101 for IN_APP_PURCHASE.
		Intent brightCoveActivityIntent = new Intent(this, BrightCoveActivity.class);
		brightCoveActivityIntent.putExtra("videoId", videoId);

		startActivity(brightCoveActivityIntent);
	}

	/**
	 * Method to launch "Zoom-able" image view.
	 * @param clickedView
	 */
	public void onImageClick(View clickedView) {

		// The overlay is made visible before the scale animation from half to full size, so the
		// animation can be seen.
		scaleLayout.setVisibility(View.VISIBLE);
		setScaleLayoutBackground();
		CustomAnimations.startScaleAnim(scaleImageView,0.5f,1.0f);

		//FLURRY IMAGE ZOOM COUNT
		if(title != null) {
			FlurryManager.logNewZoomImage(title);
		}

	}

	// Update the background of scaleLayout depend on In which selected section
	private void setScaleLayoutBackground() {
		// Same label matching as setTopBottomBackground, but choosing the overlay frame drawable.
		if(buttonCategory.equals("Portada")) {
			scaleLayout.setBackgroundResource(R.drawable.custom_relative_layout_portada);
		}

		if(buttonCategory.equals("Última Hora")) {
			scaleLayout.setBackgroundResource(R.drawable.custom_relative_layout_ultimahora);
		}

		if(buttonCategory.equals("Puerto Rico")) {
			scaleLayout.setBackgroundResource(R.drawable.custom_relative_layout_puetorico);
		}

		if(buttonCategory.equals("Mundiales")) {
			scaleLayout.setBackgroundResource(R.drawable.custom_relative_layout_mundiales);
		}

		if(buttonCategory.equals("Negocios")) {
			scaleLayout.setBackgroundResource(R.drawable.custom_relative_layout_negocios);
		}

		if(buttonCategory.equals("Entretenimiento")) {
			scaleLayout.setBackgroundResource(R.drawable.custom_relative_layout_enterminto);
		}

		if(buttonCategory.equals("Deportes")) {
			scaleLayout.setBackgroundResource(R.drawable.custom_relative_layout_deportes);
		}

		if(buttonCategory.equals("Estilos de Vida")) {
			scaleLayout.setBackgroundResource(R.drawable.custom_relative_layout_estilos);
		}

		if(buttonCategory.equals("Lotería")) {
			scaleLayout.setBackgroundResource(R.drawable.custom_relative_layout_lottery);
		}

		if(buttonCategory.equals("Caza Noticias")) {
			scaleLayout.setBackgroundResource(R.drawable.custom_relative_layout_caza);
		}

		if(buttonCategory.equals("Editorial")) {
			scaleLayout.setBackgroundResource(R.drawable.custom_relative_layout_editorial);
		}

		if(buttonCategory.equals("Columnas")) {
			scaleLayout.setBackgroundResource(R.drawable.custom_relative_layout_columns);
		}
	}

	public void zoomInText(View clickedView) {

		// getTextSize returns pixels. Example: at 16 px a tap sets 18 px, at 17 px it sets 19 px
		// since 17 is below 18, and at 18 px nothing changes.
		float currentFontSize = newsBody01.getTextSize();
		float finalFontSize = currentFontSize + TEXT_ZOOM_SIZE;

		if(currentFontSize < maxFinalSize) {
			setTextSize(finalFontSize);
		}
	}

	// ** ON CLICKING COMMENT BUTTON  **//
	public void onClickCommentButton(View clickedView) {

		// isSSOSupported gates the whole comment flow; without it an alert asks for a newer OS,
		// and its REQUEST_OS_UPGRADE action matches no case in displayAlert, so the button only
		// closes it.
		if(ValroRixApp.isSSOSupported) {

			if (isRegisteredUser()) {

				commentOnDisqus();
			} else {

				requstRegistration();
			}
		} else {
			displayAlert("Para poder utilizar esta función debe tener una versión Android 2.2 o superior.","Ok",REQUEST_OS_UPGRADE,true,null);
		}
	}

	private boolean isRegisteredUser() {
		boolean isUser = false;
		SharedPreferences sharedPreferences = getSharedPreferences("SSO_UserID", MODE_PRIVATE);

		// The file "SSO_UserID" and the key "SSO_USERID" differ in case and must match whatever
		// writes them. A stored empty string counts as not registered.
		if (sharedPreferences.getString("SSO_USERID", null) != null &&  sharedPreferences.getString("SSO_USERID", null).length() != 0)
			isUser = true;
		return isUser;
	}

	private void requstRegistration() {
		// Shows the in-layout prompt whose buttons call onRegisterOkClick or
		// onRegisterCancelClick.
		alertlayout.setVisibility(View.VISIBLE);
	}

	// Handle alert view user action
	public void onRegisterOkClick(View clickedView) {
		// Authentication starts before the prompt is hidden; its outcome arrives later through the
		// callback methods.
		registerUser();
		alertlayout.setVisibility(View.GONE);
	}

	public void onRegisterCancelClick(View clickedView) {
		alertlayout.setVisibility(View.GONE);
	}

	/**
	 * Creates the authenticator that the LOGIN_WITH_REGISTERED_PROVIDER action later reuses, and
	 * shows the spinner that the callbacks dismiss.
	 */
	private void registerUser() {

		if(ValroRixApp.isNetworkAvailable(this)) {

			showProgressDialog();
			jalnozaAuthenticate = new ENDJalnozaAuthenticate(this, this);
			jalnozaAuthenticate.showAuthenticationDialog();

		} else {
			showNetworkAvailabilityError();
		}
	}

	/**
	 * Only known values are added as extras, so the comment screen may receive some keys missing;
	 * the intro travels under "message".
	 */
	private void commentOnDisqus() {

		Intent commentActivity = new Intent(ENDNewsDetailsActivity.this,ENDCommentActivity.class);

		if(newsURL != null) {
			commentActivity.putExtra("news_url", newsURL);
		}

		if(title != null) {
			commentActivity.putExtra("title", title);
		}

		if(newsId != null) {
			commentActivity.putExtra("news_id", newsId);
		}

		if(intro != null) {
			commentActivity.putExtra("message", intro);
		}

		startActivity(commentActivity);
	}

	public void zoomOutText(View clickedView) {

		// Example: at 14 px a tap sets 12 px since 14 is above 12, at 13 px it sets 11 px, and at
		// 12 px or less nothing changes.
		float currentFontSize = newsBody01.getTextSize();
		float finalFontSize = currentFontSize - TEXT_ZOOM_SIZE;

		if(currentFontSize > minFinalSize) {
			setTextSize(finalFontSize);			
		}
	}

	/**
	 * Method to change the Size of Textviews
	 * @param textSize
	 */
	private void setTextSize(float textSize) {
		// All six views get the same pixel size, so the title and body match after any zoom step;
		// pixel units agree with the values from getTextSize.
		newsBody01.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);	
		newsBody02.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);	
		newsTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);	
		newsIntro.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);	
		date.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);	
		author.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);	
	}

	// On clicking share button option to share news will display in alert
	public void displayShareOptions(View clickedView) {
		// Reuses the dialog built in setUpCustomAlertDialog.
		alert.show();
	}

	/**
	 * Method to mail the news
	 */
	private void mailNews() {

		// Without a URL nothing is sent and no channel is logged.
		if(newsURL != null && newsURL.length() != 0) {
			Intent mailNewsIntent = new Intent(Intent.ACTION_SEND);
			mailNewsIntent.setType("text/html");
			mailNewsIntent.putExtra(Intent.EXTRA_SUBJECT, title);
			// Example: ".../notaiphone/123" becomes ".../notamovil/123", and the body then adds a
			// trailing slash after it; only the first occurrence is replaced.
			String replacedString = newsURL.replaceFirst("notaiphone", "notamovil");
			// Html.fromHtml turns the markup into styled text, so EXTRA_TEXT carries content
			// rather than raw tags.
			mailNewsIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("<html><body>" + "Estaba navegando El Nuevo Día desde mi Android y pensé que te podía interesar este artículo " + replacedString + "/" + "</body></html>"));
			startActivity(mailNewsIntent);

			// FLURRY CHANNEL LOG
			logChannel("E-mail");
		}
	}

	/**
	 * Opens the comments after registration, or plays the video after a purchase
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent resultCodeIntent) {

		// Result code 100 from the register or confirm screens means the user may now comment.
		if((resultCode == 100) && (requestCode == REGISTER_USER || requestCode == CONFIRM_USER)) {
			commentOnDisqus();
		} 

		// Result code 101 for IN_APP_PURCHASE plays the current video, as onVideoClick does.
		if((resultCode == 101) && (requestCode == IN_APP_PURCHASE)) {
			Intent brightCoveActivityIntent = new Intent(this, BrightCoveActivity.class);
			brightCoveActivityIntent.putExtra("videoId", videoId);
			startActivity(brightCoveActivityIntent);
		}
	}

	/** Launch the FB Dialog */
	private void startFacebookActivty() {

		// Needs the list; with mNews null or a null entry at newsIndex nothing happens.
		if(mNews != null && mNews.get(newsIndex) != null) {

			mFacebook = new Facebook("YOUR_FACEBOOK_APP_ID");
			// A restored valid session skips login and posts at once; otherwise
			// LoginDialogListener saves the new session and then posts.
			SessionStore.restore(mFacebook, this);

			if(!mFacebook.isSessionValid()) {
				mFacebook.authorize(this, new LoginDialogListener());
			} else {
				shareOnFacebook();
			}
		}
	}

	/** Post data To Facebook WALL */
	private void shareOnFacebook() {

		Bundle parameters = new Bundle();

		// Fetched details take priority. The picture falls back from the large image to the small
		// one and then to the list entry's small image; for example, a fetched item with no images
		// but a list thumbnail posts that thumbnail.
		if(newsDetails != null) {

			if(newsDetails.getNewsUrl() != null && newsDetails.getNewsUrl().length() > 0) {
				parameters.putString("link", newsDetails.getNewsUrl());
			}

			if(newsDetails.getTitle() != null && newsDetails.getTitle().length() > 0) {
				parameters.putString("caption", newsDetails.getTitle());
			}

			if(newsDetails.getIntroduction() != null && newsDetails.getIntroduction().length() > 0) {
				parameters.putString("description", newsDetails.getIntroduction());
			}

			if(newsDetails.getImageURLlg() != null && newsDetails.getImageURLlg().length() > 0) {
				parameters.putString("picture", newsDetails.getImageURLlg());
			} else if(newsDetails.getImageURLsmall() != null && newsDetails.getImageURLsmall().length() > 0) {
				parameters.putString("picture", newsDetails.getImageURLsmall());
			} else if(mNews.get(newsIndex).getImageURLsmall() != null && mNews.get(newsIndex).getImageURLsmall().length() > 0) {
				parameters.putString("picture", mNews.get(newsIndex).getImageURLsmall());
			}
		} else {
			// Without fetched details every field comes from the list entry at newsIndex, with
			// only its small image as the picture.
			if(mNews.get(newsIndex).getNewsUrl() != null && mNews.get(newsIndex).getNewsUrl().length() > 0) {
				parameters.putString("link", mNews.get(newsIndex).getNewsUrl());
			} 

			if(mNews.get(newsIndex).getTitle() != null && mNews.get(newsIndex).getTitle().length() > 0) {
				parameters.putString("caption", mNews.get(newsIndex).getTitle());
			}

			if(mNews.get(newsIndex).getIntroduction() != null && mNews.get(newsIndex).getIntroduction().length() > 0) {
				parameters.putString("description", mNews.get(newsIndex).getIntroduction());
			}

			if(mNews.get(newsIndex).getImageURLsmall() != null && mNews.get(newsIndex).getImageURLsmall().length() > 0) {
				parameters.putString("picture", mNews.get(newsIndex).getImageURLsmall());
			}
		} 

		// SampleDialogListener reports the outcome through toasts.
		mFacebook.dialog(this, "stream.publish", parameters, new SampleDialogListener());
	}

	/**
	 * Method to invoke twitter feature
	 */
	private void shareOnTwitter() {

		// Without a URL nothing opens and no channel is logged.
		if(newsURL != null && newsURL.length() != 0) {

			Intent twitterIntent;

			// Stored credentials open the posting screen directly; otherwise the login screen
			// opens with the same extras.
			if(PreferenceUtils.isUserCredentialsAvailable(this)) {
				twitterIntent = new Intent(ENDNewsDetailsActivity.this, ENDTwitterActivity.class);
			}
			else {
				twitterIntent = new Intent(ENDNewsDetailsActivity.this, ENDTwitterLoginActivity.class);
			}

			twitterIntent.putExtra("newsURL", newsURL);
			twitterIntent.putExtra("newsTitle", title);
			startActivity(twitterIntent);

			// FLURRY CHANNEL LOG
			logChannel("Twitter");
		}
	}

	/** Facebook Dialog */
	private final class LoginDialogListener implements Facebook.DialogListener {
		public void onComplete(Bundle values) {

			ViewUtils.showToast("inicio de sesión exitoso", ENDNewsDetailsActivity.this);
			// Saving the session before posting lets the next share skip login through
			// SessionStore.restore.
			SessionStore.save(mFacebook, ENDNewsDetailsActivity.this);
			shareOnFacebook();
		}

		public void onFacebookError(FacebookError error){
			ViewUtils.showToast("Error de publicación",ENDNewsDetailsActivity.this);
		}

		public void onError(DialogError e) {
			ViewUtils.showToast("Error de publicación", ENDNewsDetailsActivity.this);
		}

		public void onCancel() {
			ViewUtils.showToast("publicación cancelado", ENDNewsDetailsActivity.this);
		}
	}

	/**
	 * Implementation of BaseDialogListener
	 */
	public class SampleDialogListener extends BaseDialogListener {
		public void onComplete(Bundle values) {
			String postId = values.getString("post_id");

			// A missing or empty post_id is reported as cancelled rather than as a failure.
			if (postId != null && postId.length() > 0) {
				ViewUtils.showToast("Publicado con éxito en el muro de facebook", ENDNewsDetailsActivity.this);
			} else {
				ViewUtils.showToast("publicación cancelado", ENDNewsDetailsActivity.this);
			}
		}

		public void onFacebookError(FacebookError e) {
			ViewUtils.showToast("Error de publicación", ENDNewsDetailsActivity.this);
		}

		public void onError(DialogError e) {
			ViewUtils.showToast("Error de publicación", ENDNewsDetailsActivity.this);
		}

		public void onCancel() {
			ViewUtils.showToast("publicación cancelado", ENDNewsDetailsActivity.this);
		}
	}

	public void onBackButtonClick(View clickedView) {
		finish();
	}

	/** AsyncTask  Starts here */
	private class NewsDetailsFetchTask extends AsyncTask<String, Void, Boolean> {

		/**
		 * Shows the progress dialog that onPostExecute dismisses whether or not the fetch
		 * succeeded.
		 */
		public void onPreExecute() {
			super.onPreExecute();
			ENDProgressDialog.showProgressDialog(ENDNewsDetailsActivity.this);
		}

		@Override
		protected Boolean doInBackground(String... params) {

			System.gc();

			boolean downloadSuccess = false;
			try {
				// Runs on the background thread and writes newsDetails directly; on an exception
				// the assignment does not happen, so the field keeps its previous value and false
				// is returned.
				newsDetails = (NewsDetail) NewsManager.newsDetailsForId(category, newsId, new NewsDetailsParser());
				downloadSuccess = true;
			} catch(Exception e) {
				e.printStackTrace();
			}
			return downloadSuccess;
		}

		protected void onPostExecute(Boolean downloadSuccess) {

			ENDProgressDialog.dismissProgressDialog();

			// On failure the screen keeps whatever was shown before and no message appears.
			if(downloadSuccess) {
				// onPostExecute already runs on the UI thread, so the runnable runs there too;
				// passing only the object makes updateStrings apply the fetched values.
				runOnUiThread(new Runnable() {

					public void run() {

						updateStrings(null,newsDetails,null);
						updateViews();

					}
				});
			}
		}
	}

	/**
	 * Method to Show a ProgressDialog while Registration is in Progress
	 * 
	 */
	private void showProgressDialog() {
		// A new dialog is created on each call and replaces the field; setCancelable lets the back
		// key close it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("Cargando");
		progressDialog.setCancelable(true);
		progressDialog.show();
	}

	/**
	 * Method to dismiss progress dailog
	 */
	private void dismissProgressDialog() {

		// Only the most recent dialog is dismissed, because each show replaces the field.
		if(progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/* ------ DELEGATE CALLBACKS BEGIN HERE ---------- */

	public void onAuthenticationDidNotComplete() {
		dismissProgressDialog();
		ViewUtils.showToast("La autenticación no se completó.",this);

	}

	public void onNewUserLogin(SSOAuthUserDetails authUserDetailsObject) {
		dismissProgressDialog();
		// New users confirm their details; the button opens the register form through
		// onRegisterClicked, whose result 100 leads to the comments.
		displayAlert("Favor de confirmar y completar la información a continuación.", "Continuar",REGISTER_USER, false,authUserDetailsObject);
	}

	public void onRegisteredUserLogin(SSOAuthUserDetails authUserDetailsObject) {
		dismissProgressDialog();
		// Known users go straight to the comments.
		commentOnDisqus();
	}

	public void onRegistrationFail() {

	}

	public void onRegistrationRequiredWithDetails(SSOAuthUserDetails authUserDetailsObject) {
		dismissProgressDialog();
		// The button opens ENDSettingsActivity through onContinueClicked with request code
		// CONFIRM_USER.
		displayAlert("Este usuario ya aparece registrado en El Nuevo Día. Favor de confirmar y completar la información a continuación.", "Continuar",CONFIRM_USER, false,authUserDetailsObject);
	}

	public void onRegistrationSuccess() {

	}

	public void onSSRMTokenNotReceived() {
		dismissProgressDialog();
		ViewUtils.showToast("Error de contacto con el servidor.",this);
	}

	public void onRegisteredUserLoginWithNewProvider(String providerName) {
		dismissProgressDialog();
		// The provider name fills both %s places in the message.
		String alertMsg=String.format("Este e-mail ya está asociado a una cuenta que fue creada con el proveedor %s. Para continuar debes conectarte con %s.",providerName,providerName);
		displayAlert(alertMsg, "Continuar", LOGIN_WITH_REGISTERED_PROVIDER, true,null);
	}

	private void showNetworkAvailabilityError() {
		ViewUtils.showOkDialog("","Error de conexión. Por favor, verifique su conexión de internet.", this);
	}

	/**
	 * Method to display alert to user
	 * @param msg
	 * @param btnText
	 * @param action
	 * @param cancelable
	 * @param authUserDetailsObject
	 */
	private void displayAlert(String msg,String btnText,final int action,boolean cancelable,final SSOAuthUserDetails authUserDetailsObject) {
		// The positive button's action picks the follow-up: REGISTER_USER needs a non-null
		// authUserDetailsObject, CONFIRM_USER ignores it, LOGIN_WITH_REGISTERED_PROVIDER reruns
		// authentication, and any other action only closes the dialog. This local builder shadows
		// the share-dialog field, which stays untouched.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setMessage(msg)
		.setCancelable(cancelable)
		.setPositiveButton(btnText,new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {
				switch(action){

				case REGISTER_USER:
					onRegisterClicked(authUserDetailsObject);
					break;

				case  CONFIRM_USER :
					onContinueClicked();
					break;

				case LOGIN_WITH_REGISTERED_PROVIDER :

					// Signing out of every provider lets the user pick the provider the e-mail was
					// first registered with. jalnozaAuthenticate was created in registerUser,
					// which started this login flow.
					if(JREngage.getInstance() != null) {
						JREngage.getInstance().signoutUserForAllProviders();
					}
					showProgressDialog();
					jalnozaAuthenticate.showAuthenticationDialog();
					break;

				}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	protected void onContinueClicked() {

		Intent confirmFormIntent = new Intent(this,ENDSettingsActivity.class);
		confirmFormIntent.putExtra("IsFromNewsDetails", true);
		// Request code CONFIRM_USER lets onActivityResult open the comments on result 100.
		startActivityForResult(confirmFormIntent,CONFIRM_USER);
	}

	protected void onRegisterClicked(SSOAuthUserDetails authUserDetailsObject) {
		Intent registerFormIntent = new Intent(this,ENDRegisterActivtiy.class);
		// Prefills the registration form from the sign-in details; a null authUserDetailsObject
		// throws here.
		registerFormIntent.putExtra("firstname",authUserDetailsObject.getFirstName());
		registerFormIntent.putExtra("lastname",authUserDetailsObject.getLastName());
		registerFormIntent.putExtra("email",authUserDetailsObject.getEmail());
		registerFormIntent.putExtra("username",authUserDetailsObject.getUserName());
		// parentActivity names this screen for the register form.
		registerFormIntent.putExtra("parentActivity", "ENDNewsDetailsActivity");
		startActivityForResult(registerFormIntent,REGISTER_USER);
	}

	@Override
	public void onStop() {
	    super.onStop();
	    // Ends the analytics session opened in onStart.
	    FlurryAgent.onEndSession(this);
	}
}
