/*
 * Callback through which ImageReceiver, on a worker thread, hands over a ready ImageDisplayer.
 */
package com.valrorix.android.helpers;

import android.graphics.Bitmap;

public interface ImageReceivedCallback
{
	public void onImageFetched(Bitmap image);
	public void onImageReceived(ImageDisplayer displayer);
}
