package com.valrorix.android.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/** Downloaded images by URL, kept as PNG files in the app's cache folder. */
public class ImageCache {

	private final File dir;

	public ImageCache(Context context) {
		dir = new File(context.getCacheDir(), "imagecache");
		dir.mkdirs();
	}

	private File fileFor(String url) {
		return new File(dir, Integer.toHexString(url.hashCode()));
	}

	public Bitmap get(String url) {
		File f = fileFor(url);
		return f.exists() ? BitmapFactory.decodeFile(f.getPath()) : null;
	}

	public void put(String url, Bitmap bitmap) {
		try {
			FileOutputStream out = new FileOutputStream(fileFor(url));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
