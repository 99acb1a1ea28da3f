/*
 * Shows a grid of movie posters built from a map of movies passed in through the fragment's
 * arguments, with new releases placed ahead of the rest. newInstance stores the map, onCreate
 * reads it back, onCreateView inflates the layout and finds the grid, and onActivityCreated binds
 * it once the map is known, so the grid lookup must come before binding. Poster taps come back
 * through OnMovieClickListener, which either fetches the movie's trailer and opens it in a web
 * view activity or asks the parent CineFragment to open the movie's detail.
 */
package com.valrorix.androidapplication.fragments;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.activities.movies.MovieTrailerWebViewActivity;
import com.valrorix.androidapplication.adapters.MoviePosterAdapter;
import com.valrorix.androidapplication.ads.MadsAd;
import com.valrorix.androidapplication.app.ValroRixActivity;
import com.valrorix.androidapplication.interfaces.DataFetcherListener;
import com.valrorix.androidapplication.model.Movie;
import com.valrorix.androidapplication.services.core.FetchService;
import com.valrorix.androidapplication.utils.AlertUtils;
import com.valrorix.androidapplication.utils.AnalyticsManager;
import com.valrorix.androidapplication.utils.BackableFragment;
import com.valrorix.androidapplication.utils.CineUtils;
import com.valrorix.androidapplication.utils.ENDFragment;
import com.valrorix.androidapplication.utils.GsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Muestra películas en forma de pósters
 */
@SuppressLint("NewApi")
public class MoviesPosterFragment extends Fragment implements ENDFragment, BackableFragment, View.OnClickListener {
	/* Views */
	private GridView vGridMoviesPoster;	
	
	/* Objects */

	private HashMap<String, Movie> movies;
	
	/**
	 * Handed to the adapter in bindMovies; detail and showtimes requests cast getParentFragment()
	 * to CineFragment, so this fragment must be hosted by one.
	 */
	private OnMovieClickListener mOnMovieClickListener = new OnMovieClickListener() {
		@Override
		public void onShowTrailer(Movie movie) {
			showMovieTrailer(movie);
		}
		
		@Override
		public void onShowDetail(Movie movie, int pTab) {
			AnalyticsManager.logCinemaEvent("Ver sinopsis de pelicula desde poster – "+movie.title);
			CineFragment parent = (CineFragment) getParentFragment();
			// Resets the parent's scroll marker to 0 before navigating, then opens the detail on
			// the tab the adapter asked for.
			parent.mNowScroll = 0;
			parent.goToMovieDetail(movie, pTab);	
		}
		
		@Override
		public void onShowCines(Movie movie) {
			// Opens the same detail view, fixed on tab 2 instead of a caller-chosen tab.
			AnalyticsManager.logCinemaEvent("Ver cartelera de pelicula desde poster – "+movie.title);
			((CineFragment) getParentFragment()).goToMovieDetail(movie, 2);
		}
	};
	
	/**
	 * Each instance reads its own movie map back from its arguments, also when the system
	 * recreates it.
	 */
	public static MoviesPosterFragment newInstance(HashMap<String, Movie> movieResult) {
		MoviesPosterFragment f = new MoviesPosterFragment();
		Bundle args = new Bundle();
		args.putSerializable("movies", movieResult);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast matches the HashMap put in newInstance; a null map leaves the grid unbound in
		// onActivityCreated.
		movies = (HashMap<String, Movie>) getArguments().getSerializable("movies");
		AnalyticsManager.logCinemaEvent("Ver Películas");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.cinecartelera_now_view, container, false);
		// The ad is attached to the inflated view with the fixed category "entretenimiento".
		new MadsAd(getValroRixActivity(), v, "entretenimiento");
		
