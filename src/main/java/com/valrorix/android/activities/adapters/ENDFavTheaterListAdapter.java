package com.valrorix.android.activities.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrorix.android.businessentities.TheaterCollection;
import com.facebook.android.R;

/**
 * Shows favourite theaters with name and city. Row backgrounds alternate by position.
 */
public class ENDFavTheaterListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private TheaterCollection favCollection;
	private Context context;

	public ENDFavTheaterListAdapter(Context c, TheaterCollection favCollection) {
		inflater = LayoutInflater.from(c);
		this.context = c;
		this.favCollection = favCollection;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	public int getCount() {
		return favCollection.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	public Object getItem(int position) {
		return favCollection.get(position);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	public long getItemId(int position) {
		return position;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// Inflated with a null parent, so layout_* attributes on the row's root element are
			// not applied.
			convertView = inflater.inflate(R.layout.fav_theaters_list, null);

			viewHolder = new ViewHolder();
			viewHolder.theaterName = (TextView) convertView
					.findViewById(R.id.theaterNameTextView);
			viewHolder.cityName = (TextView) convertView
					.findViewById(R.id.cityNameTextView);
			viewHolder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.RelativeLayout01);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Both background and texts are reset on every bind, since convertView may come from
		// another position.
		setBackgroundResourceForRows(position, viewHolder);
		updateViewholder(position, viewHolder);
		return convertView;
	}

	private void updateViewholder(int position, ViewHolder viewHolder) {
		viewHolder.cityName.setText(favCollection.get(position).getCity());
		viewHolder.theaterName.setText(favCollection.get(position).getName());
	}

	private void setBackgroundResourceForRows(int position, ViewHolder viewHolder) {
		// Even positions (0, 2, 4 …) use cinema_fav_theaters and odd ones use cinema_fav_even,
		// whatever the drawable names suggest.
		if (position % 2 == 0) {
			viewHolder.relativeLayout.setBackgroundResource(R.drawable.cinema_fav_theaters);
		} else {
			viewHolder.relativeLayout.setBackgroundResource(R.drawable.cinema_fav_even);
		}
	}

	class ViewHolder {
		TextView theaterName;
		RelativeLayout relativeLayout;
		TextView cityName;
	}
}
