/*
 * Plays a trailer by loading the URL from the "VIDEO_ID" extra into a full-screen WebView with
 * JavaScript on. The WebView stays invisible behind a progress bar until the page finishes
 * loading. ENDWebChromeClient handles the video's full-screen mode: it swaps the activity content
 * for a black container holding the video view, and restores the original layout afterwards. A
 * non-null mCustomView marks that mode, which the back key leaves before it closes the screen.
 * onResume sets media mode and onStop clears it.
 */
package com.valrorix.androidapplication.activities.movies;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.utils.AppUtils;
import com.valrorix.androidapplication.utils.ViewUtils;

import java.lang.reflect.Method;

@SuppressLint("SetJavaScriptEnabled")
public class MovieTrailerWebViewActivity  extends Activity {	

	private FrameLayout mCustomViewContainer;
	private WebChromeClient.CustomViewCallback mCustomViewCallback;	
	private ENDWebChromeClient mWebChromeClient = null;
	private View mCustomView;
	private RelativeLayout mContentView;
	
	private String videoUrl;
	private ProgressBar progressView;
	private WebView webView;
		
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		

		// requestWindowFeature must run before setContentView, or the platform rejects it.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);        
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		
		setContentView(R.layout.video_activity);
		
		webView = (WebView) findViewById(R.id.video_webview); 
		
		mWebChromeClient = new ENDWebChromeClient();
		webView.setWebChromeClient(mWebChromeClient);
		
		// If WebSettings.PluginState cannot be loaded, the error is swallowed and the page loads
		// without plugin support.
		try {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		} catch (NoClassDefFoundError e) {		
		}
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setVisibility(View.INVISIBLE);
		
		progressView = (ProgressBar) findViewById(R.id.webview_progress_bar);	
		videoUrl = this.getIntent().getStringExtra("VIDEO_ID");		
		showWebView();
	}
	
	public void onResume() {
		super.onResume();
		AppUtils.setMediaMode(this, true);
		AppUtils.setAppToBackground(this, false);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// In full-screen mode back only asks the callback to hide the video and is consumed.
			// Otherwise the WebView is paused before finishing.
			if (mCustomView != null) {
				mCustomViewCallback.onCustomViewHidden();
				return true;
			} else {
				pauseVideo();
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onStop() {
		super.onStop();
		AppUtils.setMediaMode(this, false);
		AppUtils.setAppToBackground(this, true);
	}
	
	private void pauseVideo() {
		try {
			// onPause is looked up and invoked by reflection; any failure is only printed and
			// finishing goes ahead.
			Method onPause = WebView.class.getMethod("onPause");
			onPause.invoke(webView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void showWebView() {		
		// With no URL nothing loads, so the progress bar stays visible and the WebView stays
		// invisible.
		if (videoUrl == null) return;
		
		webView.loadUrl(videoUrl);
		
		// The page-finished hook reveals the WebView and removes the progress bar.
		webView.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				view.setVisibility(View.VISIBLE);				
				ViewUtils.gone(progressView);
			}
		});
	}
	
	private class ENDWebChromeClient extends WebChromeClient {
		  
		/**
		 * The same match-parent parameters size both the black container and the video view placed
		 * inside it.
		 */
		FrameLayout.LayoutParams LayoutParameters = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);		
		
		public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) 	{
			
			// A second show request while a video view is already shown is refused by telling its
			// callback to hide at once.
			if (mCustomView != null) {
				callback.onCustomViewHidden();
				return;
			}
			
			// The normal layout is kept in mContentView so onHideCustomView can put it back as the
			// content view.
			mContentView = (RelativeLayout)findViewById(R.id.video_layout);
			mContentView.setVisibility(View.GONE);
			mCustomViewContainer = new FrameLayout(MovieTrailerWebViewActivity.this);
			mCustomViewContainer.setLayoutParams(LayoutParameters);		
			mCustomViewContainer.setBackgroundResource(android.R.color.black);			
			view.setLayoutParams(LayoutParameters);
			mCustomViewContainer.addView(view);			
			mCustomView = view;
			mCustomViewCallback = callback;
			
			mCustomViewContainer.setVisibility(View.VISIBLE);
			setContentView(mCustomViewContainer);
		}

		public void onHideCustomView() {
			
			if (mCustomView == null) return;			
			mCustomView.setVisibility(View.GONE);			
			mCustomViewContainer.removeView(mCustomView);
			// Cleared before the callback runs, so the back key treats the screen as normal mode
			// again.
			mCustomView = null;			
			mCustomViewContainer.setVisibility(View.GONE);
			mCustomViewCallback.onCustomViewHidden();			
			mContentView.setVisibility(View.VISIBLE);
			setContentView(mContentView);
			
		}
	}
}
