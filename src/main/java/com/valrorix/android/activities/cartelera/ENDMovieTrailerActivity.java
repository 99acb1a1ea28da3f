/*
 * Shows a movie's title and synopsis from the intent's extras and, when a trailer URL is given,
 * loads a preview image built from that URL and enables the play button. playTrailer then opens
 * the URL with ACTION_VIEW and logs the movie name, while the analytics session opens in onStart
 * and closes in onStop.
 */
package com.valrorix.android.activities.cartelera;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrorix.android.flurry.FlurryManager;
import com.valrorix.android.helpers.ImageActivity;
import com.valrorix.android.helpers.ImageReceiver;
import com.facebook.android.R;
import com.flurry.android.FlurryAgent;

public class ENDMovieTrailerActivity extends ImageActivity {

	private TextView movieTitle;
	private TextView synopsis;
	private ImageView trailerView;
	private ProgressBar trailerProgressBar;
	private Button play;
	private String trailerURL;
	private String movieName;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.movie_trailer);
		Bundle params = getIntent().getExtras();
		if (params != null) {
			setUpViews(params);
			// Without a non-empty URL the play button stays disabled from setUpViews and
			// trailerURL stays null.
			if (params.getString("trailerURL") != null && params.getString("trailerURL").length() != 0) {
				trailerURL = params.getString("trailerURL");
				loadYouTube(trailerURL);
				play.setEnabled(true);
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.onPageView();
		// Logs the page view and this screen's name each time the activity starts.
		FlurryManager.logActivityName("Cartelera - tráiler");
	}

	private void loadYouTube(String trailerURL) {
		new ImageReceiver(fetchTrailerThumbnailURL(trailerURL), this, trailerView, trailerProgressBar, this, ImageView.ScaleType.FIT_XY);
	}

	private void setUpViews(Bundle params) {
		movieTitle = (TextView) findViewById(R.id.title);
		movieName = params.getString("title");
		movieTitle.setText(movieName);
		synopsis = (TextView) findViewById(R.id.details);
		synopsis.setText(params.getString("synopsis"));

		trailerView = (ImageView) findViewById(R.id.trailer_webview);
		trailerProgressBar = (ProgressBar) findViewById(R.id.progressbar02);
		play = (Button) findViewById(R.id.trailer_play_button);
		play.setEnabled(false);
	}

	private String fetchTrailerThumbnailURL(String trailerURL) {

		// Takes everything after the first "=" as the video id: "watch?v=abc123" gives "abc123".
		// With no "=", indexOf returns -1 and the whole URL is used.
		int index = trailerURL.indexOf("=");
		String newString;

		newString = String.format("http://img.youtube.com/vi/%s/0.jpg", trailerURL.substring(index + 1));
		return newString;
	}

	public void playTrailer(View v) {

		Uri CONTENT_URI = Uri.parse(trailerURL);
		// ACTION_VIEW leaves it to the system to pick an app that handles the URL.
		Intent i = new Intent(Intent.ACTION_VIEW).setData(CONTENT_URI);
		startActivity(i);
		
		if(movieName!=null) {
			FlurryManager.logCinemaMovieTrailer(movieName);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
