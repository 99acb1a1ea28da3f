/*
 * Full-screen activity that plays a single video, by id, in a VideoWebView and shows a preloader
 * until page progress reaches the top. The id and an optional ad sponsor come from intent extras.
 * When a sponsor is present, a regular ad tag URL and an overlay ad tag URL are built from
 * targeting and given to the web view before loadVideo. Video errors hide the preloader, show a
 * toast and leave through onBackPressed, which also blanks the web view.
 */
package com.valrorix.androidapplication.video;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.helpers.VideoHelper;
import com.ralsabex.nativecore.models.mvp.VideoModel;
import com.ralsabex.nativecore.video.VideoWebChromeClient;
import com.ralsabex.nativecore.video.VideoWebView;

import java.util.ArrayList;
import java.util.HashMap;

public class VideoPlayer extends AppCompatActivity {

	public static final String KEY_ID = "id";
	public static final String KEY_AD_SPONSOR = "ad_sponsor";

	private VideoWebView mWebView;
	private View mPreloader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, so this comes ahead of
		// super.onCreate and setContentView.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_player);

    	mPreloader = findViewById(R.id.preloader);
    	mPreloader.setVisibility(View.VISIBLE);

    	mWebView = findViewById(R.id.webview);
	    mWebView.setWebChromeClient(new VideoWebChromeClient(getSupportFragmentManager()) {
		    public void onProgressChanged(WebView view, int newProgress) {
			    // WebView reports progress from 0 to 100, but the window progress scale runs to
			    // 10000, so 50 becomes 5000.
			    setProgress(newProgress * 100);

				// This will inform the ChromeClient iframe has been loaded.
				// Decided to use it here to hide the preloader that appears
				// when the video is still loading.
				if (newProgress > 99) {
					if (mPreloader != null) {
						mPreloader.setVisibility(View.GONE);
					}
				}
		    }
	    });
		mWebView.setOnErrorListener(this::onVideoError);

		Intent intent = getIntent();
		String sponsor = intent.getStringExtra(KEY_AD_SPONSOR);
		// A missing extra yields -1, which is passed unchanged to loadVideo.
		int video_id = intent.getIntExtra(KEY_ID, -1);

		// This will setup an ad if a sponsored video is found to be loaded
		if (sponsor != null && !sponsor.isEmpty()) {
			// Only the id and the sponsor carry values here; every other field is empty, zero or
			// null, so ad targeting is built from those two alone.
			VideoModel video = new VideoModel(
				true, "", 0L, video_id, 0, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", sponsor, new ArrayList<>(), null, null
			);

			HashMap<String, String> targetting = VideoHelper.adTargetting(video);
			String adtag = VideoHelper.adTagUrlFromTargetting(this, targetting, false);
			String adtagOverlay = VideoHelper.adTagUrlFromTargetting(this, targetting, true);

			mWebView.setAdtag(adtag);
			mWebView.setAdtagOverlay(adtagOverlay);
		}

		mWebView.loadVideo(video_id, true);
    }

	@Override
	public void onResume() {
		super.onResume();
		// Applied on every resume rather than once in onCreate, so full screen is restored when
		// the user returns to the player.
		requestFullScreen();
	}

	private void requestFullScreen() {
    	if (getWindow() == null) return;

        // Below Jelly Bean, the legacy window flag is the only way used to hide the status bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            // This is an option for Build.VERSION_CODES.JELLY_BEAN or greater:
            getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_FULLSCREEN
			);
    	}
	}

	private void onVideoError() {
		if (mPreloader != null) {
			mPreloader.setVisibility(View.GONE);
		}

		Toast.makeText(this, R.string.video_error, Toast.LENGTH_SHORT).show();
		// After the toast the player closes itself, which also runs the web view blanking below.
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		if (mWebView != null) {
			// Loading a blank page unloads the video page so playback does not continue after
			// leaving.
			mWebView.loadUrl("about:blank");
		}
	}
}
