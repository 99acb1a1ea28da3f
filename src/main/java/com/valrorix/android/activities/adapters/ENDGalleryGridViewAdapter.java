package com.valrorix.android.activities.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.valrorix.android.app.ValroRixApp;
import com.valrorix.android.businessentities.GalleryCollection;
import com.valrorix.android.cache.RemoteResourceManager;
import com.valrorix.android.helpers.ImageReceivedCallback;
import com.valrorix.android.helpers.ImageReceiver;
import com.facebook.android.R;

import java.io.IOException;

/**
 * Grid of gallery thumbnails. The context must implement ImageReceivedCallback, or the constructor
 * throws ClassCastException.
 */
public class ENDGalleryGridViewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	/** Holds the images list **/
	private GalleryCollection images;
	private RemoteResourceManager resourceManager;
	private ImageReceivedCallback imageRenderCallback;

	/**
	 * Creates the adapter for the given gallery images.
	 * 
	 * @param c
	 * @param galleryImages
	 * @param resourceManager
	 */

	public ENDGalleryGridViewAdapter(Context c, GalleryCollection galleryImages,
			RemoteResourceManager resourceManager) {
		inflater = LayoutInflater.from(c);
		this.images = galleryImages;
		this.resourceManager = resourceManager;
		this.context = c;
		imageRenderCallback = (ImageReceivedCallback) context;
	}

	public int getCount() {

		return images.size();
	}

	public Object getItem(int position) {
		return images.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		GalleryImageViewHolder holder;
		if (convertView == null) {
			holder = new GalleryImageViewHolder();
			convertView = inflater.inflate(R.layout.gallerygridview_cell, null);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.galleryactivity_image);
			convertView.setTag(holder);
			holder.spinner = (ProgressBar) convertView
					.findViewById(R.id.progressview_gallery);
		} else {
			holder = (GalleryImageViewHolder) convertView.getTag();
		}
		// Any exception while binding is discarded and the cell is returned as it stands. An item
		// without a thumbnail URL shows the default image.
		try {
			if (images.get(position) != null && images.get(position).getSmallThumbUrl()!=null &&
					images.get(position).getSmallThumbUrl().length() > 0) {
				if (ValroRixApp.isSdCardPresent()) {

					Uri uri = Uri.parse(images.get(position)
							.getSmallThumbUrl());
					if (!resourceManager.exists(uri)) {
						resourceManager.request(uri);
					}
					Bitmap galleryImageBitmap = null;
					try {
						galleryImageBitmap = resourceManager.decodeBitmap(uri);
					} catch (OutOfMemoryError e) {
					} catch (IOException exception) {
						exception.printStackTrace();
					}

					if (galleryImageBitmap != null) {
						holder.spinner.setVisibility(View.GONE);
						holder.imageView.setImageBitmap(galleryImageBitmap);
					} else {
						// A failed decode keeps the spinner visible over the default image.
						holder.spinner.setVisibility(View.VISIBLE);
						holder.imageView
								.setImageResource(R.drawable.home_defaultnewimage);
					}
				} else {

					// The default image and FIT_CENTER are shown until ImageReceiver delivers the
					// downloaded thumbnail into the same views.
					holder.imageView
							.setImageResource(R.drawable.home_defaultnewimage);
					holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					if (images.get(position) != null) {
						new ImageReceiver(images.get(position)
								.getSmallThumbUrl(), imageRenderCallback,
								holder.imageView, holder.spinner, context,
								ImageView.ScaleType.FIT_CENTER);
					}
				}

			} else {
				holder.spinner.setVisibility(View.GONE);
				holder.imageView.setImageResource(R.drawable.home_defaultnewimage);
			}
		} catch (Exception exception) {

		}
		return convertView;
	}

	class GalleryImageViewHolder {
		ImageView imageView;
		ProgressBar spinner;
	}
}
