package com.valrorix.androidapplication.twitter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Shares "newsTitle newsURL" as one short text through the system's share sheet.
 */
public class TwitterActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("text/plain");
		i.putExtra(Intent.EXTRA_TEXT, getIntent().getStringExtra("newsTitle") + " " + getIntent().getStringExtra("newsURL"));
		startActivity(Intent.createChooser(i, "Twitter"));
		finish();
	}
}
