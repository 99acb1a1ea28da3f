package com.valrorix.android.activities.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrorix.android.businessentities.HoroscopeCollection;
import com.facebook.android.R;

/**
 * Lists horoscope signs as one grouped block: a top-styled first row, a bottom-styled last row and
 * middle-styled rows between.
 */
public class ENDEditMyHororoscopeAdapter extends BaseAdapter {
	// Variable to inflate layout
	private LayoutInflater inflater;
	private HoroscopeCollection horoscopeCollection;

	public ENDEditMyHororoscopeAdapter(Context c,
			HoroscopeCollection horoscopeCollection) {
		inflater = LayoutInflater.from(c);
		this.horoscopeCollection = horoscopeCollection;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	public int getCount() {
		return horoscopeCollection.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the horoscope. Callers look the sign up in
		// the collection themselves.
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

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		EditHoroscopeSignCell editHoroscopeSignCell;
		if (convertView == null) {
			editHoroscopeSignCell = new EditHoroscopeSignCell();
			convertView = inflater.inflate(R.layout.con_horoscope_edit_cell, null);
			editHoroscopeSignCell.mySign = (TextView) convertView
					.findViewById(R.id.horoscopeEditMySign);
			convertView.setTag(editHoroscopeSignCell);
		} else {
			editHoroscopeSignCell = (EditHoroscopeSignCell) convertView.getTag();
		}

		// The background is set on every bind because recycled views keep the old one. With a
		// single sign, position 0 is also the last, and the top style wins.
		if (position == 0) {
			convertView.setBackgroundResource(R.drawable.con_buttontop_selector);
		} else if (position == (horoscopeCollection.size() - 1)) {
			convertView.setBackgroundResource(R.drawable.con_buttonbottom_selector);
		} else {
			convertView.setBackgroundResource(R.drawable.con_buttonmiddle_selector);
		}

		editHoroscopeSignCell.mySign.setText(this.horoscopeCollection.get(position)
				.getSign());
		return convertView;

	}

	private class EditHoroscopeSignCell {
		private TextView mySign;
	}
}
