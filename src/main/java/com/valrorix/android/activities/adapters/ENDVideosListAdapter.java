/*
 * Backs a list of videos in which each row shows a title and a thumbnail over an alternating
 * background. getView reuses rows through a VideoListViewHolder kept in the view's tag, resets the
 * image to a default and sets the title. It then loads the thumbnail either from
 * RemoteResourceManager when an SD card is present or through an ImageReceiver that reports to the
 * hosting context.
 */
package com.valrorix.android.activities.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrorix.android.app.ValroRixApp;
import com.valrorix.android.businessentities.VideoCollection;
import com.valrorix.android.cache.RemoteResourceManager;
import com.valrorix.android.helpers.ImageReceivedCallback;
import com.valrorix.android.helpers.ImageReceiver;
import com.facebook.android.R;

import java.io.IOException;

public class ENDVideosListAdapter extends BaseAdapter{
	private VideoCollection videoCollection;
	private Context mContext;
	private LayoutInflater inflater;
	private ImageReceivedCallback imageRenderCallback;
	private RemoteResourceManager resourceManager;
	
	/**
	 * Caches a row's title, image and spinner so a reused row skips findViewById.
	 */
	private class VideoListViewHolder{
		TextView videoTitle;
		ImageView videoImage;
		ProgressBar progressBar;
	}


	public ENDVideosListAdapter(Context context, VideoCollection videoCollection, RemoteResourceManager resourceManager) {
		inflater = LayoutInflater.from(context);
		this.videoCollection = videoCollection;
		mContext = context;
		this.resourceManager = resourceManager;
		// Requires a context that implements ImageReceivedCallback; any other context makes this
		// cast throw ClassCastException.
		imageRenderCallback = (ImageReceivedCallback) context;
	}

	public int getCount() {
		return videoCollection.size();

	}
	public Object getItem(int position) {
		return videoCollection.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		VideoListViewHolder newsListViewHolder;
		if (convertView == null) {
			newsListViewHolder = new VideoListViewHolder();
			convertView = inflater.inflate(R.layout.videoslist_cell ,null);
			newsListViewHolder.videoTitle	 = (TextView)convertView.findViewById(R.id.videolist_title);			
			newsListViewHolder.videoImage = (ImageView)convertView.findViewById(R.id.videolist_image);
			newsListViewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressview_videolist);
			convertView.setTag(newsListViewHolder);
		} else {
			newsListViewHolder = (VideoListViewHolder) convertView.getTag();
		}
		// The default image and CENTER_INSIDE scaling are reapplied on every call because the row
		// may be recycled from another position; a decoded bitmap keeps this scaling, while
		// ImageReceiver is given FIT_CENTER.
		newsListViewHolder.videoImage.setImageResource(R.drawable.home_defaultnewimage);
		newsListViewHolder.videoImage.setScaleType(ScaleType.CENTER_INSIDE);
		newsListViewHolder.videoTitle.setText(videoCollection.get(position).getVideoTitle());
		try{
			if(videoCollection.get(position) != null && videoCollection.get(position).getVideoThumbUrl() != null&& videoCollection.get(position).getVideoThumbUrl().length() > 0){
				if(ValroRixApp.isSdCardPresent()){
					Uri thumbImageUrl = Uri.parse(videoCollection.get(position).getVideoThumbUrl());
					// A missing image is requested first, then decodeBitmap is tried right away; a
					// null result, including after an OutOfMemoryError, leaves the default image
					// with the spinner shown.
					if(!resourceManager.exists(thumbImageUrl)) {
						resourceManager.request(thumbImageUrl);
					}
					Bitmap bitmap = null;
					try {
						bitmap = resourceManager.decodeBitmap(thumbImageUrl);
					} catch (OutOfMemoryError ex) {
					} catch (IOException ex) {
						ex.printStackTrace();
					}
					if (bitmap != null) {
						newsListViewHolder.progressBar.setVisibility(View.GONE);						
						newsListViewHolder.videoImage.setImageBitmap(bitmap);
					} else {
						newsListViewHolder.progressBar.setVisibility(View.VISIBLE);
						newsListViewHolder.videoImage.setImageResource(R.drawable.home_defaultnewimage);
					}
				}else{
					@SuppressWarnings("unused")
					ImageReceiver imageReceiver = new ImageReceiver(videoCollection.get(position).getVideoThumbUrl(), imageRenderCallback, newsListViewHolder.videoImage, newsListViewHolder.progressBar, mContext, ScaleType.FIT_CENTER);
				}
			}

		}catch(Exception ex){
			// Any exception during loading is printed, and the row is still returned with its
			// title and default image.
			ex.printStackTrace();
		}
		
		// Position parity picks the background: positions 0 and 2 take the first drawable, 1 and 3
		// the second; it is set after the try block, so it applies even when loading threw.
		if(position % 2 == 0){
			convertView.setBackgroundResource(R.drawable.horoscope_signo_1);
		}else{
			convertView.setBackgroundResource(R.drawable.horoscope_signo_2);
		}
		return convertView;
	}
}
