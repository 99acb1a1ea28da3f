package com.valrorix.android.twitter;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.valrorix.android.utils.ViewUtils;

import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

/**
 * Signs in to Twitter with user name and password, keeps the access token in the preferences
 * "Twitter_user_credentials" (Twitter_token, Twitter_secret), then opens the tweet screen with the
 * same extras (newsURL, newsTitle).
 */
public class ENDTwitterLoginActivity extends Activity {

	private EditText user;
	private EditText password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout form = new LinearLayout(this);
		form.setOrientation(LinearLayout.VERTICAL);
		user = new EditText(this);
		user.setHint("Usuario de Twitter");
		password = new EditText(this);
		password.setHint("Contraseña");
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		Button signIn = new Button(this);
		signIn.setText("Iniciar sesión");
		signIn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new LoginTask().execute(user.getText().toString(), password.getText().toString());
			}
		});
		form.addView(user);
		form.addView(password);
		form.addView(signIn);
		setContentView(form);
	}

	private class LoginTask extends AsyncTask<String, Void, AccessToken> {
		@Override
		protected AccessToken doInBackground(String... credentials) {
			try {
				return new TwitterFactory(TwitterConfig.builder().build()).getInstance()
						.getOAuthAccessToken(credentials[0], credentials[1]);
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(AccessToken token) {
			if (token == null) {
				ViewUtils.showToast("No se pudo iniciar sesión en Twitter", ENDTwitterLoginActivity.this);
				return;
			}
			getSharedPreferences(TwitterConfig.PREFS, MODE_PRIVATE).edit().putString(TwitterConfig.TOKEN, token.getToken())
					.putString(TwitterConfig.SECRET, token.getTokenSecret()).commit();
			Intent intent = new Intent(ENDTwitterLoginActivity.this, ENDTwitterActivity.class);
			intent.putExtras(getIntent());
			startActivity(intent);
			finish();
		}
	}
}
