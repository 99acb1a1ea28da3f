/*
 * Fills video section rows. newView inflates the row and caches its divider, title and image views
 * in a ViewHolder tag. bindView reads them back to show or hide the divider, set the title and
 * load the thumbnail.
 */
package com.valrorix.androidapplication.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.model.Video;
import com.valrorix.androidapplication.utils.AppUtils;
import com.valrorix.androidapplication.utils.TypefaceUtils;
import com.valrorix.androidapplication.utils.ViewUtils;
import com.valrorix.androidapplication.widgets.ImageViewProgress;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

@SuppressLint("ViewConstructor")
public class SectionVideosAdapter extends BaseAdapter<Video> {

	public SectionVideosAdapter(Context context, List<Video> items) {
		super(context, 0, items);
	}
	
	@Override
	protected View newView(int position, ViewGroup parent, Video item) {
		View v = mInflater.inflate(R.layout.video_section_list_item, parent, false);
		final ViewHolder holder = new ViewHolder();
		holder.line = v.findViewById(R.id.video_section_list_line);
		holder.title = (TextView)v.findViewById(R.id.video_section_list_title);
		holder.image = (ImageViewProgress) v.findViewById(R.id.video_section_list_image);
		
		// The divider is hidden only for the item marked first; bindView sets it again for each item.
		if (item.isFirst) {
			holder.line.setVisibility(View.GONE);
		}
		
		TypefaceUtils.setTypeface(TypefaceUtils.Type.ARIAL_BOLD, getContext(), holder.title);
		
		v.setTag(holder);
		return v;
	}

	@Override
	protected void bindView(View v, Video item, int position) {
		final ViewHolder holder = (ViewHolder)v.getTag();
		holder.line.setVisibility(item.isFirst ? View.GONE : View.VISIBLE);
		holder.title.setText(item.title);

        // item.image is a relative path appended to a fixed asset host; with no path, nothing
        // loads and the progress indicator is hidden at once.
        if (!AppUtils.isNull(item.image)) {
	        // No fit() here, so Picasso does not resize the bitmap to the view before setting it.
	        Picasso.with(getContext())
			.load("http://assets.video.example/" + item.image)
			.placeholder(R.drawable.img_placeholder)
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
	 * line is the divider view that is hidden for the item marked first.
	 */
	private static class ViewHolder {
		TextView title;			
		ImageViewProgress image;
		View line;
	}
	
}
