package com.valrorix.androidapplication.activities.videos;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.utils.AppUtils;
import com.valrorix.androidapplication.utils.ViewUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class VideoActivity extends Activity {
	/**
	 * WebChromeClient
	 */
	private ENDWebChromeClient mWebChromeClient = null;

	/**
	 * Custom view container for fullscreen mode
	 */
	private FrameLayout mCustomViewContainer;

	/**
	 * Content view for regular mode
	 */
	private RelativeLayout mContentView;

	/**
	 * View of the video being played in fullscreen
	 */
	private View mCustomView;

	/**
	 * View callback to handle fullscreen states
	 */
	private WebChromeClient.CustomViewCallback mCustomViewCallback;

	/**
	 * Main view (webview) that plays the video
	 */
	private WebView webView;

	private ProgressBar progressView;

	/**
	 * This holds the String "videoID" extra. It is only null-checked and concatenated into URLs.
	 */
	Object videoID;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			WindowManager.LayoutParams.FLAG_FULLSCREEN);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.video_activity);

		webView = (WebView) findViewById(R.id.video_webview);

		progressView = (ProgressBar) findViewById(R.id.webview_progress_bar);

		videoID = getIntent().getStringExtra("videoID");

		mWebChromeClient = new ENDWebChromeClient();
		webView.setWebChromeClient(mWebChromeClient);

		try {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		} catch (NoClassDefFoundError e) {
			// We do nothing
		}

		webView.getSettings().setJavaScriptEnabled(true);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		// The page stays hidden until onPageFinished reveals it and hides the progress bar.
		webView.setVisibility(View.INVISIBLE);

		// When videoID is null nothing loads, so the WebView stays invisible and the progress bar
		// keeps showing.
		showWebView();
	}

	@Override
	public void onResume() {
		super.onResume();
		AppUtils.setMediaMode(VideoActivity.this, true);
		AppUtils.setAppToBackground(VideoActivity.this, false);
	}

	@Override
	public void onStop() {
		super.onStop();
		AppUtils.setMediaMode(VideoActivity.this, false);
		AppUtils.setAppToBackground(VideoActivity.this, true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// if the fullscreen view is opened and the user taps back, hide it
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mCustomView != null) {
				// In fullscreen, back only asks the page to leave fullscreen and consumes the key.
				mCustomViewCallback.onCustomViewHidden();
				return true;
			} else {
				pauseVideo();
				finish();
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	private class ENDWebChromeClient extends WebChromeClient {
		FrameLayout.LayoutParams LayoutParameters = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

		/**
		 * Fullscreen implementation
		 */
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// if there's already a custom view open, bail out
			if (mCustomView != null) {
				// Only one fullscreen view is allowed at a time. A second request is refused at
				// once by reporting it as hidden.
				callback.onCustomViewHidden();
				return;
			}

			// hide content (webview) and show custom view (fullscreen)
			mContentView = (RelativeLayout) findViewById(R.id.video_layout);
			// The regular layout is looked up on each entry and kept so onHideCustomView can
			// restore it.
			mContentView.setVisibility(View.GONE);

			// create custom view to show in fullscreen
			mCustomViewContainer = new FrameLayout(VideoActivity.this);
			mCustomViewContainer.setLayoutParams(LayoutParameters);
			mCustomViewContainer.setBackgroundResource(android.R.color.black);
			view.setLayoutParams(LayoutParameters);
			mCustomViewContainer.addView(view);
			mCustomView = view;
			mCustomViewCallback = callback;
			mCustomViewContainer.setVisibility(View.VISIBLE);
			// This replaces the whole activity content with the black container. onHideCustomView
			// reverses it by setting mContentView again.
			setContentView(mCustomViewContainer);
		}

		/**
		 * Exits fullscreen mode
		 */
		@Override
		public void onHideCustomView() {
			if (mCustomView == null) {
				return;
			} else {
				// Hide the custom view
				mCustomView.setVisibility(View.GONE);

				// Clear web storage and remove the custom view from the view hierarchy
				WebStorage.getInstance().deleteAllData();
				mCustomViewContainer.removeView(mCustomView);
				// Clearing mCustomView before notifying the callback means a re-entrant
				// onHideCustomView returns early, and onKeyDown sees the non-fullscreen state.
				mCustomView = null;
				mCustomViewContainer.setVisibility(View.GONE);
				mCustomViewCallback.onCustomViewHidden();

				// Show the content view
				mContentView.setVisibility(View.VISIBLE);
				setContentView(mContentView);
			}
		}
	}

	/**
	 * Pauses the website contents
	 */
	private void pauseVideo() {
		try {
			Method m = WebView.class.getMethod("onPause");
			m.invoke(webView);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Shows the webview with the video
	 */
	private void showWebView() {
		if (videoID != null) {
			Map<String, String> extraHeaders = new HashMap<String, String>();
			// The Referer is built from the id. For example, videoID "123" gives
			// ".../videos/video-123.html". It is sent with this initial load only.
			extraHeaders.put("Referer", "http://END_And_v3.2.newsdaily.example/videos/video-" + videoID + ".html");
			String url = "http://embed.video.mediagroup.example/newsdaily/embed/"
				+ videoID
				+ ".html?publisher=newsdaily&nativeApp=END_And_v3.2&adPage=newsdaily.example/movil/android4up/&autostart=true&hideShare=true&hideRelated=true&primary=html5";
			webView.loadUrl(url, extraHeaders);
			// The client is attached after loadUrl. Links still open externally and close this
			// screen, while onPageFinished reveals the page.
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					boolean lReturn = false;
					if(!AppUtils.isNull(url)) {
						finish();
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						lReturn = true;
					}
					return lReturn;
				}

				@Override
				public void onPageFinished(WebView webview, String url) {
					webview.setVisibility(View.VISIBLE);
					ViewUtils.gone(progressView);
				}
			});
		}
	}
}
