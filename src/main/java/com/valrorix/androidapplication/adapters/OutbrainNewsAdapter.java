/*
 * Builds list rows for recommendation items. newView inflates the row layout, finds the title,
 * source and image views once, sets their typefaces and stores them in a ViewHolder as the view's
 * tag. bindView reads that holder back to fill in the item. Thumbnails load through Picasso, and
 * the row's progress indicator is hidden once the load ends either way, or at once when there is
 * no thumbnail URL.
 */
package com.valrorix.androidapplication.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.utils.AppUtils;
import com.valrorix.androidapplication.utils.TypefaceUtils;
import com.valrorix.androidapplication.utils.ViewUtils;
import com.valrorix.androidapplication.widgets.ImageViewProgress;
import com.fentario.OBSDK.Entities.OBRecommendation;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

@SuppressLint("ViewConstructor")
public class OutbrainNewsAdapter extends BaseAdapter<OBRecommendation> {

	/**
	 * Set once at construction; when true, every row hides its source line instead of showing the
	 * item's source name.
	 */
	private boolean isOrganic;
	
	public OutbrainNewsAdapter(Context context, ArrayList<OBRecommendation> items, boolean isOrganic) {
		super(context, 0, items);
		this.isOrganic = isOrganic;
	}
	
	@Override
	protected View newView(int position, ViewGroup parent, OBRecommendation item) {
		View v = mInflater.inflate(R.layout.outbrain_list_item, parent, false);
		final ViewHolder holder = new ViewHolder();
		holder.title = (TextView)v.findViewById(R.id.outbrain_list_item_title);
		holder.source = (TextView)v.findViewById(R.id.outbrain_list_item_text);
		holder.image = (ImageViewProgress) v.findViewById(R.id.outbrain_list_item_image);
		
		TypefaceUtils.setTypeface(TypefaceUtils.Type.ARIAL_BOLD, getContext(), holder.title);
		TypefaceUtils.setTypeface(TypefaceUtils.Type.ARIAL_REGULAR, getContext(), holder.source);
		
		v.setTag(holder);
		return v;
	}

	@Override
	protected void bindView(View v, OBRecommendation item, int position) {
		final ViewHolder holder = (ViewHolder)v.getTag();
		holder.title.setText(item.getContent());
		if(isOrganic)
		{
			ViewUtils.gone(holder.source);
		}
		else
			holder.source.setText(item.getSourceName());

		// Only a thumbnail URL that AppUtils.isNull does not reject starts a load; fit() scales
		// the bitmap to the image view's measured size.
		if (!AppUtils.isNull(item.getThumbnail().getUrl())) {
			Picasso.with(getContext())
			.load(item.getThumbnail().getUrl())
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
	
	private static class ViewHolder {
		TextView title, source;			
		ImageViewProgress image;
	}
	
}
