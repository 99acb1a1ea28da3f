/*
 * Fills a list of videos in the shared multimedia row layout, showing a live label instead of the
 * time for live streams. newView hides the photo icon once per inflated row and sets fonts.
 * bindView fills title, time or live label and separator, then loads the thumbnail from a fixed
 * base address plus the item's image path. The item count taken in the constructor marks the last
 * row.
 */
package com.valrorix.androidapplication.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.model.Video;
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

@SuppressLint("ViewConstructor") public class MultimediaVideoAdapter extends BaseAdapter<Video> {
	
	/**
	 * Item count read from the list at construction; it stays 0 when the list passed in is null.
	 */
	int size 		= 0;
	
	public MultimediaVideoAdapter(Context pContext, List<Video> pItems) {
		
		super(pContext, 0, pItems);
		if(pItems != null)
			size = pItems.size();
	}

	@Override
	protected View newView(int pPosition, ViewGroup pParent, Video pItem) {
		
		View v 					= mInflater.inflate(R.layout.multimedia_item, pParent, false);
		ViewHolder holder 		= new ViewHolder();
		holder.image 			= (ImageViewProgress) v.findViewById(R.id.multimedia_item_image);
		holder.icon				= (ImageView) v.findViewById(R.id.multimedia_photo_icon);
		// The shared row layout includes a photo icon, which video rows never show, so it is
		// hidden once at inflation.
		holder.icon.setVisibility(View.GONE);
		holder.title 			= (TextView) v.findViewById(R.id.multimedia_item_title);
		holder.hour 			= (TextView) v.findViewById(R.id.multimedia_item_hour);
		holder.live				= (TextView) v.findViewById(R.id.multimedia_item_live);
		holder.line 			= v.findViewById(R.id.multimedia_line_separtor);
		TypefaceUtils.setTypeface(TypefaceUtils.Type.GEORGIA_REGULAR, getContext(), holder.title);
		TypefaceUtils.setTypeface(TypefaceUtils.Type.ARIAL_BOLD, getContext(), holder.hour);
		TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_BOLD, getContext(), holder.live);
		v.setTag(holder);
		
		return v;
	}
	
	@Override
	protected void bindView(View pView, Video pItem, int pPosition) {
		
		final ViewHolder holder = (ViewHolder) pView.getTag();
		holder.title.setText(pItem.title);
		// The separator is reset to visible on every bind, because a recycled row may have been
		// the last one. For 5 non-live items, only position 4 hides it again below.
		holder.line.setVisibility(View.VISIBLE);
		
		// Live and time labels are swapped together, so exactly one of them is visible in each
		// bound row.
		if(pItem.isLiveStream) {
			
			ViewUtils.visible(holder.live);
			ViewUtils.gone(holder.hour);
		} else {
			
			ViewUtils.gone(holder.live);
			ViewUtils.visible(holder.hour);
			String updateDate				= "";
			try {
				
				// The creation date is parsed with one pattern and printed with the hour pattern.
				// If parsing fails, the label gets TextUtils.low of an empty string.
				updateDate					= DateFormat.hour.format(DateFormat.multimedia.parse(pItem.creationDate));
			} catch (ParseException e) {
				
				e.printStackTrace();
			}
			
			holder.hour.setText(TextUtils.low(updateDate));
			if(pPosition == size - 1)
				holder.line.setVisibility(View.INVISIBLE);
		}
		
		if(! AppUtils.isNull(pItem.image)) {
			
			// The stored image value is a path appended to a fixed base address, not a full URL.
			Picasso
			.with(getContext())
			.load("http://assets.video.newsmedia.example/" + pItem.image)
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
		ImageView icon;
		TextView title;
		TextView hour;
		TextView live;
		View line;
	}
}
