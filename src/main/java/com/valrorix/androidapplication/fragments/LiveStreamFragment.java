/*
 * Shows the detail screen for one live stream, built from either a Video or a LiveEvent, and lets
 * the user play it or share it. onCreate reads whichever object was put in the arguments, and
 * onCreateView binds the views and click listeners. onActivityCreated then applies fonts and calls
 * bindVideoInfo, which copies title, description, image and URL into the ls* fields that the play
 * and share handlers read later. Twitter, email, SMS and the generic share first request a short
 * URL and only run once that request completes. Facebook sharing skips this step and reports back
 * through onActivityResult.
 */
package com.valrorix.androidapplication.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.activities.videos.LiveStreamActivity;
import com.valrorix.androidapplication.ads.MadsAd;
import com.valrorix.androidapplication.app.ValroRixActivity;
import com.valrorix.androidapplication.facebook.FacebookActivity;
import com.valrorix.androidapplication.interfaces.DataFetcherListener;
import com.valrorix.androidapplication.model.LiveEvent;
import com.valrorix.androidapplication.model.Video;
import com.valrorix.androidapplication.services.core.GlobalFetcher;
import com.valrorix.androidapplication.twitter.TwitterActivity;
import com.valrorix.androidapplication.utils.AlertUtils;
import com.valrorix.androidapplication.utils.AnalyticsManager;
import com.valrorix.androidapplication.utils.AppUtils;
import com.valrorix.androidapplication.utils.BackableFragment;
import com.valrorix.androidapplication.utils.DateFormat;
import com.valrorix.androidapplication.utils.ENDFragment;
import com.valrorix.androidapplication.utils.ShareUtils;
import com.valrorix.androidapplication.utils.TypefaceUtils;
import com.valrorix.androidapplication.utils.ViewUtils;
import com.valrorix.androidapplication.widgets.ImageViewProgress;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.Calendar;

/**
 * Fragment in charge of showing the detail of a live stream video.
 * 
 */
public class LiveStreamFragment extends Fragment implements ENDFragment, View.OnClickListener, BackableFragment {

	/**
	 * Each instance reads its own video or event back from its arguments, also when the system
	 * recreates it.
	 */
	private Video currentVideo;
	/**
	 * Each factory method stores only one key, so the other field reads back null; the code below
	 * checks currentVideo first and falls back to liveStream.
	 */
	private LiveEvent liveStream;
	// Fields
	private ImageView backBtn;
	private TextView videoTitle;
	private ImageViewProgress thumbnail;
	private ImageView playBtn;
	private TextView title;
	private TextView live;
	private TextView date;
	private TextView description;
	private LinearLayout social;
	private ImageView facebookBtn;
	private ImageView twitterBtn;
	private ImageView emailBtn;
	private ImageView smsBtn;
	private ImageView moreBtn;
	// Strings

	private String lsTitle;
	/**
	 * These strings, and lsTitle above, are set only by bindVideoInfo, so the play and share
	 * handlers depend on onActivityCreated having run before any click.
	 */
	private String lsDescription;
	private String lsImage;
	private String lsVideo;
	/**
	 * Null until a short-URL request completes. shareVideo sets it before calling any share method
	 * that reads it, and an empty value makes those methods fall back to lsVideo.
	 */
	private String shortUrl;

	public LiveStreamFragment() {
		super();
	}

	/**
	 * Stores the video under the "video" key only; onCreate reads it back with the same key, so
	 * both places must change together.
	 */
	public static LiveStreamFragment newInstance(Video video) {
		final LiveStreamFragment f = new LiveStreamFragment();
		final Bundle args = new Bundle();
		args.putSerializable("video", video);
		f.setArguments(args);
		return f;
	}

	/**
	 * Stores the event under the "liveEvent" key, which onCreate reads back by the same name.
	 */
	public static LiveStreamFragment newInstance(LiveEvent event) {
		final LiveStreamFragment f = new LiveStreamFragment();
		final Bundle args = new Bundle();
		args.putSerializable("liveEvent", event);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getSerializable returns null for the key that was not stored, so after either factory
		// method the other field is left null.
		currentVideo = (Video) getArguments().getSerializable("video");
		liveStream = (LiveEvent) getArguments().getSerializable("liveEvent");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.livestream_fragment, container, false);
		new MadsAd(getValroRixActivity(), v, "noticias");
		// Hard reference to the views of the fragment
		backBtn = (ImageView) v.findViewById(R.id.titlebar_back);
		backBtn.setOnClickListener(this);
		// Enlarges the back button's touch area within the header view so small taps near it still
		// register.
		AppUtils.expandTouchArea(v.findViewById(R.id.titlebar_header), backBtn, 20);

