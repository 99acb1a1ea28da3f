/*
 * Binds a horoscope collection to a list, one row per entry, showing the sign's image, its name
 * and its period as a "MM/dd - MM/dd" range. When the favourite flag is set, row 0 uses its own
 * cell type, which also shows today's description in a font loaded from assets. getItemViewType
 * picks the cell type for each position. getView uses that type both to inflate a new row with a
 * holder stored in its tag and to cast the holder of a recycled row. Row backgrounds follow the
 * row's absolute position, and the favourite row gets its own background.
 */
package com.valrorix.android.activities.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrorix.android.activities.horoscope.HoroscopeDescriptionFormatter;
import com.valrorix.android.app.ENDConstants;
import com.valrorix.android.businessentities.HoroscopeCollection;
import com.valrorix.android.helpers.ENDDateFormater;
import com.facebook.android.R;

public class ENDHoroscopeListAdapter extends BaseAdapter {

	// When a favourite sign is set, the first row uses its own cell layout
	private static final int TYPE_ITEM1 = 0;
	private static final int TYPE_ITEM2 = 1;
	/**
	 * Number of view types when the favourite row is shown.
	 */
	private static final int TYPE_MAX_COUNT = 2;
	LayoutInflater inflator;
	HoroscopeCollection horoscopeCollection;
	/**
	 * Set once in the constructor; both the view type count and the view type of each position
	 * depend on it.
	 */
	Boolean myFavSign = false;
	private Context mContext;
	
	public ENDHoroscopeListAdapter(Context context, HoroscopeCollection horoscopeCollection, Boolean mySign) {
		this.horoscopeCollection = horoscopeCollection;
		this.inflator = LayoutInflater.from(context);
		this.myFavSign = mySign;
		this.mContext = context;
	}
	
	@Override
	public int getCount() {
		return horoscopeCollection.size();
	}

	@Override
	public Object getItem(int position) {
		return horoscopeCollection.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	@Override
	public int getViewTypeCount() {
        // Returns 2 when the favourite row is shown and 1 otherwise.
        return (myFavSign)? TYPE_MAX_COUNT : TYPE_MAX_COUNT - 1;
    }
	
	
	@Override
    public int getItemViewType(int position) {
		int type = TYPE_ITEM2;
		// Only row 0 becomes the favourite type, and only when the flag is set. For example, with
		// the flag on, position 0 gives 0 and position 3 gives 1; with it off, every position
		// gives 1.
		if (myFavSign && (position == 0)){
			type = TYPE_ITEM1;
		}
        return type;
    }

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		HoroscopeListCell horoscopeCell = null;
		MyFavHoroscopeSignCell myFavSignCell = null;
		int type = getItemViewType(position);
		// A new row inflates the layout for its type and stores the matching holder in its tag, so
		// later reuse can skip the findViewById lookups.
		if (view == null) {
			switch (type) {
				case TYPE_ITEM1:
					myFavSignCell =  new MyFavHoroscopeSignCell();
					view = inflator.inflate(R.layout.horoscope_favcell, null);
					myFavSignCell.mFavImage = (ImageView) view.findViewById(R.id.hFavImage);
					myFavSignCell.mFavSign = (TextView)view.findViewById(R.id.hFav_sign);
					myFavSignCell.mFavDate = (TextView)view.findViewById(R.id.hFav_date);
					myFavSignCell.mFavTomorrow = (TextView)view.findViewById(R.id.myFavSignText);
					view.setTag(myFavSignCell);
					break;
				case TYPE_ITEM2:
					horoscopeCell = new HoroscopeListCell();
					view = inflator.inflate(R.layout.horoscope_listcell, null);
					horoscopeCell.horoscopeImage = (ImageView) view.findViewById(R.id.horoscopeImage);
					horoscopeCell.horoscopeSign = (TextView)view.findViewById(R.id.horoscope_sign);
					horoscopeCell.horoscopeDate = (TextView)view.findViewById(R.id.horoscope_date);
					view.setTag(horoscopeCell);
					break;
			}
		}else{
			// A recycled row is cast to the holder of the current position's type, so the view
			// passed in must have been built for that same type.
			switch (type) {
				case TYPE_ITEM1:
					myFavSignCell = (MyFavHoroscopeSignCell)view.getTag();
					break;
				case TYPE_ITEM2:
					horoscopeCell = (HoroscopeListCell) view.getTag();
					break;
			}
			
		}
		switch (type) {
			case TYPE_ITEM1:
				// A null entry leaves the row's views as they were, so a recycled row keeps its
				// earlier text and image.
				if(horoscopeCollection.get(position) != null){
					ENDConstants.setHorocopeImageForSign(myFavSignCell.mFavImage, horoscopeCollection.get(position).getSign());
					myFavSignCell.mFavSign.setText(horoscopeCollection.get(position).getSign());
					myFavSignCell.mFavDate.setText(ENDDateFormater.formatDate(horoscopeCollection.get(position).getPeriodStart(), "MM/dd") +" - "+ENDDateFormater.formatDate(horoscopeCollection.get(position).getPeriodEnd(), "MM/dd"));
					// The typeface is built from the asset file on every bind of the favourite
					// row.
					myFavSignCell.mFavTomorrow.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "Helvetica.ttf"));
					myFavSignCell.mFavTomorrow.setText(HoroscopeDescriptionFormatter.formatHoroscopeDescription(horoscopeCollection.get(position).getHoroscopeToday()));

				}
				break;
			case TYPE_ITEM2:
				if(horoscopeCollection.get(position) != null){
					ENDConstants.setHorocopeImageForSign(horoscopeCell.horoscopeImage, horoscopeCollection.get(position).getSign());
					horoscopeCell.horoscopeSign.setText(horoscopeCollection.get(position).getSign());
					horoscopeCell.horoscopeDate.setText(ENDDateFormater.formatDate(horoscopeCollection.get(position).getPeriodStart(), "MM/dd") +" - "+ENDDateFormater.formatDate(horoscopeCollection.get(position).getPeriodEnd(), "MM/dd"));

				}
				break;
		}
		
		// The favourite row takes priority; other rows alternate by absolute position. With the
		// favourite on, position 1 gets the second background and position 2 the first.
		if (myFavSign && (position == 0)) {
			view.setBackgroundResource(R.drawable.horoscope_signo_fav_1);
		}else if(position % 2 == 0){
			view.setBackgroundResource(R.drawable.horoscope_signo_1);
		}else{
			view.setBackgroundResource(R.drawable.horoscope_signo_2);
		}
		
		
		return view;
	}
	
	/**
	 * Holder for ordinary rows, with image, sign name and date range.
	 */
	private class HoroscopeListCell{
		private ImageView horoscopeImage;
		private TextView horoscopeSign;
		private TextView horoscopeDate;
	}

	/**
	 * Holder for the favourite row, which adds the view for today's description.
	 */
	private class MyFavHoroscopeSignCell{
		private ImageView mFavImage;
		private TextView mFavSign;
		private TextView mFavDate;
		private TextView mFavTomorrow;
	}
}
