package com.valrorix.androidapplication.services.core;

import android.os.AsyncTask;

import com.valrorix.androidapplication.interfaces.DataFetcherListener;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches an absolute URL as an AsyncTask and gives the body to its listener (onError on a
 * status other than 200 or a failure, onProxy when the answer comes from another host).
 */
public class GlobalFetcher extends AsyncTask<String, Void, String> {
	private DataFetcherListener listener;
	private int outcome;

	public void setListener(DataFetcherListener listener) { this.listener = listener; }

	protected String url(String arg) { return arg; }

	@Override
	protected String doInBackground(String... args) {
		HttpURLConnection c = null;
		try {
			URL u = new URL(url(args[0]));
			c = (HttpURLConnection) u.openConnection();
			c.setConnectTimeout(FetchService.TIMEOUT_MS);
			c.setReadTimeout(FetchService.TIMEOUT_MS);
			int code = c.getResponseCode();
			if (!c.getURL().getHost().equalsIgnoreCase(u.getHost())) { outcome = 2; return null; }
			if (code != HttpURLConnection.HTTP_OK) { outcome = 1; return null; }
			return FetchService.read(c.getInputStream());
		} catch (Exception e) {
			outcome = 1;
			return null;
		} finally {
			if (c != null) c.disconnect();
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (listener == null) return;
		if (outcome == 0) listener.onFetchCompleted(result);
		else if (outcome == 1) listener.onError();
		else listener.onProxy();
	}
}
