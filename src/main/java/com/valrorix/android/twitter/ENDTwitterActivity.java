package com.valrorix.android.twitter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.valrorix.android.utils.ViewUtils;

import twitter4j.TwitterFactory;

/**
 * Tweets a news item: the text (its title and link, from the extras newsTitle and newsURL) can be
 * edited, then is posted with the access token kept by ENDTwitterLoginActivity.
 */
public class ENDTwitterActivity extends Activity {

	private EditText text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout form = new LinearLayout(this);
		form.setOrientation(LinearLayout.VERTICAL);
		text = new EditText(this);
		String title = getIntent().getStringExtra("newsTitle");
		String url = getIntent().getStringExtra("newsURL");
		text.setText((title == null ? "" : title + " ") + (url == null ? "" : url));
		Button tweet = new Button(this);
		tweet.setText("Twittear");
		tweet.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new TweetTask().execute(text.getText().toString());
			}
		});
		form.addView(text);
		form.addView(tweet);
		setContentView(form);
	}

	private class TweetTask extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... status) {
			SharedPreferences prefs = getSharedPreferences(TwitterConfig.PREFS, MODE_PRIVATE);
			try {
				new TwitterFactory(TwitterConfig.builder().setOAuthAccessToken(prefs.getString(TwitterConfig.TOKEN, ""))
						.setOAuthAccessTokenSecret(prefs.getString(TwitterConfig.SECRET, "")).build()).getInstance()
						.updateStatus(status[0]);
				return true;
			} catch (Exception e) {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean ok) {
			ViewUtils.showToast(ok ? "Publicado en Twitter" : "Error de publicación", ENDTwitterActivity.this);
			if (ok) {
				finish();
			}
		}
	}
}
