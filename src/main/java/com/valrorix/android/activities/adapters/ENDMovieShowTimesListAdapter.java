package com.valrorix.android.activities.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrorix.android.businessentities.MovieShowTimesCollection;
import com.facebook.android.R;

/**
 * Shows one theater per row with its weekday, midnight and weekend showtimes. A section is hidden
 * when its value is null.
 */
public class ENDMovieShowTimesListAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private MovieShowTimesCollection	showtimes;

	/**
	 *Constructor
	 */
	public ENDMovieShowTimesListAdapter(Context context, MovieShowTimesCollection movieShowTimesCollection) {
		inflater = LayoutInflater.from(context);
		this.showtimes = movieShowTimesCollection;
	}
	
	
	public int getCount() {
		return showtimes.size();
	}

	
	public Object getItem(int position) {
		return showtimes.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * getView() returns a custom view that shows the showtimes of one theater based on the position
	 */
	public View getView(int position, View convertView, ViewGroup parent) {	 
		ViewHolder viewHolder;
		// Child views are looked up once per inflated row and kept in the tag, so recycled rows
		// skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.movie_showtimes_list, null);
			viewHolder = new ViewHolder();
			viewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.RelativeLayout01);
			viewHolder.theaterName = (TextView) convertView.findViewById(R.id.theaterName);
			viewHolder.monToFri = (TextView) convertView.findViewById(R.id.monToFriDetails);
			viewHolder.midnight = (TextView) convertView.findViewById(R.id.midngtDetails);
			viewHolder.satSun = (TextView)convertView.findViewById(R.id.satSunDetails);
			viewHolder.monToFriTitle = (TextView) convertView.findViewById(R.id.monToFriTextView);
			viewHolder.midnightTitle = (TextView) convertView.findViewById(R.id.midngtTextView);
			viewHolder.satSunTitle = (TextView)convertView.findViewById(R.id.satSunTextView);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The background is set on every bind because a recycled row still carries the background
		// of the position it last showed.
		setBackgroundResourceForRows(position, viewHolder);
		updateViews(position, viewHolder);
		
		return convertView;
	}
	
	private void updateViews(int position, ViewHolder viewHolder) {
		
		String theaterName = showtimes.get(position).getTheaterName();
		viewHolder.theaterName.setText(theaterName);
		String monToFri;
		// Null hides both the label and the times. An empty string keeps them visible with the
		// times cleared.
		if(showtimes.get(position).getShowTimes().getMonToFriday()!=null)
		{
			viewHolder.monToFri.setVisibility(View.VISIBLE);
			viewHolder.monToFriTitle.setVisibility(View.VISIBLE);
			if(showtimes.get(position).getShowTimes().getMonToFriday().length()!=0)
			{
				monToFri = showtimes.get(position).getShowTimes().getMonToFriday();
				viewHolder.monToFri.setText(monToFri);
			}
			else
			{
				viewHolder.monToFri.setText("");
			}
		}
		else
		{
			viewHolder.monToFri.setVisibility(View.GONE);
			viewHolder.monToFriTitle.setVisibility(View.GONE);
		}
		String midnight;
		// Same rule as the weekday section: null hides it, and empty clears the times.
		if(showtimes.get(position).getShowTimes().getMidNight()!=null)
			
		{
			viewHolder.midnight.setVisibility(View.VISIBLE);
			viewHolder.midnightTitle.setVisibility(View.VISIBLE);
			if(showtimes.get(position).getShowTimes().getMidNight().length()!=0)
			{	
				midnight = showtimes.get(position).getShowTimes().getMidNight();
				viewHolder.midnight.setText(midnight);		  
			} 
			else
			{
				viewHolder.midnight.setText("");
			}
		}
		else
		{
			viewHolder.midnight.setVisibility(View.GONE);
			viewHolder.midnightTitle.setVisibility(View.GONE);
		}
		String satSun;
		// Same rule as the weekday section: null hides it, and empty clears the times.
		if(showtimes.get(position).getShowTimes().getSatAndSunday()!=null)
			
		{	
			viewHolder.satSun.setVisibility(View.VISIBLE);
			viewHolder.satSunTitle.setVisibility(View.VISIBLE);
			if(showtimes.get(position).getShowTimes().getSatAndSunday().length()!=0)
			{
				satSun = showtimes.get(position).getShowTimes().getSatAndSunday();
				viewHolder.satSun.setText(satSun);
				
			}
			else
			{
				viewHolder.satSun.setText("");
			}
		}
		
		else 
		{
			viewHolder.satSun.setVisibility(View.GONE);
			viewHolder.satSunTitle.setVisibility(View.GONE);
		}
	}
	/**
	 * setBackgroundResourceForRows() sets the even and odd background for different rows of the list
	 * @param position
	 * @param viewHolder
	 */
	private void setBackgroundResourceForRows(int position,
			ViewHolder viewHolder) {
		// Positions 0, 2, 4… get the first drawable and odd positions get the second.
		if (position % 2 == 0) {// if the row to be drawn is even set one background
			viewHolder.layout.setBackgroundResource(R.drawable.cinema_movie_thumbnail);
		}else {// set another background
			viewHolder.layout.setBackgroundResource(R.drawable.cinema_movie_even);
		}
	}
	
	class ViewHolder {
		RelativeLayout layout;
		TextView theaterName;
		TextView monToFri;
		TextView midnight;
		TextView satSun;
		TextView  monToFriTitle ;
		TextView midnightTitle ;
		TextView satSunTitle  ;
		
	}

}
