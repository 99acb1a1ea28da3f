/*
 * Shows one theater's details above a list of the movies it plays, and handles the header's call,
 * favorite and map controls. The theater and movie list are stored as serialized fragment
 * arguments and read back in onCreate. They are bound in onActivityCreated, after onCreateView has
 * found the header views. Favorite state lives in the default shared preferences under the theater
 * id, and it is read again on each bind and on each tap of the star. A tapped movie is passed to
 * the parent fragment when that parent is a TheatersFragment or a CineFragment.
 */
package com.valrorix.androidapplication.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.adapters.MoviesByTheaterListAdapter;
import com.valrorix.androidapplication.ads.MadsAd;
import com.valrorix.androidapplication.app.ValroRixActivity;
import com.valrorix.androidapplication.model.Movie;
import com.valrorix.androidapplication.model.Theater;
import com.valrorix.androidapplication.utils.AlertUtils;
import com.valrorix.androidapplication.utils.AnalyticsManager;
import com.valrorix.androidapplication.utils.CineUtils;
import com.valrorix.androidapplication.utils.ENDFragment;
import com.valrorix.androidapplication.utils.TypefaceUtils;
import com.valrorix.androidapplication.utils.TypefaceUtils.Type;
import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.List;

public class TheaterDetailFragment extends Fragment implements ENDFragment, OnClickListener {
	private ImageView imgvTheaterDetailCall;
	private ImageView imgvTheaterDetailFav;
	private TextView lblTheaterDetailName;
	private TextView lblTheaterDetailAddressLine;
	private TextView lblTheaterDetailProgram;
	private ListView lloTheaterDetailMovieProgramPanel;
	private ImageView imgViewPlaceHoder;
	
	private Theater theater;
	private List<Movie> movies;

	public TheaterDetailFragment() {
	}

