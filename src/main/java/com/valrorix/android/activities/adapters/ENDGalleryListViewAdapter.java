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
import android.widget.TextView;

import com.valrorix.android.app.ValroRixApp;
import com.valrorix.android.businessentities.GalleryCollection;
import com.valrorix.android.cache.RemoteResourceManager;
import com.valrorix.android.helpers.ENDDateFormater;
import com.valrorix.android.helpers.ImageReceivedCallback;
import com.valrorix.android.helpers.ImageReceiver;
import com.facebook.android.R;

import java.io.IOException;

/**
 * List of galleries with thumbnail, title, date and description. The context must implement
 * ImageReceivedCallback.
 */
public class ENDGalleryListViewAdapter extends BaseAdapter {
	// Variable to inflate layout
	private LayoutInflater inflater;
	private Context context;
	// Gallery items shown in the list
	private GalleryCollection galleryCollection;
	private RemoteResourceManager resourceManager;
	private ImageReceivedCallback imageRenderCallback;

	public ENDGalleryListViewAdapter(Context c,
			GalleryCollection galleryCollection, RemoteResourceManager rrm) {
		this.context = c;
		this.resourceManager = rrm;
		this.galleryCollection = galleryCollection;
		inflater = LayoutInflater.from(c);
		imageRenderCallback = (ImageReceivedCallback) c;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	public int getCount() {
		return galleryCollection.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the gallery item.
		return position;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 
	 * Holds the view to show in the list
	 * 
	 */
	private class GalleryListViewCell {
		private ImageView galleryImage;
		private TextView title;
		private TextView modDate;
		private TextView description;
		private ProgressBar progressBar;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	public View getView(int index, View convertView, ViewGroup parent) {
		GalleryListViewCell galleryListViewCell;
		if (convertView == null) {
			galleryListViewCell = new GalleryListViewCell();
			convertView = inflater.inflate(R.layout.gallerylist_cell, null);
			galleryListViewCell.galleryImage = (ImageView) convertView
					.findViewById(R.id.galleryListImage);
			galleryListViewCell.title = (TextView) convertView
					.findViewById(R.id.galleryListTitle);
			galleryListViewCell.modDate = (TextView) convertView
					.findViewById(R.id.galleryListDate);
			galleryListViewCell.description = (TextView) convertView
					.findViewById(R.id.galleryListDescription);
			galleryListViewCell.progressBar = (ProgressBar) convertView
					.findViewById(R.id.galleryCellProgressBar);
			convertView.setTag(galleryListViewCell);
		} else {
			galleryListViewCell = (GalleryListViewCell) convertView.getTag();
		}
		try {

			// The title, date and description are set for every non-null item. An item without a
			// thumbnail URL shows the default image.
			if (galleryCollection.get(index) != null) {

				if (galleryCollection.get(index).getSmallThumbUrl() == null
						|| galleryCollection.get(index).getSmallThumbUrl().length() == 0) {
					galleryListViewCell.progressBar.setVisibility(View.GONE);
					galleryListViewCell.galleryImage
							.setImageResource(R.drawable.home_defaultnewimage);
				} else if (ValroRixApp.isSdCardPresent()) {
					Uri uri = Uri.parse(galleryCollection.get(index)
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
						galleryListViewCell.progressBar.setVisibility(View.GONE);
						galleryListViewCell.galleryImage
								.setImageBitmap(galleryImageBitmap);
						// FIT_CENTER is applied only when the cached bitmap decodes. On failure
						// the default image keeps whatever scale type the view already had.
						galleryListViewCell.galleryImage
								.setScaleType(ImageView.ScaleType.FIT_CENTER);
					} else {
						galleryListViewCell.progressBar
								.setVisibility(View.VISIBLE);
						galleryListViewCell.galleryImage
								.setImageResource(R.drawable.home_defaultnewimage);
					}
				} else {

					galleryListViewCell.galleryImage
							.setImageResource(R.drawable.home_defaultnewimage);
					new ImageReceiver(galleryCollection.get(index)
							.getSmallThumbUrl(), imageRenderCallback,
							galleryListViewCell.galleryImage,
							galleryListViewCell.progressBar, context,
							ImageView.ScaleType.FIT_CENTER);
				}

				galleryListViewCell.modDate
						.setText(ENDDateFormater
								.formatDateForGalleryListView(
										galleryCollection.get(index)
												.getModDate(),
										"yyyy-MM-dd"));

				// Only "\r\n" pairs are removed; a lone "\n" or "\r" stays. A null title leaves
				// the title empty.
				String itemTitle = galleryCollection.get(index).getItemTitle();
				galleryListViewCell.title.setText(itemTitle != null
						? itemTitle.replaceAll("\r\n", "") : "");
				galleryListViewCell.description
						.setText(galleryCollection.get(
								index).getDescription());
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		// Placed outside the try, so the alternating background is set even when binding fails.
		// Even positions get horoscope_signo_1 and odd ones get horoscope_signo_2.
		if (index % 2 == 0) {
			convertView.setBackgroundResource(R.drawable.horoscope_signo_1);
		} else {
			convertView.setBackgroundResource(R.drawable.horoscope_signo_2);
		}
		return convertView;
	}
}
