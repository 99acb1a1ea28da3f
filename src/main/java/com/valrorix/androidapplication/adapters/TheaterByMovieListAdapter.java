/*
 * Binds one row per theater showing a movie: its name, its full address, showtimes grouped into
 * weekday, Friday, Saturday and Sunday lines, and call and favorite buttons. bindView reads
 * favorite state from the default SharedPreferences, caches it on the Theater's fav field and
 * attaches the Theater as each button's tag, so onClick can read it back from the clicked view.
 * Both buttons use this adapter as their listener and pass actions on to the
 * CineFragment.TheaterCallback. When that callback is null, a favorite click only changes the
 * icon.
 */
package com.valrorix.androidapplication.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.fragments.CineFragment;
import com.valrorix.androidapplication.model.Theater;
import com.valrorix.androidapplication.utils.TypefaceUtils;

import java.util.List;

@SuppressLint("ViewConstructor")
public class TheaterByMovieListAdapter extends BaseAdapter<Theater> implements View.OnClickListener {

	private Context context;
	/**
	 * Optional receiver for call and favorite actions; every use checks it for null.
	 */
	private CineFragment.TheaterCallback mTheaterCallback;
	
	public TheaterByMovieListAdapter(Context pContext, List<Theater> items, CineFragment.TheaterCallback theaterCallback) {
		super(pContext, 0, items);
		context = pContext;
		mTheaterCallback = theaterCallback;
	}

	@Override
	protected View newView(int position, ViewGroup parent, Theater item) {
		View v = mInflater.inflate(R.layout.movie_location_by_movie_list_item, parent, false);
		final ViewHolder holder = new ViewHolder();
		// Listeners are set once here; the Theater they act on comes from the tag that bindView
		// puts on each button.
		holder.call = (ImageView)v.findViewById(R.id.btnLocationByMovieCall);
		holder.call.setOnClickListener(this);
		holder.fav = (ImageView)v.findViewById(R.id.btnLocationByMovieFav);
		holder.fav.setOnClickListener(this);
		holder.title = (TextView)v.findViewById(R.id.lblLocationByMovieLocationName);
		holder.address = (TextView)v.findViewById(R.id.lblLocationByMovieLocationAddressLine1);
		holder.week = (TextView)v.findViewById(R.id.lblLocationByMovieLocationMonFri);
		holder.friday = (TextView)v.findViewById(R.id.lblLocationByMovieLocationFri);
		holder.saturday = (TextView)v.findViewById(R.id.lblLocationByMovieLocationSat);
		holder.sunday = (TextView)v.findViewById(R.id.lblLocationByMovieLocationSun);
		holder.weekLbl = (TextView)v.findViewById(R.id.lblLocationByMovieLocationMonFriTitle);
		holder.friLbl = (TextView)v.findViewById(R.id.lblLocationByMovieLocationFriTitle);
		holder.satLbl = (TextView)v.findViewById(R.id.lblLocationByMovieLocationSatTitle);
		holder.sunLbl = (TextView)v.findViewById(R.id.lblLocationByMovieLocationSunTitle);
		
		TypefaceUtils.setTypeface(TypefaceUtils.Type.ARIAL_BOLD, getContext(), holder.title, holder.friLbl, holder.satLbl, holder.sunLbl);
		TypefaceUtils.setTypeface(TypefaceUtils.Type.ARIAL_REGULAR, getContext(), holder.address, holder.week, holder.friday, holder.saturday, holder.sunday);
		
		v.setTag(holder);
		return v;
	}

