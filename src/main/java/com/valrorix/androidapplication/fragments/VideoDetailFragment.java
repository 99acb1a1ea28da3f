/*
 * Shows one video's detail screen: its thumbnail, title, date and description, a side-scrolling
 * strip of the other videos in its section, a strip of the other sections, share buttons and two
 * recommendation lists. The section, its video list and the current video live in static fields
 * that newInstance sets, and bindVideoInfo redraws everything from them. Tapping a strip video or
 * a recommended video changes those fields and calls bindVideoInfo again, while tapping a section
 * opens another fragment. Network work goes through FetchService or GlobalFetcher callbacks, which
 * write the shared fields and then rebind. View fields are set only when section passes the
 * AppUtils.isNull check, and onActivityCreated makes the first bindVideoInfo call.
 */
package com.valrorix.androidapplication.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.activities.BrowserActivity;
import com.valrorix.androidapplication.activities.videos.VideoActivity;
import com.valrorix.androidapplication.adapters.OutbrainVideoAdapter;
import com.valrorix.androidapplication.ads.MadsAd;
import com.valrorix.androidapplication.app.ValroRixActivity;
import com.valrorix.androidapplication.facebook.FacebookActivity;
import com.valrorix.androidapplication.interfaces.DataFetcherListener;
import com.valrorix.androidapplication.model.Video;
import com.valrorix.androidapplication.model.Videos;
import com.valrorix.androidapplication.services.core.FetchService;
import com.valrorix.androidapplication.services.core.GlobalFetcher;
import com.valrorix.androidapplication.twitter.TwitterActivity;
import com.valrorix.androidapplication.utils.AlertUtils;
import com.valrorix.androidapplication.utils.AnalyticsManager;
import com.valrorix.androidapplication.utils.AppUtils;
import com.valrorix.androidapplication.utils.BackableFragment;
import com.valrorix.androidapplication.utils.DateFormat;
import com.valrorix.androidapplication.utils.ENDFragment;
import com.valrorix.androidapplication.utils.GsonUtils;
import com.valrorix.androidapplication.utils.ShareUtils;
import com.valrorix.androidapplication.utils.TextUtils;
import com.valrorix.androidapplication.utils.TypefaceUtils;
import com.valrorix.androidapplication.utils.ViewUtils;
import com.valrorix.androidapplication.widgets.ImageViewProgress;
import com.valrorix.androidapplication.widgets.InfinitePagerAdapter;
import com.valrorix.androidapplication.widgets.InfiniteViewPager;
import com.valrorix.androidapplication.widgets.ScrollView;
import com.fentario.OBSDK.Entities.OBRecommendation;
import com.fentario.OBSDK.Entities.OBRecommendationsResponse;
import com.fentario.OBSDK.FetchRecommendations.OBRequest;
import com.fentario.OBSDK.FetchRecommendations.RecommendationsListener;
import com.fentario.OBSDK.Outbrain;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Its own onClick handles the back button and the four strip arrows, and the ENDFragment hooks
 * only log a page view on resume.
 */
public class VideoDetailFragment extends Fragment implements ENDFragment, OnClickListener, BackableFragment {

	/* Videos */

	private static String section;
    /**
     * section, sectionVideos and currentVideo are static, so every instance of this fragment reads
     * and writes the same values; newInstance, the fetch callbacks and the strip tap listener
     * replace them, and bindVideoInfo reads them.
     */
    private static List<Video> sectionVideos;
    private static Video currentVideo;
	/**
	 * Slot passed to the video pager's setCurrentItem on the next bindPagerVideos: 1 on the first
	 * bind, 0 after a recommended video from the same section loads, and the slot after the tapped
	 * video after a strip tap.
	 */
	private int pagerIndex;

	/**
	 * Names shown in the section strip, which are sectionsNames minus any entry matching section;
	 * loadSectionList rebuilds it on each bind.
	 */
	private List<String> sections;
	private String[] sectionsNames;

	/* Views */

	private ImageView leftArrow;
	private ImageView rightArrow;
	private ImageView backBtn;
	private ImageView pagerLeft;
	private ImageView pagerRight;
	private ImageView playBtn;
	private ImageView facebookBtn;
	private ImageView twitterBtn;
	private ImageView emailBtn;
	private ImageView smsBtn;
	private ImageView moreBtn;
	private LinearLayout outbrain;
	private LinearLayout organic;
	private LinearLayout sponsored;
	private LinearLayout legal;
	private Dialog modal;
	private ProgressBar pagerProgress;
	private ScrollView videoScroll;
	private InfiniteViewPager pager;
	private InfiniteViewPager sectionPager;

	private TextView pagerTitle;
	private TextView sectionPagerTitle;
	private TextView videoTitle;
	private TextView recommendedBy;
	private TextView organicTitle;
	private TextView sponsoredTitle;
	private TextView hour;
	private TextView date;
	private TextView title;
	private TextView description;

	private ImageViewProgress thumbnail;
    
    /* Share URLs*/
    
    private String videoUrl;
    /**
     * bindVideoInfo rebuilds videoUrl from the current video and resets shortUrl to empty;
     * shareVideo's fetch fills shortUrl, and an empty shortUrl makes every share method fall back
     * to videoUrl.
     */
    private String shortUrl;
    /**
     * Created once in onCreateView and given the section again through updateAd after each video
     * change.
     */
    private MadsAd ad;
    
    /* Outbrain */
    
    private WebView obWebview;
    /**
     * oRec and sRec hold the organic and sponsored recommendation lists; null means no answer has
     * been accepted yet for the current videoUrl, and the fetch callbacks test for null before
     * storing a result.
     */
    private ArrayList<OBRecommendation> oRec = null;
	private ArrayList<OBRecommendation> sRec = null;

    /* Custom Listeners */
    
