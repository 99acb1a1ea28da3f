/*
 * Runnable that applies a bitmap and scale type to an ImageView and hides the progress bar if
 * there is one. ImageReceiver builds it on a worker thread, and ImageActivity runs it on the UI
 * thread.
 */
package com.valrorix.android.helpers;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;

public class ImageDisplayer implements Runnable
{
	public ImageView view;
	public Bitmap bmp;
	public ProgressBar progressBar;
	public ScaleType scaleType;
	
	public ImageDisplayer(ImageView imageView, Bitmap image, ProgressBar pb, ScaleType scaleType)
	{
		view = imageView;
		bmp = image;
		progressBar = pb;
		this.scaleType = scaleType;
	}
	
	@Override
	public void run() 
	{
		if(progressBar != null)
		{
			// INVISIBLE hides the bar but keeps its layout space, so the surrounding views do not
			// shift.
			progressBar.setVisibility(View.INVISIBLE);
		}
		view.setScaleType(scaleType);
		view.setImageBitmap(bmp);		
	}
}
