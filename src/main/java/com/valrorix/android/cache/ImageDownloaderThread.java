/*
 * Walks a list of URL strings on its own thread and asks the resource manager to fetch each one it
 * does not already hold.
 */
package com.valrorix.android.cache;

import android.net.Uri;

import java.util.ArrayList;

public class ImageDownloaderThread extends Thread
{
	private RemoteResourceManager rrm;
	private ArrayList<String> urlList;
	
	public ImageDownloaderThread(RemoteResourceManager remoteResourceManager, ArrayList<String> myUrlList){
		this.rrm = remoteResourceManager;
		urlList = myUrlList;
	}
	public void run(){
		try
		{
			for(String url:urlList)
			{
				// Null entries are skipped without parsing.
				if(url!=null){
					Uri currentUri = Uri.parse(url);
					if (!rrm.exists(currentUri)) {
						rrm.request(currentUri);
					}
				}
			}

		}
		catch (Exception e)
		{
			
		}
	}
}
