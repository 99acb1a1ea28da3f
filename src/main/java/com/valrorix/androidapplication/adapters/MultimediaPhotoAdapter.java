/*
 * Fills a list of photo galleries, each row with an image, a trimmed title and a reformatted time.
 * The item count is taken once in the constructor and is used to hide the separator line on the
 * last row.
 */
package com.valrorix.androidapplication.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.model.PhotoGallery;
import com.valrorix.androidapplication.utils.AppUtils;
import com.valrorix.androidapplication.utils.DateFormat;
import com.valrorix.androidapplication.utils.TextUtils;
import com.valrorix.androidapplication.utils.TypefaceUtils;
import com.valrorix.androidapplication.utils.ViewUtils;
import com.valrorix.androidapplication.widgets.ImageViewProgress;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.util.List;

@SuppressLint("ViewConstructor") public class MultimediaPhotoAdapter extends BaseAdapter<PhotoGallery> {
	
	/**
	 * Item count read from the list at construction; it stays 0 when the list passed in is null.
	 */
	int size 		= 0;
	
	public MultimediaPhotoAdapter(Context pContext, List<PhotoGallery> pItems) {
		
		super(pContext, 0, pItems);
		if(pItems != null)
			size = pItems.size();
	}

	@Override
	protected View newView(int pPosition, ViewGroup pParent, PhotoGallery pItem) {
		
		View v 					= mInflater.inflate(R.layout.multimedia_item, pParent, false);
		ViewHolder holder 		= new ViewHolder();
		holder.image 			= (ImageViewProgress) v.findViewById(R.id.multimedia_item_image);
		holder.title 			= (TextView) v.findViewById(R.id.multimedia_item_title);
		holder.hour 			= (TextView) v.findViewById(R.id.multimedia_item_hour);
		holder.line 			= v.findViewById(R.id.multimedia_line_separtor);
		
		// Hides the separator on a row inflated at the last position. The check is repeated on
		// rebind.
		if(pPosition == size - 1)
			holder.line.setVisibility(View.INVISIBLE);
		
		TypefaceUtils.setTypeface(TypefaceUtils.Type.GEORGIA_REGULAR, getContext(), holder.title);
		TypefaceUtils.setTypeface(TypefaceUtils.Type.ARIAL_BOLD, getContext(), holder.hour);
		v.setTag(holder);
		
		return v;
	}
	
	@Override
	protected void bindView(View pView, PhotoGallery pItem, int pPosition) {
		
		final ViewHolder holder = (ViewHolder) pView.getTag();
		// Visibility is set both ways because a recycled row may have been the last one; for 5
		// items, only position 4 hides the line.
		holder.line.setVisibility(pPosition == size - 1 ? View.INVISIBLE : View.VISIBLE);
		holder.title.setText(pItem.title.trim());
		String updateDate					= "";
		try {
		
			// The modification date is parsed with one pattern and printed with the hour pattern.
			// On a ParseException, updateDate stays empty and the hour label gets TextUtils.low of
			// "".
			updateDate						= DateFormat.hour.format(DateFormat.multimedia.parse(pItem.mod_date));
		} catch (ParseException e) {
		
			e.printStackTrace();
		}
		
		holder.hour.setText(TextUtils.low(updateDate));
		
		// Without a photo URL no load starts, and only the progress indicator is hidden.
		if(! AppUtils.isNull(pItem.photo.url)) {
			
			Picasso
			.with(getContext())
			.load(pItem.photo.url)
			.placeholder(R.drawable.img_placeholder)
			.into(holder.image.getImage(), new Callback() {
				
				@Override public void onError() {
					ViewUtils.gone(holder.image.getProgress());
				}
				
				@Override public void onSuccess() {
					ViewUtils.gone(holder.image.getProgress());
				}
			});
		} else
			ViewUtils.gone(holder.image.getProgress());
	}
	
	private static class ViewHolder {
		
		ImageViewProgress image;
		TextView title;
		TextView hour;
		View line;
	}
}
