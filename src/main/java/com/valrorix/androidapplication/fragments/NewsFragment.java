/*
 * Shows the detail screen for one news article. newInstance stores the article and its section tag
 * in static fields, and onCreate starts background requests for the section's article list and for
 * two recommendation feeds. onCreateView looks up the views and picks either the video layout or
 * the plain photo layout. onActivityCreated applies fonts and fills the article in through
 * loadValues. Later fetch callbacks fill a half-width pager of section articles, the organic and
 * sponsored recommendation lists, and the video thumbnail. Share taps first request a short link
 * and then pass it to the chosen channel, while the body text size cycles through three stored
 * steps.
 */
package com.valrorix.androidapplication.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.activities.BrowserActivity;
import com.valrorix.androidapplication.activities.movies.MovieTrailerWebViewActivity;
import com.valrorix.androidapplication.activities.photos.ZoomPhotoActivity;
import com.valrorix.androidapplication.activities.videos.VideoActivity;
import com.valrorix.androidapplication.adapters.OutbrainNewsAdapter;
import com.valrorix.androidapplication.ads.MadsAd;
import com.valrorix.androidapplication.app.ValroRixActivity;
import com.valrorix.androidapplication.facebook.FacebookActivity;
import com.valrorix.androidapplication.interfaces.DataFetcherListener;
import com.valrorix.androidapplication.model.Images;
import com.valrorix.androidapplication.model.News;
import com.valrorix.androidapplication.model.SectionNews;
import com.valrorix.androidapplication.services.core.DataFetcher;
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
import com.valrorix.androidapplication.utils.Preferences;
import com.valrorix.androidapplication.utils.ShareUtils;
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
import com.pagesuite.flowtext.FlowTextView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Fragment for one article. It handles the title-bar and pager arrow taps itself and uses separate
 * listener fields for sharing, video, photo zoom, section navigation and the recommendation info
 * dialog.
 */
@SuppressLint("DefaultLocale")
public class NewsFragment extends Fragment implements ENDFragment, OnClickListener, BackableFragment {

	/**
	 * Root view inflated in onCreateView; loadValues later searches it again for the scroll view
	 * and the horizontal image view.
	 */
	private View mFragmentView;
	/**
	 * Set in onCreateView from whether currentNew exists; when false, loadValues fills nothing and
	 * the layout stays empty.
	 */
	private boolean mHasNews;
	/**
	 * Static section name shared by every instance. It is shown as the title and is used to pick
	 * the API method, the ad category and the section left out of the section pager.
	 */
	private static String mTag;
	/**
	 * Static article shared by every instance; each newInstance call replaces it, so all instance
	 * methods read the most recently passed article.
	 */
	private static News currentNew;

	private ImageView imgvGoBack;
	private ImageButton zoomText;

	private LinearLayout legal;

	private TextView sectionTitle;
	private TextView imageSource;
	private TextView lblSectionNewDetailTitle;
	private TextView excerpt;
	private LinearLayout lloHoriontalImageLayout;
	private TextView  imageCaption;
	private TextView content;
	private TextView email;
	private TextView author;
	private TextView date;
	private LinearLayout organic;
	private LinearLayout sponsored;
	private TextView sponsoredTitle;
	private TextView organicTitle;
	private TextView recommendedBy;
	private ProgressBar pagerProgress;
	/**
	 * The dialog and its WebView exist only while the recommendation info dialog is open;
	 * closeOutbrainModal sets both back to null.
	 */
	private Dialog modal;
	private LinearLayout outbrain;
	private TextView imgLabel;

	private ImageView topFbBtn;
	private ImageView topTwitterBtn;
	private ImageView topMailBtn;
	private ImageView topSmsBtn;
	private ImageView topMoreBtn;

	private FlowTextView flowLayout;
	private ImageView bottomFbBtn;
	private ImageView bottomTwitterBtn;
	private ImageView bottomMailBtn;
	private ImageView bottomSmsBtn;
	private ImageView bottomMoreBtn;

	private ImageViewProgress videoThumbnail;
	private ImageView playVideoBtn;
	private ImageViewProgress verticalImage;
	private ImageView zoomBtn;
	private LinearLayout videoLayout;
	private ImageViewProgress imgvSectionNewDetailImage;
	private WebView obWebview;

	private ImageView imgvArrowLeft;
	private ImageView imgvArrowRight;
	private InfiniteViewPager pgrSectionNews;

	private TextView sectionPagerTitle;
	private TextView pagerTitle;
	/**
	 * Filled by the getNews callback; SectionNewsPagerAdapter reads it by position, so it must be
	 * set before bindNewsPager runs.
	 */
	private List<SectionNews> detailNews;
	private InfiniteViewPager vSectionsPager;
	private ImageView vArrowLeft;
	private ImageView vArrowRight;

	/**
	 * Home section names with the current section removed, built by bindSectionPager and read by
	 * SectionsPagerAdapter.
	 */
	private List<String> sections;
	private String[] sectionsNames;

	/**
	 * Stay null until the first successful recommendation response; the null checks in the fetch
	 * callbacks mean only that first response is stored and bound.
	 */
	private ArrayList<OBRecommendation> oRec	= null;
	private ArrayList<OBRecommendation> sRec	= null;

	/**
	 * Size that the next zoom tap applies. setTextSize advances it, so taps cycle NORMAL, MEDIUM,
	 * LARGE, NORMAL.
	 */
	private String nextSize;
	/**
	 * Set by the shareNews callback just before a channel runs. An empty value makes each channel
	 * fall back to the full article URL.
	 */
	private String shortUrl;
	/**
	 * Stays empty until the thumbnail fetch parses a title; playVideoListener then logs the video
	 * id instead.
	 */
	private String videoTitle = "";

	/**
	 * The arguments Bundle stays empty: the article travels only through the static currentNew,
	 * and the section tag through the static mTag.
	 */
	public static NewsFragment newInstance(final News selectedNew, final String pTag) {
		final NewsFragment lFrag = new NewsFragment();
		final Bundle args = new Bundle();
		lFrag.setArguments(args);
		currentNew = selectedNew;
		// For the "ultimahora" and "Portada" feeds, the tag is replaced by the category for the
		// article's numeric section, read through Integer.valueOf (a non-numeric section throws
		// NumberFormatException). For example, section "3" becomes AppUtils.getCategory(3). Any
		// other tag is kept as given.
		if(currentNew.section != null && (pTag.equals("ultimahora") || pTag.equals("Portada"))) {
			mTag = AppUtils.getCategory(Integer.valueOf(currentNew.section));
		} else {
			mTag = pTag;
		}
		return lFrag;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The three requests start here, before onCreateView. Their callbacks later write into
		// views that onCreateView looks up.
		if(currentNew != null) {
			getNews();
			fetchOrganicRecommendations();
			fetchSponsoredRecommendations();
		}
	}

