/*
 * Binds a theater's show-times collection to list rows, each showing a movie name, up to three
 * show-time sections and a thumbnail. getView inflates a row once and caches its child views in a
 * ViewHolder stored as the view's tag. setBackgroundResourceForRows and updateViewHolder then
 * rewrite every visual property for the current position, so a recycled row carries nothing over
 * from its previous item. The thumbnail URL is looked up through MovieDBManager by movie id, and
 * loading is handed to an ImageReceiver that reports through the callback given to the
 * constructor.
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

import com.valrorix.android.businessentities.TheaterShowTimesCollection;
import com.valrorix.android.databasemanagers.MovieDBManager;
import com.valrorix.android.helpers.ImageReceivedCallback;
import com.valrorix.android.helpers.ImageReceiver;
import com.facebook.android.R;

import java.io.IOException;

/**
 * This class handles the theater show times collection data and presents the results in form of a list 
 *
 */
public class ENDTheaterShowTimesListAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private TheaterShowTimesCollection  theaterShowTimes;
	private Context context;
	private ImageReceivedCallback imageRenderCallback;
	/**
	 * Stays null when its constructor throws IOException; updateViewHolder then skips the URL
	 * lookup and every row gets an empty thumbnail.
	 */
	private MovieDBManager dbManager;

	public ENDTheaterShowTimesListAdapter(Context context, TheaterShowTimesCollection theaterShowTimes , ImageReceivedCallback imageRenderCallback){
		inflater = LayoutInflater.from(context);
		this.theaterShowTimes = theaterShowTimes;
		this.imageRenderCallback = imageRenderCallback; 
		this.context = context;
		try {
			dbManager = new MovieDBManager(context);
		} catch (IOException e) {
			e.printStackTrace();
		} 
	}

	@Override
	public int getCount() {

		return theaterShowTimes.size();
	}

	@Override
	public Object getItem(int position) {
		return theaterShowTimes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the id, so an id matches the same item only while the
		// collection's order is unchanged.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A null convertView means there is no row to recycle, so the layout is inflated and its
		// child views are looked up once here; later reuse only reads the tag.
		if (convertView == null) {
			convertView = inflater.inflate( R.layout.theaterdetails_showtimes_list, null);
			holder = new ViewHolder();
			holder.movieThumbnail = (ImageView) convertView.findViewById(R.id.movieThumbnail);
			holder.movieTitle = (TextView) convertView.findViewById(R.id.movieNameTextView);
			holder. monToFriShowtimes = (TextView) convertView.findViewById(R.id.monToFriDetails);
			holder. midnightShowtimes = (TextView) convertView. findViewById(R.id.midnightDetails);
			holder. satSunShowtimes  = (TextView) convertView. findViewById(R.id.satSunDetails);
			holder. monToFriShowtimesTitle = (TextView) convertView. findViewById(R.id.monToFri);
			holder. midnightShowtimesTitle =(TextView) convertView. findViewById(R.id.midnight);
			holder. satSunShowtimesTitle =(TextView) convertView. findViewById(R.id.satSun);
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.RelativeLayout01);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressview_row);	 
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both helpers must run on every call, recycled or not, because a reused row still holds
		// the previous position's background, texts, visibilities and image.
		setBackgroundResourceForRows(position, holder);      
		updateViewHolder(position, holder);

		return convertView;
	}


	private void setBackgroundResourceForRows(int position, ViewHolder holder){

		// Even positions get one drawable and odd positions the other, giving alternating row
		// backgrounds; position 3 gives 3 % 2 == 1 and takes the second.
		if(position % 2 == 0){
			holder.layout.setBackgroundResource(R.drawable.cinema_movie_thumbnail);
		}
		else{
			holder.layout.setBackgroundResource(R.drawable.cinema_movie_even);
		}
	}

	private void updateViewHolder(int position, ViewHolder holder){

		//Sets the movie name 
		holder.movieTitle.setText(theaterShowTimes.get(position).getMovieName());

		//Sets the show times of a particular movie, based on the day of the week 
		if(theaterShowTimes.get(position).getShowTimes().getMonToFriday()!=null){
			// A null value hides both the times and their heading, while any non-null value, even
			// an empty one, shows both; the midnight and weekend sections below follow the same
			// rule.
			holder. monToFriShowtimes.setVisibility(View.VISIBLE);
			holder. monToFriShowtimesTitle.setVisibility(View.VISIBLE);
			// An empty string leaves the section visible with the times cleared.
			if(theaterShowTimes.get(position).getShowTimes().getMonToFriday().length()!=0){
				holder. monToFriShowtimes.setText(theaterShowTimes.get(position).getShowTimes().getMonToFriday());
			}else{
				holder. monToFriShowtimes.setText("");
			}
		}else{
			// GONE has to be set explicitly because a recycled row may have made this section
			// visible for another movie.
			holder. monToFriShowtimes.setVisibility(View.GONE);
			holder. monToFriShowtimesTitle.setVisibility(View.GONE);
		}

		if(theaterShowTimes.get(position).getShowTimes().getMidNight()!=null){
			holder. midnightShowtimes.setVisibility(View.VISIBLE);
			holder. midnightShowtimesTitle.setVisibility(View.VISIBLE);
			if(theaterShowTimes.get(position).getShowTimes().getMidNight().length()!=0){
				holder. midnightShowtimes.setText(theaterShowTimes.get(position).getShowTimes().getMidNight());
			}else{
				holder. midnightShowtimes.setText("");
			}
		}else{
			holder. midnightShowtimes.setVisibility(View.GONE);
			holder. midnightShowtimesTitle.setVisibility(View.GONE);
		} 

		if(theaterShowTimes.get(position).getShowTimes().getSatAndSunday()!=null){
			holder. satSunShowtimes.setVisibility(View.VISIBLE);
			holder. satSunShowtimesTitle.setVisibility(View.VISIBLE);
			if(theaterShowTimes.get(position).getShowTimes().getSatAndSunday().length()!=0){
				holder. satSunShowtimes.setText(theaterShowTimes.get(position).getShowTimes().getSatAndSunday());
			}else{
				holder. satSunShowtimes.setText("");
			}
		}else{
			holder. satSunShowtimes.setVisibility(View.GONE);
			holder. satSunShowtimesTitle.setVisibility(View.GONE);
		} 

		String movieRemoteUrl = null;

		if(dbManager!=null){		
			movieRemoteUrl = dbManager.getMovieImageURLs(theaterShowTimes.get(position).getMovieId());
		}

		//If an image URL is stored for the movie, loads it into the thumbnail
		if(movieRemoteUrl!=null && movieRemoteUrl.length()!=0){
			// The instance is not used after construction; the load for this row is set up
			// entirely through the constructor arguments: URL, callback, target image view,
			// progress bar, context and FIT_XY scaling.
			@SuppressWarnings("unused")
			ImageReceiver imageReceiver = new ImageReceiver(movieRemoteUrl, imageRenderCallback, holder.movieThumbnail, holder.progressBar, context, ScaleType.FIT_XY);
		}else{
			// Clearing the drawable keeps a recycled row from showing the previous movie's
			// thumbnail.
			holder.movieThumbnail.setImageDrawable(null);
		}
	}     

	/**
	 * Holds the child views found when a row is inflated, so findViewById is not repeated when
	 * that row is reused.
	 */
	class ViewHolder {
		ImageView movieThumbnail;
		TextView movieTitle;
		TextView monToFriShowtimes; 
		TextView midnightShowtimes;
		TextView satSunShowtimes; 
		TextView monToFriShowtimesTitle;
		TextView midnightShowtimesTitle;
		TextView satSunShowtimesTitle;
		RelativeLayout layout;
		ProgressBar progressBar;
	}
}
