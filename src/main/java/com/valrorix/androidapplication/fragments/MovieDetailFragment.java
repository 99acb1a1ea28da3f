/*
 * Shows one movie's details as a child fragment: the poster, title, running time, director, actors
 * and a synopsis, plus a tab that lists the theaters showing it. newInstance hands over the movie,
 * the starting tab and the theater list, and onCreate falls back to the static copies when the
 * fields are empty. onCreateView binds the widgets, then onActivityCreated calls bind, which fills
 * the fields and opens the starting tab. Taps on the tabs, the trailer button, the zoom control
 * and the theater rows all go through the single onClick. onClick asks a CineFragment or
 * TheatersFragment parent to open a theater's detail.
 */
package com.valrorix.androidapplication.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.activities.movies.MoviePosterActivity;
import com.valrorix.androidapplication.activities.movies.MovieTrailerWebViewActivity;
import com.valrorix.androidapplication.adapters.TheaterByMovieListAdapter;
import com.valrorix.androidapplication.ads.MadsAd;
import com.valrorix.androidapplication.app.ValroRixActivity;
import com.valrorix.androidapplication.fragments.CineFragment.TheaterCallback;
import com.valrorix.androidapplication.model.Movie;
import com.valrorix.androidapplication.model.Theater;
import com.valrorix.androidapplication.utils.AlertUtils;
import com.valrorix.androidapplication.utils.AnalyticsManager;
import com.valrorix.androidapplication.utils.AppUtils;
import com.valrorix.androidapplication.utils.CineUtils;
import com.valrorix.androidapplication.utils.ENDFragment;
import com.valrorix.androidapplication.utils.ENDLocationManager;
import com.valrorix.androidapplication.utils.Preferences;
import com.valrorix.androidapplication.utils.TypefaceUtils;
import com.valrorix.androidapplication.utils.TypefaceUtils.Type;
import com.valrorix.androidapplication.utils.ViewUtils;
import com.valrorix.androidapplication.widgets.ImageViewProgress;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class MovieDetailFragment extends Fragment implements ENDFragment, OnClickListener {
	/**
	 * Held per instance; the static copies keep the values of the last newInstance call for an
	 * instance recreated without them.
	 */
	private List<Theater>theaters;
	private Movie movie;
	/**
	 * Starting tab passed to showMovieDetailTab: 1 opens the synopsis and 2 opens the theater
	 * list; any other value leaves both panels as the layout defines them.
	 */
	private int pTab;
	/**
	 * These statics hold the same object references as the instance fields, so the theater list
	 * sorted in place later is also the one kept here.
	 */
	private static List<Theater> sLastTheaters;
	private static Movie sLastMovie;
	private static int sLastTab;
	
	//Widgets
	private ImageViewProgress imgvMovieDetailPoster;
	private TextView lblMovieDetailMovieTitle;
	private TextView lblMovieDetailMovieDurationTitle;
	private TextView lblMovieDetailMovieDuration;
	private TextView lblMovieDetailDirectorTitle;
	private TextView lblMovieDetailDirector;
	private TextView lblMovieDetailActorsTitle;
	private TextView lblMovieDetailActors;
	private TextView lblTabSinopsis;
	private TextView lblTabLocations;
	private LinearLayout lloTabMovieLocationsPanel;
	private TextView lblTabSynopsisText;
	private LinearLayout sinopsisTab;
	private LinearLayout locationsTab;	
	private LinearLayout playTrailerBtn;
	private View sinopsisLine;
	private View locationsLine;
	
	//Adapters
	private TheaterByMovieListAdapter mTheatersByMovieAdapter;
	
	//Callbacks
	private TheaterCallback mTheatersCallback = new TheaterCallback() {
		
		@Override
		public void onPressed(Theater theater) {
			
		}
		
		// Delegates to CineUtils.callPhone with the host activity; the fragment must be attached
		// when a row triggers this.
		@Override
		public void onCall(Theater theaterInfo) {
			CineUtils.callPhone(getActivity(), theaterInfo);
		}

		// isFav is the state before the tap, so the flag is inverted. Example: isFav true sets
		// t.fav false and stores null under the theater id, which removes that key from the
		// default preferences. isFav false stores the theater name under its id instead. commit
		// writes synchronously before the adapter is told to refresh.
		@Override
		public void setFavForTheaterList(Theater t, boolean isFav) {
			t.fav = !isFav;
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(getValroRixActivity());
			Editor prefsEditor = prefs.edit();
			if (isFav) {
				AnalyticsManager.logCinemaEvent("Remover cine como favorito – " + t.name);
				prefsEditor.putString(t.id, null);
			} else {
				AnalyticsManager.logCinemaEvent("Marcar cine como favorito – " + t.name);
				prefsEditor.putString(t.id, t.name);
			}
			prefsEditor.commit();
			mTheatersByMovieAdapter.notifyDataSetChanged();
		}
	};
	
	/**
	 * The arguments Bundle stays empty; movie, tab and theaters reach the fragment through its
	 * fields.
	 */
	public static Fragment newInstance(Movie movieResult, int tab, List<Theater> result){
		// The arguments Bundle is set but left empty. The last call's values are also copied to
		// the statics, so a later instance created without going through newInstance shows the
		// most recent movie.
		MovieDetailFragment f = new MovieDetailFragment();
		Bundle args = new Bundle();
		f.setArguments(args);
		f.pTab = tab;
		f.movie = movieResult;
		f.theaters = result;
		sLastTab = tab;
		sLastMovie = movieResult;
		sLastTheaters = result;
		return f;
	}
	
	/**
	 * A null movie means this instance did not come from newInstance, so all three values are
	 * taken from the statics together to keep them consistent.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(movie == null){
			pTab = sLastTab;
			movie = sLastMovie;
			theaters = sLastTheaters;
		}
	}
	
	/**
	 * Every widget that bind, the tab switch and onClick use is looked up here, so
	 * onActivityCreated must run after this for bind to find non-null views.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		//Add layout
		View v = inflater.inflate(R.layout.cinecartelera_movie_detail_view, container, false);
		//Mads
		new MadsAd(getValroRixActivity(),v,"entretenimiento");
		//Bind	
		imgvMovieDetailPoster = (ImageViewProgress) v.findViewById(R.id.imgvMovieDetailPoster);
		// The poster tap uses a separate listener because it is not dispatched through this
		// fragment's onClick switch.
		imgvMovieDetailPoster.setOnClickListener(moviePosterListener);
		lblMovieDetailMovieTitle = (TextView) v.findViewById(R.id.lblMovieDetailMovieTitle);		
		lblMovieDetailMovieDurationTitle = (TextView) v.findViewById(R.id.lblMovieDetailMovieDurationTitle);	
		lblMovieDetailMovieDuration = (TextView) v.findViewById(R.id.lblMovieDetailMovieDuration);	
		lblMovieDetailDirectorTitle = (TextView) v.findViewById(R.id.lblMovieDetailDirectorTitle);
		lblMovieDetailDirector = (TextView) v.findViewById(R.id.lblMovieDetailDirector);
		lblMovieDetailActorsTitle = (TextView) v.findViewById(R.id.lblMovieDetailActorsTitle);
		lblMovieDetailActors = (TextView) v.findViewById(R.id.lblMovieDetailActors);	
		sinopsisTab = (LinearLayout) v.findViewById(R.id.movie_sipnosis);
		sinopsisTab.setOnClickListener(this);
		lblTabSinopsis = (TextView) v.findViewById(R.id.lblTabSinopsis);
		sinopsisLine = v.findViewById(R.id.movie_sinopsis_line);
		locationsTab = (LinearLayout) v.findViewById(R.id.movie_locations);
		locationsTab.setOnClickListener(this);
		lblTabLocations = (TextView) v.findViewById(R.id.lblTabLocations);
		locationsLine = v.findViewById(R.id.movies_locations_line);
		lblTabSynopsisText = (TextView) v.findViewById(R.id.lblTabSynopsisText);
		lloTabMovieLocationsPanel = (LinearLayout) v.findViewById(R.id.lloTabMovieLocationsPanel);
		playTrailerBtn = (LinearLayout) v.findViewById(R.id.movie_play_btn);
		playTrailerBtn.setOnClickListener(this);
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without a movie nothing is filled in and no tab is selected, leaving the layout's
		// default state.
		if(movie != null) bind();
	}

	@Override
	public void customOnResume() {
		AnalyticsManager.logPage("Detalle Pelicula");
	}

	@Override
	public void customOnPause() {

	}
	
	private void bind()
	{	
		// The title and tab labels get their typefaces here. showMovieDetailTab then overrides the
		// two tab labels to mark the active one.
		TypefaceUtils.setTypeface(Type.CRAFT_GOTHIC_BLACK, getActivity(), lblMovieDetailMovieTitle);
		TypefaceUtils.setTypeface(Type.CRAFT_GOTHIC_DEMI, getActivity(), lblMovieDetailMovieDurationTitle, lblMovieDetailDirectorTitle, lblMovieDetailActorsTitle);
		TypefaceUtils.setTypeface(Type.ARIAL_BOLD, getActivity(), lblTabSinopsis);
		TypefaceUtils.setTypeface(Type.ARIAL_REGULAR, getActivity(), lblTabLocations, lblMovieDetailMovieDuration, lblMovieDetailDirector, lblMovieDetailActors);
		TypefaceUtils.setTypeface(Type.GEORGIA_REGULAR, getActivity(), lblTabSynopsisText);
		//Change back view
		if(CineFragment.class.isInstance(getParentFragment())){
			((CineFragment)getParentFragment()).backBtn.setVisibility(View.VISIBLE);
			((CineFragment)getParentFragment()).zoomText.setOnClickListener(this);
			if(pTab == 1) ((CineFragment)getParentFragment()).zoomText.setVisibility(View.VISIBLE);
		}
		//Populate values
		loadMovieDetaiValues();		
		showMovieDetailTab(pTab);	
	}
	
	
	/** Muestra la pestaña seleccionada (1: sinopsis, 2: cines). **/
	private void showMovieDetailTab(int pTabNumber){
		// Each case toggles the same four widget pairs in opposite directions: the content panel,
		// the label color and weight, and the underline. INVISIBLE is used for the inactive
		// underline, not GONE, so it keeps its space and the tab row does not shift.
		switch(pTabNumber){		
			case 1:
				lblTabSynopsisText.setVisibility(View.VISIBLE);
				lloTabMovieLocationsPanel.setVisibility(View.GONE);
				lblTabSinopsis.setTextColor(Color.parseColor("#005E96"));
				TypefaceUtils.setTypeface(Type.ARIAL_BOLD, getActivity(), lblTabSinopsis);
				lblTabLocations.setTextColor(Color.BLACK);
				TypefaceUtils.setTypeface(Type.ARIAL_REGULAR, getActivity(), lblTabLocations);
				sinopsisLine.setVisibility(View.VISIBLE);
				locationsLine.setVisibility(View.INVISIBLE);
				break;
			case 2:
				// The list is rebuilt every time the locations tab opens, which also re-sorts it
				// against the current location.
				loadAndBindLocationsByMovie();//Load and Bind locations panel
				lblTabSynopsisText.setVisibility(View.GONE);
				lloTabMovieLocationsPanel.setVisibility(View.VISIBLE);
				lblTabSinopsis.setTextColor(Color.BLACK);
				TypefaceUtils.setTypeface(Type.ARIAL_REGULAR, getActivity(), lblTabSinopsis);
				lblTabLocations.setTextColor(Color.parseColor("#005E96"));
				TypefaceUtils.setTypeface(Type.ARIAL_BOLD, getActivity(), lblTabLocations);
				sinopsisLine.setVisibility(View.INVISIBLE);
				locationsLine.setVisibility(View.VISIBLE);
				break;
		}
	}
	
	/** Popula los valores del pelicula seleccionado. **/
	private void loadMovieDetaiValues(){
		// A blank image skips Picasso and hides the progress indicator at once. Picasso hides it
		// on both success and error, so it never stays spinning.
		if(movie!=null){
			if(!AppUtils.isNull(movie.image)){
				imgvMovieDetailPoster.getImage().setScaleType(ScaleType.FIT_XY);
				Picasso.with(getValroRixActivity()).load(movie.image).placeholder(R.drawable.img_placeholder).into(imgvMovieDetailPoster.getImage(), new Callback() {
					@Override
					public void onSuccess() {
						ViewUtils.gone(imgvMovieDetailPoster.getProgress());
					}
					
					@Override
					public void onError() {
						ViewUtils.gone(imgvMovieDetailPoster.getProgress());
					}
				});
			} else {
				ViewUtils.gone(imgvMovieDetailPoster.getProgress());
			}
			lblMovieDetailMovieTitle.setText(movie.title);
			// Example: runningTime 120 and rating "B" show "120 min - B".
			lblMovieDetailMovieDuration.setText(movie.runningTime+" min - "+movie.rating);
			lblMovieDetailDirector.setText(movie.director);
			getMovieDetailDateString(movie.releaseDate);
			//Populate actors in a comma separated string
			StringBuilder lActorsBuilder = new StringBuilder();
			// movie.actors must be non-null. The separator goes after every element except the
			// last, so ["A", "B", "C"] becomes "A, B, C", and an empty array leaves the label
			// empty.
			for(int i = 0; i< movie.actors.length; i++ ) {
				lActorsBuilder.append(movie.actors[i]);
				if((i)<movie.actors.length-1)
					lActorsBuilder.append(", ");
			}			
			lblMovieDetailActors.setText(lActorsBuilder.toString());	
			//Show sinopsis
			lblTabSynopsisText.setText(movie.synopsis);
			// The stored "CINE" size is applied here so the synopsis keeps the size last chosen
			// with the zoom control.
			lblTabSynopsisText.setTextSize(Preferences.getTextSize("CINE"));
		}
	}
	
	/**
	 * Expects month/day/year before the first space. Example: "3/14/2015 20:00" splits into "3",
	 * "14" and "2015", giving "<weekday>, 14 <month name> 2015" in the default locale. Null or
	 * empty input returns "No disponible". Fewer than three slash-separated parts throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private String getMovieDetailDateString(String pReleaseDate){
		String lDateString = "No disponible";
		if(pReleaseDate!=null && pReleaseDate.length()>0){
			String[] lDateOnlyArray = pReleaseDate.split(" ")[0].split("/");
			String lDayString = lDateOnlyArray[1];
			String lMonthString = lDateOnlyArray[0];
			String lYearString = lDateOnlyArray[2];
			int day = 0;
			int month = 0;
			int year = 0;
			Calendar lReleaseCal = Calendar.getInstance();
			 // A parse failure is only printed, so any field not yet parsed stays 0 when the
			 // calendar is set.
			 try
		        {
		            day = Integer.parseInt(lDayString);
		            month = Integer.parseInt(lMonthString);
		            year = Integer.parseInt(lYearString);
		        }
		        catch (Exception e)
		        {
		            e.printStackTrace();
		        }
			lReleaseCal.set(Calendar.DAY_OF_MONTH, day);
			// Calendar months start at 0, so a parsed month of 3 becomes index 2.
			lReleaseCal.set(Calendar.MONTH, (month-1));
			lReleaseCal.set(Calendar.YEAR, year);
			String lDayName = lReleaseCal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
			String lMonthName = lReleaseCal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
			lDateString = lDayName+", "+lDayString+" "+lMonthName+" "+lYearString;
		}
		return lDateString;
	}
	
	private void loadAndBindLocationsByMovie(){
		// The panel is cleared first because the tab can be opened again; otherwise rows would
		// pile up.
		lloTabMovieLocationsPanel.removeAllViews();
		if(theaters != null){
			//Check if user has select a valid location. If we dont have a valid location, sort by city
			if(ENDLocationManager.getInstance(getValroRixActivity()).getIsValidLocation()){
				//Sort by distance
				Collections.sort(theaters, new Comparator<Theater>() {
					// Latitude and longitude must be numeric strings, or parseDouble throws. The
					// distance to the current location is worked out again on every comparison,
					// and nearer theaters sort first.
					public int compare(Theater lLeftItem, Theater lRightItem) {
						double lat1 = Double.parseDouble(lLeftItem.latitude);
						double lon1 = Double.parseDouble(lLeftItem.longitude);
						double lat2 = Double.parseDouble(lRightItem.latitude);
						double lon2 = Double.parseDouble(lRightItem.longitude);
						double lDistance1 = 0;
						double lDistance2 = 0;
						lDistance1 = ENDLocationManager.getInstance(getValroRixActivity()).measureDistance(lat1, lon1);
						lDistance2 = ENDLocationManager.getInstance(getValroRixActivity()).measureDistance(lat2, lon2);
				        return (lDistance1 < lDistance2) ? -1 : (lDistance1 > lDistance2) ? 1 : 0;
				    }
				});
				
			} else {
				//User has not selected a valid location, so, sort it by city
				Collections.sort(theaters, new Comparator<Theater>() {
		            // Orders by city name with String.compareTo, which is case-sensitive; city
		            // must be non-null.
		            public int compare(Theater lhs, Theater rhs) {
		                return lhs.city.compareTo(rhs.city);
		            }
		        });
			}
			
			//Bind values
			mTheatersByMovieAdapter = new TheaterByMovieListAdapter(getActivity(), theaters,mTheatersCallback);
			// Rows are built from the adapter straight into a LinearLayout with no recycling, one
			// view per theater. Each row is tagged with its Theater so onClick can recover it.
			// onClick only reacts when a row's id is movie_detail_cine_row.
			for (int i = 0; i < mTheatersByMovieAdapter.getCount(); i++) {
				View row = mTheatersByMovieAdapter.getView(i, null, null);
				Theater theaterInfo = mTheatersByMovieAdapter.getItem(i);
				row.setTag(theaterInfo);
				lloTabMovieLocationsPanel.addView(row);
				row.setOnClickListener(this);
			}			
		} else {
			//Show error
			Toast.makeText(getActivity(), "No fue posible obtener el contenido, por favor intente nuevamente.", Toast.LENGTH_SHORT).show();
		}
	}
	
	private OnClickListener moviePosterListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// A blank image shows an error alert instead of opening the poster screen; otherwise
			// the image URL goes out as the "url" extra.
			if(AppUtils.isNull(movie.image))
				AlertUtils.showErrorAlert(getValroRixActivity(), "No fue posible obtener la foto, por favor intente nuevamente.");
			else
			{
				AnalyticsManager.logCinemaEvent("Ver poster de pelicula – " + movie.title);
				Intent intent = new Intent(getActivity(), MoviePosterActivity.class);
		    	intent.putExtra("url",movie.image);
		    	startActivity(intent);	
			}
		}
	};

	
	public void showMovieTrailer(Movie item) {
		try {
			String videoId="";
			try{
				String[] videoTrailer= movie.trailer.split("v=");
				videoId=videoTrailer[videoTrailer.length-1];
			}catch(Exception e){
				e.printStackTrace();
			}
			if(!videoId.isEmpty()){
				AnalyticsManager.logCinemaEvent("Ver trailer de pelicula – " + movie.title);
				Intent intent = new Intent(getActivity(), MovieTrailerWebViewActivity.class);
				intent.putExtra("VIDEO_ID", "http://www.youtube.com/embed/"+videoId);		
				startActivity(intent);
			}else{
				AlertUtils.showErrorAlert(getValroRixActivity(), "Lo sentimos, el trailer de esta película no está disponible.");
			}
		} catch (Exception e) {
			e.printStackTrace();
			AlertUtils.showErrorAlert(getValroRixActivity(), "Lo sentimos, el trailer de esta película no está disponible.");
		}

	}

	private ValroRixActivity getValroRixActivity() {
		// The cast throws ClassCastException if the host activity is not a ValroRixActivity.
		return (ValroRixActivity) getActivity();
	}

	@Override
	public void onClick(View v) {
		Fragment parent = getParentFragment();
		switch(v.getId()){
			case R.id.cine_zoom_text:
				//Cycle synopsis text size 17 -> 19 -> 21 -> 17
				int textSize = Preferences.getTextSize("CINE");
				int newSize = textSize;
				switch (textSize) {
					case 17:
						newSize = 19;
						break;
					case 19:
						newSize = 21;
						break;
					case 21:
						newSize = 17;
						break;
				}
				Preferences.setTextSize("CINE", newSize);
				lblTabSynopsisText.setTextSize(newSize);
				break;
			case R.id.movie_play_btn:
				showMovieTrailer(movie);
				break;
			case R.id.movie_sipnosis:
				AnalyticsManager.logCinemaEvent("Ver sinopsis de pelicula – " + movie.title);
				// The zoom control is shown with the synopsis and hidden with the locations, since
				// it only resizes the synopsis text.
				if(CineFragment.class.isInstance(parent))
					((CineFragment)parent).zoomText.setVisibility(View.VISIBLE);
				showMovieDetailTab(1);
				break;
			case R.id.movie_locations:
				AnalyticsManager.logCinemaEvent("Ver cartelera de pelicula – " + movie.title);
				if(CineFragment.class.isInstance(parent))
					((CineFragment)parent).zoomText.setVisibility(View.INVISIBLE);
				showMovieDetailTab(2);
				break;
			case R.id.movie_detail_cine_row:
				// The tag was set when the locations panel was built. A CineFragment parent takes
				// priority over a TheatersFragment; with any other parent the tap is only logged.
				Theater item = (Theater)v.getTag();
				AnalyticsManager.logCinemaEvent("Ver cine "+item.name+" desde pelicula " + movie.title);
				if(CineFragment.class.isInstance(parent))
					((CineFragment)parent).goToCineDetail(item);
				else if(TheatersFragment.class.isInstance(parent))
					((TheatersFragment)parent).goToTheatherDetail(item);
				break;
		}
	}
}
