/*
 * Observer that is notified with a resource URI, decodes the cached image at half resolution and
 * shows it in the ImageView mapped to that URI string. The caller shares the map and registers
 * each view under the URI string before notification. The resource manager is taken from the
 * application object, so the activity's application must be a ValroRixApp.
 */
package com.valrorix.android.cache;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.widget.ImageView;

import com.valrorix.android.app.ValroRixApp;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class RemoteResourceImageObserver implements Observer {

	private HashMap<String, ImageView> map;
	private RemoteResourceManager resourceManager;
	private Activity mActivity;

	public RemoteResourceImageObserver(Activity activity,
			HashMap<String, ImageView> map) {
		this.map = map;
		this.mActivity = activity;
		resourceManager = ((ValroRixApp) mActivity.getApplicationContext())
				.getResourceManager();
	}

	@Override
	public void update(Observable observable, final Object uri) {
		// Decoding and the view updates both run on the UI thread, because views may only be
		// touched there.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {															
					Bitmap bmp = null;
					String stringUri = uri.toString();

					if (stringUri != null) {

						BitmapFactory.Options options = new BitmapFactory.Options();
						// A sample size of 2 keeps every second pixel on each axis, so a 400x300
						// image decodes to 200x150, a quarter of the memory.
						options.inSampleSize = 2;
						Rect outPadding = new Rect();
						outPadding.bottom = 0;
						InputStream is = resourceManager.getInputStream(Uri.parse(stringUri));
						try {
							bmp = BitmapFactory.decodeStream(is, outPadding, options);
						} finally {
							if (is != null) {
								is.close();
							}
						}
					}

					if (bmp != null) {
						ImageView imgView = map.get(stringUri);

						if (imgView != null) {
							imgView.setBackgroundDrawable(null);
							imgView.setImageBitmap(null);
							imgView.setImageBitmap(bmp);
							imgView.invalidate();
							imgView.refreshDrawableState();
						}
					}
				}catch(OutOfMemoryError e)
				{
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

}