		videoTitle = (TextView) v.findViewById(R.id.titlebar_title);
		thumbnail = (ImageViewProgress) v.findViewById(R.id.video_thumbnail);
		playBtn = (ImageView) v.findViewById(R.id.video_play_icon);
		// The play button has its own listener. Back uses the fragment's onClick, and the four
		// share icons below share one listener that branches on the view id.
		playBtn.setOnClickListener(playVideoListener);
		title = (TextView) v.findViewById(R.id.video_item_title);
		live = (TextView) v.findViewById(R.id.video_item_live);
		date = (TextView) v.findViewById(R.id.video_item_date);
		description = (TextView) v.findViewById(R.id.video_item_description);
		social = (LinearLayout) v.findViewById(R.id.video_social_layout);
		facebookBtn = (ImageView) v.findViewById(R.id.video_fb_icon);
		facebookBtn.setOnClickListener(shareFacebookListener);
		twitterBtn = (ImageView) v.findViewById(R.id.video_twitter_icon);
		// Twitter, email, SMS and more options all go through shareListener, which hands the
		// clicked view id to shareVideo.
		twitterBtn.setOnClickListener(shareListener);
		emailBtn = (ImageView) v.findViewById(R.id.video_email_icon);
		emailBtn.setOnClickListener(shareListener);
		smsBtn = (ImageView) v.findViewById(R.id.video_sms_icon);
		smsBtn.setOnClickListener(shareListener);
		moreBtn = (ImageView) v.findViewById(R.id.video_more_icon);
		moreBtn.setOnClickListener(shareListener);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_BOLD, getActivity(), videoTitle, live);
		TypefaceUtils.setTypeface(TypefaceUtils.Type.GEORGIA_REGULAR, getActivity(), title, description);
		TypefaceUtils.setTypeface(TypefaceUtils.Type.ARIAL_BOLD, getActivity(), date);
		// Must run after onCreateView has assigned the views, since bindVideoInfo writes into
		// them.
		bindVideoInfo();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 3800 is the request code used when starting FacebookActivity. Any result code other than
		// OK or CANCELED is shown as a cancelled Facebook login.
		switch (requestCode) {
			case 3800:
				if (resultCode == Activity.RESULT_OK) {
					Toast.makeText(getValroRixActivity(), "El contenido fue compartido exitosamente", Toast.LENGTH_SHORT).show();
				}
				else if (resultCode == Activity.RESULT_CANCELED) {
					Toast.makeText(getValroRixActivity(), "El contenido no fue compartido", Toast.LENGTH_SHORT).show();

				}
				else {
					Toast.makeText(getValroRixActivity(), "El login de Facebook fue cancelado", Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}

	@Override
	public void customOnResume() {
		/**
		 * Register the view of this fragment to the AnalyticsTracker
		 */
		AnalyticsManager.logPage("Detalle Video en Vivo");
	}

	@Override
	public void customOnPause() {
	}

	@Override
	public boolean goBack() {
		// Returns false on every call.
		return false;
	}

	private View.OnClickListener playVideoListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// Any exception while building or starting the player intent ends in the error alert
			// rather than propagating.
			try {
				/**
				 * Report the event to analytics
				 */
				AnalyticsManager.logLivestreamEvent("Ver video: " + lsTitle);
				// Player
				Intent intent;
				intent = new Intent(getActivity(), LiveStreamActivity.class);
				// A Video is played by its id and a LiveEvent by the url of its nested liveStream,
				// both passed through AppUtils.getLiveStreamUrl.
				intent.putExtra("url", currentVideo != null ? AppUtils.getLiveStreamUrl(currentVideo.id) : AppUtils
						.getLiveStreamUrl(liveStream.liveStream.url));
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				AlertUtils.showErrorAlert(getValroRixActivity(),
						"No fue posible obtener el video, por favor intente nuevamente.");
			}
		}
	};

	/**
	 * Method in charge of the logic of navigating back
	 */
	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener; any other id falls through with
		// no action.
		switch (v.getId()) {
			case R.id.titlebar_back: {
				getActivity().onBackPressed();
				break;
			}
		}
	}

	private View.OnClickListener shareListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			shareVideo(v.getId());
		}
	};

	private View.OnClickListener shareFacebookListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// Facebook sharing checks the network itself because, unlike the other share paths, it
			// does not go through shareVideo.
			if (getValroRixActivity().isNetworkAvailable()) {
				/**
				 * Report to Analytics
				 */
				AnalyticsManager.logLivestreamEvent("Compartir video por Facebook \u2013 " + lsTitle);
				try {
					Intent intent = new Intent(getActivity(), FacebookActivity.class);
					intent.putExtra("newsTitle", lsTitle);
					// Sends the full lsVideo URL with no short-URL request, and prefixes the image
					// with the same asset host as the thumbnail.
					intent.putExtra("newsURL", lsVideo);
					intent.putExtra("newsImage", "http://assets.video.example/" + lsImage);
					intent.putExtra("newsExcerpt", lsDescription);
					// The outcome returns to onActivityResult under request code 3800.
					startActivityForResult(intent, 3800);
				} catch (Exception e) {
					AlertUtils.showErrorAlert(getValroRixActivity(),
							"No fue posible compartir el contenido, por favor intente nuevamente.");
				}
			} else {
				AlertUtils.showNetworkAlert(getValroRixActivity());
			}
		}
	};

	/**
	 * This method is in charge of sharing the current video by Twitter
	 */
	private void shareByTwitter() {
		if (getValroRixActivity().isNetworkAvailable()) {
			/**
			 * Report to Analytics
			 */
			AnalyticsManager.logLivestreamEvent("Compartir video por Twitter \u2013 " + lsTitle);
			// shortUrl was set by shareVideo just before this call. An empty value, meaning no
			// short link or a rate-limit reply, falls back to the full video URL.
			String url = shortUrl.isEmpty() ? lsVideo : shortUrl;
			try {
				Intent intent = new Intent(getActivity(), TwitterActivity.class);
				intent.putExtra("newsTitle", "V\u00EDdeo \u2013 " + lsTitle);
				intent.putExtra("newsURL", url);
				startActivity(intent);
			} catch (Exception e) {
				AlertUtils.showErrorAlert(getValroRixActivity(),
						"No fue posible compartir el contenido, por favor intente nuevamente.");
			}
		} else {
			AlertUtils.showNetworkAlert(getValroRixActivity());
		}
	}

	/**
	 * This method is in charge of sharing the current video by SMS
	 */
	private void shareBySms() {
		// No network check here; shareVideo has already done it before requesting the short URL.
		try {
			/**
			 * Report to Analytics
			 */
			AnalyticsManager.logLivestreamEvent("Compartir video por SMS \u2013 " + lsTitle);
			String url = shortUrl.isEmpty() ? lsVideo : shortUrl;
			String message = "Estaba navegando Diario Ejemplo desde mi teléfono Android y pensé que te podía interesar este video: "
					+ url;
			ShareUtils.sendSMS(getValroRixActivity(), message);
		} catch (Exception e) {
			AlertUtils.showErrorAlert(getValroRixActivity(),
					"No fue posible compartir el contenido, por favor intente nuevamente.");
		}
	}

	/**
	 * This method is in charge of sharing the current video by Email
	 */
	private void shareByEmail() {
		try {
			/**
			 * Report to Analytics
			 */
			AnalyticsManager.logLivestreamEvent("Compartir video por Email \u2013 " + lsTitle);
			String url = shortUrl.isEmpty() ? lsVideo : shortUrl;
			String message = "Estaba navegando Diario Ejemplo desde mi teléfono Android y pensé que te podía interesar este video: "
					+ url;
			ShareUtils.sendEmail(getValroRixActivity(), lsTitle, message);
		} catch (Exception e) {
			AlertUtils.showErrorAlert(getValroRixActivity(),
					"No fue posible compartir el contenido, por favor intente nuevamente.");
		}
	}

	/**
	 * This method is in charge of sharing the current video by the other
	 * sharing options of the device
	 */
	private void moreShareOptions() {
		try {
			/**
			 * Report to Analytics
			 */
			AnalyticsManager.logLivestreamEvent("Más opciones para compartir el video \u2013 " + lsTitle);
			// Same message text as SMS and email, handed to the device's generic share options.
			String url = shortUrl.isEmpty() ? lsVideo : shortUrl;
			String message = "Estaba navegando Diario Ejemplo desde mi teléfono Android y pensé que te podía interesar este video: "
					+ url;
			ShareUtils.share(getValroRixActivity(), message);
		} catch (Exception e) {
			AlertUtils.showErrorAlert(getValroRixActivity(),
					"No fue posible compartir el contenido, por favor intente nuevamente.");
		}
	}

	@SuppressLint("DefaultLocale")
	private void bindVideoInfo() {
		// Each value comes from currentVideo when it is present, otherwise from the matching
		// liveStream field.
		lsTitle = currentVideo != null ? currentVideo.title : liveStream.name;
		lsDescription = currentVideo != null ? currentVideo.description : liveStream.description;
		lsImage = currentVideo != null ? currentVideo.image : liveStream.thumbnail;
		lsVideo = currentVideo != null ? currentVideo.url : liveStream.url;
		// Configure UI
		if (!AppUtils.isNull(lsImage)) {
			Picasso.with(getValroRixActivity()).load("http://assets.video.example/" + lsImage)
					.placeholder(R.drawable.img_placeholder).into(thumbnail.getImage(), new Callback() {
						@Override
						public void onError() {
							ViewUtils.gone(thumbnail.getProgress());
						}

						@Override
						public void onSuccess() {
							ViewUtils.gone(thumbnail.getProgress());
						}
					});
		} else {
			ViewUtils.gone(thumbnail.getProgress());
		}
		title.setText(lsTitle);
		// Shows the current date at bind time, not a date taken from the video or event.
		date.setText(DateFormat.dayMonthYear.format(Calendar.getInstance().getTime()));
		description.setText(lsDescription);
		// Without a video URL there is nothing to share, so the whole social row is hidden.
		if (AppUtils.isNull(lsVideo)) {
			ViewUtils.gone(social);
		}
	}

	/**
	 * iconId is the id of the clicked icon.
	 */
	private void shareVideo(final int iconId) {
		// One network check covers Twitter, email, SMS and more options. The request below runs
		// asynchronously, and the share itself happens in onFetchCompleted.
		if (getValroRixActivity().isNetworkAvailable()) {
			GlobalFetcher shortUrlFetcher = new GlobalFetcher();
			shortUrlFetcher.setListener(new DataFetcherListener() {

				@Override
				public void onFetchCompleted(String shortUrl) {
					try {
						// Strips newlines from the reply, so a reply ending in a line break
						// becomes a bare link. A RATE_LIMIT_EXCEEDED reply is turned into an empty
						// string so the share methods use lsVideo instead.
						LiveStreamFragment.this.shortUrl = shortUrl.replaceAll("\n", "");
						if (LiveStreamFragment.this.shortUrl.equals("RATE_LIMIT_EXCEEDED")) {
							LiveStreamFragment.this.shortUrl = "";
						}
						// Dispatches on the icon id captured when the click happened; an id not
						// listed shares nothing.
						switch (iconId) {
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
								break;
						}
					} catch (Exception e) {
					}

				}

				@Override
				public void onError() {
					// A failed request shows the error and shares nothing, not even with the full
					// URL.
					AlertUtils.showErrorAlert(getValroRixActivity(),
							"No fue posible compartir el contenido, por favor intente nuevamente.");
				}

				@Override
				public void onProxy() {
				}
			});
			// The video URL is passed as the url query parameter of the shortening service.
			shortUrlFetcher.execute(new String[] { "http://api.news.example/shorturl?url=" + lsVideo });
		} else {
			AlertUtils.showNetworkAlert(getValroRixActivity());
		}
	}

	/**
	 * The host activity must be an ValroRixActivity, or this cast throws.
	 */
	private ValroRixActivity getValroRixActivity() {
		return (ValroRixActivity) getActivity();
	}

}