	/**
	 * Storing both values in the arguments bundle lets onCreate restore them after re-creation.
	 * The list is cast to Serializable, so the caller must pass a list type that implements it or
	 * this cast throws.
	 */
	public TheaterDetailFragment(Theater tResult, List<Movie> mResult) {
		Bundle args = new Bundle();
		args.putSerializable("theater", tResult);
		args.putSerializable("movies", (Serializable) mResult);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires arguments to have been set, as the two-argument constructor does; otherwise
		// getArguments returns null and these reads throw.
		theater = (Theater) getArguments().getSerializable("theater");
		movies = (List<Movie>) getArguments().getSerializable("movies");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.cinecartelera_theater_detail_view, container, false);
		new MadsAd(getValroRixActivity(),v,"entretenimiento");
		View header = inflater.inflate(R.layout.cinecartelera_theather_detail_header, null);
		imgvTheaterDetailCall = (ImageView) header.findViewById(R.id.imgvTheaterDetailCall);
		imgvTheaterDetailCall.setOnClickListener(this);
		imgvTheaterDetailFav = (ImageView) header.findViewById(R.id.imgvTheaterDetailFav);
		imgvTheaterDetailFav.setOnClickListener(this);
		lblTheaterDetailName = (TextView) header.findViewById(R.id.lblTheaterDetailName);
		lblTheaterDetailAddressLine = (TextView) header.findViewById(R.id.lblTheaterDetailAddressLine);
		lblTheaterDetailProgram = (TextView) header.findViewById(R.id.lblTheaterDetailProgram);
		imgViewPlaceHoder = (ImageView) header.findViewById(R.id.imgViewPlaceHoder);
		imgViewPlaceHoder.setOnClickListener(this);
		lloTheaterDetailMovieProgramPanel = (ListView) v.findViewById(R.id.lloTheaterDetailMovieProgramPanel);
		// The header is added before loadAndBindMoviesByTheater sets the adapter, so the list
		// wraps that adapter in a HeaderViewListAdapter, which the item click handler casts to.
		lloTheaterDetailMovieProgramPanel.addHeaderView(header);
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// With no theater in the arguments, nothing is bound: the header stays empty and the list
		// gets no adapter.
		if (theater != null) {
			bind();
		}
	}

	@Override
	public void customOnResume() {
		AnalyticsManager.logPage("Detalle Cine");
	}

	@Override
	public void customOnPause() {
		
	}

	private void bind() {
		TypefaceUtils.setTypeface(Type.ARIAL_BOLD, getActivity(), lblTheaterDetailName, lblTheaterDetailProgram);
		TypefaceUtils.setTypeface(Type.ARIAL_REGULAR, getActivity(), lblTheaterDetailAddressLine);
		
		// Looks two levels up for an enclosing CineFragment, to show its back button and hide its
		// zoom text. The direct parent must exist, since getParentFragment is called on it without
		// a null check.
		Fragment grandpa = getParentFragment().getParentFragment();
		if ( grandpa!= null && CineFragment.class.isInstance(grandpa) ) {
			((CineFragment)grandpa).backBtn.setVisibility(View.VISIBLE);
			((CineFragment)grandpa).zoomText.setVisibility(View.INVISIBLE);
		}
		loadTheaterDetailValues();
	}

	private void loadTheaterDetailValues() {
		lblTheaterDetailName.setText(theater.name);
		lblTheaterDetailAddressLine.setText(theater.address + ", " + theater.city + ", " + theater.state + ", " + theater.zipcode);
		
		// theater.fav is reset from preferences on every bind, so the model matches the stored
		// state rather than whatever the caller passed in.
		if(isFavorite(theater.id)){
			theater.fav = true;
			imgvTheaterDetailFav.setBackgroundResource(R.drawable.theater_red_star);
			imgvTheaterDetailFav.setContentDescription("Remover como favorito");
		}else{
			theater.fav = false;
			imgvTheaterDetailFav.setBackgroundResource(R.drawable.theater_fav_star);
			imgvTheaterDetailFav.setContentDescription("Marcar como favorito");
		}
		imgvTheaterDetailFav.setOnClickListener(this);
		loadAndBindMoviesByTheater();
	}
	
	// Favorite theaters are kept in the default preferences, keyed by theater id
	private boolean isFavorite(String id){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getValroRixActivity());
		// Any stored non-null string counts as a favorite; onClick stores the theater name as that
		// value.
		String favorite = prefs.getString(id, null);
		return (favorite != null) ? true : false;
	}

	private void loadAndBindMoviesByTheater() {
		lloTheaterDetailMovieProgramPanel.setAdapter(new MoviesByTheaterListAdapter(getActivity(), movies));
		lloTheaterDetailMovieProgramPanel.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				try {
					HeaderViewListAdapter adapter = (HeaderViewListAdapter) parent.getAdapter();
					// Positions include the header: position 0 is the header, whose item is null,
					// so item.title throws and the catch shows the error alert, while position 1
					// is the first movie.
					Movie item = (Movie) adapter.getItem(pos);
					AnalyticsManager.logCinemaEvent("Ver pelicula " + item.title +" desde cine " + theater.name);
					// If the parent is neither fragment type, the tap is only logged.
					if ( TheatersFragment.class.isInstance(getParentFragment()) ) {
						((TheatersFragment) getParentFragment()).goToMovieDetail(item, 1);
					}else if ( CineFragment.class.isInstance(getParentFragment()) ) {
						((CineFragment)getParentFragment()).goToMovieDetail(item,1);
					}
				} catch(NullPointerException e) {
					AlertUtils.showErrorAlert(getValroRixActivity(), "No fue posible obtener el contenido, por favor intente nuevamente.");
				}
			}
		});
	}

	private void goToMapView() {
		AnalyticsManager.logCinemaEvent("Ver mapa de cine \u2013 " + theater.name);
		try {
			// A null or non-numeric coordinate makes parseDouble throw; the broad catch turns
			// that, and any failure in goToMap, into an error alert.
			double lLat = Double.parseDouble(theater.latitude);
			double lLon = Double.parseDouble(theater.longitude);
			LatLng lCoordinates = new LatLng(lLat,lLon);
			
			getValroRixActivity().goToMap(lCoordinates, theater.name);
			
		} catch (Exception e) {
	
			AlertUtils.showErrorAlert(getValroRixActivity(),
					"No fue posible obtener el mapa, por favor intente nuevamente.");
		}
	}

	/**
	 * Assumes the host activity is a ValroRixActivity; any other host makes this cast throw.
	 */
	private ValroRixActivity getValroRixActivity() {
		return (ValroRixActivity) this.getActivity();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imgvTheaterDetailFav: 
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getValroRixActivity());
				final SharedPreferences.Editor prefsEditor = prefs.edit();
				// The toggle reads the stored state again instead of trusting theater.fav.
				if(isFavorite(theater.id)){
					theater.fav = false;
					imgvTheaterDetailFav.setBackgroundResource(R.drawable.theater_fav_star);
					imgvTheaterDetailFav.setContentDescription("Marcar como favorito");
					
					// Putting a null value in SharedPreferences removes the key, so isFavorite
					// returns false afterwards. commit writes synchronously before the event is
					// logged.
					prefsEditor.putString(theater.id, null);
					prefsEditor.commit();
					AnalyticsManager.logCinemaEvent("Remover cine como favorito \u2013 " +theater.name);
				}else{
					// Adding a favorite waits for the fade animation on the star to finish. The
					// icon, preference and log are updated only in onAnimationEnd, using the final
					// editor captured above.
					Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_delete_anim);
					anim.setAnimationListener(new AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {}
						
						@Override
						public void onAnimationRepeat(Animation animation) {}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							theater.fav = true;
							imgvTheaterDetailFav.setBackgroundResource(R.drawable.theater_red_star);
							imgvTheaterDetailFav.setContentDescription("Remover como favorito");
							prefsEditor.putString(theater.id, theater.name);
							prefsEditor.commit();
							AnalyticsManager.logCinemaEvent("Marcar cine como favorito \u2013 "+ theater.name);
						}
					}) ;
					// v is the star view that was tapped, so the fade plays on the star itself.
					v.startAnimation(anim);
				}
	
			break;
		
			case R.id.imgvTheaterDetailCall: 
				AnalyticsManager.logCinemaEvent("Llamar cine desde detalle \u2013 " + theater.name);
				// The call event is logged before dialing is handed to CineUtils.
				CineUtils.callPhone(getActivity(), theater);
			break;
			case R.id.imgViewPlaceHoder: 
				// The header's placeholder image opens the theater on the map.
				goToMapView();
			break;
		}
		
		
	}

}
