/*
 * Fills section news rows. newView inflates the row, finds the title and image views, applies the
 * bold typeface and keeps them in a ViewHolder tag. bindView reads that holder back to set the
 * title and load the thumbnail through Picasso.
 */
package com.valrorix.androidapplication.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.model.SectionNews;
import com.valrorix.androidapplication.utils.AppUtils;
import com.valrorix.androidapplication.utils.TypefaceUtils;
import com.valrorix.androidapplication.utils.ViewUtils;
import com.valrorix.androidapplication.widgets.ImageViewProgress;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

@SuppressLint("ViewConstructor")
public class SectionNewsAdapter extends BaseAdapter<SectionNews> {

	public SectionNewsAdapter(Context context, List<SectionNews> items) {
		super(context, 0, items);
	}
	
	@Override
	protected View newView(int position, ViewGroup parent, SectionNews item) {
		View v = mInflater.inflate(R.layout.section_fragment_list_item, parent, false);
		final ViewHolder holder = new ViewHolder();
		holder.title = (TextView)v.findViewById(R.id.section_row_item_title);
		holder.image = (ImageViewProgress) v.findViewById(R.id.section_fragment_list_item_image);
		
		TypefaceUtils.setTypeface(TypefaceUtils.Type.ARIAL_BOLD, getContext(), holder.title);
		
		v.setTag(holder);
		return v;
	}

	@Override
	protected void bindView(View v, SectionNews item, int position) {
		final ViewHolder holder = (ViewHolder)v.getTag();
		holder.title.setText(item.title);

        // With no thumbnail URL, no load starts and the progress indicator is hidden straight
        // away. Otherwise it is hidden when Picasso reports success or error, and fit() scales the
        // bitmap to the view's measured size.
        if (!AppUtils.isNull(item.thumb)) {
	        Picasso.with(getContext())
			.load(item.thumb)
			.placeholder(R.drawable.img_placeholder)
			.fit()
			.into(holder.image.getImage(), new Callback(){

				@Override
				public void onError() {
					ViewUtils.gone(holder.image.getProgress());
				}

				@Override
				public void onSuccess() {
					ViewUtils.gone(holder.image.getProgress());
					}});
		}
        else {
        	ViewUtils.gone(holder.image.getProgress());
        }
	}
	
	/**
	 * Holds the row's looked-up views so that binding needs no findViewById per call.
	 */
	private static class ViewHolder {
		TextView title;			
		ImageViewProgress image;
	}
	
}