		vGridMoviesPoster = (GridView) v.findViewById(R.id.lloPosterPanel);
		
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(movies!=null){
			bind();
		}
	}
	
	@Override
	public boolean goBack() {
		return false;
	}
	
	@Override
	public void customOnResume() {
		AnalyticsManager.logPage("Películas");
	}
	
	@Override
	public void customOnPause() {
		
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
	/* Methods */
	
	private void bind () {
		Class<CineFragment> c = CineFragment.class;
		
		Fragment parent = getParentFragment();
		// isInstance is false for a null or different parent, so the parent's back button and zoom
		// text are hidden only under a CineFragment.
		if (c.isInstance(parent)) {
			((CineFragment)parent).backBtn.setVisibility(View.INVISIBLE);
			((CineFragment)parent).zoomText.setVisibility(View.INVISIBLE);
		}

		bindMovies();
	}
	
	private void bindMovies() {
		boolean success = false;
		try{
			// HashMap gives no fixed order, so the order among movies of equal rank may vary from
			// run to run.
			List<Movie> peliculas = new ArrayList<Movie>(movies.values());
			ArrayList<Movie> mResult = new ArrayList<Movie>();
			for (int i = 0; i < peliculas.size(); i++) {
				if(!peliculas.get(i).releaseDate.isEmpty()){
					// New releases are inserted at index 0 and others appended, so for values A
					// (new), B, C (new) in iteration order the list becomes C, A, B; movies with
					// an empty release date go to the end.
					if(CineUtils.isNewRelease(peliculas.get(i).releaseDate))
						mResult.add(0,peliculas.get(i));
					else
						mResult.add(peliculas.get(i));
				}else{
					mResult.add(peliculas.get(i));
				}
			}
			if (movies != null && getActivity()!=null) {
				MoviePosterAdapter mMoviesAdapter = new MoviePosterAdapter(getValroRixActivity(), mResult, vGridMoviesPoster);
				mMoviesAdapter.onMovieClickListener = mOnMovieClickListener;
				vGridMoviesPoster.setAdapter(mMoviesAdapter);
				success = true;
			} 	
		}catch(Exception e){
			// Any exception while ordering or binding, such as a movie whose releaseDate is null,
			// ends here, and the toast below is shown instead of a grid.
			success = false;
			e.printStackTrace();
		}	
		if (!success) {
			Toast.makeText(getActivity(), "No hay peliculas para mostrar por favor intente nuevamente más tarde", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * True on API level 14 and above.
	 */
	public static boolean assertApi14() {
		return Build.VERSION.SDK_INT >= 14;
	}
	
	public interface OnMovieClickListener {
		public void onShowTrailer(Movie movie);
		public void onShowDetail(Movie movie, int pTab);
		public void onShowCines(Movie movie);
	} 
	
	public void showMovieTrailer(final Movie movie) {
		// Without a network only the network alert is shown and no fetch starts.
		if (getValroRixActivity().isNetworkAvailable()) {
			getValroRixActivity().showLoading(true);

			// On timeout the alert's button calls showMovieTrailer again with the same movie,
			// which starts a fresh fetch.
			final FetchService trailerFetcher = new FetchService(new FetchService.Callback() {
				@Override
				public void onTimeOut() {
					if (getActivity() == null) {
						return;
					}
					getValroRixActivity().showTimeOutAlert(new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int id) {
							showMovieTrailer(movie);
						}
					});
				}
			});

			trailerFetcher.setListener(new DataFetcherListener() {

				@Override
				public void onFetchCompleted(String s) {
					// If the fragment is no longer attached, the fetch is cancelled and the result
					// dropped.
					if (getActivity() == null) {
						trailerFetcher.cancel();
						return;
					}
					getValroRixActivity().showLoading(false);
					trailerFetcher.cancel();
					
					Movie detail = GsonUtils.getMovie(s);
					if (detail != null) {
						// Stores the fetched trailer on the movie passed in, or "" when the detail
						// has none, and an empty string leads to the error alert below.
						movie.trailer = (detail.trailer!=null)?detail.trailer:"";
						
						if (movie.trailer != null) {
							if (movie.trailer.isEmpty()) {
								AlertUtils.showErrorAlert(getValroRixActivity(), "Lo sentimos, el trailer de esta película no está disponible.");
							}else{
								try{
									String videoId = "";
									try{
										// Keeps the text after the last "v="; for "watch?v=abc"
										// the id is "abc", and a trailer with no "v=" keeps the
										// whole string as the id.
										String[] videoTrailer = movie.trailer.split("v=");
										videoId = videoTrailer[videoTrailer.length-1];
									}catch(Exception e){
										e.printStackTrace();
									}
									if(!videoId.isEmpty()){
										AnalyticsManager.logCinemaEvent("Ver trailer de pelicula desde poster – "+movie.title);
										
										Intent trailerIntent = new Intent(getActivity(), MovieTrailerWebViewActivity.class);
										// The VIDEO_ID extra carries the full embed URL built from
										// the id, not the bare id.
										trailerIntent.putExtra ("VIDEO_ID", "http://www.youtube.com/embed/"+videoId);
										startActivity(trailerIntent);
									}else{
										AlertUtils.showErrorAlert(getValroRixActivity(), "Lo sentimos, el trailer de esta película no está disponible.");
									}
									
								}catch(Exception e){
									e.printStackTrace();
									AlertUtils.showErrorAlert(getValroRixActivity(), "Lo sentimos, el trailer de esta película no está disponible.");
								}
							}
						} else {
							AlertUtils.showErrorAlert(getValroRixActivity(), "Lo sentimos, el trailer de esta película no está disponible.");
						}
					} else {
						AlertUtils.showErrorAlert(getValroRixActivity(), "Lo sentimos, el trailer de esta película no está disponible.");
					}
				}

				@Override
				public void onError() {
					AlertUtils.showErrorAlert(getValroRixActivity(), "Lo sentimos, el trailer de esta película no está disponible.");
				}

				@Override
				public void onProxy() {
					AlertUtils.showNetworkAlert(getValroRixActivity());
				}
			});
			
			// Requests movies/<id>/ for this movie; onFetchCompleted above parses the response.
			trailerFetcher.setMethod("movies/"+movie.id+"/");
			trailerFetcher.fetchData();

		} else {
			AlertUtils.showNetworkAlert(getValroRixActivity());
		}
	}
	
	/**
	 * Casts the host activity; the result is null while the fragment is detached.
	 */
	private ValroRixActivity getValroRixActivity() {
		return (ValroRixActivity) getActivity();
	}
}
