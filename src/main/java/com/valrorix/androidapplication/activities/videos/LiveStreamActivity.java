/*
 * Shows a live stream by loading the URL from the launching Intent's "url" extra into a
 * full-screen, title-less WebView with JavaScript on. Any link the page tries to open closes this
 * screen and goes out as an ACTION_VIEW intent. The back key pauses the page before finishing, and
 * onResume and onStop set the AppUtils media and background flags to opposite values.
 */
package com.valrorix.androidapplication.activities.videos;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.utils.AppUtils;

import java.lang.reflect.Method;

@SuppressLint("SetJavaScriptEnabled")
/**
 * Playing LiveStream in a Webview
 */
public class LiveStreamActivity extends Activity {
	//UI Components
	private WebView webView;

	private String liveStreamUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.livestream_video_activity);

		webView = (WebView) findViewById(R.id.video_webview);

		liveStreamUrl = getIntent().getStringExtra("url");

		// If the plugin-state API cannot be loaded on this platform, the NoClassDefFoundError is
		// swallowed and setup continues.
		try {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		} catch (NoClassDefFoundError e) {
			// We do nothing
		}

		webView.getSettings().setJavaScriptEnabled(true);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean lReturn = false;
				if(!AppUtils.isNull(url)) {
					finish();
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					// Returning true stops the WebView from loading the URL itself, so only the
					// external viewer opens it.
					lReturn = true;
				}
				return lReturn;
			}
		});

		// With no usable URL the WebView is left blank.
		if (!AppUtils.isNull(liveStreamUrl)) {
			webView.loadUrl(liveStreamUrl);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		AppUtils.setMediaMode(LiveStreamActivity.this, true);
		AppUtils.setAppToBackground(LiveStreamActivity.this, false);
	}

	@Override
	public void onStop() {
		super.onStop();
		AppUtils.setMediaMode(LiveStreamActivity.this, false);
		AppUtils.setAppToBackground(LiveStreamActivity.this, true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			pauseVideo();
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Pauses the website contents
	 */
	private void pauseVideo() {
		try {
			// Calls WebView.onPause through reflection. Any failure is only printed, and the
			// activity still finishes.
			Method m = WebView.class.getMethod("onPause");
			m.invoke(webView);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