    private OnClickListener pagerListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// VideosPagerAdapter.instantiateItem tags each strip page with its index into
			// sectionVideos.
			int index = (Integer) v.getTag();
			currentVideo = sectionVideos.get(index);
			// The next bind centres on the slot after the tapped video and wraps at the end.
			// Example: with 5 videos, tapping index 2 sets pagerIndex to 3, and tapping index 4
			// sets it to 0.
			pagerIndex = index + 1 == sectionVideos.size() ? 0 : index + 1;
	    	bindVideoInfo();
            
	    	// A strip tap does not change section, so the ad is refreshed for the same section.
	    	ad.updateAd(section);
	    	AnalyticsManager.logVideoDetailEvent("Ver detalle video – " + currentVideo.title);
		}
	};
	
	/**
	 * Passes only the current video's id to VideoActivity; any exception while building or
	 * starting the intent shows an error alert instead.
	 */
	private OnClickListener playVideoListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			try {
				AnalyticsManager.logVideoDetailEvent("Ver video: " + currentVideo.title);
					
				Intent intent1 = new Intent(getActivity(), VideoActivity.class);
				intent1.putExtra("videoID", currentVideo.id);
				
				startActivity(intent1);
			} catch (Exception e) {
				AlertUtils.showErrorAlert(getValroRixActivity(), "No fue posible obtener el video, por favor intente nuevamente.");
			}
		}
	};
    
    /**
     * The Twitter, email, SMS and more buttons share this listener, and the view id picks the
     * channel once shareVideo has fetched a short URL.
     */
    private OnClickListener shareListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            shareVideo(v.getId());
        }
    };
    
    /**
     * Unlike the other channels, this share skips the short URL and sends the long videoUrl with
     * the title, image and description; the result returns to onActivityResult under request code
     * 3800.
     */
    private OnClickListener shareFacebookListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			
			if (getValroRixActivity().isNetworkAvailable()) {
				AnalyticsManager.logVideoDetailEvent("Compartir video por Facebook – " + currentVideo.title);
				
				try {
					Intent intent = new Intent(getActivity(), FacebookActivity.class);
					intent.putExtra("newsTitle", currentVideo.title);
					intent.putExtra("newsURL", videoUrl);
					intent.putExtra("newsImage", "http://assets.video-media.example/"+currentVideo.image);
					intent.putExtra("newsExcerpt", currentVideo.description);
					startActivityForResult(intent, 3800);
				} catch (Exception e) {
					AlertUtils.showErrorAlert(getValroRixActivity(), "No fue posible compartir el contenido, por favor intente nuevamente.");
				}
			} else {
				AlertUtils.showNetworkAlert(getValroRixActivity());
			}
		}
	};
	
	/**
	 * Builds a dialog that holds a WebView but does not show it here; the dialog appears only from
	 * onPageFinished, once the page has loaded. modal and obWebview are fields so that
	 * closeOutbrainModal can clear them.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private OnClickListener showOutbrainModalListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			/* Creamos el modal */
			
			modal = new Dialog(getValroRixActivity());
    		modal.requestWindowFeature(Window.FEATURE_NO_TITLE);
    		modal.setCancelable(true);
    		
    		// AppUtils.isSmall picks the compact layout; both layouts need outbrain_close and
    		// outbrain_webview, or the calls below on the looked-up views throw a
    		// NullPointerException.
    		if (AppUtils.isSmall()) {
    			modal.setContentView(R.layout.outbrain_modal_small);
    		} else {
    			modal.setContentView(R.layout.outbrain_modal);
    		}
    		    		
    		/* Obtenemos la referencia al listener */
    		
    		ImageView closeButton = (ImageView) modal.findViewById(R.id.outbrain_close);
			closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                	closeOutbrainModal();
                }
            });
			
			/* Cargamos el Webview */
			
			obWebview = (WebView) modal.findViewById(R.id.outbrain_webview);		
			obWebview.getSettings().setJavaScriptEnabled(true);
	
			// On platforms where WebSettings.PluginState cannot be loaded, this call throws
			// NoClassDefFoundError; the error is swallowed and the page loads without that
			// setting.
			try {
				obWebview.getSettings().setPluginState(WebSettings.PluginState.ON);
			} catch (NoClassDefFoundError e) {				
			}
			
			// Stays invisible until onPageFinished makes it visible and shows the dialog at the
			// same moment.
			obWebview.setVisibility(View.INVISIBLE);
			obWebview.setVerticalScrollBarEnabled(false);
			obWebview.setHorizontalScrollBarEnabled(false);
			
			obWebview.loadUrl("http://www.fentario.com/what-is/default/es?domain=news-site.example&permalink=" + videoUrl);
	
			obWebview.setWebViewClient(new WebViewClient() {
	            // Any non-null navigation from the page closes the dialog and opens the link in
	            // BrowserActivity; returning true keeps the WebView from loading it itself.
	            public boolean shouldOverrideUrlLoading(WebView view, String url) {
	            	if (!AppUtils.isNull(url)) {
	            		closeOutbrainModal();
	        			Intent intent = new Intent(getValroRixActivity(), BrowserActivity.class);
	        			intent.putExtra("url", url);
	        			getValroRixActivity().startActivity(intent);
	            		return true;
	            	}
	
	            	return false;
	            }
	
	            @Override
	            public void onPageFinished(WebView webview, String url) {
	            	// closeOutbrainModal nulls both fields, so a page that finishes after the
	            	// dialog has been closed, for example from shouldOverrideUrlLoading, does not
	            	// show it again.
	            	if (modal != null && obWebview != null) {
		            	ViewUtils.visible(obWebview);
		            	modal.show();
	            	}
				}
	        });
		}
	};

    /* Fragment Utils */
	
	public static VideoDetailFragment newInstance(List<Video> videos, Video video, String category) {
		
		VideoDetailFragment f = new VideoDetailFragment();
		
		// The arguments Bundle stays empty and the inputs go into the static fields instead. They
		// are therefore not part of the fragment's saved state, and a recreated instance sees
		// whatever the statics hold at that moment.
		Bundle args = new Bundle();
		f.setArguments(args);
		
		section = category;
        currentVideo = video;
        sectionVideos = videos;
    	
    	return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.video_detail_fragment, container, false);
		
		// When AppUtils.isNull(section) holds, every lookup and listener below is skipped and the
		// view fields stay null; onActivityCreated applies the same check before binding.
		if (!AppUtils.isNull(section)) {
            
			// The ad is built against the inflated root view with the ad category for the section;
			// later section changes call updateAd rather than creating a new ad.
			ad = new MadsAd(getValroRixActivity(), v, AppUtils.getAdCategory(section));
			
			videoScroll = (ScrollView) v.findViewById(R.id.video_scroll);
			backBtn = (ImageView) v.findViewById(R.id.titlebar_back);
			backBtn.setOnClickListener(this);
            // Enlarges the back button's touch area within the title bar header.
            AppUtils.expandTouchArea(v.findViewById(R.id.titlebar_header), backBtn, 20);
            
			videoTitle = (TextView) v.findViewById(R.id.titlebar_title);
			thumbnail = (ImageViewProgress) v.findViewById(R.id.video_thumbnail);
			playBtn = (ImageView) v.findViewById(R.id.video_play_icon);
			playBtn.setOnClickListener(playVideoListener);
			title = (TextView) v.findViewById(R.id.video_item_title);
			hour = (TextView) v.findViewById(R.id.video_item_hour);
			date = (TextView) v.findViewById(R.id.video_item_date);
			description = (TextView) v.findViewById(R.id.video_item_description);
			
			facebookBtn = (ImageView) v.findViewById(R.id.video_fb_icon);
			facebookBtn.setOnClickListener(shareFacebookListener);
			
			twitterBtn = (ImageView) v.findViewById(R.id.video_twitter_icon);
			twitterBtn.setOnClickListener(shareListener);
			emailBtn = (ImageView) v.findViewById(R.id.video_email_icon);
			emailBtn.setOnClickListener(shareListener);
			smsBtn = (ImageView) v.findViewById(R.id.video_sms_icon);
			smsBtn.setOnClickListener(shareListener);
			moreBtn = (ImageView) v.findViewById(R.id.video_more_icon);
			moreBtn.setOnClickListener(shareListener);
			
			outbrain = (LinearLayout) v.findViewById(R.id.video_outbrain_module);
            organic = (LinearLayout) v.findViewById(R.id.video_outbrain_organic);
            sponsored = (LinearLayout) v.findViewById(R.id.video_outbrain_sponsored);
            
            organicTitle = (TextView) v.findViewById(R.id.video_outbrain_organic_title);
            sponsoredTitle = (TextView) v.findViewById(R.id.video_outbrain_sponsored_title);
            
            legal = (LinearLayout) v.findViewById(R.id.video_outbrain_legal);
            // Tapping the legal row opens the recommendation info dialog built by
            // showOutbrainModalListener.
            legal.setOnClickListener(showOutbrainModalListener);
            
            recommendedBy = (TextView) v.findViewById(R.id.video_outbrain_recommended);
			
			pagerTitle = (TextView) v.findViewById(R.id.video_pager_title);
			pagerProgress = (ProgressBar) v.findViewById(R.id.video_pager_progress);
			pager = (InfiniteViewPager) v.findViewById(R.id.video_pager);
			pagerLeft = (ImageView) v.findViewById(R.id.video_pager_left);
			// These four arrows route through this fragment's onClick, which tells them apart by
			// view id.
			pagerLeft.setOnClickListener(this);
			pagerRight = (ImageView) v.findViewById(R.id.video_pager_right);
			pagerRight.setOnClickListener(this);
			
			sectionPagerTitle = (TextView) v.findViewById(R.id.video_sections_pager_title);
			sectionPager = (InfiniteViewPager) v.findViewById(R.id.video_sections_pager);
			leftArrow = (ImageView) v.findViewById(R.id.video_section_pager_left);
			leftArrow.setOnClickListener(this);
			rightArrow = (ImageView) v.findViewById(R.id.video_section_pager_right);
			rightArrow.setOnClickListener(this);
		}
		
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		if (!AppUtils.isNull(section)) {
			
			TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_BOLD, getActivity(), videoTitle);
			TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_DEMI, getActivity(), pagerTitle, sectionPagerTitle);
			TypefaceUtils.setTypeface(TypefaceUtils.Type.ARIAL_REGULAR, getActivity(), recommendedBy);
			
			TypefaceUtils.setTypeface(TypefaceUtils.Type.ARIAL_BOLD, getActivity(), organicTitle, sponsoredTitle);
			TypefaceUtils.setTypeface(TypefaceUtils.Type.ARIAL_BOLD, getActivity(), hour, date);
			
			TypefaceUtils.setTypeface(TypefaceUtils.Type.GEORGIA_REGULAR, getActivity(), title, description);
			
			// loadSectionList matches section against these names without regard to case.
			sectionsNames = getValroRixActivity().getResources().getStringArray(R.array.photo_galleries); 
			
			// The first bind asks the video pager for slot 1.
			pagerIndex = 1;
			bindVideoInfo();
		}
	}
	
	/**
	 * Only request code 3800 is handled, which is the FacebookActivity share started by
	 * shareFacebookListener; any result code other than OK or CANCELED is reported as a cancelled
	 * login.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    
	    switch(requestCode) { 
		    case 3800:
		    	if (resultCode == Activity.RESULT_OK) {
		            Toast.makeText(getValroRixActivity(), "El contenido fue compartido exitosamente", Toast.LENGTH_SHORT).show();
		        } else if (resultCode == Activity.RESULT_CANCELED) {
		            Toast.makeText(getValroRixActivity(), "El contenido no fue compartido", Toast.LENGTH_SHORT).show();    
		        } else {
		        	Toast.makeText(getValroRixActivity(), "El login de Facebook fue cancelado", Toast.LENGTH_SHORT).show();
		        }
		        break;
		}
	}
	
	/* ENDFragment Overrides */
	
	@Override
	public void customOnResume() {
		AnalyticsManager.logPage("Detalle Video");
	}

	@Override
	public void customOnPause() {		
	}

	@Override
	public boolean goBack() {
		return false;
	}
	
	/* OnClickListener Overrides */

	@Override
	public void onClick(View v) {
		
		// Back is delegated to the activity. The video pager arrows swallow any exception from
		// setCurrentItem, while the section arrows do not.
		switch (v.getId()) {
			case R.id.titlebar_back:
	            this.getActivity().onBackPressed();
	            break;
	        case R.id.video_pager_left:
	        	try {
	        		pager.setCurrentItem(pager.getCurrentItem() - 1);
	        	} catch (Exception e) {
				}
	            break;
	        case R.id.video_pager_right:
	        	try {
	        		pager.setCurrentItem(pager.getCurrentItem() + 1);
	        	} catch (Exception e) {
				}
	            break;
	        case R.id.video_section_pager_left:
	        	sectionPager.setCurrentItem(sectionPager.getCurrentItem() - 1);
	            break;
	        case R.id.video_section_pager_right:
	        	sectionPager.setCurrentItem(sectionPager.getCurrentItem() + 1);
	            break;
		}
	}
	
	/* Internal */
	
	private void shareByTwitter() {
        
        // This is the only share method that checks the network again; shareVideo already checked
        // it before fetching the short URL.
        if (getValroRixActivity().isNetworkAvailable()) {
			
			AnalyticsManager.logVideoDetailEvent("Compartir video por Twitter – " + currentVideo.title);
			
			// shortUrl is empty when the fetch returned the rate-limit marker, and in that case
			// the long videoUrl is shared.
			String url = shortUrl.isEmpty() ? videoUrl : shortUrl;
			
	        try {
	    		Intent intent = new Intent(getActivity(), TwitterActivity.class);
	    		intent.putExtra("newsTitle", "Vídeo – "+currentVideo.title);
	    		intent.putExtra("newsURL", url);
	    		startActivity(intent);
	        } catch (Exception e) {
	        	AlertUtils.showErrorAlert(getValroRixActivity(), "No fue posible compartir el contenido, por favor intente nuevamente.");
	        }
		} else {
			AlertUtils.showNetworkAlert(getValroRixActivity());
		}
    }
    
    /**
     * SMS, email and the chooser all send the same message with the link appended. Any exception,
     * including one from the analytics call, shows the error alert and nothing is sent.
     */
    private void shareBySms() {
        
    	try {
    		AnalyticsManager.logVideoDetailEvent("Compartir video por SMS – " + currentVideo.title);
    		
    		String url = shortUrl.isEmpty() ? videoUrl : shortUrl;
    		ShareUtils.sendSMS(getValroRixActivity(), "Estaba navegando Diario Ejemplo desde mi teléfono Android y pensé que te podía interesar este video: "+url);
    	} catch (Exception e) {
    		AlertUtils.showErrorAlert(getValroRixActivity(), "No fue posible compartir el contenido, por favor intente nuevamente.");
        }
    }
    
    private void shareByEmail() {
        
    	try {
			AnalyticsManager.logVideoDetailEvent("Compartir video por Email – " + currentVideo.title);
    		
    		String url = shortUrl.isEmpty() ? videoUrl : shortUrl;
    		ShareUtils.sendEmail(getValroRixActivity(), currentVideo.title, "Estaba navegando Diario Ejemplo desde mi teléfono Android y pensé que te podía interesar este video: "+url);
    	} catch (Exception e) {
    		AlertUtils.showErrorAlert(getValroRixActivity(), "No fue posible compartir el contenido, por favor intente nuevamente.");
        }
    }
    
    private void moreShareOptions() {
    	
    	try {
    		AnalyticsManager.logVideoDetailEvent("Más opciones para compartir el video – " + currentVideo.title);
    		
    		String url = shortUrl.isEmpty() ? videoUrl : shortUrl;
		    ShareUtils.share(getValroRixActivity(), "Estaba navegando Diario Ejemplo desde mi teléfono Android y pensé que te podía interesar este video: "+url);
    	} catch (Exception e) {
    		AlertUtils.showErrorAlert(getValroRixActivity(), "No fue posible compartir el contenido, por favor intente nuevamente.");
        }
    }

	/**
	 * Builds sections from sectionsNames without the current section, then moves the strip to the
	 * neighbour that comes before it. Because the matched name is removed, its predecessor sits at
	 * i - 1 in the shorter list. Example: names A, B, C, D with section C give sections A, B, D
	 * and choosenIndex 1 (B). With section A they give B, C, D and choosenIndex 4 - 2 = 2 (D), the
	 * entry before A once the strip wraps.
	 */
	private void loadSectionList() {
		
		List<String> tmpList = Arrays.asList(sectionsNames);
		
		sections = new ArrayList<String>();
		
		int choosenIndex = -1;
		
		for (int i = 0; i < tmpList.size(); i++) {
			// Matching ignores case. If more than one name matches, each match is dropped and the
			// last one sets choosenIndex.
			if (tmpList.get(i).equalsIgnoreCase(section)) {
				choosenIndex = (i == 0) ? (tmpList.size() - 2) : (i - 1);
			} else {
				sections.add(tmpList.get(i));
			}
		}
		
		// With half-width pages, two section pages fill the strip at a time.
		sectionPager.setOffscreenPageLimit(3);
		sectionPager.setAdapter(new InfinitePagerAdapter(new VideoSectionsPagerAdapter()) {
			
			@Override
			public float getPageWidth(int position) {
				return 0.5f;
			}
		});
		
		// Steps forward one page at a time until the real position equals choosenIndex; a section
		// missing from the array (-1) keeps the first page.
		if (choosenIndex >= 0) {
			while (sectionPager.getRealCurrentPosition() != choosenIndex) {
				sectionPager.setCurrentItem(sectionPager.getCurrentItem() + 1); 
			}
		}
	}
	
	/**
	 * Rebuilds the video strip from sectionVideos on every bind and moves it to pagerIndex. The
	 * offscreen limit is the list size minus 2, so with 5 videos, 3 pages are kept on each side of
	 * the current one. Any NullPointerException in the block is swallowed and skips the remaining
	 * steps, including the fade-out of pagerProgress.
	 */
	private void bindPagerVideos() {
    	try {
    		pager.setOffscreenPageLimit(sectionVideos.size() - 2);
        	pager.setAdapter(new InfinitePagerAdapter(new VideosPagerAdapter()) {
        		
        		@Override
        		public float getPageWidth(int position) {
        			return 0.5f;
        		}
        	});
        	pager.setCurrentItem(pagerIndex);
        	
        	ViewUtils.setContext(getValroRixActivity());
        	ViewUtils.fadeOut(pagerProgress);
    	} catch (NullPointerException e1) {}
    }
    
    /**
     * Fetches a short form of videoUrl, then calls the share method for social, which is the id of
     * the tapped button. Line breaks in the response are removed, and the rate-limit marker
     * becomes an empty shortUrl so that the share falls back to videoUrl. Any exception inside
     * onFetchCompleted, a null response included, is swallowed and nothing is shared; onError
     * shows the error alert.
     */
    private void shareVideo(final int social) {
    	
        GlobalFetcher shortUrlFetcher;
        
        if (getValroRixActivity().isNetworkAvailable()) {
        	
        	shortUrlFetcher = new GlobalFetcher();    	
            shortUrlFetcher.setListener(new DataFetcherListener() {
    			
    			@Override
    			public void onFetchCompleted(String s) {
    				
    				try {
    					shortUrl = s.replaceAll("\n", "");
    					if (shortUrl.equals("RATE_LIMIT_EXCEEDED")) {
    						shortUrl = "";
    					}
    					
    		            switch (social) {
    		            case R.id.video_twitter_icon:
    		            	shareByTwitter();
    		                break;
    		            case R.id.video_email_icon:
    		            	shareByEmail();
    		                break;
    		            case R.id.video_sms_icon:
    		            	shareBySms();
    		                break;
    		            case R.id.video_more_icon:
    		            	moreShareOptions();
    		            }
    				} catch (Exception e) {
    				}
    			}
    			
    			@Override
    			public void onProxy() {				
    			}
    			
    			@Override
    			public void onError() {
    				AlertUtils.showErrorAlert(getValroRixActivity(), "No fue posible compartir el contenido, por favor intente nuevamente.");
    			}
    		});
            // videoUrl is URI-encoded because it travels as the value of a query parameter.
            shortUrlFetcher.execute("http://api.short-url.example/endurl?url="+Uri.encode(videoUrl));
        } else {
			AlertUtils.showNetworkAlert(getValroRixActivity());
        }
    }

	/* Internal Content Loading & Utils */
	
	@SuppressLint("DefaultLocale")
	private void bindVideoInfo() {

		// Redraws the whole screen from currentVideo, section and sectionVideos, so each path that
		// changes them calls this afterwards. The title bar shows the section name, not the video
		// title.
		videoTitle.setText(section);
        
        // Cleared so that a short URL fetched for the previous video is not reused, and so that
        // the share methods' isEmpty check never meets null.
        shortUrl = "";
		// Spaces are removed and the title goes through TextUtils.low, followed by the id and
		// .html. The next line decomposes accented letters with NFD and strips every non-ASCII
		// character, so the accent marks drop out. Example: title "canción nueva" with id 42 gives
		// detalle-canciónnueva-42.html and then detalle-cancionnueva-42.html.
		videoUrl = "http://www.news-site.example/videos-detalle-" + TextUtils.low(currentVideo.title.replaceAll(" ", "")) + "-" + currentVideo.id + ".html";		
		videoUrl = Normalizer.normalize(videoUrl, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
		    	    	
    	// Both Picasso callbacks hide the spinner, so it disappears whether the image loads or
    	// fails. With no image, the spinner is hidden and the thumbnail keeps whatever it showed
    	// before.
    	if (!AppUtils.isNull(currentVideo.image)) {
    		Picasso.with(getValroRixActivity())
    		.load("http://assets.video-media.example/"+currentVideo.image)
    		.placeholder(R.drawable.img_placeholder)
    		.into(thumbnail.getImage(), new Callback() {
				
				@Override
				public void onSuccess() {
					ViewUtils.gone(thumbnail.getProgress());
				}
				
				@Override
				public void onError() {
					ViewUtils.gone(thumbnail.getProgress());
				}
			});
    	} else {
    		ViewUtils.gone(thumbnail.getProgress());
    	}
    	
    	// creationDate is parsed with the multimedia format and shown as an hour and a
    	// day-month-year date. If parsing fails, the stack trace is printed and both labels keep
    	// their previous text.
    	try {
    		String hourDate = DateFormat.hour.format(DateFormat.multimedia.parse(currentVideo.creationDate));
    		String dateDate = DateFormat.dayMonthYear.format(DateFormat.multimedia.parse(currentVideo.creationDate));
    		
			hour.setText(hourDate);
            date.setText(dateDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		title.setText(currentVideo.title);
		description.setText(currentVideo.description);
		
		loadSectionList();
		bindPagerVideos();
		
		// Setting both lists back to null lets the two recommendation callbacks accept a result
		// for the new videoUrl.
		oRec = null;
		sRec = null;
		
		fetchOrganicRecommendations();
		fetchSponsoredRecommendations();
		
		// Returns the scroll view to the top so that a newly bound video is shown from its
		// thumbnail down.
		videoScroll.scrollTo(0, 0);
	}
	
	/**
	 * Casts the host activity. The result is null when the fragment is detached, and the cast
	 * throws ClassCastException under any other host type.
	 */
	private ValroRixActivity getValroRixActivity() {
    	return (ValroRixActivity) getActivity();
    }
	
	/* Fetch Videos */
	
	private void fetchVideoDetail(final String videoId) {
		
		// Loads one video by id, with its categories, and moves the screen to it. On a timeout,
		// the retry dialog calls this method again with the same id. When the first category's
		// parent maps to the current section, only the video changes and the strip restarts at
		// slot 0; otherwise fetchVideosForSection loads that section's list and rebinds.
		if (getValroRixActivity().isNetworkAvailable()) {			
			getValroRixActivity().showLoading(true);
			final FetchService videoDetailFetcher = new FetchService(new FetchService.Callback() {
				
				@Override
				public void onTimeOut() {
					getValroRixActivity().showTimeOutAlert(
							new DialogInterface.OnClickListener() {					
						@Override
						public void onClick(DialogInterface dialog, int id) {
							fetchVideoDetail(videoId);
						}
					});
				}
			});
			videoDetailFetcher.setListener(new DataFetcherListener() {	
				@Override
				public void onProxy() {
					AlertUtils.showNetworkAlert(getValroRixActivity());
				}	
				@Override
				public void onError() {
					AlertUtils.showErrorAlert(getValroRixActivity(), "No fue posible obtener el video, por favor intente nuevamente.");
				}
				@Override
				public void onFetchCompleted(String objects) {
					videoDetailFetcher.cancel();
					Video detail = GsonUtils.getVideo(objects);
					if (detail != null) {
						currentVideo = detail;
						String newSection = AppUtils.getVideoCategory(Integer.valueOf(detail.category.get(0).parent));
						if (newSection.equals(section)) {
							getValroRixActivity().showLoading(false);
							pagerIndex = 0;
							bindVideoInfo();
					    	ad.updateAd(newSection);
						} else {
							// The loading indicator stays up here, and fetchVideosForSection hides
							// it once its list arrives.
							fetchVideosForSection(newSection);
						}
					} else {
						AlertUtils.showErrorAlert(getValroRixActivity(), "No fue posible obtener el video, por favor intente nuevamente.");
					}
				}
			});
			videoDetailFetcher.fetch("http://api.video-media.example/v1/videos/"+videoId+"/?objects=categories&api_key=YOUR_API_KEY");
		} else {
			AlertUtils.showNetworkAlert(getValroRixActivity());
		}
	}
	
	private void fetchVideosForSection(final String videoSection) {
		
		// On success, makes videoSection and its list the current section and list, then rebinds;
		// currentVideo and pagerIndex are left as they were. A timeout offers a retry with the
		// same section.
		if (getValroRixActivity().isNetworkAvailable()) {			
			getValroRixActivity().showLoading(true);
			final FetchService sectionVideosFetcher = new FetchService(new FetchService.Callback() {
				
				@Override
				public void onTimeOut() {
					getValroRixActivity().showTimeOutAlert(
							new DialogInterface.OnClickListener() {					
						@Override
						public void onClick(DialogInterface dialog, int id) {
							fetchVideosForSection(videoSection);
						}
					});
				}
			});
			sectionVideosFetcher.setListener(new DataFetcherListener() {	
				@Override
				public void onProxy() {
					AlertUtils.showNetworkAlert(getValroRixActivity());
				}	
				@Override
				public void onError() {
					AlertUtils.showErrorAlert(getValroRixActivity(), "No fue posible obtener el video, por favor intente nuevamente.");
				}
				@Override
				public void onFetchCompleted(String objects) {
					sectionVideosFetcher.cancel();
					List<Video> videoList = GsonUtils.getVideoList(objects);
					
					if (videoList != null) {
						section = videoSection;
						sectionVideos = videoList;
						
						getValroRixActivity().showLoading(false);
						
						bindVideoInfo();
				    	ad.updateAd(section);
					} else {
						AlertUtils.showErrorAlert(getValroRixActivity(), "No fue posible obtener el video, por favor intente nuevamente.");
					}
				}
			});
			String apiMethod;
			// "Estilos de vida", in any case, uses a fixed publisher path; every other section
			// uses its name passed through TextUtils.low.
			if (videoSection.equalsIgnoreCase("Estilos de vida")) {
				apiMethod = "http://api.video-media.example/v1/videos/find_by_publisher/publisher/estilosdevida/?objects=categories&api_key=YOUR_API_KEY";
			} else {
				apiMethod = "http://api.video-media.example/v1/videos/find_by_publisher/publisher/"+TextUtils.low(videoSection)+"/?objects=categories&api_key=YOUR_API_KEY";
			}
			sectionVideosFetcher.fetch(apiMethod);						
		} else {
			AlertUtils.showNetworkAlert(getValroRixActivity());
		}
	}
	
	/* Fetch & Bind Outbrain */
	
	private void fetchOrganicRecommendations() {		
		// requestUrl records the URL this request was made for, so the callback can drop the
		// response if bindVideoInfo has since moved to another video.
		final String requestUrl = videoUrl;
		OBRequest request = new OBRequest();
		request.setWidgetId("APP_1");
		request.setWidgetIndex(0);
		
		request.setUrl(videoUrl);

		Outbrain.fetchRecommendations(request, new RecommendationsListener() {
			@Override
			public void onOutbrainRecommendationsSuccess(OBRecommendationsResponse response) {
				// Only the first success after a reset for the current URL is kept. The response
				// arrives off the UI thread, so binding is posted to it. A NullPointerException
				// here skips the binding but leaves oRec set.
				if (oRec == null && requestUrl.equals(videoUrl)) {
					try {
						oRec = response.getAll();
						getValroRixActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								bindOrganicRecommendations();			    							
							}
						});
					} catch (NullPointerException e) {
					}
				}
			}

			// Failures are ignored, so the rows from the previous bind stay in the layout.
			@Override
			public void onOutbrainRecommendationsFailure(Exception e) {
			}
		});
	}
	
	private void fetchSponsoredRecommendations() {		
		final String requestUrl = videoUrl;
		OBRequest request = new OBRequest();		
		request.setWidgetId("APP_2");		
		request.setWidgetIndex(1);
		
		request.setUrl(videoUrl);

		Outbrain.fetchRecommendations(request, new RecommendationsListener() {
			@Override
			public void onOutbrainRecommendationsSuccess(OBRecommendationsResponse response) {
				// Uses the same guard as the organic fetch but with sRec, so the two lists are
				// accepted and bound independently of each other.
				if (sRec == null && requestUrl.equals(videoUrl)) {
					try {
						sRec = response.getAll();
						getValroRixActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								bindSponsoredRecommendations();			    							
							}
						});
					} catch (NullPointerException e) {
					}
				}
			}

			@Override
			public void onOutbrainRecommendationsFailure(Exception e) {
			}
		});
	}
	
	/**
	 * Replaces the organic rows with one view per recommendation, each tagged with its
	 * recommendation URL. A click fetches that URL, and the string the fetch returns decides
	 * whether the target opens inside the app. Any other target opens the tagged URL in
	 * BrowserActivity.
	 */
	private void bindOrganicRecommendations() {
		organic.removeAllViews();
		OutbrainVideoAdapter obAdapter = new OutbrainVideoAdapter(getActivity(), oRec, true); 
    				
		for  (int i = 0; i < obAdapter.getCount(); i++) {
			View item = obAdapter.getView(i, null, null);
			
			item.setOnClickListener(new OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	String adUrl = (String) v.getTag();
	            	
	    			if (getValroRixActivity().isNetworkAvailable()) {			
	    				
	    				getValroRixActivity().showLoading(true);
	    				
	    				// A timeout here only shows the error alert; unlike fetchVideoDetail, it
	    				// offers no retry.
	    				final FetchService videoDetailFetcher = new FetchService(new FetchService.Callback() {
	    					@Override
	    					public void onTimeOut() {
	    						AlertUtils.showErrorAlert(getValroRixActivity(), "No fue posible obtener el video, por favor intente nuevamente.");
	    					}
	    				});
	    				videoDetailFetcher.setListener(new DataFetcherListener() {	
	    					@Override
	    					public void onProxy() {
	    						AlertUtils.showNetworkAlert(getValroRixActivity());
	    					}	
	    					@Override
	    					public void onError() {
	    						AlertUtils.showErrorAlert(getValroRixActivity(), "No fue posible obtener el video, por favor intente nuevamente.");
	    					}
	    					@Override
	    					public void onFetchCompleted(String url) {
	    						videoDetailFetcher.cancel();
		    					// Responses containing the site domain open in the app. The id is
		    					// read between the last '.' and the '-' before it. Example:
		    					// ".../videos-detalle-micancion-123.html" gives "123". A "videos-"
		    					// URL reloads this screen, and anything else opens the news
		    					// detail. Other sites open in the browser.
		    					if(url.contains("news-site.example")) {
		    						// lastIndexOf("-", end) searches backwards from the dot, so
		    						// dashes earlier in the slug do not affect the id.
		    						int end = url.lastIndexOf(".");
		    						int start = url.lastIndexOf("-", end)+1;
		    						String itemId = url.substring(start, end);
		    						
		    						try {
			    						if(url.contains("videos-")) {
			    							fetchVideoDetail(itemId);
				    					} else {
				    						// News items leave this screen through the activity's
				    						// getNewsDetail, while video items keep the loading
				    						// indicator up as fetchVideoDetail runs.
				    						getValroRixActivity().showLoading(false);
				    						getValroRixActivity().getNewsDetail(itemId, "Portada", "Outbrain");
				    					}	
		    						} catch (Exception e) {
		    							AlertUtils.showErrorAlert(getValroRixActivity(), "No fue posible obtener el video, por favor intente nuevamente.");
		    						}
	    						} else {
		    						getValroRixActivity().showLoading(false);
		    						Intent intent = new Intent(getValroRixActivity(), BrowserActivity.class);
		    						intent.putExtra("url", adUrl);
		    						startActivity(intent);
	    						}
	    					}
	    				});
	    				videoDetailFetcher.fetch(adUrl);
	    			} else {
	    				AlertUtils.showNetworkAlert(getValroRixActivity());
	    			}
	            }
	        });
			
			item.setTag(obAdapter.getItem(i).getUrl());
			organic.addView(item);
		}
	}
	
	/**
	 * Sponsored rows open their tagged URL in BrowserActivity directly, with no fetch. This method
	 * is the only code here that makes the outbrain container visible.
	 */
	private void bindSponsoredRecommendations() {
		sponsored.removeAllViews();
		OutbrainVideoAdapter obAdapter = new OutbrainVideoAdapter(getActivity(), sRec, false); 
    				
		for  (int i = 0; i < obAdapter.getCount(); i++) {
			View item = obAdapter.getView(i, null, null);
			
			item.setOnClickListener(new OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	String adUrl = (String) v.getTag();
	            	
	    			Intent intent = new Intent(getValroRixActivity(), BrowserActivity.class);
					intent.putExtra("url", adUrl);
					startActivity(intent);
	            }
	        });
			
			item.setTag(obAdapter.getItem(i).getUrl());
			sponsored.addView(item);
		}
		
		ViewUtils.visible(outbrain);
	} 
	

	/**
	 * Dismisses the dialog only if it is showing, then nulls both fields, which onPageFinished
	 * checks before it shows the dialog.
	 */
	private void closeOutbrainModal() {		
		if (modal != null && modal.isShowing()) {
        	modal.dismiss();
        }
        obWebview = null;
        modal = null;
	}

	/* Adapters */
	
    @SuppressLint("DefaultLocale")
	private class VideosPagerAdapter extends PagerAdapter {
    	
		/**
		 * position indexes sectionVideos directly and getCount is the list size; both strips wrap
		 * their adapter in an InfinitePagerAdapter.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = getActivity().getLayoutInflater().inflate(R.layout.section_news_detail_pager_item, container, false);
			final ImageViewProgress videoItemImage = (ImageViewProgress) view.findViewById(R.id.imgvSectionNewItemTitle);
			TextView videoItemTitle = (TextView) view.findViewById(R.id.lblSectionNewItemTitle);
			
			Video item = sectionVideos.get(position);
			
			if (!AppUtils.isNull(item.image)) {
				Picasso.with(getValroRixActivity())
				.load("http://assets.video-media.example/"+item.image)
				.placeholder(R.drawable.img_placeholder)
				.fit()
				.into(videoItemImage.getImage(), new Callback() {					
					@Override
					public void onSuccess() {
						ViewUtils.gone(videoItemImage.getProgress());
					}					
					@Override
					public void onError() {
						ViewUtils.gone(videoItemImage.getProgress());
					}
				});
	    	} else {
	    		ViewUtils.gone(videoItemImage.getProgress());
	    	}
			
			videoItemTitle.setText(item.title);			
			
			TypefaceUtils.setTypeface(TypefaceUtils.Type.ARIAL_BOLD, getActivity(), videoItemTitle);
			
			// pagerListener reads this position tag to pick the tapped video.
			view.setTag(position);
			view.setOnClickListener(pagerListener);
			
			container.addView(view);
			
			return view;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}
		
		@Override
		public int getCount() {
			return sectionVideos.size();
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
    }
    
    /**
     * Each page shows one name from sections. Tapping it loads that section's videos and opens
     * MultimediaFragment with them, rather than rebinding this screen.
     */
    private class VideoSectionsPagerAdapter extends PagerAdapter {

		@SuppressLint("DefaultLocale")
		@Override
		public Object instantiateItem(final ViewGroup container, int position) {
			
			final String sectionName = sections.get(position);
	    	
			View view = getActivity().getLayoutInflater().inflate(R.layout.section_pager_item, container, false);
			
			TextView sectionLbl = (TextView) view.findViewById(R.id.lblSectionLeft);
			sectionLbl.setText(sectionName);
			
			TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_REGULAR, getActivity(), sectionLbl);
			
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag holds the section name set further down in instantiateItem.
					final String newSection = (String) v.getTag();
					final View item = v;
					if (getValroRixActivity().isNetworkAvailable()) {
						
				    	getValroRixActivity().showLoading(true);
				    	
				    	final FetchService videoFetcher = new FetchService(new FetchService.Callback() {
							@Override
							public void onTimeOut() {
								getValroRixActivity().showTimeOutAlert(new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int id) {
										// The retry replays the whole click on the same page view,
										// which starts a new fetch.
										item.performClick();
									}
								});								
							}	    			
						});	    		
						videoFetcher.setListener(new DataFetcherListener() {
							@Override
							public void onProxy() {
								AlertUtils.showNetworkAlert(getValroRixActivity());
							}							
							@Override
							public void onFetchCompleted(String json) {
								videoFetcher.cancel();
								Videos newVideos = GsonUtils.getVideos(json);    
								
								if (newVideos != null) {
									AnalyticsManager.logVideoDetailEvent("Ver videos " + newSection);			
									// section is static, so the new value is shared with every
									// instance of this fragment.
									section = newSection;
									getValroRixActivity().showLoading(false);
				    				getValroRixActivity().goToFragment(MultimediaFragment.newInstance(newVideos, section), "MULTIMEDIA");
								} else {
									AlertUtils.showErrorAlert(getValroRixActivity(), "No fue posible obtener el video, por favor intente nuevamente.");
								}
							}		
							@Override
							public void onError() {
								AlertUtils.showErrorAlert(getValroRixActivity(), "No fue posible obtener el video, por favor intente nuevamente.");
							}
						});
						
						String apiMethod;
						// Uses the same publisher-path rule as fetchVideosForSection.
						if (newSection.equalsIgnoreCase("Estilos de vida")) {
							apiMethod = "http://api.video-media.example/v1/videos/find_by_publisher/publisher/estilosdevida/?objects=categories&api_key=YOUR_API_KEY";
						} else {
							apiMethod = "http://api.video-media.example/v1/videos/find_by_publisher/publisher/"+TextUtils.low(newSection)+"/?objects=categories&api_key=YOUR_API_KEY";
						}
						videoFetcher.fetch(apiMethod);
					} else {
						AlertUtils.showNetworkAlert(getValroRixActivity());
					}
				}
			});
			
			view.setTag(sectionName);
			
			container.addView(view);
			
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container,int position,Object object) {
			container.removeView((View)object);
		}

		@Override
		public int getCount() {
			// Only loadSectionList sets sections, and it does so before it attaches this adapter.
			return sections.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
    }
}
