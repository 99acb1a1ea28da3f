/*
 * Fills a grid of movie poster cells, each with an options strip that expands or collapses with a
 * height animation. newView inflates a cell and stores a ViewHolder as its tag. bindView reads
 * that holder, fills text and poster, tags the three option views with their Movie and re-applies
 * the open or closed state. Which cell is open is shared across rows through currentMovie,
 * currentPoster and each Movie's isShown flag, so opening one cell collapses the one opened before
 * it. Taps on the option views reach onClick, which hands the tagged Movie to onMovieClickListener
 * when one is set.
 */
package com.valrorix.androidapplication.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.fragments.MoviesPosterFragment;
import com.valrorix.androidapplication.model.Movie;
import com.valrorix.androidapplication.utils.AppUtils;
import com.valrorix.androidapplication.utils.CineUtils;
import com.valrorix.androidapplication.utils.TypefaceUtils;
import com.valrorix.androidapplication.utils.ViewUtils;
import com.valrorix.androidapplication.widgets.ImageViewProgress;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

@SuppressLint("ViewConstructor") public class MoviePosterAdapter extends BaseAdapter<Movie> implements OnClickListener {
	
	private GridView gridView;
	/**
	 * Movie whose options strip was last opened or closed; bindView compares each bound item's id
	 * against it to decide whether that row's strip must be expanded.
	 */
	private Movie currentMovie;
	/**
	 * Options layout currently expanded, or null when none is; the poster tap handler collapses it
	 * before expanding another.
	 */
	private View currentPoster;
	/**
	 * Receives the detail, trailer and theater taps; while null, those taps do nothing.
	 */
	public MoviesPosterFragment.OnMovieClickListener onMovieClickListener;
	boolean mIsAnimating;
	
	public MoviePosterAdapter(Context pContext, List<Movie> items, GridView pGridView) {
		
		super(pContext, 0, items);
		gridView 			= pGridView;
	}

	@Override
	protected View newView(int pPosition, ViewGroup parent, Movie pItem) {
		
		// Builds a cell once and caches its child views in a ViewHolder. The three option views
		// and the cell itself all share this adapter as their click listener, so onClick tells
		// them apart by view id.
		View v 							= mInflater.inflate(R.layout.movie_now_poster_view, parent, false);
		final ViewHolder holder 		= new ViewHolder();
		holder.title 					= (TextView) v.findViewById(R.id.cine_movie_title);
		holder.image 					= (ImageViewProgress) v.findViewById(R.id.imgvMoviePosterImage);
		holder.image.setTag(holder);
		holder.debut 					= (TextView) v.findViewById(R.id.imgvDebut);
		holder.duration					= (TextView) v.findViewById(R.id.lblMoviePosterDuration);
		holder.rating					= (TextView) v.findViewById(R.id.lblMoviePosterRating);
		holder.viewDetail 				= (TextView) v.findViewById(R.id.cine_movie_detail_option);
		holder.viewDetail.setOnClickListener(this);
		holder.viewTrailer 				= (TextView) v.findViewById(R.id.cine_movie_trailer_option);
		holder.viewTrailer.setOnClickListener(this);
		holder.viewLocations 			= (TextView) v.findViewById(R.id.cine_movie_theather_option);
		holder.viewLocations.setOnClickListener(this);
		holder.poster 					= (LinearLayout) v.findViewById(R.id.cine_movie_poster_image_layout);
		holder.options 					= (LinearLayout) v.findViewById(R.id.cine_movie_options_layout);
		v.setOnClickListener(this);
		TypefaceUtils.setTypeface(TypefaceUtils.Type.ARIAL_BOLD, getContext(), holder.title);
		TypefaceUtils.setTypeface(TypefaceUtils.Type.ARIAL_REGULAR, getContext(), holder.duration, holder.rating);
		v.setTag(holder);
		
		return v;
	}
	
