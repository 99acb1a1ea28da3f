/*
 * Binds SectionNews items to home list rows that show a title and a thumbnail loaded with Picasso.
 * newView inflates home_fragment_list_item and caches its two widgets in a ViewHolder. bindView
 * sets the title and then either starts a thumbnail load behind a progress indicator or shows the
 * placeholder image.
 */
package com.valrorix.androidapplication.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.model.SectionNews;
import com.valrorix.androidapplication.utils.AppUtils;
import com.valrorix.androidapplication.utils.TypefaceUtils;
import com.valrorix.androidapplication.utils.ViewUtils;
import com.valrorix.androidapplication.widgets.EllipsizingTextView;
import com.valrorix.androidapplication.widgets.ImageViewProgress;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

@SuppressLint("ViewConstructor")
public class HomeNewsAdapter extends BaseAdapter<SectionNews> {
	
	public HomeNewsAdapter(Context context, List<SectionNews> items) {
		// 0 is passed as the resource, since newView inflates its layout directly.
		super(context, 0, items);
	}
	
	@Override
	protected View newView(int position, ViewGroup parent, SectionNews item) {
		View v = mInflater.inflate(R.layout.home_fragment_list_item, parent, false);
		
		ViewHolder holder = new ViewHolder();
        holder.title = (EllipsizingTextView) v.findViewById(R.id.home_row_item_title);
        holder.image = (ImageViewProgress) v.findViewById(R.id.home_fragment_list_item_image);
        
        TypefaceUtils.setTypeface(TypefaceUtils.Type.ARIAL_BOLD, getContext(), holder.title);
        
        v.setTag(holder);
        return v;
	}

	@Override
	protected void bindView(final View v,final SectionNews item, int position) {
		final ViewHolder holder = (ViewHolder) v.getTag();
        
        holder.title.setText(item.title);
        
        // The progress indicator is shown before the request and hidden by the callback on both
        // success and error, so it does not stay up once the load ends.
        if (!AppUtils.isNull(item.thumb)) {
        	holder.image.getProgress().setVisibility(View.VISIBLE);
        	// placeholder covers the wait, and fit scales the image to the image view's bounds,
        	// which defers the load until the view has been measured.
        	Picasso.with(getContext())
                    .load(item.thumb)
                    .placeholder(R.drawable.img_placeholder)
                    .fit()
                    .into(holder.image.getImage(), new Callback() {
                        @Override
                        public void onSuccess() {
                            ViewUtils.gone(holder.image.getProgress());
                        }

                        @Override
                        public void onError() {
                            ViewUtils.gone(holder.image.getProgress());
                        }
                    });
        } else {
        	// Cancelling first stops a request started for an earlier item on this image view from
        	// replacing the placeholder when it finishes.
        	Picasso.with(getContext()).cancelRequest(holder.image.getImage());
        	holder.image.getImage().setImageResource(R.drawable.img_placeholder);
        	ViewUtils.gone(holder.image.getProgress());
        }
	}
	
	private static class ViewHolder {
        EllipsizingTextView title;
        ImageViewProgress image;
    }
}
