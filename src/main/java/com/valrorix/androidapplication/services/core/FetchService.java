package com.valrorix.androidapplication.services.core;

import android.os.Handler;
import android.os.Looper;

import com.valrorix.androidapplication.interfaces.DataFetcherListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one URL off the main thread and answers on it: a method relative to the old API
 * (setMethod + fetchData) or an absolute URL (fetch). The body goes to onFetchCompleted; an
 * absolute URL that the server redirects elsewhere (a recommendation's link) answers with the
 * final URL instead. An API method redirected to another host is a captive portal (onProxy); a
 * status other than 200 or a failure is onError; no answer within TIMEOUT_MS is onTimeOut.
 */
public class FetchService {
	public static final String BASE_URL = "https://api.news.example/v2/";
	public static final int TIMEOUT_MS = 15000;

	public interface Callback {
		void onTimeOut();
	}

	private final Callback callback;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private DataFetcherListener listener;
	private String method;
	private volatile boolean done;
	private Thread thread;

	public FetchService(Callback callback) { this.callback = callback; }

	public void setListener(DataFetcherListener listener) { this.listener = listener; }

	public void setMethod(String method) { this.method = method; }

	public void fetchData() { start(BASE_URL + method, true); }

	public void fetch(String url) { start(url, false); }

	/** No answer of this fetch is delivered after this. */
	public void cancel() {
		done = true;
		handler.removeCallbacksAndMessages(null);
	}

	private void start(final String url, final boolean api) {
		done = false;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (done) return;
				done = true;
				if (callback != null) callback.onTimeOut();
			}
		}, TIMEOUT_MS);
		thread = new Thread(new Runnable() {
			@Override
			public void run() { load(url, api); }
		});
		thread.start();
	}

	private void load(String url, boolean api) {
		HttpURLConnection c = null;
		try {
			URL u = new URL(url);
			c = (HttpURLConnection) u.openConnection();
			c.setConnectTimeout(TIMEOUT_MS);
			c.setReadTimeout(TIMEOUT_MS);
			int code = c.getResponseCode();
			URL last = c.getURL();
			if (!last.getHost().equalsIgnoreCase(u.getHost()) && api) {
				deliver(2, null);
			} else if (code != HttpURLConnection.HTTP_OK) {
				deliver(1, null);
			} else if (!api && !last.toString().equals(url)) {
				deliver(0, last.toString());
			} else {
				deliver(0, read(c.getInputStream()));
			}
		} catch (IOException e) {
			deliver(1, null);
		} finally {
			if (c != null) c.disconnect();
		}
	}

	static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
		in.close();
		return out.toString("UTF-8");
	}

	private void deliver(final int kind, final String body) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (done || listener == null) return;
				done = true;
				handler.removeCallbacksAndMessages(null);
				if (kind == 0) listener.onFetchCompleted(body);
				else if (kind == 1) listener.onError();
				else listener.onProxy();
			}
		});
	}
}
