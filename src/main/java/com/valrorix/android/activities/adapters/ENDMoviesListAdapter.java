/*
 * Binds a movie collection to a list, where each row shows the title, the actors, the running time
 * in minutes, the release date and a thumbnail. Rows are reused through a ViewHolder kept in the
 * row's tag, and the holder looks up each child view once, on first use. Each bind resets the
 * thumbnail to a default image and then asks the async loader for the movie's image URL. The
 * ImageView is tagged with that URL, and the load callback searches the list for a view with that
 * tag. So an image that arrives late is only applied to a row still showing that URL.
 */
package com.valrorix.android.activities.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrorix.android.businessentities.MovieCollection;
import com.valrorix.android.helpers.ENDAsyncImageLoader;
import com.valrorix.android.helpers.ImageReceivedCallback;
import com.valrorix.android.helpers.ImageReceiver;
import com.facebook.android.R;

public class ENDMoviesListAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private MovieCollection movies;
	/**
	 * One loader per adapter, shared by every row that binds.
	 */
	private ENDAsyncImageLoader asyncImageLoader;
	private ImageReceivedCallback imageRenderCallback;
	private Context context;
	/**
	 * The list searched in the image callback to find the ImageView that currently carries a given
	 * URL tag.
	 */
	private ListView listView;
	/**
	 *Constructor:
	 */
	public ENDMoviesListAdapter(Context context, MovieCollection movieCollection, ImageReceivedCallback imageCallback, ListView l) {
		inflater = LayoutInflater.from(context);
		this.movies = movieCollection;
		this.imageRenderCallback = imageCallback;
		this.context = context;
		this.listView = l;
		asyncImageLoader = new ENDAsyncImageLoader();
	}

	
	public int getCount() {
		return movies.size();
	}

	
	public Object getItem(int position) {
		return movies.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * getView() returns a custom view that supports showing of movie list based on the position
	 */
	public View getView(int position, View convertView, ViewGroup parent) {	
		
		
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.movies_list, null);
			// The holder keeps the row root, and its getters find and cache each child view on
			// first call.
			viewHolder = new ViewHolder(convertView); 	// Creating the holder for the new row view
			// The layout is looked up right away because the background is set on it straight
			// after.
			viewHolder.layout = (RelativeLayout)convertView.findViewById(R.id.RelativeLayout01);
			convertView.setTag(viewHolder);
		}
		else{// ViewHolder is cached in the tag of the recycled view.
			viewHolder = (ViewHolder) convertView.getTag();
		}		
		// Even positions get one background and odd positions the other.
		setBackgroundResourceForRows(position, viewHolder);
		
		//Set the movie title
		TextView movieTitle = viewHolder.getMovieTitleTV();
		movieTitle.setText(movies.get(position).getTitle());
		
		//Set the actors names
		TextView actors = viewHolder.getActorsTV();
		actors.setText(movies.get(position).getActors());
		
		//Set the duration
		TextView duration = viewHolder.getDurationTV();
		// A running time of 120 shows as " 120 min", with a leading space.
		duration.setText(" "+movies.get(position).getRunningTime()+" min");
		
		//Set the release date
		String startReleaseDateTime = movies.get(position).getReleaseDate();
		String dateOnly[];
		String startReleaseDate;
		// Keeps only the text before the first space, and the whole string when it has no space;
		// for example "A B" gives "A". The release date must not be null here.
		dateOnly = startReleaseDateTime.split(" ");
		startReleaseDate = dateOnly[0];
		TextView date = viewHolder.getDateTV();
		date.setText(startReleaseDate);
		
		//Get the progress bar and the thumbnail
		ProgressBar progressView = viewHolder.getProgressBar();
		ImageView movieThumbnail = viewHolder.getImageView();
			
		// Reset before any load, so a recycled row does not keep the previous movie's image while
		// the new one loads.
		movieThumbnail.setImageResource(R.drawable.cinema_default_movie_image);
		
		if((movies.get(position).getImageUrl() != null) && (movies.get(position).getImageUrl().length() != 0))
		{
			// The URL tag is what the callback matches against, tying the result to the row that
			// now shows this movie.
			movieThumbnail.setTag(movies.get(position).getImageUrl());
			Drawable drawable = asyncImageLoader.loadDrawable(movies.get(position).getImageUrl(), new ENDAsyncImageLoader.ImageCallback() {
				@Override
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					// If the row was recycled to another movie, no view carries this URL any more,
					// the lookup returns null, and the drawable is dropped.
					ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl);
					if (imageViewByTag != null) {
						imageViewByTag.setImageDrawable(imageDrawable);
					}
				}
			});
			// Whatever loadDrawable returns right away is set at once; the callback covers an
			// image that arrives later.
			movieThumbnail.setImageDrawable(drawable);
		}
		else
		{
			// Clearing the tag stops a pending load from an earlier movie from matching this
			// recycled ImageView.
			movieThumbnail.setTag(null);
			progressView.setAnimation(null);
		}
		
		
		return convertView;
	}
	
	/**
	 * updateViewHolder() fills the views of the holder with the data of the movie at the given position
	 * @param position
	 * @param viewHolder
	 */
	private void updateViewHolder(int position,ViewHolder viewHolder) {
			
		viewHolder.movieTitle.setText(movies.get(position).getTitle());
		viewHolder.actorsTextView.setText(movies.get(position).getActors());
		viewHolder.durationTextView.setText(" "+movies.get(position).getRunningTime()+" min");
		String startReleaseDateTime = movies.get(position).getReleaseDate();
		String dateOnly[];
		String startReleaseDate;
		dateOnly = startReleaseDateTime.split(" ");
		startReleaseDate = dateOnly[0];
		viewHolder.dateTextView.setText(startReleaseDate);
		
		//Image Loading
		new ImageReceiver(movies.get(position).getImageUrl(), imageRenderCallback, viewHolder.movieThumbnail, viewHolder.progressBar, context,
				ImageView.ScaleType.FIT_XY);
	}

	/**
	 * setBackgroundResourceForRows() sets the even and odd background for different rows of the list
	 * @param position
	 * @param viewHolder
	 */
	private void setBackgroundResourceForRows(int position,
			ViewHolder viewHolder) {
		if (position % 2 == 0) {// if the row to be drawn is even set one background
			viewHolder.layout.setBackgroundResource(R.drawable.cinema_movie_thumbnail);
		}else {// set another background
			viewHolder.layout.setBackgroundResource(R.drawable.cinema_movie_even);
		}
	}
	
	
	/**
	 * Caches the row's child views. The getters start with null fields and call findViewById only
	 * the first time.
	 */
	class ViewHolder {
		RelativeLayout layout;
		ImageView movieThumbnail;
		TextView movieTitle;
		TextView actorsTextView;
		TextView durationTextView;
		TextView dateTextView;
		ProgressBar progressBar;
		View baseView;
		
		public ViewHolder(View view)
		{
			baseView = view;
		}

		/**
		 * The first call looks up the thumbnail under the base view; later calls return the cached
		 * reference.
		 */
		public ImageView getImageView()
		{
			if(movieThumbnail == null){
				movieThumbnail = (ImageView)baseView.findViewById(R.id.movieThumbnail);
			}
			return movieThumbnail;
		}
		
		public TextView getMovieTitleTV()
		{
			if(movieTitle == null){
				movieTitle = (TextView)baseView.findViewById(R.id.movieNameTextView);
			}
			return movieTitle;
		}
		
		public TextView getActorsTV()
		{
			if(actorsTextView == null){
				actorsTextView = (TextView)baseView.findViewById(R.id.actorsTextView);
			}
			return actorsTextView;
		}
		
		public TextView getDurationTV()
		{
			if(durationTextView == null){
				durationTextView = (TextView)baseView.findViewById(R.id.durationDetails);
			}
			return durationTextView;
		}
		
		public TextView getDateTV()
		{
			if(dateTextView == null){
				dateTextView = (TextView)baseView.findViewById(R.id.dateDetail);
			}
			return dateTextView;
		}
		public ProgressBar getProgressBar()
		{
			if(progressBar == null){
				progressBar = (ProgressBar)baseView.findViewById(R.id.progressview_row);
			}
			return progressBar;
		}
		
		
	}

}
