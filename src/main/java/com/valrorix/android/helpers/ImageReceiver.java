/*
 * Loads an image for a URL on a background thread. It tries an ImageCache first, downloads through
 * ENDAsyncImageLoader on a miss, and stores each download in the cache. The first constructor
 * shows a progress bar, starts updateImageView and gives the callback an ImageDisplayer, using a
 * bundled default drawable when the URL is empty, "null", or nothing could be loaded. The second
 * constructor starts fetchImage, which only downloads and caches and calls no callback. The work
 * runs in these two inner threads, which read the fields each constructor sets.
 */
package com.valrorix.android.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;

import com.facebook.android.R;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageReceiver extends Thread
{	
	/**
	 * The ProgressBar must not be null, because it is shown at once.
	 */
	public ImageReceiver(String url, ImageReceivedCallback callback, ImageView imageView, ProgressBar pb, Context con, ScaleType scType)
	{
		this.url = url;
		this.callback = callback;
		view = imageView;
		imageCache = new ImageCache(con);
		context = con;
		progressBar = pb;
		progressBar.setVisibility(View.VISIBLE);		
		scaleType = scType;
		// Started last, so the worker sees every field assigned above. Thread.start makes those
		// writes visible to the new thread.
		updateImageView.start();
	}
	
	public ImageReceiver(String url, ImageReceivedCallback callback, Context con, ScaleType scType)
	{
		this.url = url;
		this.callback = callback;
		context = con;
		imageCache = new ImageCache(con);		
		scaleType = scType;
		// Cache-only path: no view is touched and no callback fires.
		fetchImage.start();
	}
	
	String url;
	ImageReceivedCallback callback;
	ImageView view;
	ImageCache imageCache;
	Context context;
	ProgressBar progressBar;
	ScaleType scaleType;
	
	Thread fetchImage = new Thread() 
	{
	    public void run() 
	    {
	    	try 
	    	{
	    		Bitmap image = null;
	    		
				// The literal "null" counts as a missing URL, compared without regard to case, so
				// "NULL" also skips the download.
				if(url != null && !url.equalsIgnoreCase("null") && !url.equalsIgnoreCase(""))
				{
					image = ENDAsyncImageLoader.downloadFileFromUrl(url);
				}
						
				if(image != null)
				{
					imageCache.put(url, image);
				}
				else
				{
					image = BitmapFactory.decodeResource(context.getResources(), R.drawable.cinema_default_movie_image);
				}			
			} 
	    	catch (OutOfMemoryError e) 
	    	{
			}
	    	catch (Exception e)
	    	{
			}	    	
	    }   
	};	
	
	Thread updateImageView = new Thread() 
	{
	    public void run() 
	    {
	    	// Records whether a displayer was already delivered, so the catch below does not send
	    	// a second one if the callback itself throws.
	    	boolean notified = false;
	    	try 
	    	{
	    		Bitmap image = null;
					
				if(url != null && !url.equalsIgnoreCase("null") && !url.equalsIgnoreCase(""))
				{
					image = imageCache.get(url);
				}
				else
				{
					image = BitmapFactory.decodeResource(context.getResources(), R.drawable.home_defaultnewimage);
				}
				
				// On a cache miss, the code downloads the image, caches it, or falls back to the
				// default, so the displayer always gets a bitmap.
				if(image == null)
				{
					if(url != null && !url.equalsIgnoreCase("null") && !url.equalsIgnoreCase(""))
					{						
						image = ENDAsyncImageLoader.downloadFileFromUrl(url);
					}
					
					if(image != null)
					{
						imageCache.put(url, image);
					}
					else
					{
						image = BitmapFactory.decodeResource(context.getResources(), R.drawable.home_defaultnewimage);
					}					
				}
				
				// Both branches hand a displayer to the callback. For an unusable URL, the else
				// branch decodes the default image again.
				if(url != null && !url.equalsIgnoreCase("null") && !url.equalsIgnoreCase(""))
				{
					ImageDisplayer displayer = new ImageDisplayer(view, image, progressBar, scaleType);
					notified = true;
					callback.onImageReceived(displayer);
				}
				else
				{
					image = BitmapFactory.decodeResource(context.getResources(), R.drawable.home_defaultnewimage);
					ImageDisplayer displayer = new ImageDisplayer(view, image, progressBar, scaleType);
					notified = true;
					callback.onImageReceived(displayer);
				}
			} 
	    	catch (OutOfMemoryError e) 	    	
	    	{
	    		// Out-of-memory errors stop the load quietly. No callback fires, and the
	    		// progress bar stays visible.
	    		e.printStackTrace();
			}
	    	catch (Exception e)
	    	{
	    		e.printStackTrace();
	    		// Sends the default image only if nothing was delivered yet. An exception thrown
	    		// here escapes the thread.
	    		if(!notified)
	    		{
	    			Bitmap image = BitmapFactory.decodeResource(context.getResources(), R.drawable.home_defaultnewimage);
	    			callback.onImageReceived(new ImageDisplayer(view, image, progressBar, scaleType));
	    		}
			}	    	
	    }	    
	};	
	
	/**
	 * Makes skip keep going until n bytes are skipped or the stream ends, because a single skip on
	 * the wrapped stream may return 0 before then.
	 */
	static class FlushedInputStream extends FilterInputStream 
	{
	    public FlushedInputStream(InputStream inputStream) 
	    {
	        super(inputStream);
	    }

	    @Override
	    public long skip(long n) throws IOException 
	    {
	    	long totalBytesSkipped = 0L;
	    	
	        while (totalBytesSkipped < n) 
	        {
	            long bytesSkipped = in.skip(n - totalBytesSkipped);
	            // When the inner stream skips nothing, one byte is read to test for the end: -1
	            // stops the loop, and any other value counts as one skipped byte. For n = 10 with
	            // skips of 4, then 0 (one byte read), then 5, the total is 10.
	            if (bytesSkipped == 0L) 
	            {
	            	int bte = read();
	                if (bte < 0) 
	                {
	                    break;
	                } 
	                else 
	                {
	                    bytesSkipped = 1; 
	                }
	            }
	            totalBytesSkipped += bytesSkipped;
	        }
	        return totalBytesSkipped;
	    }
	}
}
