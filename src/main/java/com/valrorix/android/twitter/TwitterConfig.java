package com.valrorix.android.twitter;

import twitter4j.conf.ConfigurationBuilder;

/**
 * The Twitter client's settings: the app's placeholder keys, and the service at the placeholder
 * host api.twitter.example (xAuth access token at /oauth/access_token, statuses under /1.1/).
 */
class TwitterConfig {

	static final String PREFS = "Twitter_user_credentials";
	static final String TOKEN = "Twitter_token";
	static final String SECRET = "Twitter_secret";

	static ConfigurationBuilder builder() {
		return new ConfigurationBuilder().setOAuthConsumerKey("YOUR_TWITTER_CONSUMER_KEY")
				.setOAuthConsumerSecret("YOUR_TWITTER_CONSUMER_SECRET")
				.setRestBaseURL("https://api.twitter.example/1.1/")
				.setOAuthAccessTokenURL("https://api.twitter.example/oauth/access_token");
	}
}
