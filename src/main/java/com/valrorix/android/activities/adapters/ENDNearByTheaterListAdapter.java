/*
 * Presents nearby theaters as an expandable list with two groups: group 0 is backed by the 5-mile
 * collection and group 1 by the 15-mile one. getChildrenCount reports at least one child per
 * group. When a collection is empty, the availability flag set in the constructor or in
 * notifyDataSetChanged makes the row binder show a placeholder row instead of reading that
 * collection. Each child row is inflated once, its views are cached in a holder kept in the view
 * tag, and it gets an alternating background before the group's binder fills it. Rows for
 * favourite theaters also look up the theater's movie through the show-times and movie database
 * managers and start a poster load.
 */
package com.valrorix.android.activities.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrorix.android.businessentities.Movie;
import com.valrorix.android.businessentities.TheaterCollection;
import com.valrorix.android.databasemanagers.MovieDBManager;
import com.valrorix.android.databasemanagers.ShowTimesDBManager;
import com.valrorix.android.helpers.ImageReceivedCallback;
import com.valrorix.android.helpers.ImageReceiver;
import com.facebook.android.R;

import java.io.IOException;

public class ENDNearByTheaterListAdapter extends BaseExpandableListAdapter{

	
	/**
	 * Shared slot for the movie looked up while binding a favourite row. Each binder resets it to
	 * null before the lookup, so it only describes the row currently being bound.
	 */
	private Movie movie;
	private MovieDBManager movieManager;
	private ShowTimesDBManager showTimesManager ;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Cleared in the constructor and in notifyDataSetChanged when the matching collection is empty.
	 * The row binders then show placeholder text instead of reading from that collection.
	 */
	private boolean is5millasCollectionAvailable  = true;
	private boolean is15MillasCollectionAvailable  = true;

	private TheaterCollection _15millasCollection;
	private TheaterCollection _5millasCollection;
	private ImageReceivedCallback imageRenderCallback;


	/**
	 * Group labels in display order. Index 0 pairs with the 5-mile collection and index 1 with the
	 * 15-mile collection, matching the groupPosition checks in getChildrenCount and getChildView.
	 */
	private String[] groups   = {"A 5 Millas","A 15 Millas"};

	/**
	 * Both collections must be non-null because their sizes are read here. Emptiness is checked
	 * here and again on every notifyDataSetChanged.
	 */
	public ENDNearByTheaterListAdapter(Context context,
			TheaterCollection _5millasCollection, TheaterCollection _15millasCollection,
			ImageReceivedCallback imageRenderCallback) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this._5millasCollection = _5millasCollection; 
		this._15millasCollection = _15millasCollection; 
		this.imageRenderCallback = imageRenderCallback;

		// A failed database open is only logged, which leaves one or both managers null. The row
		// binders test both for null and then skip the movie lookup, so favourite rows still show
		// their marker but no movie details.
		try {
			showTimesManager = new ShowTimesDBManager(context);
			movieManager = new MovieDBManager(context);	

		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if(this._5millasCollection.size() == 0)
			is5millasCollectionAvailable = false;
		if(this._15millasCollection.size() == 0)
			is15MillasCollectionAvailable = false;

	}

	/**
	 * Refreshes both availability flags from the current collection sizes before the list rebinds.
	 * Callers that add or clear theaters must call this for placeholder rows to appear or go away.
	 */
	@Override
	public void notifyDataSetChanged() {
		is5millasCollectionAvailable = _5millasCollection.size() > 0;
		is15MillasCollectionAvailable = _15millasCollection.size() > 0;
		super.notifyDataSetChanged();
	}

	/**
	 * Builds a new group header on each call: full width, 64 pixels high, text vertically centered
	 * and indented 36 pixels from the left.
	 */
	public TextView getGenericView() {
		// Layout parameters for the ExpandableListView
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 64);

