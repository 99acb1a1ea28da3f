package com.valrorix.androidapplication.activities;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the web page of extra "url"; with extra "navigation" (default true) links open inside it,
 * otherwise only the first page is shown here.
 */
public class BrowserActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView web = new WebView(this);
		web.getSettings().setJavaScriptEnabled(true);
		if (getIntent().getBooleanExtra("navigation", true)) web.setWebViewClient(new WebViewClient());
		setContentView(web);
		web.loadUrl(getIntent().getStringExtra("url"));
	}
}
