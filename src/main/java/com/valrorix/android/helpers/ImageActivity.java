/*
 * Activity base that takes the displayers ImageReceiver delivers from worker threads and runs each
 * one on the UI thread.
 */
package com.valrorix.android.helpers;

import android.app.Activity;
import android.graphics.Bitmap;

public class ImageActivity extends Activity implements ImageReceivedCallback
{
	@Override
	public void onImageFetched(Bitmap image) {}

	@Override
	public void onImageReceived(ImageDisplayer displayer) 
	{	
		runOnUiThread(displayer);
	}
}
