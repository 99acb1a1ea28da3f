/*
 * Supplies a grid of fixed-size photo cells built in code rather than inflated. Each cell is an
 * ImageViewProgress sized from the screen width, loaded through Picasso and tagged with its
 * photo's id. This adapter is the single click listener for every cell, and on click it hands the
 * tagged id to the owning PhotoGalleryActivity to open that photo.
 */
package com.valrorix.androidapplication.adapters;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.activities.photos.PhotoGalleryActivity;
import com.valrorix.androidapplication.model.Photo;
import com.valrorix.androidapplication.utils.AppUtils;
import com.valrorix.androidapplication.utils.Preferences;
import com.valrorix.androidapplication.utils.ViewUtils;
import com.valrorix.androidapplication.widgets.ImageViewProgress;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PhotoGridAdapter extends android.widget.BaseAdapter implements View.OnClickListener {

    private PhotoGalleryActivity mContext;
    private List<Photo> photos;  
    private int itemWidth, itemHeight;
    
    
    public PhotoGridAdapter(PhotoGalleryActivity pContext, List<Photo> items) {
        mContext = pContext;
        photos = items;
        // Four cells per row with 35 taken off each; for example, a width of 1080 gives 1080/4 -
        // 35 = 235 wide and (int)(235 * 0.873) = 205 high.
        itemWidth = (int) ((Preferences.getWidth())/4f - 35f);
        itemHeight = (int) (itemWidth * 0.873);
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Photo getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	final ImageViewProgress imgItem;
    	 
        // Only a new cell gets its size, padding, white background, crop scaling and click
        // listener; a recycled convertView already carries them.
        if (convertView == null) {
        	imgItem = new ImageViewProgress(mContext);
        	
        	AbsListView.LayoutParams params = new AbsListView.LayoutParams(itemWidth, itemHeight);
        	imgItem.setLayoutParams(params);
        	imgItem.setPadding(2, 2, 2, 2);
        	imgItem.setBackgroundColor(Color.WHITE);
        	imgItem.getLayoutParams().height = itemHeight;
        	imgItem.getLayoutParams().width = itemWidth;
        	imgItem.getImage().setScaleType(ImageView.ScaleType.CENTER_CROP);
            imgItem.setOnClickListener(this);
        }
        else {
        	imgItem = (ImageViewProgress) convertView;
        }
        // Recycled cells must point to the photo currently shown
        imgItem.setTag(photos.get(position).id);
        
        if (!AppUtils.isNull(photos.get(position).url)) {
	        // Shown again because a recycled cell may have had its indicator hidden by an earlier
	        // load.
	        imgItem.getProgress().setVisibility(View.VISIBLE);
	        Picasso.with(mContext)
			.load(photos.get(position).url)
			.placeholder(R.drawable.img_placeholder)
			.into(imgItem.getImage(), new Callback(){
				
				@Override
				public void onError() {
					ViewUtils.gone(imgItem.getProgress());
				}

				@Override
				public void onSuccess() {
					ViewUtils.gone(imgItem.getProgress());
					}});
		}
        else {
        	// Cancelling stops a load still pending from the cell's previous photo from replacing
        	// the placeholder.
        	Picasso.with(mContext).cancelRequest(imgItem.getImage());
        	imgItem.getImage().setImageResource(R.drawable.img_placeholder);
        	ViewUtils.gone(imgItem.getProgress());
        }
        
        return imgItem;
    }

	@Override
	public void onClick(View v) {
      try {
    	  // Any exception, such as a tag that is not a String, is printed and the click is
    	  // dropped.
    	  String tag = (String) v.getTag();
    	  mContext.openPhotoInGallery(tag);
      }
      catch (Exception ex) {
    	  ex.printStackTrace();
      }		
	}
    

}
