/*
 * Fills a list of the movies playing at one theater, each row with a poster, a title and showtimes
 * grouped by day. newView inflates the row and caches its labels in a ViewHolder tag. bindView
 * loads the poster and chooses how many weekday rows to show from the Monday and Friday showtime
 * strings.
 */
package com.valrorix.androidapplication.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.model.Movie;
import com.valrorix.androidapplication.utils.AppUtils;
import com.valrorix.androidapplication.utils.TypefaceUtils;
import com.valrorix.androidapplication.utils.ViewUtils;
import com.valrorix.androidapplication.widgets.ImageViewProgress;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

@SuppressLint("ViewConstructor") public class MoviesByTheaterListAdapter extends BaseAdapter<Movie> {
	
	public MoviesByTheaterListAdapter(Context pContext, List<Movie> pItems) {
		
		super(pContext, 0, pItems);
	}

	@Override
	protected View newView(int pPosition, ViewGroup pParent, Movie pItem) {
		
		// Builds a row and sets bold type on the title and day labels and regular type on the
		// showtime texts.
		View v 					= mInflater.inflate(R.layout.movies_by_theater_list_item, pParent, false);
		final ViewHolder holder = new ViewHolder();
		holder.image 			= (ImageViewProgress) v.findViewById(R.id.imgvMovByTheaterPosterImage);
		holder.title 			= (TextView) v.findViewById(R.id.lblMovByTheaterMovieTitle);
		holder.weekdays			= (TextView) v.findViewById(R.id.lblMovByTheaterMonFri);
		holder.friday			= (TextView) v.findViewById(R.id.lblMovByTheaterFri);
		holder.saturday			= (TextView) v.findViewById(R.id.lblMovByTheaterSat);
		holder.sunday			= (TextView) v.findViewById(R.id.lblMovByTheaterSun);
		holder.weekLbl			= (TextView) v.findViewById(R.id.lblMovByTheaterMonFriTitle);
		holder.friLbl			= (TextView) v.findViewById(R.id.lblMovByTheaterFriTitle);
		holder.satLbl			= (TextView) v.findViewById(R.id.lblMovByTheaterSatTitle);
		holder.sunLbl			= (TextView) v.findViewById(R.id.lblMovByTheaterSunTitle);
		TypefaceUtils.setTypeface(TypefaceUtils.Type.ARIAL_BOLD, getContext(), holder.title, holder.weekLbl, holder.friLbl, holder.satLbl, holder.sunLbl);
		TypefaceUtils.setTypeface(TypefaceUtils.Type.ARIAL_REGULAR, getContext(), holder.weekdays, holder.friday, holder.saturday, holder.sunday);
		v.setTag(holder);
		
		return v;
	}
	
	@Override
	protected void bindView(View pView, Movie pItem, int pPosition) {
		
		// Any exception while binding is caught and dropped, so the row keeps whatever fields were
		// set before the throw.
		try {
			
			final ViewHolder holder 	= (ViewHolder) pView.getTag();
			
			if(! AppUtils.isNull(pItem.image)) {
				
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
				// With no image, any pending load for this recycled view is cancelled and the
				// placeholder is shown directly.
				Picasso.with(getContext()).cancelRequest(holder.image.getImage());
				holder.image.getImage().setImageResource(R.drawable.img_placeholder);
				ViewUtils.gone(holder.image.getProgress());
			}
			
			holder.title.setText(pItem.title);
			
			// When Monday and Friday times are equal, one combined weekday row covers all five
			// days and the Friday row is hidden. When they differ, the combined row stops before
			// Friday and Friday gets its own visible row. Visibility is set in every branch
			// because a recycled row may have had either layout.
			if(pItem.showtimes.showtimes.monday != null) {
					
				if( pItem.showtimes.showtimes.monday.equals(pItem.showtimes.showtimes.friday) ) {
					
					holder.weekLbl.setText("Lun - Vie");
					holder.weekdays.setText(pItem.showtimes.showtimes.monday);
					holder.friLbl.setVisibility(View.GONE);
					holder.friday.setVisibility(View.GONE);
				} else {
					
					holder.weekLbl.setText("Lun - Jue");
					holder.weekdays.setText(pItem.showtimes.showtimes.monday);
					holder.friLbl.setText("Viernes");
					holder.friday.setText(pItem.showtimes.showtimes.friday);
					holder.friLbl.setVisibility(View.VISIBLE);
					holder.friday.setVisibility(View.VISIBLE);
				}
			} else {
				
				// A missing Monday time falls back to the combined label with the not-available
				// text, and the Friday row is hidden.
				holder.weekLbl.setText("Lun - Vie");
				holder.weekdays.setText("No disponible");
				holder.friLbl.setVisibility(View.GONE);
				holder.friday.setVisibility(View.GONE);
			}
			
			holder.satLbl.setText("S\u00e1bado");
			// Saturday and Sunday always show, with the not-available text when their time is
			// null.
			holder.saturday.setText((pItem.showtimes.showtimes.saturday == null) ? "No disponible" : pItem.showtimes.showtimes.saturday);
			holder.sunLbl.setText("Domingo");
			holder.sunday.setText((pItem.showtimes.showtimes.sunday == null) ? "No disponible" : pItem.showtimes.showtimes.sunday);
		} catch (Exception e) {}
	}
	
	public class ViewHolder {
		
		ImageViewProgress image;
		TextView title;
		TextView weekdays;
		TextView friday;
		TextView saturday;
		TextView sunday;
		TextView weekLbl;
		TextView friLbl;
		TextView satLbl;
		TextView sunLbl;
	}
}
