/*
 * Runs a cinema listings screen with two tabs, movies and theaters, each shown as a child fragment
 * in one container whose back-stack entries are named by screen tag. The movie and theater maps
 * passed to newInstance sit in static fields that every instance and every network callback reads.
 * bind() runs only once movies is set, selects the movies tab, pushes the poster list and may
 * schedule the tutorial. The detail screens are opened after FetchService requests: a movie needs
 * a detail call and then a showtimes call, and a theater needs one showtimes call. Each join
 * matches the returned showtimes against the static maps before the detail fragment is pushed.
 * goBack walks the child back stack by tag, according to which tab the label colors mark as
 * selected.
 */
package com.valrorix.androidapplication.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.activities.tutorial.TutorialCineActivity;
import com.valrorix.androidapplication.app.ValroRixActivity;
import com.valrorix.androidapplication.interfaces.DataFetcherListener;
import com.valrorix.androidapplication.model.Movie;
import com.valrorix.androidapplication.model.Showtimes;
import com.valrorix.androidapplication.model.Theater;
import com.valrorix.androidapplication.services.core.FetchService;
import com.valrorix.androidapplication.utils.AlertUtils;
import com.valrorix.androidapplication.utils.AppUtils;
import com.valrorix.androidapplication.utils.BackableFragment;
import com.valrorix.androidapplication.utils.ENDFragment;
import com.valrorix.androidapplication.utils.ENDLocationManager;
import com.valrorix.androidapplication.utils.GsonUtils;
import com.valrorix.androidapplication.utils.Preferences;
import com.valrorix.androidapplication.utils.TypefaceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CineFragment extends Fragment implements BackableFragment, View.OnClickListener, ENDFragment, ENDLocationManager.ENDLocationListener {

    /**
     * Held statically, so the maps last passed to newInstance are shared by all instances;
     * theaters is looked up by Showtimes.theaterId and movies by Showtimes.movieId when joining
     * showtimes.
     */
    private static HashMap<String, Theater> theaters;
    private static HashMap<String, Movie> movies;
    /**
     * Reset to 0 by bind each time the screen is bound.
     */
    public int mNowScroll;

    public ImageView backBtn;
    private TextView peliculasBtn, cinesBtn, lblTitle;
    public ImageButton zoomText;

    /**
     * Each tag is used both as the fragment tag and as the back-stack entry name, which lets
     * peekTag report the screen on top and lets goBack pop to a named screen.
     */
    private static final String TAG_CINES = "CINES";
    private static final String TAG_MOVIES = "MOVIES";
    private static final String TAG_CINE_DETAIL = "CINE_DETAIL";
    private static final String TAG_MOVIE_DETAIL = "MOVIE_DETAIL";

    /**
     * The maps travel through static fields, not the arguments Bundle, which stays empty; the
     * casts require HashMap instances, and any other Map type throws ClassCastException.
     */
    public static CineFragment newInstance(Map<String, Movie> moviesResult, Map<String, Theater> theaterResult) {
        CineFragment fragment = new CineFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        movies = (HashMap<String, Movie>) moviesResult;
        theaters = (HashMap<String, Theater>) theaterResult;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and its field values, across configuration changes while the view
        // is rebuilt.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.cine_fragment, container, false);

        //Back button
        backBtn = (ImageView) v.findViewById(R.id.titlebar_back);
        backBtn.setOnClickListener(this);

        // Widens the back button's hit area inside the title header by 20, and the zoom button's
        // by 50 below.
        AppUtils.expandTouchArea(v.findViewById(R.id.titlebar_header), backBtn, 20);

        lblTitle = (TextView) v.findViewById(R.id.titlebar_title);

        //Zoom text button
        zoomText = (ImageButton) v.findViewById(R.id.cine_zoom_text);

        AppUtils.expandTouchArea(v.findViewById(R.id.titlebar_header), zoomText, 50);

        peliculasBtn = (TextView) v.findViewById(R.id.cine_peliculas_lbl);
        peliculasBtn.setOnClickListener(this);

        cinesBtn = (TextView) v.findViewById(R.id.cine_cines_lbl);
        cinesBtn.setOnClickListener(this);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without a movies map no child list is added and the tabs keep their layout styling.
        if (movies != null) {
            bind();
        }
    }

    @Override
    public boolean goBack() {
        // In the movies tab the stack can be MOVIES, MOVIE_DETAIL, CINE_DETAIL; back from
        // CINE_DETAIL keeps MOVIE_DETAIL, back from MOVIE_DETAIL keeps MOVIES, and anything else
        // leaves the screen through the activity. In the theaters tab the TheatersFragment handles
        // back, and false is returned only when no fragment has that tag.
        String peek = peekTag();
        FragmentManager fm = getChildFragmentManager();

        if (isPeliculasSelected()) {
            if (TAG_CINE_DETAIL.equals(peek)) {
                // Flag 0 pops the entries above the most recent entry with this name and keeps
                // that entry itself.
                fm.popBackStackImmediate(TAG_MOVIE_DETAIL, 0);
            } else if (TAG_MOVIE_DETAIL.equals(peek)) {
                fm.popBackStackImmediate(TAG_MOVIES, 0);
            } else {
                getValroRixActivity().backToPrevious();
            }
        } else {
            TheatersFragment cinesFragment = (TheatersFragment) fm.findFragmentByTag(TAG_CINES);
            if (cinesFragment == null)
                return false;
            cinesFragment.goBack();
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Matches the request code used in showTutorial, which asks for a result only in
            // tutorial mode.
            case 1475:
                // On OK the cine tutorial is marked done, the photo gallery tutorial is enabled
                // and the user moves on to the galleries; the break stops the cancel check from
                // running.
                if (resultCode == FragmentActivity.RESULT_OK) {
                    Preferences.doShowTutorial("showCineTutorial", false);
                    Preferences.doShowTutorial("showPhotoGalleryTutorial", true);
                    getValroRixActivity().goToPhotoGalleries();
                    break;
                }

                // Cancelling ends tutorial mode and opens the information screen; any other result
                // code does nothing.
                if (resultCode == FragmentActivity.RESULT_CANCELED) {
                    Preferences.setTutorialMode(false);
                    getValroRixActivity().goToFragment(InformationFragment.newInstance(), "INFORMATION", true);
                }
                break;
        }
    }

    /**
     * No-op: this screen does nothing on these ENDFragment hooks.
     */
    @Override
    public void onDialogResult(boolean option) {
    }

    @Override
    public void customOnResume() {
    }

    @Override
    public void customOnPause() {
    }

    private void bind() {
        TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_BLACK, getActivity(), lblTitle);
        TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_BOLD, getActivity(), peliculasBtn);
        TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_REGULAR, getActivity(), cinesBtn);

        // This exact blue is the selected-tab marker that isPeliculasSelected compares against.
        peliculasBtn.setTextColor(Color.parseColor("#005E96"));
        cinesBtn.setTextColor(Color.BLACK);

        mNowScroll = 0;

        // With an empty child stack this adds the poster list as the first entry, named MOVIES.
        goToMovies();

        showTutorial();
    }

    private void showTutorial() {
        // The intent is started 1500 ms later; the try catches failures of that delayed start, for
        // example when the fragment is no longer attached by then.
        if (Preferences.canShowTutorial("showCineTutorial")) {
            Handler tutorial = new Handler();
            tutorial.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent tutorialIntent = new Intent(getValroRixActivity(), TutorialCineActivity.class);
                        // Only in tutorial mode is a result requested, so onActivityResult can
                        // continue the tutorial sequence.
                        if (Preferences.isTutorialMode()) {
                            startActivityForResult(tutorialIntent, 1475);
                        } else {
                            startActivity(tutorialIntent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 1500);
        }
    }

    /**
     * Every screen, the first included, is added to the back stack under its tag, so the stack is
     * never empty after bind and peekTag always names the screen on top. commit is asynchronous,
     * so peekTag sees the new entry only once the transaction has run.
     */
    private void goToFragment(Fragment fragment, String tag) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // After bind the stack is MOVIES; tapping the theaters tab then replaces it with a slide
        // animation, giving MOVIES, CINES. The first entry is added with no enter animation and
        // only pop animations.
        if (fm.getBackStackEntryCount() > 0) {
            ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
            ft.addToBackStack(tag);
            ft.replace(R.id.cinecartelera_container, fragment, tag);
        } else {
            ft.setCustomAnimations(0, 0, R.anim.slide_in_right, R.anim.slide_out_right);
            ft.addToBackStack(tag);
            ft.add(R.id.cinecartelera_container, fragment, tag);
        }
        ft.commit();
    }

    /**
     * Returns the name of the newest back-stack entry, or null when the stack is empty or that
     * entry has no name.
     */
    public String peekTag() {
        FragmentManager fm = getChildFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            String name = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName();
            if (name != null)
                return name;
        }
        return null;
    }

    private void goToMovies() {
        // Only the top entry is checked, so switching movies, theaters and movies gives MOVIES,
        // CINES, MOVIES rather than reusing the older entry.
        if (!TAG_MOVIES.equals(peekTag()))
            goToFragment(MoviesPosterFragment.newInstance(movies), TAG_MOVIES);
    }

    private void goToTheaters() {
        if (!TAG_CINES.equals(peekTag()))
            goToFragment(TheatersFragment.newInstance(theaters, movies), TAG_CINES);
    }

    /**
     * The request is skipped when a movie detail is already on top, and a network alert is shown
     * when offline. A timeout shows an alert whose button re-runs this whole method with the same
     * movie and pTab, and pTab is only passed through to MovieDetailFragment.
     */
    public void goToMovieDetail(final Movie movie, final int pTab) {
        if (!TAG_MOVIE_DETAIL.equals(peekTag())) {
            if (getValroRixActivity().isNetworkAvailable()) {
                getValroRixActivity().showLoading(true);
                final FetchService movieDetailFetcher = new FetchService(new FetchService.Callback() {
                    @Override
                    public void onTimeOut() {
                        getValroRixActivity().showTimeOutAlert(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick( DialogInterface dialog, int id ) {
                                goToMovieDetail(movie, pTab);
                            }
                        });
                    }
                });

                movieDetailFetcher.setListener(new DataFetcherListener() {
                    @Override
                    public void onFetchCompleted(String response) {
                        movieDetailFetcher.cancel();
                        // Director, trailer and synopsis are copied into the movie object passed
                        // in, which is the entry held in the shared movies map.
                        final Movie detail = GsonUtils.getMovie(response);
                        if (detail != null) {
                            movie.director = detail.director;
                            // A missing trailer becomes an empty string, so later code receives a
                            // non-null value.
                            movie.trailer = detail.trailer != null ? detail.trailer : "";
                            movie.synopsis = detail.synopsis;

                            // The showtimes request starts only after the detail has parsed, so
                            // the detail screen opens with both responses merged.
                            FetchService showtimesFetcher = new FetchService(new FetchService.Callback() {
                                @Override
                                public void onTimeOut() {
                                    getValroRixActivity().showTimeOutAlert(new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick( DialogInterface dialog, int id ) {
                                            goToMovieDetail(movie, pTab);
                                        }
                                    });
                                }
                            });

                            showtimesFetcher.setListener(new DataFetcherListener() {
                                @Override
                                public void onFetchCompleted(String response) {
                                    List<Showtimes> showtimes = GsonUtils.getShowtimes(response);
                                    if (showtimes != null) {
                                        ArrayList<Theater> cines = new ArrayList<Theater>();

                                        for (Showtimes show : showtimes) {
                                            // Showtimes for theaters missing from the map are
                                            // dropped: if the response lists theaterIds 3 and 9
                                            // but only 3 is in the map, cines holds one theater.
                                            // Each match overwrites the shared Theater's showtimes
                                            // with this movie's showtimes.
                                            Theater cine = theaters.get(show.theaterId);
                                            if (cine != null) {
                                                cine.showtimes = show;
                                                cines.add(cine);
                                            }
                                        }

                                        getValroRixActivity().showLoading(false);
                                        goToFragment(MovieDetailFragment.newInstance(movie, pTab, cines), TAG_MOVIE_DETAIL);
                                    } else {
                                        AlertUtils.showErrorAlert(getValroRixActivity(), "No fue posible obtener el contenido, por favor intente nuevamente.");
                                    }
                                }

                                @Override
                                public void onError() {
                                    AlertUtils.showErrorAlert(getValroRixActivity(), "No fue posible obtener el contenido, por favor intente nuevamente.");
                                }

                                @Override
                                public void onProxy() {
                                    getValroRixActivity().showLoading(false);
                                }
                            });
                            // The request path is built from the movie id, for example
                            // movies/showtimes/42/ for id 42.
                            showtimesFetcher.setMethod("movies/showtimes/" + movie.id + "/");
                            showtimesFetcher.fetchData();
                        } else {
                            AlertUtils.showErrorAlert(getValroRixActivity(), "No fue posible obtener el contenido, por favor intente nuevamente.");
                        }
                    }

                    @Override
                    public void onError() {
                        AlertUtils.showErrorAlert(getValroRixActivity(), "No fue posible obtener el contenido, por favor intente nuevamente.");
                    }

                    @Override
                    public void onProxy() {
                        AlertUtils.showNetworkAlert(getValroRixActivity());
                    }
                });
                movieDetailFetcher.setMethod("movies/" + movie.id + "/");
                movieDetailFetcher.fetchData();
            } else {
                AlertUtils.showNetworkAlert(getValroRixActivity());
            }
        }
    }

    /**
     * Follows the same steps as goToMovieDetail with a single showtimes request; a timeout re-runs
     * this method for the same theater.
     */
    public void goToCineDetail(final Theater item) {
        if (!TAG_CINE_DETAIL.equals(peekTag())) {
            if (getValroRixActivity().isNetworkAvailable()) {
                getValroRixActivity().showLoading(true);
                final FetchService showtimesFetcher = new FetchService(new FetchService.Callback() {
                    @Override
                    public void onTimeOut() {
                        getValroRixActivity().showTimeOutAlert(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick( DialogInterface dialog, int id ) {
                                goToCineDetail(item);
                            }
                        });
                    }
                });

                showtimesFetcher.setListener(new DataFetcherListener() {
                    @Override
                    public void onFetchCompleted(String response) {
                        showtimesFetcher.cancel();
                        List<Showtimes> showtimes = GsonUtils.getShowtimes(response);
                        if (showtimes != null) {
                            ArrayList<Movie> peliculas = new ArrayList<Movie>();

                            for (Showtimes show : showtimes) {
                                // Showtimes whose movieId is not in the shared map are dropped,
                                // and each match overwrites that Movie's showtimes with this
                                // theater's.
                                Movie pelicula = movies.get(show.movieId);
                                if (pelicula != null) {
                                    pelicula.showtimes = show;
                                    peliculas.add(pelicula);
                                }
                            }
                            getValroRixActivity().showLoading(false);
                            goToFragment(new TheaterDetailFragment(item, peliculas), TAG_CINE_DETAIL);
                        } else {
                            AlertUtils.showErrorAlert(getValroRixActivity(), "No fue posible obtener el contenido, por favor intente nuevamente.");
                        }
                    }

                    @Override
                    public void onError() {
                        AlertUtils.showErrorAlert(getValroRixActivity(), "No fue posible obtener el contenido, por favor intente nuevamente.");
                    }

                    @Override
                    public void onProxy() {
                        AlertUtils.showNetworkAlert(getValroRixActivity());
                    }
                });
                showtimesFetcher.setMethod("movies/theater/" + item.id + "/");
                showtimesFetcher.fetchData();
            } else {
                AlertUtils.showNetworkAlert(getValroRixActivity());
            }
        }
    }

    // The selected tab is recognised by its highlight color
    public boolean isPeliculasSelected() {
        // The label's default text color is compared with the exact int for #005E96, so bind and
        // onClick must set that same value for the movies tab; any other shade makes goBack take
        // the theaters branch.
        return peliculasBtn.getTextColors().getDefaultColor() == Color.parseColor("#005E96");
    }

    private ValroRixActivity getValroRixActivity() {
        // Casts the host activity, so this fragment must be hosted by a ValroRixActivity.
        return (ValroRixActivity) getActivity();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_back:
                // Back taps act only while the back arrow is visible.
                if (backBtn.getVisibility() == View.VISIBLE)
                    goBack();
                break;
            case R.id.cine_peliculas_lbl:
                // Selecting a tab sets the blue color and bold face on it and black regular on the
                // other, then pushes that tab's list unless it is already on top.
                peliculasBtn.setTextColor(Color.parseColor("#005E96"));
                TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_BOLD, getActivity(), peliculasBtn);
                cinesBtn.setTextColor(Color.BLACK);
                TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_REGULAR, getActivity(), cinesBtn);
                goToMovies();
                break;
            case R.id.cine_cines_lbl:
                peliculasBtn.setTextColor(Color.BLACK);
                TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_REGULAR, getActivity(), peliculasBtn);
                cinesBtn.setTextColor(Color.parseColor("#005E96"));
                TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_BOLD, getActivity(), cinesBtn);
                goToTheaters();
                break;
        }
    }

    /**
     * Callbacks for theater items: a press, a call, and a favorite change that carries a remove
     * flag.
     */
    public interface TheaterCallback {
        public void onPressed(Theater item);

        public void onCall(Theater item);

        public void setFavForTheaterList(Theater item, boolean remove);
    }
}
