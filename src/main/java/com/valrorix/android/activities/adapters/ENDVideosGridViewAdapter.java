/*
 * Fills a grid with video thumbnails from a VideoCollection. Each getView call first resets the
 * cell to a default image with its spinner showing. Then, for an item with a non-empty thumbnail
 * URL, it either decodes the image through RemoteResourceManager when an SD card is present, or
 * hands the URL to an ImageReceiver that reports to the hosting context.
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

import com.valrorix.android.app.ValroRixApp;
import com.valrorix.android.businessentities.VideoCollection;
import com.valrorix.android.cache.RemoteResourceManager;
import com.valrorix.android.helpers.ImageReceivedCallback;
import com.valrorix.android.helpers.ImageReceiver;
import com.facebook.android.R;

import java.io.IOException;

public class ENDVideosGridViewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private VideoCollection videoCollection;
	private Context mContext;
	private ImageReceivedCallback imageRenderCallback;
	private RemoteResourceManager resourceManager;
		
	public ENDVideosGridViewAdapter(Context context, VideoCollection newsFeed, RemoteResourceManager resourceManager) {
		inflater = LayoutInflater.from(context);
		this.videoCollection = newsFeed;
		this.resourceManager = resourceManager; 
		mContext = context;
		// The context must implement ImageReceivedCallback; otherwise this cast throws
		// ClassCastException and the adapter is never built.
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

	class GalleryImageViewHolder {
		ImageView imageView;
		ProgressBar spinner;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		GalleryImageViewHolder holder;
		if (convertView == null) {
			holder = new GalleryImageViewHolder();
			convertView = inflater.inflate(R.layout.videothumbnail_image, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.videogridviewactivity_image);
			convertView.setTag(holder);
			// Finding the spinner after setTag still works because the tag is the same holder
			// object being filled in.
			holder.spinner = (ProgressBar) convertView.findViewById(R.id.progressview_videogridview);
		} else {
			holder = (GalleryImageViewHolder) convertView.getTag();
		}

		// These resets run before any loading so a recycled cell never shows the previous item's
		// image, scale type or hidden spinner while this item's thumbnail is pending.
		holder.imageView.setImageResource(R.drawable.home_defaultnewimage);
		holder.imageView.setScaleType(ScaleType.FIT_XY);
		holder.spinner.setVisibility(View.VISIBLE);
		try{
			if(videoCollection.get(position) != null && videoCollection.get(position).getVideoThumbUrl() != null&& videoCollection.get(position).getVideoThumbUrl().length() > 0){
				if(ValroRixApp.isSdCardPresent()){
					Uri thumbImageUrl = Uri.parse(videoCollection.get(position).getVideoThumbUrl());
					// The image is requested only when the manager lacks it, and decodeBitmap is
					// then tried in the same pass; if it yields null, from a missing image or an
					// OutOfMemoryError, the cell keeps the default image and visible spinner.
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
					if (bitmap != null){
						holder.spinner.setVisibility(View.GONE);
						holder.imageView.setImageBitmap(bitmap);
						holder.imageView.setScaleType(ScaleType.FIT_CENTER);
					} else {
						holder.imageView.setImageResource(R.drawable.home_defaultnewimage);
					}
				}else{
					// Without an SD card the image goes through ImageReceiver instead, which is
					// given the view, the spinner and FIT_CENTER scaling to use.
					@SuppressWarnings("unused")
					ImageReceiver imageReceiver = new ImageReceiver(videoCollection.get(position).getVideoThumbUrl(), imageRenderCallback, holder.imageView, holder.spinner, mContext, ScaleType.FIT_CENTER);
				}
			}
		}catch(Exception ex){			
			// Any exception from the lookups or loading is printed, and the cell is returned in
			// whatever state it had reached.
			ex.printStackTrace();
		}
		return convertView;
	}
}
