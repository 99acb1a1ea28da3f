package com.valrorix.androidapplication.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Shares extras newsTitle and newsURL (newsExcerpt below them) through the system's share
 * sheet, and answers RESULT_OK once it was handed over.
 */
public class FacebookActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("text/plain");
		i.putExtra(Intent.EXTRA_SUBJECT, getIntent().getStringExtra("newsTitle"));
		String excerpt = getIntent().getStringExtra("newsExcerpt");
		i.putExtra(Intent.EXTRA_TEXT, getIntent().getStringExtra("newsURL") + (excerpt != null ? "\n" + excerpt : ""));
		startActivity(Intent.createChooser(i, "Facebook"));
		setResult(RESULT_OK);
		finish();
	}
}