	@Override
	protected void bindView(View v, Theater item, int position) {
		final ViewHolder holder = (ViewHolder)v.getTag();
		holder.title.setText(item.name);
		holder.address.setText(item.address + ", " + item.city + ", " + item.state + ", " + item.zipcode);
		// There are three cases. With no Monday times, a single Lun - Vie row reads No disponible.
		// When Monday equals Friday, for example both "14:00 16:30", they collapse into one Lun -
		// Vie row. Otherwise Monday's times go under Lun - Jue and Friday gets its own row.
		if(item.showtimes.showtimes.monday!=null){
			if(item.showtimes.showtimes.monday.equals(item.showtimes.showtimes.friday)){
				holder.weekLbl.setText("Lun - Vie");
				holder.week.setText(item.showtimes.showtimes.monday);
				holder.friLbl.setVisibility(View.GONE);
				holder.friday.setVisibility(View.GONE);
			} else{
				holder.weekLbl.setText("Lun - Jue");
				holder.week.setText(item.showtimes.showtimes.monday);
				holder.friLbl.setText("Viernes");
				holder.friday.setText(item.showtimes.showtimes.friday);
				// Made visible again because an earlier bind of this view may have hidden the
				// Friday row.
				holder.friLbl.setVisibility(View.VISIBLE);
				holder.friday.setVisibility(View.VISIBLE);
			}
		} else{
			holder.weekLbl.setText("Lun - Vie");
			holder.week.setText("No disponible");
			holder.friLbl.setVisibility(View.GONE);
			holder.friday.setVisibility(View.GONE);
		}
		
		holder.satLbl.setText("Sábado");
		// Weekend lines always show, reading No disponible when that day's times are null.
		holder.saturday.setText(item.showtimes.showtimes.saturday == null? "No disponible" : item.showtimes.showtimes.saturday);
		holder.sunLbl.setText("Domingo");
		holder.sunday.setText(item.showtimes.showtimes.sunday == null? "No disponible" : item.showtimes.showtimes.sunday);
		
		// Icono de fav y data para llamada telf
		if (isFavorite(item.id)) {
			// onClick uses this cached flag to choose the toggle direction.
			item.fav = true;
			holder.fav.setBackgroundResource(R.drawable.theater_red_star);
			holder.fav.setContentDescription("Remover como favorito");
		}
		else {
			item.fav = false;
			holder.fav.setBackgroundResource(R.drawable.theater_fav_star);
			holder.fav.setContentDescription("Marcar como favorito");
		}
		
		holder.fav.setTag(item);
		holder.call.setTag(item);
		
	}
	
    /**
     * A theater counts as favorite when any string is stored under its id as key; the stored value
     * itself is never read.
     */
    private boolean isFavorite(String id) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        String favorite = settings.getString(id, null);
        return (favorite != null);
	}
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnLocationByMovieCall:
				if (mTheaterCallback != null) {
					mTheaterCallback.onCall((Theater) v.getTag());
				}
			break;
			case R.id.btnLocationByMovieFav:
			
				// The tag is the Theater last bound to this row, and its fav holds the state from
				// that bind.
				Theater tmp = (Theater) v.getTag();
				
				// Final copies let the animation listener use the clicked view and the prior
				// state.
				final View vista = v;
				// Removing a favorite switches the icon at once, while adding one waits until the
				// fade animation ends. In both cases the callback gets the state from before the
				// click: true when removing, false when adding.
				final boolean isFav = tmp.fav;
				
				// toggle fav							
				if (isFav) {
					vista.setBackgroundResource(R.drawable.theater_fav_star);
					vista.setContentDescription("Marcar como favorito");
					Theater theaterInfo = (Theater) vista.getTag();
					if (mTheaterCallback != null) {
						mTheaterCallback.setFavForTheaterList(theaterInfo, isFav);
					}											
				}
				else {
					Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.fade_delete_anim);
					anim.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
														
							vista.setBackgroundResource(R.drawable.theater_red_star);
							vista.setContentDescription("Remover como favorito");
							Theater theater = (Theater) vista.getTag();
							if (mTheaterCallback != null) {
								mTheaterCallback.setFavForTheaterList(theater, isFav);
							}												
						}
					});
					v.startAnimation(anim);
				}	
			break;
		}
	}
	
	public class ViewHolder {
		TextView title, address, week, friday, saturday, sunday;			
		TextView weekLbl, friLbl, satLbl, sunLbl;
		ImageView fav, call;
	}
	
}