	@Override
	protected void bindView(View v, final Movie pItem, final int pPosition) {
		
		// The holder set in newView is required here, so any view passed in must have come from
		// newView.
		final ViewHolder holder 		= (ViewHolder) v.getTag();
		final Movie movie 				= pItem;
		
		String lDateString				= pItem.releaseDate;
		boolean isNewRelease			= CineUtils.isNewRelease(lDateString);
		
		// INVISIBLE rather than GONE keeps the badge's space, so the layout does not shift between
		// new and older releases.
		if(isNewRelease)
			holder.debut.setVisibility(View.VISIBLE);
		else
			holder.debut.setVisibility(View.INVISIBLE);
			
		holder.title.setText(pItem.title.trim());
		
		// A running time of "120" becomes "120 min"; an empty one leaves the label blank instead
		// of showing a bare unit.
		String lDurationLbl				= !pItem.runningTime.isEmpty() ? 
											  pItem.runningTime + " " + "min" : "";
		holder.duration.setText(lDurationLbl);
		holder.rating.setText(pItem.rating);
		
		// LOAD IMAGE FOR POSTER
		if(! AppUtils.isNull(pItem.image)) {
			
			// The progress indicator is shown while loading, and both Picasso callbacks hide it,
			// so it disappears whether the download succeeds or fails.
			holder.imageURL					= pItem.image;
			holder.image.getImage().setScaleType(ImageView.ScaleType.FIT_XY);
			holder.image.getProgress().setVisibility(View.VISIBLE);
			Picasso
			.with(getContext())
			.load(pItem.image)
			.placeholder(R.drawable.img_placeholder)
			.into(holder.image.getImage(), new Callback() {
				
				@Override public void onError() {
					ViewUtils.gone(holder.image.getProgress());
				}
				
				@Override public void onSuccess() {
					ViewUtils.gone(holder.image.getProgress());
				}
			});
		} else {
			// Cancelling any pending request stops a recycled view from later receiving the poster
			// of the item it showed before.
			Picasso.with(getContext()).cancelRequest(holder.image.getImage());
			holder.image.getImage().setImageResource(R.drawable.img_placeholder);
			ViewUtils.gone(holder.image.getProgress());
		}
		
		// Each option view carries the Movie it belongs to, because onClick is shared by all rows
		// and reads the Movie back from the tag.
		holder.viewDetail.setTag(pItem);
		holder.viewTrailer.setTag(pItem);
		holder.viewLocations.setTag(pItem);
		holder.moviePosition			= pPosition;
		
		// Rows are recycled, so the strip's state is re-applied on every bind. With a current
		// movie, only the row whose id matches it and whose isShown flag is set is expanded.
		// Without one, the first bound item flagged isShown becomes the current movie.
		if(currentMovie != null) {
			
			if (pItem.id.equals(currentMovie.id) && currentMovie.isShown) {
				currentPoster			= holder.options;
				expand(holder.options);
			} else 
				collapse(holder.options);
		} else {
			
			if(pItem.isShown) {
				
				currentMovie 			= movie;
				currentPoster			= holder.options;
				expand(holder.options);
			} else
				collapse(holder.options);
		}
			
		// Toggles this row's strip. The checks pair the Movie's flag with the strip's visibility,
		// so a tap while the two disagree, such as mid-collapse (still VISIBLE but no longer
		// shown), changes nothing.
		holder.poster.setOnClickListener(new OnClickListener() {
			
			@Override public void onClick(View pView) {
				
				if(movie.isShown && holder.options.getVisibility() == View.VISIBLE) {
					
					// Closing this strip also clears currentPoster, so the next open has nothing
					// to collapse first.
					collapse(holder.options);
					movie.isShown 		= false;
					currentMovie.isShown  = false;
					currentMovie		= movie;
					currentPoster		= null;
				} else if(! movie.isShown && holder.options.getVisibility() == View.GONE){
						
					// Only one strip stays open: the previously opened strip is collapsed and its
					// Movie unflagged before this one expands.
					if(currentPoster != null) {
						
						if(currentMovie != null)
							currentMovie.isShown = false;
						
						collapse(currentPoster);
						currentPoster = null;
					}

					movie.isShown		= true;
					currentMovie 		= movie;
					currentPoster		= holder.options;
					expand(holder.options);
				}
			}
		});
		
		v.setTag(holder);
	}
	