		TextView textView = new TextView(context);
		textView.setLayoutParams(lp);
		textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		textView.setPadding(36, 0, 0, 0);
		return textView;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	/**
	 * Child ids are the child's position within its group, so the first row of either group has id
	 * 0.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Caches the child row's views so a recycled row skips the findViewById lookups.
	 */
	class TheaterListViewHolder{
		TextView theaterName;
		TextView cityName;
		RelativeLayout layout;
		ImageView favImage;
		ImageView arrowImage;
		RelativeLayout favLayout;
		TextView movieTitle;
		ProgressBar progressBar;
		TextView actors;
		ImageView thumbnail;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		TheaterListViewHolder theaterListViewHolder;
		// A row is inflated only when the list has none to recycle; the holder is stored in the
		// tag so the else branch can reuse it.
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.theater_list, null);
			theaterListViewHolder = new TheaterListViewHolder();
			theaterListViewHolder.theaterName = (TextView)convertView.findViewById(R.id.theaterNameTextView);
			theaterListViewHolder.cityName = (TextView)convertView.findViewById(R.id.cityNameTextView);
			theaterListViewHolder.layout = (RelativeLayout)convertView.findViewById(R.id.RelativeLayout01);
			theaterListViewHolder.favImage = (ImageView)convertView.findViewById(R.id.favImage);
			theaterListViewHolder.favLayout = (RelativeLayout)convertView.findViewById(R.id.favLayout);
			theaterListViewHolder.movieTitle = (TextView)convertView.findViewById(R.id.movieTitle);
			theaterListViewHolder.actors = (TextView)convertView.findViewById(R.id.actors);
			theaterListViewHolder.progressBar = (ProgressBar)convertView.findViewById(R.id.progressbar);
			theaterListViewHolder.thumbnail = (ImageView)convertView.findViewById(R.id.thumbnail);	
			theaterListViewHolder.arrowImage = (ImageView)convertView.findViewById(R.id.imageview);
			convertView.setTag(theaterListViewHolder);
		}
		else
		{
			theaterListViewHolder = (TheaterListViewHolder)convertView.getTag();
		}
		// Background first, then data, on every call, because a recycled row still carries the
		// previous row's settings.
		setBackgroundResourceForRows(childPosition,theaterListViewHolder);
		// Any group other than 0 is bound from the 15-mile collection; getGroupCount limits the
		// groups to the two labels.
		if(groupPosition == 0)
			update5MillasRows(childPosition,theaterListViewHolder); 	
		else
			update15MillasRows(childPosition,theaterListViewHolder);		
		
		return convertView;
	}
	
	private void update15MillasRows(int childPosition,
			TheaterListViewHolder theaterListViewHolder) {

		if(is15MillasCollectionAvailable)
		{
			theaterListViewHolder.theaterName.setText(_15millasCollection.get(childPosition).getName());
			theaterListViewHolder.cityName.setText(_15millasCollection.get(childPosition).getCity());
			theaterListViewHolder.theaterName.setVisibility(View.VISIBLE);
			theaterListViewHolder.arrowImage.setVisibility(View.VISIBLE);
			// The favourite flag is compared to the string "Y"; any other value, including
			// lowercase "y", counts as not a favourite.
			if(_15millasCollection.get(childPosition).isFavourite().equals("Y"))
			{		
				String movieId = null;
				if(showTimesManager != null && movieManager != null){
	
					// The theater id maps to a movie id. A null or empty id leaves movie null, so
					// title, actors and poster are not set for this row.
					movieId = showTimesManager.getMovieIdForTheater(_15millasCollection.get(childPosition).getTheaterId());
					movie = null;
	
					if(movieId != null && movieId.length() !=0)
						movie =  (Movie)movieManager.getData(movieId, null);
	
					if(movie != null)
					{
						theaterListViewHolder.movieTitle.setText(movie.getTitle());
						theaterListViewHolder.actors.setText(movie.getActors());
						if(movie.getImageUrl() != null && movie.getImageUrl().length()!=0){
							// The poster URL, target thumbnail, progress bar and
							// imageRenderCallback are handed to ImageReceiver; FIT_XY stretches
							// the image to the thumbnail bounds.
							new ImageReceiver(movie.getImageUrl(),imageRenderCallback,theaterListViewHolder.thumbnail,theaterListViewHolder.progressBar,context,ScaleType.FIT_XY);
						}
					}				
				}
	
				theaterListViewHolder.favImage.setVisibility(View.VISIBLE);
				theaterListViewHolder.favLayout.setVisibility(View.VISIBLE);
	
			}
			else
			{
				theaterListViewHolder.favImage.setVisibility(View.INVISIBLE);
				theaterListViewHolder.favLayout.setVisibility(View.INVISIBLE);
	
			}
		}
		else
		{
			// empty group: show a placeholder row
			theaterListViewHolder.cityName.setText("No hay salas a 15 millas");
			// Hides the name, arrow and favourite views so only the placeholder city text shows. A
			// later real theater row turns the name and arrow back on.
			hideLayouts(theaterListViewHolder);
		}
	}


	/**
	 * Mirrors update15MillasRows for group 0, reading the 5-mile collection and its availability
	 * flag.
	 */
	private void update5MillasRows(int childPosition,
			TheaterListViewHolder theaterListViewHolder) {

		if(is5millasCollectionAvailable)
		{
			theaterListViewHolder.theaterName.setText(_5millasCollection.get(childPosition).getName());
			theaterListViewHolder.cityName.setText(_5millasCollection.get(childPosition).getCity());
			theaterListViewHolder.theaterName.setVisibility(View.VISIBLE);
			theaterListViewHolder.arrowImage.setVisibility(View.VISIBLE);
			if(_5millasCollection.get(childPosition).isFavourite().equals("Y"))
			{		
				String movieId = null;
				if(showTimesManager != null && movieManager != null){

					movieId = showTimesManager.getMovieIdForTheater(_5millasCollection.get(childPosition).getTheaterId());
					movie = null;

					if(movieId != null && movieId.length() !=0)
						movie =  (Movie)movieManager.getData(movieId, null);

					if(movie != null)
					{
						theaterListViewHolder.movieTitle.setText(movie.getTitle());
						theaterListViewHolder.actors.setText(movie.getActors());
						if(movie.getImageUrl() != null && movie.getImageUrl().length()!=0){
							new ImageReceiver(movie.getImageUrl(),imageRenderCallback,theaterListViewHolder.thumbnail,theaterListViewHolder.progressBar,context,ScaleType.FIT_XY);
						}
					}				
				}

				theaterListViewHolder.favImage.setVisibility(View.VISIBLE);
				theaterListViewHolder.favLayout.setVisibility(View.VISIBLE);

			}
			else
			{
				theaterListViewHolder.favImage.setVisibility(View.INVISIBLE);
				theaterListViewHolder.favLayout.setVisibility(View.INVISIBLE);

			}
		}
		else
		{
			// empty group: show a placeholder row
			theaterListViewHolder.cityName.setText("No hay salas a 5 millas");
			hideLayouts(theaterListViewHolder);

		}
	}

	/**
	 * Uses INVISIBLE rather than GONE, so the hidden views keep their space and a placeholder row
	 * stays the same height as a theater row.
	 */
	private void hideLayouts(TheaterListViewHolder theaterListViewHolder)
	{
		theaterListViewHolder.favImage.setVisibility(View.INVISIBLE);
		theaterListViewHolder.favLayout.setVisibility(View.INVISIBLE);
		theaterListViewHolder.theaterName.setVisibility(View.INVISIBLE);
		theaterListViewHolder.arrowImage.setVisibility(View.INVISIBLE);
	}

	/**
	 * Alternates backgrounds by position: even positions get cinema_movie_thumbnail and odd ones
	 * get cinema_movie_even. For example, position 3 gives 3 % 2 = 1 and the odd drawable.
	 */
	private void setBackgroundResourceForRows(int position,TheaterListViewHolder theaterListViewHolder)
	{
		if((position% 2) == 0)
			theaterListViewHolder.layout.setBackgroundResource(R.drawable.cinema_movie_thumbnail);
		else
			theaterListViewHolder.layout.setBackgroundResource(R.drawable.cinema_movie_even);
	}

	/**
	 * An empty collection still reports one child so the placeholder row can be drawn. For
	 * example, an empty 5-mile collection gives 1, and three theaters give 3.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		if(groupPosition == 0)
		{
			if(_5millasCollection.size() > 0)
				return _5millasCollection.size();
			else
				return 1;
		}
		else
		{
			if(_15millasCollection.size() > 0)
				return _15millasCollection.size();
			else
				return 1;
		}
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups[groupPosition];
	}

	@Override
	public int getGroupCount() {
		return groups.length;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Ignores convertView and builds a new header through getGenericView on every call, labelled
	 * from the groups array.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		TextView textView = getGenericView();
		textView.setText(getGroup(groupPosition).toString());
		return textView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}


}