	@Override
	public void customOnResume() {
		AnalyticsManager.logPage("Detalle Noticia");
	}

	@Override
	public void customOnPause() {
	}

	@Override
	public void onDestroyView() {
		// The WebView is held in a local because closeOutbrainModal sets the field to null, and
		// the dialog's WebView still has to be destroyed afterwards.
		final WebView pendingWebview = obWebview;
		closeOutbrainModal();
		if(pendingWebview != null) {
			pendingWebview.destroy();
		}
		super.onDestroyView();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// With a null parent, the layout's root layout parameters are not resolved against the
		// container.
		mFragmentView = inflater.inflate(R.layout.section_new_fragment, null);
		// When AppUtils.isNull(mTag) holds, no views are looked up and the bare layout is
		// returned. onActivityCreated uses the same test, so loadValues is skipped too.
		if(!AppUtils.isNull(mTag)) {
			new MadsAd(getValroRixActivity(), mFragmentView, AppUtils.getAdCategory(mTag));
			imgvGoBack = (ImageView) mFragmentView.findViewById(R.id.imgvGoBack);
			imgvGoBack.setOnClickListener(this);
			// Enlarges the tap area of the back and zoom buttons inside the title bar, by the
			// given amounts.
			AppUtils.expandTouchArea(mFragmentView.findViewById(R.id.titlebar_header), imgvGoBack, 20);
			zoomText = (ImageButton) mFragmentView.findViewById(R.id.news_zoom_text);
			zoomText.setOnClickListener(this);
			AppUtils.expandTouchArea(mFragmentView.findViewById(R.id.titlebar_header), zoomText, 50);
			// Read once here; loadValues relies on it rather than checking currentNew again.
			mHasNews = currentNew != null;
			sectionTitle = (TextView) mFragmentView.findViewById(R.id.titlebar_title); // Categoria
			date = (TextView) mFragmentView.findViewById(R.id.lblSectionNewDetailDate); // Fecha
			lblSectionNewDetailTitle = (TextView) mFragmentView.findViewById(R.id.lblSectionNewDetailTitle); // Titulo
			excerpt = (TextView) mFragmentView.findViewById(R.id.lblSectionNewDetailIntro); // Bajada
			topFbBtn = (ImageView) mFragmentView.findViewById(R.id.topFbIcon); // Boton Compartir de Facebook
			topFbBtn.setOnClickListener(shareFacebookListener);
			topTwitterBtn = (ImageView) mFragmentView.findViewById(R.id.topTwitterIcon); // Boton Compartir de Twitter
			topTwitterBtn.setOnClickListener(shareListener);
			topMailBtn = (ImageView) mFragmentView.findViewById(R.id.topEmailIcon); // Boton Compartir de Email
			topMailBtn.setOnClickListener(shareListener);
			topSmsBtn = (ImageView) mFragmentView.findViewById(R.id.topSmsIcon); // Boton Compartir de SMS
			topSmsBtn.setOnClickListener(shareListener);
			topMoreBtn = (ImageView) mFragmentView.findViewById(R.id.topMoreIcon); // Boton Compartir de Mas Opciones
			topMoreBtn.setOnClickListener(shareListener);
			lloHoriontalImageLayout = (LinearLayout) mFragmentView.findViewById(R.id.horiontalImageLayout); // Imagen Horizontal
			imageCaption = (TextView) mFragmentView.findViewById(R.id.lblSectionNewDetailSource); // Fuente de Imagen
			videoLayout = (LinearLayout) mFragmentView.findViewById(R.id.videoThumbnailLayout); // Miniatura de Video
			videoThumbnail = (ImageViewProgress) mFragmentView.findViewById(R.id.videoThumbnail);
			playVideoBtn = (ImageView) mFragmentView.findViewById(R.id.playVideoIcon);
			playVideoBtn.setOnClickListener(playVideoListener);
			imgLabel = (TextView) mFragmentView.findViewById(R.id.lblPhoto); // Etiqueta Fotos
			verticalImage = (ImageViewProgress) mFragmentView.findViewById(R.id.verticalPhoto); // Imagen Vertical
			zoomBtn = (ImageView) mFragmentView.findViewById(R.id.photoMagnifier);
			zoomBtn.setOnClickListener(zoomPhotoListener);
			flowLayout = (FlowTextView) mFragmentView.findViewById(R.id.imgFlowLayout); // Cuerpo de Texto cuando es un Video
			author = (TextView) mFragmentView.findViewById(R.id.lblSectionNewDetailAuthor); // Autor
			email = (TextView) mFragmentView.findViewById(R.id.lblSectionNewDetailEmail); // Email
			content = (TextView) mFragmentView.findViewById(R.id.lblSectionNewDetailBody); // Cuerpo de Texto
			// With a video, the body goes into flowLayout, where the text wraps around the
			// vertical image, and the video thumbnail is shown. Without one, the plain content
			// view and the horizontal photo block are used. loadValues can still hide flowLayout
			// later if there is no vertical photo.
			if(hasVideo()) {
				flowLayout.setVisibility(View.VISIBLE);
				videoLayout.setVisibility(View.VISIBLE);
				content.setVisibility(View.GONE);
				lloHoriontalImageLayout.setVisibility(View.GONE);
			} else {
				flowLayout.setVisibility(View.GONE);
				videoLayout.setVisibility(View.GONE);
				content.setVisibility(View.VISIBLE);
				lloHoriontalImageLayout.setVisibility(View.VISIBLE);
			}
			// Recomendados de la Noticia
			bottomFbBtn = (ImageView) mFragmentView.findViewById(R.id.bottomFbIcon); // Boton Compartir de Facebook
			bottomFbBtn.setOnClickListener(shareFacebookListener);
			bottomTwitterBtn = (ImageView) mFragmentView.findViewById(R.id.bottomTwitterIcon); // Boton Compartir de Twitter
			bottomTwitterBtn.setOnClickListener(shareListener);
			bottomMailBtn = (ImageView) mFragmentView.findViewById(R.id.bottomEmailIcon); // Boton Compartir de Email
			bottomMailBtn.setOnClickListener(shareListener);
			bottomSmsBtn = (ImageView) mFragmentView.findViewById(R.id.bottomSmsIcon); // Boton Compartir de SMS
			bottomSmsBtn.setOnClickListener(shareListener);
			bottomMoreBtn = (ImageView) mFragmentView.findViewById(R.id.bottomMoreIcon); // Boton Compartir de Más Alternativas
			bottomMoreBtn.setOnClickListener(shareListener);
			outbrain = (LinearLayout) mFragmentView.findViewById(R.id.news_outbrain_module);
			organic = (LinearLayout) mFragmentView.findViewById(R.id.news_outbrain_organic);
			sponsored = (LinearLayout) mFragmentView.findViewById(R.id.news_outbrain_sponsored);
			organicTitle = (TextView) mFragmentView.findViewById(R.id.news_outbrain_organic_title);
			sponsoredTitle = (TextView) mFragmentView.findViewById(R.id.news_outbrain_sponsored_title);
			legal = (LinearLayout) mFragmentView.findViewById(R.id.news_outbrain_legal);
			legal.setOnClickListener(showOutbrainModalListener);
			recommendedBy = (TextView) mFragmentView.findViewById(R.id.news_outbrain_recommended);
			pagerTitle = (TextView) mFragmentView.findViewById(R.id.news_pager_title);
			pagerProgress = (ProgressBar) mFragmentView.findViewById(R.id.news_pager_progress);
			pgrSectionNews = (InfiniteViewPager) mFragmentView.findViewById(R.id.pgrSectionNews);
			imgvArrowLeft = (ImageView) mFragmentView.findViewById(R.id.news_pager_left);
			imgvArrowLeft.setOnClickListener(this);
			imgvArrowRight = (ImageView) mFragmentView.findViewById(R.id.news_pager_right);
			imgvArrowRight.setOnClickListener(this);
			sectionPagerTitle = (TextView) mFragmentView.findViewById(R.id.newsSectionPagerTitle);
			vSectionsPager = (InfiniteViewPager) mFragmentView.findViewById(R.id.newsSection);
			vArrowLeft = (ImageView) mFragmentView.findViewById(R.id.newsSectionPagerLeftArrow);
			vArrowLeft.setOnClickListener(this);
			vArrowRight = (ImageView) mFragmentView.findViewById(R.id.newsSectionPagerRightArrow);
			vArrowRight.setOnClickListener(this);
		}
		return mFragmentView;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(!AppUtils.isNull(mTag)) {
			TypefaceUtils.setTypeface(TypefaceUtils.Type.ARIAL_REGULAR, getActivity(), recommendedBy);
			TypefaceUtils.setTypeface(TypefaceUtils.Type.ARIAL_BOLD, getActivity(), date, imageSource, organicTitle, sponsoredTitle);
			TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_BLACK, getActivity(), sectionTitle, lblSectionNewDetailTitle, imgLabel);
			TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_BOLD, getActivity(), author);
			TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_DEMI, getActivity(), pagerTitle, sectionPagerTitle);
			TypefaceUtils.setTypeface(TypefaceUtils.Type.GEORGIA_REGULAR, getActivity(), content);
			TypefaceUtils.setTypeface(TypefaceUtils.Type.GEORGIA_ITALIC, getActivity(), excerpt, imageCaption);
			// Runs after the views exist and their typefaces are set, because loadValues fills
			// those views and then applies the stored text size.
			loadValues();
		}
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 3800 matches the startActivityForResult call in shareFacebookListener. Any result
		// other than OK or CANCELED is reported as a cancelled Facebook login.
		switch(requestCode) {
		case 3800: // Facebook Sharing Activity
			if(resultCode == Activity.RESULT_OK) {
				Toast.makeText(getValroRixActivity(), "El contenido fue compartido exitosamente", Toast.LENGTH_SHORT).show();
			} else if(resultCode == Activity.RESULT_CANCELED) {
				Toast.makeText(getValroRixActivity(), "El contenido no fue compartido", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getValroRixActivity(), "El login de Facebook fue cancelado", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	@Override
	public boolean goBack() {
		return false;
	}

	@Override
	public void onClick(final View v) {
		switch(v.getId()) {
		case R.id.imgvGoBack:
			getValroRixActivity().onBackPressed();
			break;
		case R.id.news_zoom_text:
			// The new size is saved before it is applied. setTextSize then moves nextSize one step
			// further, ready for the next tap.
			Preferences.setTextSize(nextSize);
			setTextSize(nextSize);
			break;
		case R.id.news_pager_left:
			// Any exception thrown while moving the news pager is silently ignored; the section
			// pager arrows below have no such guard.
			try {
				pgrSectionNews.setCurrentItem(pgrSectionNews.getCurrentItem() - 1);
			} catch (Exception ex) {
			}
			break;
		case R.id.news_pager_right:
			try {
				pgrSectionNews.setCurrentItem(pgrSectionNews.getCurrentItem() + 1);
			} catch (Exception ex) {
			}
			break;
		case R.id.newsSectionPagerLeftArrow:
			vSectionsPager.setCurrentItem(vSectionsPager.getCurrentItem() - 1);
			break;
		case R.id.newsSectionPagerRightArrow:
			vSectionsPager.setCurrentItem(vSectionsPager.getCurrentItem() + 1);
			break;
		}
	}

	/**
	 * Share Listener
	 */
	private OnClickListener shareListener = new OnClickListener() {
		@Override
		public void onClick(final View v) {
			// The tapped view's id is passed on, and shareNews later uses it to pick the channel
			// once the short link arrives.
			shareNews(v.getId());		
		}
	};

	/**
	 * Facebook Share Listener
	 */
	private OnClickListener shareFacebookListener = new OnClickListener() {
		@Override
		public void onClick(final View arg0) {
			// Facebook sharing skips the short link and sends the full URL. It passes the vertical
			// photo, or an empty string when there is none, along with the intro. The result comes
			// back through onActivityResult under code 3800.
			if(getValroRixActivity().isNetworkAvailable()) {
				AnalyticsManager.logNewsDetailEvent("Compartir noticia por Facebook – " + currentNew.title);
				final Intent intent = new Intent(getActivity(), FacebookActivity.class);
				intent.putExtra("newsTitle", currentNew.title);
				intent.putExtra("newsURL", currentNew.url);
				intent.putExtra("newsImage", getSemiSquarePhoto() != null ? getSemiSquarePhoto() : "");
				intent.putExtra("newsExcerpt", currentNew.intro);
				try {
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
	 * Twitter Share Handler
	 */
	private void shareByTwitter() {
		if(getValroRixActivity().isNetworkAvailable()) {
			AnalyticsManager.logNewsDetailEvent("Compartir noticia por Twitter – " + currentNew.title);
			// shortUrl was set by the shareNews callback just before this call. When it is empty,
			// for example after a rate-limit reply, the full article URL is used.
			final String newsUrl = shortUrl.isEmpty() ? currentNew.url : shortUrl;
			try {
				final Intent intent = new Intent(getActivity(), TwitterActivity.class);
				intent.putExtra("newsTitle", currentNew.title);
				intent.putExtra("newsURL", newsUrl);
				startActivity(intent);
			} catch (Exception e) {
				AlertUtils.showErrorAlert(getValroRixActivity(), "No fue posible compartir el contenido, por favor intente nuevamente.");
			}
		} else {
			AlertUtils.showNetworkAlert(getValroRixActivity());
		}
	}

	/**
	 * Sms Share Handler
	 */
	private void shareBySms() {
		// No network check is made here because shareNews already did one before requesting the
		// short link; any failure becomes a generic error alert.
		try {
			AnalyticsManager.logNewsDetailEvent("Compartir noticia por SMS – " + currentNew.title);
			final String s = shortUrl.isEmpty() ? currentNew.url : shortUrl;
			ShareUtils.sendSMS(getValroRixActivity(), "Estaba navegando Diario Ejemplo desde mi teléfono Android y pensé que te podía interesar este artículo: " + s);
		} catch (Exception e) {
			AlertUtils.showErrorAlert(getValroRixActivity(), "No fue posible compartir el contenido, por favor intente nuevamente.");
		}
	}

	/**
	 * Email Share Handler
	 */
	private void shareByEmail() {
		// Uses the article title as the subject and the same fallback rule for the link as the
		// other channels.
		try {
			AnalyticsManager.logNewsDetailEvent("Compartir noticia por Email – " + currentNew.title);
			final String s = shortUrl.isEmpty() ? currentNew.url : shortUrl;
			ShareUtils.sendEmail(getValroRixActivity(), currentNew.title, "Estaba navegando Diario Ejemplo desde mi teléfono Android y pensé que te podía interesar este artículo: " + s);
		} catch (Exception e) {
			AlertUtils.showErrorAlert(getValroRixActivity(), "No fue posible compartir el contenido, por favor intente nuevamente.");
		}
	}

	/**
	 * More Share Options Handler
	 */
	private void moreShareOptions() {
		// Sends the same message text as SMS, through ShareUtils.share.
		try {
			AnalyticsManager.logNewsDetailEvent("Más opciones para compartir la noticia – " + currentNew.title);
			final String s = shortUrl.isEmpty() ? currentNew.url : shortUrl;
			ShareUtils.share(getValroRixActivity(), "Estaba navegando Diario Ejemplo desde mi teléfono Android y pensé que te podía interesar este artículo: " + s);
		} catch (Exception e) {
			AlertUtils.showErrorAlert(getValroRixActivity(), "No fue posible compartir el contenido, por favor intente nuevamente.");
		}
	}

	/**
	 * Change Body Text Size
	 */
	private void setTextSize(final String size) {
		// Check Phone Screen Resolution
		final DisplayMetrics metrics = new DisplayMetrics();
		// The display density is needed only for flowLayout, which takes a pixel size, unlike the
		// TextViews.
		getValroRixActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Any value other than NORMAL or MEDIUM, LARGE included, takes the last branch.
		// TextView.setTextSize(float) works in scaled pixels, while flowLayout gets raw pixels: at
		// density 1.5, 17 becomes (int) 25.5 = 25. The MEDIUM branch leaves the content
		// description as it was.
		if(size.equals("NORMAL")) {
			zoomText.setContentDescription("Aumentar Tamaño de letras");
			excerpt.setTextSize(17);
			imageCaption.setTextSize(15);
			// flowLayout is checked for visibility because, when a video has no vertical photo,
			// loadValues hides flowLayout and puts the body into content instead.
			if(hasVideo() && ViewUtils.isVisible(flowLayout)) {
				flowLayout.setTextSize((int)(17 * metrics.density));
			} else {
				content.setTextSize(17);
			}
			nextSize = "MEDIUM";
		} else if(size.equals("MEDIUM")) {
			excerpt.setTextSize(19);
			imageCaption.setTextSize(17);
			if(hasVideo() && ViewUtils.isVisible(flowLayout)) {
				flowLayout.setTextSize((int)(19 * metrics.density));
			} else {
				content.setTextSize(19);
			}
			nextSize = "LARGE";
		} else {
			zoomText.setContentDescription("Disminuir Tamaño de letras");
			excerpt.setTextSize(21);
			imageCaption.setTextSize(19);
			if(hasVideo() && ViewUtils.isVisible(flowLayout)) {
				flowLayout.setTextSize((int)(21 * metrics.density));
			} else {
				content.setTextSize(21);
			}
			nextSize = "NORMAL";
		}
	}

	/**
	 * Get Main Section News List
	 */
	private void getNews() {
		try {
			// Requests the article list for the current section, built as "news/list/" plus the
			// section's API method plus "/". The parsed list feeds the horizontal news pager.
			final DataFetcher newsDetailFetcher = new DataFetcher();
			newsDetailFetcher.setListener(new DataFetcherListener() {
				@Override
				public void onFetchCompleted(final String data) {
					// The list is parsed together with the current article's id. A null or empty
					// result leaves the pager unbound and its progress bar still showing.
					detailNews = GsonUtils.getSectionNews(data, currentNew.id);
					if(detailNews == null || detailNews.size() == 0) {
						return;
					}
					bindNewsPager();
				}
				@Override
				public void onError() {
				}
				@Override
				public void onProxy() {
				}
			});
			newsDetailFetcher.execute("news/list/" + AppUtils.getApiMethod(mTag) + "/");
		} catch (Exception ex) {
			// An error thrown while setting up the request is only logged, and the error callbacks
			// above do nothing, so a failed fetch leaves the pager empty.
			ex.printStackTrace();
		}
	}

	/**
	 * Load News Detail Values
	 */
	@SuppressWarnings("deprecation")
	private void loadValues() {
		try {
			if(mHasNews) {
				sectionTitle.setText(mTag);
				// pubDate is parsed with DateFormat.news and reformatted. A parse failure jumps to
				// the catch below, so nothing after this line is filled and the error alert is
				// shown.
				final String newsDate = DateFormat.dayMonthYearHour.format(DateFormat.news.parse(currentNew.pubDate));
				date.setText(newsDate);
				lblSectionNewDetailTitle.setText(currentNew.title);
				if(currentNew.intro != null) {
					excerpt.setText(currentNew.intro);
					excerpt.setVisibility(View.VISIBLE);
				} else {
					excerpt.setText("");
					excerpt.setVisibility(View.GONE);
				}
				if(hasVideo()) {
					// Video branch: the thumbnail loads in the background, and the vertical photo
					// is the second image. Without that image, flowLayout is hidden and the body
					// falls through to the plain content view.
					getVideoThumbnail();
					if(!AppUtils.isNull(getSemiSquarePhoto())) {
						Picasso.with(getValroRixActivity())
						.load(getSemiSquarePhoto())
						.placeholder(R.drawable.img_placeholder)
						.into(verticalImage.getImage(), new Callback() {
							@Override
							public void onError() {
								ViewUtils.gone(verticalImage.getProgress());
							}
							@Override
							public void onSuccess() {
								ViewUtils.gone(verticalImage.getProgress());
							}
						});
					} else {
						ViewUtils.gone(flowLayout);
					}
					// Set Flowed Text (With Frame Layout)
					if(ViewUtils.isVisible(flowLayout)) {
						flowLayout.setText(currentNew.body);
						flowLayout.setContentDescription(currentNew.body);
						flowLayout.setTypeface(TypefaceUtils.georgiaRegular(getActivity()));
						flowLayout.invalidate();
					} else {
						content.setVisibility(View.VISIBLE);
						content.setText(currentNew.body);
					}
				} else {
					// Non-video branch: a photo is shown only when the first image is typed
					// "horizontal". Otherwise the whole horizontal image block is hidden, along
					// with its caption.
					if(!AppUtils.isNull(getHorizontalPhoto())) {
						imgvSectionNewDetailImage = (ImageViewProgress) mFragmentView.findViewById(R.id.imgvSectionNewDetailImage);
						Picasso.with(getValroRixActivity())
						.load(getHorizontalPhoto())
						.placeholder(R.drawable.img_placeholder)
						.into(imgvSectionNewDetailImage.getImage(), new Callback() {
							@Override
							public void onError() {
								ViewUtils.gone(imgvSectionNewDetailImage.getProgress());
							}
							@Override
							public void onSuccess() {
								ViewUtils.gone(imgvSectionNewDetailImage.getProgress());
							}
						});
						try {
							// The caption comes from the first image and is hidden when empty. The
							// horizontal block is hidden if there is no first image at all.
							if(!AppUtils.isNull(currentNew.images.get(0).caption)) {
								imageCaption.setText(currentNew.images.get(0).caption);
								imageCaption.setVisibility(View.VISIBLE);
							} else {
								imageCaption.setText("");
								imageCaption.setVisibility(View.GONE);
							}
						} catch(IndexOutOfBoundsException e) {
							ViewUtils.gone(lloHoriontalImageLayout);
						}
					} else {
						ViewUtils.gone(lloHoriontalImageLayout);
					}
					content.setText(currentNew.body);
				}
				// Runs after the video or plain layout is chosen, since it resizes flowLayout or
				// content depending on which one shows the body.
				final String size = Preferences.getTextSize();
				setTextSize(size);
				// A null author throws here and lands in the catch, so the error alert appears
				// with the fields above already filled.
				author.setText(currentNew.author.trim());
				// The email line is always cleared and hidden, whatever the article holds.
				email.setText("");
				email.setVisibility(View.GONE);
				((ScrollView) mFragmentView.findViewById(R.id.scr_news_detail)).smoothScrollTo(0, 0);
				// The section pager is bound last, once mTag is final, because mTag decides which
				// section is left out and where the pager starts.
				bindSectionPager();
			}
		} catch (final Exception e) {
			e.printStackTrace();
			// Any failure while filling the screen shows a single alert; views filled before the
			// failure keep their values.
			AlertUtils.showErrorAlert(getValroRixActivity(), "No fue posible obtener la noticia, por favor intente nuevamente en unos minutos.");
		}
	}

	/**
	 * News Horizontal Pager
	 */
	private void bindNewsPager() {	
		try {
			// Keeps two fewer pages alive than there are articles; for example, 6 articles keep 4
			// offscreen pages. ViewPager raises values below 1 to its default of 1.
			pgrSectionNews.setOffscreenPageLimit(detailNews.size() - 2);
			final SectionNewsPagerAdapter adapter = new SectionNewsPagerAdapter();
			// A page width of 0.5 shows two article cards side by side.
			pgrSectionNews.setAdapter(new InfinitePagerAdapter(adapter){
				@Override
				public float getPageWidth(final int position) {
					return 0.5f;
				}
			});
			pgrSectionNews.setCurrentItem(0);
			ViewUtils.setContext(getValroRixActivity());
			// The progress indicator is faded out only after the adapter has been set.
			ViewUtils.fadeOut(pagerProgress);
		} catch(NullPointerException ex) { }
	}

	/**
	 * Section Pager Binder
	 */
	public void bindSectionPager() {
		// Removes the current section (matched ignoring case) from the home sections and finds
		// where the pager should start, which is the entry just before it in the reduced list. For
		// [A,B,C,D] with mTag C, i=2 gives index 1, so sections is [A,B,D] and B is on the left.
		// With mTag A, i=0 gives size-2 = 2, which is D in [B,C,D], wrapping around. If nothing
		// matches, the index stays -1, every name is kept, and no positioning is done.
		sectionsNames = getValroRixActivity().getResources().getStringArray(R.array.home_sections);
		final List<String> tmpList = Arrays.asList(sectionsNames);
		sections = new ArrayList<>();
		int choosenIndex = -1;
		for(int i = 0; i < tmpList.size(); i++) {
			if(tmpList.get(i).equalsIgnoreCase(mTag)) {
				if(i == 0) {
					choosenIndex = tmpList.size() - 2;
				} else {
					choosenIndex = i - 1;
				}
			} else {
				sections.add(tmpList.get(i));
			}
		}
		// Up to 5 section pages stay alive off screen. A page width of 0.5 puts the previous and
		// next sections side by side.
		vSectionsPager.setOffscreenPageLimit(5);
		final SectionsPagerAdapter adapter = new SectionsPagerAdapter();
		vSectionsPager.setAdapter(new InfinitePagerAdapter(adapter){
			@Override
			public float getPageWidth(final int position) {
				return 0.5f;
			}
		});
		if(choosenIndex >= 0) {
			// Steps forward one item at a time until the wrapped pager's real position equals the
			// chosen index.
			while(vSectionsPager.getRealCurrentPosition() != choosenIndex) {
				vSectionsPager.setCurrentItem(vSectionsPager.getCurrentItem() + 1);
			}
		}
	}

	/**
	 * Share Handler
	 */
	private void shareNews(final int social) {
		// Checks the network, then requests a short link for the article URL. The reply, with
		// newlines removed, becomes shortUrl, and the tapped view id picks the channel. A
		// "RATE_LIMIT_EXCEEDED" reply is turned into an empty string, so the channels use the full
		// URL. Exceptions raised during dispatch are swallowed.
		if(getValroRixActivity().isNetworkAvailable()) {
			final GlobalFetcher shortUrlFetcher = new GlobalFetcher();
			shortUrlFetcher.setListener(new DataFetcherListener() {
				@Override
				public void onFetchCompleted(final String data) {
					try {
						shortUrl = data.replaceAll("\n", "");
						if(shortUrl.equals("RATE_LIMIT_EXCEEDED")) {
							shortUrl = "";
						}
						switch(social) {
						case R.id.topTwitterIcon:
						case R.id.bottomTwitterIcon:
							shareByTwitter();
							break;
						case R.id.topEmailIcon:
						case R.id.bottomEmailIcon:
							shareByEmail();
							break;
						case R.id.topSmsIcon:
						case R.id.bottomSmsIcon:
							shareBySms();
							break;
						case R.id.topMoreIcon:
						case R.id.bottomMoreIcon:
							moreShareOptions();
							break;
					}
					} catch (final Exception ex) {
					}
				}
				@Override
				public void onError() {
					// A failed short-link request shares nothing and only shows an alert.
					AlertUtils.showErrorAlert(getValroRixActivity(), "No fue posible compartir el contenido, por favor intente nuevamente.");
				}
				@Override
				public void onProxy() {
				}
			});
			shortUrlFetcher.execute("http://shortener.example/shorten?url=" + currentNew.url);
		} else {
			AlertUtils.showNetworkAlert(getValroRixActivity());
		}
	}

	//Check For Video
	private boolean hasVideo() {
		// A video counts as present only when its id is non-null and non-empty.
		return (currentNew.video != null && !currentNew.video.isEmpty());
	}

	/**
	 * Get thumbnail of news video
	 * and the video title.
	 */
	private void getVideoThumbnail() {
		// Runs only when the network is available; otherwise the thumbnail's progress indicator
		// stays as it is.
		if(getValroRixActivity().isNetworkAvailable()) {
			final GlobalFetcher thumbFetcher = new GlobalFetcher();
			thumbFetcher.setListener(new DataFetcherListener() {
				@Override
				public void onFetchCompleted(final String data) {
					try {
						// Parses the video JSON and stores the title for analytics. The
						// "s3_still_url" value is appended to the image host. A missing key makes
						// getString throw JSONException, which is only logged.
						final JSONTokener tokener = new JSONTokener(data);
						final JSONObject video = new JSONObject(tokener);
						videoTitle = video.getString("title");
						final String videoImage = video.getString("s3_still_url");
						if(!AppUtils.isNull(videoImage)) {
							Picasso.with(getValroRixActivity())
							.load("http://video-assets.example/" + videoImage)
							.placeholder(R.drawable.img_placeholder)
							.into(videoThumbnail.getImage(), new Callback() {
								@Override
								public void onError() {
									ViewUtils.gone(videoThumbnail.getProgress());
								}
								@Override
								public void onSuccess() {
									ViewUtils.gone(videoThumbnail.getProgress());
								}
							});
						} else {
							// With an empty image path, only the progress indicator is hidden and
							// no image is loaded.
							ViewUtils.gone(videoThumbnail.getProgress());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onError() {
				}
				@Override
				public void onProxy() {
				}
			});
			thumbFetcher.execute("http://video-api.example/v1/videos/" + currentNew.video + "/?api_key=YOUR_API_KEY");
		}
	}

	/**
	 * Play News Video Listener
	 */
	private OnClickListener playVideoListener = new OnClickListener() {
		@Override
		public void onClick(final View arg0) {
			// Logs the fetched video title when there is one, otherwise the video id, and then
			// opens VideoActivity with the id. Taps on an article without a video do nothing.
			final boolean hasVideo = hasVideo();
			try {
				if(hasVideo) {
					AnalyticsManager.logNewsDetailEvent("Ver video: " + (!videoTitle.isEmpty() ? videoTitle : currentNew.video));
					final Intent intent = new Intent(getActivity(), VideoActivity.class);
					intent.putExtra("videoID", currentNew.video);
					startActivity(intent);
				}
			} catch (Exception e) {
				AlertUtils.showErrorAlert(getValroRixActivity(), "No fue posible obtener el video, por favor intente nuevamente.");
			}
		}
	};

	/**
	 * Open Horizontal Photo Activity Listener
	 */
	private OnClickListener zoomPhotoListener = new OnClickListener() {
		@Override
		public void onClick(final View arg0) {
			try {
				AnalyticsManager.logNewsDetailEvent("Ver foto");
				final Intent intent = new Intent(getActivity(), ZoomPhotoActivity.class);
				// The caption is read from the first image before the photo check, so an article
				// with no images throws here and goes to the catch, which shows the alert.
				intent.putExtra("caption", currentNew.images.get(0).caption);
				// ZoomPhotoActivity opens only when the first image is a horizontal photo;
				// otherwise an alert is shown.
				if(getHorizontalPhoto() != null) {
					intent.putExtra("url", getHorizontalPhoto());
					startActivity(intent);
				} else {
					AlertUtils.showErrorAlert(getValroRixActivity(), "No fue posible obtener la foto, por favor intente nuevamente.");
				}
			} catch (Exception e) {
				e.printStackTrace();
				AlertUtils.showErrorAlert(getValroRixActivity(), "No fue posible obtener la foto, por favor intente nuevamente.");
			}
		}
	};

	/**
	 * @return News Horiontal Photo 
	 */
	private String getHorizontalPhoto() {
		// Returns null when there are no images or the first image is not typed "horizontal". The
		// large URL is used when AppUtils.isLarge() holds.
		String s = null;
		try {
			final Images image = currentNew.images.get(0);
			if(image.photoType.equals("horizontal")) {
				s = AppUtils.isLarge() ? image.large : image.photo;
			}
		} catch(IndexOutOfBoundsException e) { }
		return s;
	}

	/**
	 * @return News Vertical Photo 
	 */
	private String getSemiSquarePhoto() {
		// Uses the second image without checking its type, and returns null when there are fewer
		// than two images.
		String s = null;
		try {
			s = AppUtils.isLarge() ? currentNew.images.get(1).large : currentNew.images.get(1).photo;
		} catch(IndexOutOfBoundsException e) { }
		return s;
	}

	/**
	 * Opens the trailer web view for the given video id
	 */
	public void playVideo(final String url) {
		// Passes the given string as the "VIDEO_ID" extra to MovieTrailerWebViewActivity.
		final Intent intent = new Intent(getActivity(), MovieTrailerWebViewActivity.class);
		intent.putExtra("VIDEO_ID", url);
		startActivity(intent);
	}

	/**
	 * ValroRixActivity Getter
	 */
	private ValroRixActivity getValroRixActivity() {
		// Returns null once the fragment is detached. The host must be an ValroRixActivity.
		return (ValroRixActivity) getActivity();
	}

	/**
	 * One label per entry in sections. Each view is tagged with its section name, which
	 * sectionsPagerListener reads back. It must only be used after bindSectionPager has built
	 * sections.
	 */
	private class SectionsPagerAdapter extends PagerAdapter {
		@SuppressLint("DefaultLocale")
		@Override
		public Object instantiateItem(final ViewGroup container, final int position) {
			final String sectionName = sections.get(position);
			final View view = getActivity().getLayoutInflater().inflate(R.layout.section_pager_item, container, false);
			final TextView sectionLbl = (TextView) view.findViewById(R.id.lblSectionLeft);
			sectionLbl.setText(sectionName);
			TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_REGULAR, getActivity(), sectionLbl);
			view.setTag(sectionName);
			view.setOnClickListener(sectionsPagerListener);
			container.addView(view);
			return view;
		}
		@Override
		public void destroyItem(final ViewGroup container, final int position, final Object object) {
			container.removeView((View) object);
		}
		@Override
		public int getCount() {
			return sections.size();
		}
		@Override
		public boolean isViewFromObject(final View view, final Object object) {
			return view == object;
		}
	}

	/**
	 * Sections Pager Listener
	 */
	private OnClickListener sectionsPagerListener = new OnClickListener() {
		@Override
		public void onClick(final View v) {
			// Turns the tapped section name into its API method and asks the host activity to show
			// that section.
			final String cat = (String) v.getTag();
			final String apiMethod = AppUtils.getApiMethod(cat);
			AnalyticsManager.logNewsDetailEvent("Ir a sección: " + cat);
			getValroRixActivity().goToSectionNews(cat, apiMethod);
		}
	};


	/**
	 * Outbrain Modal Listener
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private OnClickListener showOutbrainModalListener = new OnClickListener() {
		@Override
		public void onClick(final View v) {
			// The dialog is built here but shown only from onPageFinished, with the WebView kept
			// invisible until then, so it appears once the page has loaded. Small screens get
			// their own layout.
			modal = new Dialog(getValroRixActivity());
			modal.requestWindowFeature(Window.FEATURE_NO_TITLE);
			modal.setCancelable(true);
			if(AppUtils.isSmall()) {
				modal.setContentView(R.layout.outbrain_modal_small);
			} else {
				modal.setContentView(R.layout.outbrain_modal);
			}
			final ImageView closeButton = (ImageView) modal.findViewById(R.id.outbrain_close);
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					closeOutbrainModal();
				}
			});
			obWebview = (WebView) modal.findViewById(R.id.outbrain_webview);
			obWebview.getSettings().setJavaScriptEnabled(true);
			try {
				// On platform versions where WebSettings.PluginState is absent, the resulting
				// NoClassDefFoundError is caught and plugins are simply not set.
				obWebview.getSettings().setPluginState(WebSettings.PluginState.ON);
			} catch(NoClassDefFoundError e) { }
			obWebview.setVisibility(View.INVISIBLE);
			obWebview.setVerticalScrollBarEnabled(false);
			obWebview.setHorizontalScrollBarEnabled(false);
			obWebview.loadUrl("http://www.fentario.com/what-is/default/es?domain=newsportal.example&permalink=" + currentNew.url);
			obWebview.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
					if(!AppUtils.isNull(url)) {
						closeOutbrainModal();
						final Intent intent = new Intent(getValroRixActivity(), BrowserActivity.class);
						intent.putExtra("url", url);
						getValroRixActivity().startActivity(intent);
						return true;
					}
					return false;
				}
				@Override
				public void onPageFinished(final WebView webview, final String url) {
					// Both fields are checked because closing the dialog before loading finishes
					// sets them to null; the page is then never shown.
					if(modal != null && obWebview != null) {
						ViewUtils.visible(obWebview);
						modal.show();
					}
				}
			});
		}
	};

	// Close / Effectively stop the outbrain modal. 
	private void closeOutbrainModal() {
		// Dismisses the dialog only if it is showing, but always clears both fields, so a later
		// onPageFinished will not reopen it. The WebView is destroyed separately, in
		// onDestroyView.
		if(modal != null && modal.isShowing()) {
			modal.dismiss();
		}
		obWebview = null;
		modal = null;
	}

	/**
	 * One card per entry in detailNews, indexed directly by position. Each card is tagged with the
	 * article id, which sectionNewsPagerListener reads back.
	 */
	@SuppressLint("DefaultLocale")
	private class SectionNewsPagerAdapter extends PagerAdapter  {
		@Override
		public Object instantiateItem(final ViewGroup container, final int position) {
			final View view = getActivity().getLayoutInflater().inflate(R.layout.section_news_detail_pager_item, container, false);
			final ImageViewProgress sectionNewsImage = (ImageViewProgress) view.findViewById(R.id.imgvSectionNewItemTitle);
			final TextView sectionNewsTitle = (TextView) view.findViewById(R.id.lblSectionNewItemTitle);
			final SectionNews news = detailNews.get(position);
			// Without a thumbnail URL, only the progress indicator is hidden and the card shows no
			// image.
			if(!AppUtils.isNull(news.thumb)) {
				Picasso.with(getValroRixActivity())
				.load(news.thumb)
				.placeholder(R.drawable.img_placeholder)
				.fit()
				.into(sectionNewsImage.getImage(), new Callback() {
					@Override
					public void onError() {
						ViewUtils.gone(sectionNewsImage.getProgress());
					}
					@Override
					public void onSuccess() {
						ViewUtils.gone(sectionNewsImage.getProgress());
					}
				});
			} else {
				ViewUtils.gone(sectionNewsImage.getProgress());
			}
			sectionNewsTitle.setText(news.title);
			TypefaceUtils.setTypeface(TypefaceUtils.Type.ARIAL_BOLD, getActivity(), sectionNewsTitle);
			view.setTag(news.id);
			view.setOnClickListener(sectionNewsPagerListener);
			container.addView(view);
			return view;
		}
		@Override
		public void destroyItem(final ViewGroup container, final int position, final Object object) {
			container.removeView((View) object);
		}
		@Override
		public int getCount() {
			return detailNews.size();
		}
		@Override
		public boolean isViewFromObject(final View view, final Object object) {
			return view == object;
		}
	}

	/**
	 * Section News Pager Listener
	 */
	private OnClickListener sectionNewsPagerListener = new OnClickListener() {
		@Override
		public void onClick(final View v) {
			// Opens the tapped article through the host, keeping the current section tag and
			// labelling the source "Detalle Noticia".
			final String itemId = (String) v.getTag();
			getValroRixActivity().getNewsDetail(itemId, mTag, "Detalle Noticia");
		}
	};

	/**
	 * Organic Outbrain Recommendations
	 */
	private void fetchOrganicRecommendations() {
		// Requests the organic recommendations for this article with widget "APP_1" at index 0;
		// the sponsored request below uses "APP_2" at index 1. Failures are ignored and leave the
		// list empty.
		final OBRequest request = new OBRequest();
		request.setWidgetId("APP_1");
		request.setWidgetIndex(0);
		request.setUrl(currentNew.url);
		Outbrain.fetchRecommendations(request, new RecommendationsListener() {
			public void onOutbrainRecommendationsFailure(final Exception e) { }
			public void onOutbrainRecommendationsSuccess(final OBRecommendationsResponse rs) {
				// oRec is set before the UI post. A NullPointerException from the post, for
				// example with no host activity, is swallowed, and later responses are then
				// ignored as well.
				if(oRec == null) {
					try {
						oRec = rs.getAll();
						// Binding is posted to the UI thread because it adds views.
						getValroRixActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								bindOrganicRecommendations();
							}
						});
					} catch(NullPointerException e) { }
				}
			}
		});
	}

	/**
	 * Sponsored Outbrain Recommendations
	 */
	private void fetchSponsoredRecommendations() {
		final OBRequest request = new OBRequest();
		request.setWidgetId("APP_2");
		request.setWidgetIndex(1);
		request.setUrl(currentNew.url);
		Outbrain.fetchRecommendations(request, new RecommendationsListener() {
			public void onOutbrainRecommendationsFailure(final Exception e) { }
			public void onOutbrainRecommendationsSuccess(final OBRecommendationsResponse rs) {
				if(sRec == null) {
					try {
						sRec = rs.getAll();
						getValroRixActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								bindSponsoredRecommendations();
							}
						});
					} catch(NullPointerException e) { }
				}
			}
		});
	}

	/**
	 * Bind Organic Outbrain Recommendations
	 */
	private void bindOrganicRecommendations() {
		// Clears the container and adds one freshly inflated row per recommendation, since no view
		// is reused. Each row is tagged with its recommendation URL, which the click handler reads
		// back.
		organic.removeAllViews();
		OutbrainNewsAdapter obAdapter = new OutbrainNewsAdapter(getActivity(), oRec, true);
		for(int i = 0; i < obAdapter.getCount(); i++) {
			View item = obAdapter.getView(i, null, null);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View v) {
					// Resolve the recommendation link to open the news detail
					final String adUrl = (String) v.getTag();
					// Shows the loading indicator and fetches the recommendation URL; the result
					// passed to onFetchCompleted is used as the resolved link.
					if(getValroRixActivity().isNetworkAvailable()) {
						getValroRixActivity().showLoading(true);
						final FetchService newsDetailFetcher = new FetchService(new FetchService.Callback() {
							@Override
							public void onTimeOut() {
								AlertUtils.showErrorAlert(getValroRixActivity(), "No fue posible obtener la noticia, por favor intente nuevamente en unos minutos.");
							}
						});
						newsDetailFetcher.setListener(new DataFetcherListener() {
							@Override
							public void onFetchCompleted(final String url) {
								newsDetailFetcher.cancel();
								// Links that resolve to the site's own pages open as news detail, others in the browser. The
								// item id is taken between the last '.' and the '-' before it, so
								// ".../titulo-123456.html" gives "123456".
								if(url.contains("newsportal.example")) {
									// lastIndexOf("-", end) searches backwards from the final dot.
									// For example, "…/titulo-123456.html" gives start after "-"
									// and end at ".html", so the id is "123456".
									final int end = url.lastIndexOf("."), start = url.lastIndexOf("-", end) + 1;
									final String itemId = url.substring(start, end);
									try {
										getValroRixActivity().showLoading(false);
										// Opens the article with the "Portada" tag, so newInstance
										// replaces it with the category of the article's own
										// section.
										getValroRixActivity().getNewsDetail(itemId, "Portada", "Outbrain");
									} catch(Exception e) {
										AlertUtils.showErrorAlert(getValroRixActivity(), "No fue posible obtener la noticia, por favor intente nuevamente en unos minutos.");
									}
								} else {
									getValroRixActivity().showLoading(false);
									// Links to other sites open the original recommendation URL,
									// not the resolved one.
									final Intent intent = new Intent(getValroRixActivity(), BrowserActivity.class);
									intent.putExtra("url", adUrl);
									startActivity(intent);
								}
							}
							@Override
							public void onError() {
								AlertUtils.showErrorAlert(getValroRixActivity(), "No fue posible obtener la noticia, por favor intente nuevamente en unos minutos.");
							}
							@Override
							public void onProxy() {
								AlertUtils.showNetworkAlert(getValroRixActivity());
							}
						});
						newsDetailFetcher.fetch(adUrl);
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
	 * Bind Sponsored Outbrain Recommendations
	 */
	private void bindSponsoredRecommendations() {
		// Sponsored rows skip link resolution and open directly in BrowserActivity.
		sponsored.removeAllViews();
		OutbrainNewsAdapter obAdapter = new OutbrainNewsAdapter(getActivity(), sRec, false);
		for(int i = 0; i < obAdapter.getCount(); i++) {
			View item = obAdapter.getView(i, null, null);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View v) {
					final String adUrl = (String) v.getTag();
					final Intent intent = new Intent(getValroRixActivity(), BrowserActivity.class);
					intent.putExtra("url", adUrl);
					startActivity(intent);
				}
			});
			item.setTag(obAdapter.getItem(i).getUrl());
			sponsored.addView(item);
		}
		// The recommendation module, including its organic part, is made visible only here, after
		// the sponsored items are bound.
		ViewUtils.visible(outbrain);
	}

}