	@Override
	public void onClick(View pView) {
		
		// Dispatches by view id to the listener method for the chosen option. A view whose id
		// matches none of the three cases is ignored.
		switch (pView.getId()) {
			
			case R.id.cine_movie_detail_option:
				
				if(onMovieClickListener != null) {
					
					final Movie movie 	= (Movie) pView.getTag();
					onMovieClickListener.onShowDetail(movie, 1);
				}
				
				break;
				
			case R.id.cine_movie_trailer_option:
				
				if(onMovieClickListener != null) {
					
					final Movie movie 		= (Movie) pView.getTag();
					onMovieClickListener.onShowTrailer(movie);
				}
				
			break;
				
			case R.id.cine_movie_theather_option:
				
				if(onMovieClickListener != null) {
					
					final Movie movie 		= (Movie) pView.getTag();
					onMovieClickListener.onShowCines(movie);
				}
				
			break;
		}
	}
	
	/**
	 * Animates a view open from zero height to its natural height. Measuring with UNSPECIFIED
	 * specs gives the full content height before the height is forced to 0.
	 */
	public static void expand(final View pView) {
		
		pView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
	    final int targtetHeight = pView.getMeasuredHeight();

	    pView.getLayoutParams().height = 0;
	    pView.setVisibility(View.VISIBLE);
	    Animation a = new Animation()
	    {
	        @Override
	        protected void applyTransformation(float interpolatedTime, Transformation t) {
	            // Height grows linearly with animation progress. At the final frame it switches to
	            // WRAP_CONTENT, so later content changes can still resize the view.
	            pView.getLayoutParams().height = interpolatedTime == 1
	                    ? ViewGroup.LayoutParams.WRAP_CONTENT
	                    : (int)(targtetHeight * interpolatedTime);
	            pView.requestLayout();
	        }

	        @Override
	        public boolean willChangeBounds() {
	            return true;
	        }
	    };

	    // Duration equals the height in dp, read as milliseconds, which gives 1dp per ms; for
	    // example, 300px at density 2.0 gives 150 ms.
	    a.setDuration((int) (targtetHeight / pView.getContext().getResources().getDisplayMetrics().density));
	    pView.startAnimation(a);
	}

	/**
	 * Animates a view closed from its last measured height and marks it GONE on the final frame.
	 */
	public static void collapse(final View pView) {
		
	    final int initialHeight = pView.getMeasuredHeight();

	    Animation a = new Animation()
	    {
	        @Override
	        protected void applyTransformation(float interpolatedTime, Transformation t) {
	            if(interpolatedTime == 1){
	            	pView.setVisibility(View.GONE);
	            }else{
	            	// The height shrinks linearly; for an initial height of 200px at progress
	            	// 0.25, it becomes 200 - 50 = 150px.
	            	pView.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
	            	pView.requestLayout();
	            }
	        }

	        @Override
	        public boolean willChangeBounds() {
	            return true;
	        }
	    };

	    // Collapse speed of 1dp/ms
	    a.setDuration((int) (initialHeight / pView.getContext().getResources().getDisplayMetrics().density));
	    pView.startAnimation(a);
	}
	
	/**
	 * Child views cached per cell, plus the bound position and poster URL, so bindView never
	 * repeats the view lookups.
	 */
	public class ViewHolder {
		
		TextView title;
		ImageViewProgress image;
		String imageURL;
		LinearLayout options;
		LinearLayout poster;
		TextView viewDetail;
		TextView viewTrailer;
		TextView viewLocations;
		TextView debut;
		TextView duration;
		TextView rating;
		int moviePosition;
	}
}
