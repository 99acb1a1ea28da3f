package com.valrorix.android.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;

import com.valrorix.android.cache.RemoteResourceManager;
import com.valrorix.android.database.DatabaseHelper;
import com.valrorix.androidapplication.App;

import java.io.File;

/**
 * The application of version A (the END* screens): the current App with what those screens ask of
 * their application, the image cache and the network and storage checks.
 */
public class ValroRixApp extends App {

	/** The sign-in screens need Android 2.2 (API 8). */
	public static boolean isSSOSupported = Build.VERSION.SDK_INT >= 8;

	private RemoteResourceManager resourceManager;

	/** Opens the database and the image cache; the splash screen runs it off the UI thread. */
	public void init() {
		DatabaseHelper.getInstance(this);
		getResourceManager();
	}

	public synchronized RemoteResourceManager getResourceManager() {
		if (resourceManager == null) {
			resourceManager = new RemoteResourceManager(new File(getCacheDir(), "images"));
		}
		return resourceManager;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isSdCardPresent() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
