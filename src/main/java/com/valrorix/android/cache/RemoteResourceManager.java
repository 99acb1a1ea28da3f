package com.valrorix.android.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Observable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Images by URI, kept as files in a folder. request() fetches in the background and then notifies
 * the observers with the URI; exists() and getInputStream() read what is stored.
 */
public class RemoteResourceManager extends Observable {

	private final File dir;
	private final ExecutorService executor = Executors.newFixedThreadPool(2);

	public RemoteResourceManager(File dir) {
		this.dir = dir;
		dir.mkdirs();
	}

	private File fileFor(Uri uri) {
		return new File(dir, Integer.toHexString(uri.toString().hashCode()));
	}

	public boolean exists(Uri uri) {
		return fileFor(uri).exists();
	}

	public InputStream getInputStream(Uri uri) throws IOException {
		return new FileInputStream(fileFor(uri));
	}

	/** The stored image, or null when it doesn't decode; its file is closed either way. */
	public Bitmap decodeBitmap(Uri uri) throws IOException {
		try (InputStream in = getInputStream(uri)) {
			return BitmapFactory.decodeStream(in);
		}
	}

	public void request(final Uri uri) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				File file = fileFor(uri);
				File tmp = new File(file.getPath() + ".part");
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(uri.toString()).openConnection();
					if (conn.getResponseCode() != 200) {
						return;
					}
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(tmp);
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
					}
					out.close();
					in.close();
					tmp.renameTo(file);
				} catch (IOException e) {
					tmp.delete();
					return;
				}
				setChanged();
				notifyObservers(uri);
			}
		});
	}
}
