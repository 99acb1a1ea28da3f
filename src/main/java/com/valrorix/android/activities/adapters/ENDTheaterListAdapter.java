/*
 * Binds a flat list of theaters to rows showing name and city, with a favourite marker for
 * theaters flagged "Y". For a favourite row it looks up the theater's movie id in the show-times
 * database, loads that movie from the movie database, fills in title and actors, and passes the
 * poster URL to ImageReceiver. getView recycles rows through a view-holder tag, sets the
 * alternating background and the default thumbnail, then updateTheaterListViewHolder fills in the
 * data.
 */
package com.valrorix.android.activities.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

public class ENDTheaterListAdapter extends BaseAdapter{


	private TheaterCollection theaterCollection;
	/**
	 * Holds the last movie looked up by updateTheaterListViewHolder; it is reassigned whenever
	 * both managers exist and a favourite row is bound.
	 */
	private Movie movie;
	private MovieDBManager movieManager;
	private ShowTimesDBManager showTimesManager ;
	private Context context;
	private LayoutInflater inflater;
	private ImageReceivedCallback imageRenderCallback;


	public ENDTheaterListAdapter(Context context,TheaterCollection theaterCollection,ImageReceivedCallback imageRenderCallback)	
	{
		inflater = LayoutInflater.from(context);
		this.theaterCollection = theaterCollection; 
		this.context = context;
		this.imageRenderCallback = imageRenderCallback;
		// If either manager fails to open, the IOException is only logged. Favourite rows then
		// skip the movie lookup, because both managers are checked for null.
		try {
			showTimesManager = new ShowTimesDBManager(context);
			movieManager = new MovieDBManager(context);	
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		// The collection must be non-null here, since its size is read directly.
		return theaterCollection.size();
	}

	@Override
	public Object getItem(int position) {
		return theaterCollection.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches the row's views in the convertView tag so recycled rows skip findViewById.
	 */
	class TheaterListViewHolder{
		TextView theaterName;
		TextView cityName;
		RelativeLayout layout;
		RelativeLayout favLayout;
		ImageView thumbnail;
		ImageView favImage;
		TextView movieTitle;
		TextView actors;
		ProgressBar progressBar;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		TheaterListViewHolder theaterListViewHolder;

		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.theater_list, null);
			theaterListViewHolder = new TheaterListViewHolder();
			theaterListViewHolder.theaterName = (TextView)convertView.findViewById(R.id.theaterNameTextView);
			theaterListViewHolder.cityName = (TextView)convertView.findViewById(R.id.cityNameTextView);
			theaterListViewHolder.layout = (RelativeLayout)convertView.findViewById(R.id.RelativeLayout01);
			theaterListViewHolder.favImage = (ImageView)convertView.findViewById(R.id.favImage);
			theaterListViewHolder.thumbnail = (ImageView)convertView.findViewById(R.id.thumbnail);
			theaterListViewHolder.favLayout = (RelativeLayout)convertView.findViewById(R.id.favLayout);	
			theaterListViewHolder.movieTitle = (TextView)convertView.findViewById(R.id.movieTitle);
			theaterListViewHolder.actors = (TextView)convertView.findViewById(R.id.actors);
			theaterListViewHolder.progressBar = (ProgressBar)convertView.findViewById(R.id.progressbar);
			convertView.setTag(theaterListViewHolder);
		}
		else
		{
			theaterListViewHolder = (TheaterListViewHolder)convertView.getTag();
		}

		setBackgroundResourceForRows(position,theaterListViewHolder);

		// Resets the thumbnail to the default movie image before binding, so a recycled row does
		// not keep an earlier theater's poster when this theater has none.
		theaterListViewHolder.thumbnail.setImageResource(R.drawable.cinema_default_movie_image);

		updateTheaterListViewHolder(position,theaterListViewHolder);

		return convertView;
	}

	private void setBackgroundResourceForRows(int position,TheaterListViewHolder theaterListViewHolder)
	{
		// Even positions get cinema_movie_thumbnail and odd ones cinema_movie_even; for example,
		// positions 0 and 2 share one drawable.
		if((position% 2) == 0)
			theaterListViewHolder.layout.setBackgroundResource(R.drawable.cinema_movie_thumbnail);
		else
			theaterListViewHolder.layout.setBackgroundResource(R.drawable.cinema_movie_even);
	}

	private void updateTheaterListViewHolder(int position,TheaterListViewHolder theaterListViewHolder){
		theaterListViewHolder.theaterName.setText(theaterCollection.get(position).getName());
		theaterListViewHolder.cityName.setText(theaterCollection.get(position).getCity());
		// Only the exact string "Y" marks a favourite. Other rows hide the marker and the movie
		// area with INVISIBLE, which keeps the row height.
		if(theaterCollection.get(position).isFavourite().equals("Y"))
		{
			String movieId = null;
			if(showTimesManager != null && movieManager != null){
				movieId = showTimesManager.getMovieIdForTheater(theaterCollection.get(position).getTheaterId());
				// A null or empty movie id sets movie to null, so no title, actors or poster are
				// set for this row.
				if(movieId != null && movieId.length() !=0)
					movie =  (Movie)movieManager.getData(movieId, null);
				else
					movie = null;
				if(movie != null)
				{
					theaterListViewHolder.movieTitle.setText(movie.getTitle());
					theaterListViewHolder.actors.setText(movie.getActors());
					if(movie.getImageUrl() != null && movie.getImageUrl().length()!=0){
						// FIT_XY stretches the poster to the thumbnail bounds; the progress bar
						// and imageRenderCallback are passed along with it.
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

}
