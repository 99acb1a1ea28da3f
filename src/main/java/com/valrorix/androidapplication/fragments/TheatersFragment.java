/*
 * Hosts a theater browser whose screens are child fragments stacked in cines_container: a theater
 * list, one theater's detail with its movies, and one movie's detail with the theaters showing it.
 * newInstance stores the theater and movie maps in static fields, and every instance then reads
 * them. onCreateView wires four tab buttons, and onActivityCreated calls bind, which picks the
 * starting tab from location validity and pushes the list. Tab clicks set mTheaterTab and reload
 * the list, and sortTheatersBySelectedTab orders or filters theaters by that tab. Detail screens
 * are pushed only after their network fetches succeed, and goBack walks the child back stack by
 * the tags that goToFragment gives each entry.
 */
package com.valrorix.androidapplication.fragments;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.app.ValroRixActivity;
import com.valrorix.androidapplication.interfaces.DataFetcherListener;
import com.valrorix.androidapplication.model.Movie;
import com.valrorix.androidapplication.model.Showtimes;
import com.valrorix.androidapplication.model.Theater;
import com.valrorix.androidapplication.services.core.FetchService;
import com.valrorix.androidapplication.utils.AlertUtils;
import com.valrorix.androidapplication.utils.AnalyticsManager;
import com.valrorix.androidapplication.utils.BackableFragment;
import com.valrorix.androidapplication.utils.CineUtils;
import com.valrorix.androidapplication.utils.ENDLocationManager;
import com.valrorix.androidapplication.utils.GsonUtils;
import com.valrorix.androidapplication.utils.TypefaceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TheatersFragment extends Fragment implements BackableFragment, View.OnClickListener {

    /**
     * Each tag names both the child fragment and its back-stack entry, so peekTag's result is
     * compared against these to know which screen is on top.
     */
    private final static String TAG_THEATERS_LIST = "TAG_THEATERS_LIST";
    private final static String TAG_THEATER_DETAIL = "TAG_THEATER_DETAIL";
    private final static String TAG_THEATER_MOVIE_DETAIL = "TAG_THEATER_MOVIE_DETAIL";

    /**
     * These are static, so all instances share them, and they hold whatever the latest newInstance
     * call passed. Their keys are the ids that showtime entries carry as theaterId and movieId.
     */
    private static HashMap<String, Theater> theaters;
    private static HashMap<String, Movie> movies;

    private TextView lblLocationsCloseBy, lblLocationsByTown, lblLocationsByName;

    private LinearLayout byNameBtn, closeByBtn, byFavsBtn, byTownBtn;
    private ImageView favsStar;
    private View closeByLine, byNameLine, byTownLine,byFavsLine;

    /**
     * This is null until bind runs. After that it holds the tab whose ordering
     * sortTheatersBySelectedTab applies and that onClick compares against.
     */
    private SelectedTheaterTab mTheaterTab;

    public enum SelectedTheaterTab {
        CLOSE_BY,
        BY_TOWN_NAME,
        BY_THEATER_NAME,
        FAVS
    }

    public TheatersFragment() { }

    /**
     * The maps bypass the empty argument Bundle and go into the static fields. The casts require
     * HashMap instances; any other Map implementation throws ClassCastException here.
     */
    public static Fragment newInstance(Map<String, Theater> tResults, Map<String, Movie> mResults) {
        TheatersFragment f = new TheatersFragment();

        Bundle args = new Bundle();

        f.setArguments(args);

        theaters = (HashMap<String, Theater>) tResults;

        movies = (HashMap<String, Movie>) mResults;

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsManager.logCinemaEvent("Cines");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views looked up below are kept in fields because bind and onClick restyle them on
        // every tab change.
        View v = inflater.inflate(R.layout.cinecartelera_theaters_view, container, false);

        closeByBtn = (LinearLayout) v.findViewById(R.id.theater_close_by);
        byNameBtn = (LinearLayout) v.findViewById(R.id.theater_by_name);
        byTownBtn = (LinearLayout) v.findViewById(R.id.theater_by_town);
        byFavsBtn = (LinearLayout) v.findViewById(R.id.theater_by_favs);

        closeByBtn.setOnClickListener(this);
        byNameBtn.setOnClickListener(this);
        byTownBtn.setOnClickListener(this);
        byFavsBtn.setOnClickListener(this);

        closeByLine = v.findViewById(R.id.theater_close_line);
        byNameLine = v.findViewById(R.id.theater_name_line);
        byTownLine = v.findViewById(R.id.theater_town_line);
        byFavsLine = v.findViewById(R.id.theater_fav_line);

        lblLocationsCloseBy = (TextView)v.findViewById(R.id.lblLocationsCloseBy);
        lblLocationsByTown = (TextView)v.findViewById(R.id.lblLocationsByTown);
        lblLocationsByName = (TextView)v.findViewById(R.id.lblLocationsByName);

        favsStar = (ImageView) v.findViewById(R.id.theater_favs_star);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Binding needs the static theater map. If no newInstance call has filled it in this
        // process, the tabs stay unstyled and no list is pushed.
        if(theaters != null) {
            bind();
        }
    }

    /**
     * Chooses a back action from the top back-stack tag. From a movie detail it pops the entries
     * above the theater-detail entry, from a theater detail it pops one entry, and from the list
     * it asks the activity to return to its HOME tag. With an empty stack nothing happens, and
     * false is returned in every case.
     */
    @Override
    public boolean goBack() {
        String peek = peekTag();
        FragmentManager fm = getChildFragmentManager();

        if(TAG_THEATER_MOVIE_DETAIL.equals(peek)) {
            // Flag 0, rather than POP_BACK_STACK_INCLUSIVE, leaves the named theater-detail entry
            // itself on the stack.
            fm.popBackStackImmediate(TAG_THEATER_DETAIL, 0);
        }else if(TAG_THEATER_DETAIL.equals(peek)){
            // Pops the detail entry so the list entry beneath it is shown again.
            fm.popBackStackImmediate();
        }else if(TAG_THEATERS_LIST.equals(peek)){
            ((ValroRixActivity)getActivity()).backToTag("HOME");
        }

        return false;
    }

    /**
     * Sets the initial tab styling, records the default tab, hides the parent's back and zoom
     * controls and shows the list. It must run after onCreateView, since it uses the label and
     * line fields set there.
     */
    private void bind() {

        // All three labels start regular, and the branch below then bolds only the default tab's
        // label.
        TypefaceUtils.setTypeface(TypefaceUtils.Type.ARIAL_REGULAR, getActivity(), lblLocationsCloseBy, lblLocationsByTown, lblLocationsByName);

        if (ENDLocationManager.getInstance(getValroRixActivity()).getIsValidLocation()) {
            TypefaceUtils.setTypeface(TypefaceUtils.Type.ARIAL_BOLD, getActivity(), lblLocationsCloseBy);

            // Default tab = close by
            mTheaterTab = SelectedTheaterTab.CLOSE_BY;
        }else {
            TypefaceUtils.setTypeface(TypefaceUtils.Type.ARIAL_BOLD, getActivity(), lblLocationsByTown);

            // GPS is turned off. Default tab will be by town
            lblLocationsCloseBy.setTextColor(Color.BLACK);
            closeByLine.setVisibility(View.INVISIBLE);
            
            // Set the line on by Town tab selected
            lblLocationsByTown.setTextColor(Color.parseColor("#005E96"));
            byTownLine.setVisibility(View.VISIBLE);
            
            // Default tab = by town
            mTheaterTab = SelectedTheaterTab.BY_TOWN_NAME;
        }

        // Only a CineFragment parent has its backBtn and zoomText hidden; any other parent, or
        // none, is left untouched.
        Class<CineFragment> c = CineFragment.class;

        Fragment parent = getParentFragment();

        if(c.isInstance(parent)) {
            ((CineFragment) parent).backBtn.setVisibility(View.INVISIBLE);
            ((CineFragment) parent).zoomText.setVisibility(View.INVISIBLE);
        }

        goToTheathersList();
    }

    /**
     * Called by bind and by each tab change, so that the list reflects the current mTheaterTab.
     */
    public void goToTheathersList() {
        // When the list is already on top it is reloaded in place instead of pushing a duplicate
        // entry. A list that the system restores has no view yet and binds itself once it has.
        if (!TAG_THEATERS_LIST.equals(peekTag())) {
            // The list gets the same static theater map. goToFragment adds it directly when the
            // stack is empty and replaces the current screen otherwise.
            goToFragment(TheatersListFragment.newInstance(theaters), TAG_THEATERS_LIST);
        } else {
            TheatersListFragment f = (TheatersListFragment) getFragmentByTag(TAG_THEATERS_LIST);

            if(f != null && f.getView() != null) {
                f.loadAndBindTheaters(false);
            }
        }
    }

    /**
     * Fetches the theater's showtimes and, on success, pushes a TheaterDetailFragment listing the
     * movies found in the static movie map. It does nothing when a theater detail is already on
     * top, and it shows the network alert when no network is available.
     */
    public void goToTheatherDetail(final Theater theater){
        if (!TAG_THEATER_DETAIL.equals(peekTag())) {

            if (getValroRixActivity().isNetworkAvailable()) {
                getValroRixActivity().showLoading(true);

                // On timeout, the alert's button calls this method again with the same theater,
                // which starts a fresh fetch.
                final FetchService showtimesFetcher = new FetchService(new FetchService.Callback() {
                    @Override
                    public void onTimeOut() {
                        getValroRixActivity().showTimeOutAlert(
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        goToTheatherDetail(theater);
                                    }
                                });
                    }
                });

                showtimesFetcher.setListener(new DataFetcherListener() {

                    @Override
                    public void onFetchCompleted(String response) {

                        showtimesFetcher.cancel();
                        List<Showtimes> showtimes = GsonUtils.getShowtimes(response);

                        // A null parse result means the response could not be read as showtimes
                        // and leads to the error alert. An empty list still opens the detail, with
                        // no movies.
                        if (showtimes != null) {

                            ArrayList<Movie> peliculas = new ArrayList<>();

                            // Each entry is matched to its movie by movieId, and ids missing from
                            // the map are skipped. Matched Movie objects are shared through the
                            // static map and get this theater's showtimes, replacing any earlier
                            // value. Example: entries for ids 7 and 9, with only 7 in the map,
                            // yield a one-movie list.
                            for (Showtimes show : showtimes) {
                                Movie pelicula = movies.get(show.movieId);

                                if (pelicula != null) {
                                    pelicula.showtimes = show;
                                    peliculas.add(pelicula);
                                }
                            }

                            AnalyticsManager
                                    .logCinemaEvent("Ver cine \u2013 " + theater.name);

                            getValroRixActivity().showLoading(false);
                            goToFragment(new TheaterDetailFragment(theater, peliculas), TAG_THEATER_DETAIL);
                        } else {
                            AlertUtils
                                    .showErrorAlert(
                                            getValroRixActivity(),
                                            "No fue posible obtener el contenido, por favor intente nuevamente.");
                        }
                    }

                    @Override
                    public void onError() {
                        AlertUtils
                                .showErrorAlert(getValroRixActivity(),
                                        "No fue posible obtener el contenido, por favor intente nuevamente.");
                    }

                    @Override
                    public void onProxy() {
                        AlertUtils
                                .showNetworkAlert(getValroRixActivity());
                    }
                });

                // The theater id goes into the request path, and fetchData starts the request
                // whose results arrive in the listener above.
                showtimesFetcher.setMethod("movies/theater/" + theater.id + "/");
                showtimesFetcher.fetchData();
            } else {
                AlertUtils.showNetworkAlert(getValroRixActivity());
            }
        }
    }

    /**
     * Runs two fetches in sequence, the movie's detail and then its showtimes across theaters, and
     * pushes a MovieDetailFragment with pTab passed through. A null movie or a movie detail
     * already on top stops it before any fetch. No network also stops it, after showing the
     * network alert.
     */
    public void goToMovieDetail(final Movie movie, final int pTab){

        if (movie != null && !TAG_THEATER_MOVIE_DETAIL.equals(peekTag())) {

            if (getValroRixActivity().isNetworkAvailable()) {
                getValroRixActivity().showLoading(true);

                final FetchService movieDetailFetcher = new FetchService(new FetchService.Callback() {
                    @Override
                    public void onTimeOut() {
                        getValroRixActivity().showTimeOutAlert(
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        goToMovieDetail(movie, pTab);
                                    }
                                });
                    }
                });

                movieDetailFetcher.setListener(new DataFetcherListener() {

                    @Override
                    public void onFetchCompleted(String response) {

                        movieDetailFetcher.cancel();

                        Movie detail = GsonUtils.getMovie(response);

                        if (detail != null) {

                            // Only director, trailer and synopsis are copied from the fetched
                            // detail into the caller's Movie. A missing trailer becomes an empty
                            // string rather than null.
                            movie.director = detail.director;

                            movie.trailer = detail.trailer != null ? detail.trailer : "";
                            movie.synopsis = detail.synopsis;

                            // The second fetch starts only after the detail fetch succeeded, so
                            // the pushed screen has both the copied detail fields and the theater
                            // list.
                            final FetchService showtimesFetcher = new FetchService(new FetchService.Callback() {
                                @Override
                                public void onTimeOut() {
                                    getValroRixActivity().showTimeOutAlert(
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    // Retrying restarts from the movie-detail fetch,
                                                    // even though this timeout came from the showtimes
                                                    // stage.
                                                    goToMovieDetail(movie, pTab);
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

                                        ArrayList<Theater> cines = new ArrayList<>();

                                        // Mirrors goToTheatherDetail the other way round. Entries
                                        // are matched by theaterId against the static theater map,
                                        // unknown ids are skipped, and each matched shared Theater
                                        // gets this movie's showtimes.
                                        for (Showtimes show : showtimes) {
                                            Theater cine = theaters.get(show.theaterId);

                                            if (cine != null) {
                                                cine.showtimes = show;
                                                cines.add(cine);
                                            }
                                        }

                                        getValroRixActivity().showLoading(false);

                                        goToFragment(MovieDetailFragment.newInstance(movie, pTab, cines), TAG_THEATER_MOVIE_DETAIL);
                                    }else {
                                        AlertUtils
                                                .showErrorAlert(getValroRixActivity(),
                                                        "No fue posible obtener el contenido, por favor intente nuevamente.");
                                    }
                                }

                                @Override
                                public void onError() {
                                    AlertUtils
                                            .showErrorAlert(getValroRixActivity(),
                                                    "No fue posible obtener el contenido, por favor intente nuevamente.");
                                }

                                @Override
                                public void onProxy() {
                                    // In this stage onProxy only hides the loading indicator,
                                    // while the first stage's onProxy shows the network alert.
                                    getValroRixActivity().showLoading(false);
                                }
                            });

                            showtimesFetcher.setMethod("movies/showtimes/" + movie.id + "/");
                            showtimesFetcher.fetchData();
                        } else {
                            AlertUtils
                                    .showErrorAlert(getValroRixActivity(),
                                            "No fue posible obtener el contenido, por favor intente nuevamente.");
                        }
                    }

                    @Override
                    public void onError() {
                        AlertUtils
                                .showErrorAlert(getValroRixActivity(),
                                        "No fue posible obtener el contenido, por favor intente nuevamente.");
                    }

                    @Override
                    public void onProxy() {
                        AlertUtils
                                .showNetworkAlert(getValroRixActivity());
                    }
                });

                // The chain starts here; everything above runs only from the callbacks.
                movieDetailFetcher.setMethod("movies/" + movie.id + "/");
                movieDetailFetcher.fetchData();

            } else {
                AlertUtils.showNetworkAlert(getValroRixActivity());
            }
        }
    }

    /**
     * Returns null when no child fragment carries the tag, which goToTheathersList checks for.
     */
    private Fragment getFragmentByTag(String tag) {
        FragmentManager fm = getChildFragmentManager();
        return fm.findFragmentByTag(tag);
    }

    /**
     * Every entry is put on the back stack under its tag, which is what peekTag later reads. The
     * first entry is added with no enter or exit animation; later ones replace the current screen
     * with slide animations. The pop animations slide right in both cases.
     */
    private void goToFragment(Fragment f, String tag) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        if (fm.getBackStackEntryCount() > 0) {
            ft.setCustomAnimations(R.anim.slide_in_left,
                    R.anim.slide_out_left,
                    R.anim.slide_in_right,
                    R.anim.slide_out_right);

            ft.addToBackStack(tag);
            ft.replace(R.id.cines_container, f, tag);
        } else {
            ft.setCustomAnimations(0, 0, R.anim.slide_in_right, R.anim.slide_out_right);

            ft.addToBackStack(tag);
            ft.add(R.id.cines_container, f, tag);
        }

        // commit schedules the transaction, so peekTag reflects the new entry only once the
        // fragment manager has run it.
        ft.commit();
    }

    /**
     * Returns the name of the top back-stack entry, or null when the stack is empty or that entry
     * has no name.
     */
    private String peekTag() {
        FragmentManager fm = getChildFragmentManager();
        String name = null;

        if (fm.getBackStackEntryCount() > 0) {
            name = fm.getBackStackEntryAt(
                    fm.getBackStackEntryCount() - 1).getName();

            if (name != null) {
                return name;
            }
        }

        return null;
    }

    /**
     * Returns null until bind has run.
     */
    public SelectedTheaterTab getSelectedTheaterTab() {
        return mTheaterTab;
    }

    /**
     * For the name, town and close-by tabs, the given list is sorted in place and that same list
     * is returned. For FAVS, a new list holding only the favorites, in input order, is returned
     * and the input is left unchanged. With no tab selected yet, the result is an empty list.
     */
    protected List<Theater> sortTheatersBySelectedTab(
            List<Theater> pResultList) {

        List<Theater> lReturn = new ArrayList<Theater>();

        if (mTheaterTab == SelectedTheaterTab.BY_THEATER_NAME) {

            lReturn = pResultList;

            Collections.sort(pResultList, new Comparator<Theater>() {

                public int compare(Theater lhs, Theater rhs) {
                    // String.compareTo orders by UTF-16 code units, so case and accents affect the
                    // order, and a null name throws NullPointerException.
                    return lhs.name.compareTo(rhs.name);
                }
            });

        } else if (mTheaterTab == SelectedTheaterTab.BY_TOWN_NAME) {

            lReturn = pResultList;

            Collections.sort(pResultList, new Comparator<Theater>() {

                public int compare(Theater lhs, Theater rhs) {
                    return lhs.city.compareTo(rhs.city);
                }
            });

        } else if (mTheaterTab == SelectedTheaterTab.CLOSE_BY) {
            // Sorted by distance to the current location, or by town without one

            lReturn = pResultList;

            // Without a valid location, the close-by tab falls back to the same city order as the
            // town tab.
            if (ENDLocationManager.getInstance(getValroRixActivity())
                    .getIsValidLocation() == false) {
                Collections.sort(pResultList, new Comparator<Theater>() {

                    public int compare(Theater lhs, Theater rhs) {
                        return lhs.city.compareTo(rhs.city);
                    }
                });
            } else {

                Collections.sort(pResultList, new Comparator<Theater>() {

                    public int compare(Theater lLeftItem, Theater lRightItem) {

                        int lReturn = 0;

                        // Location validity is checked again on each comparison. If it turns
                        // invalid mid-sort, pairs are compared by name instead.
                        if (ENDLocationManager.getInstance(getValroRixActivity())
                                        .getIsValidLocation()) {

                            // Coordinates are stored as strings and parsed on every comparison. A
                            // non-numeric value throws NumberFormatException, and a null one
                            // throws NullPointerException.
                            double lLat1 = Double.parseDouble(lLeftItem.latitude);

                            double lLon1 = Double
                                    .parseDouble(lLeftItem.longitude);

                            double lLat2 = Double
                                    .parseDouble(lRightItem.latitude);

                            double lLon2 = Double
                                    .parseDouble(lRightItem.longitude);

                            double lDistance1 = ENDLocationManager
                                    .getInstance(getActivity())
                                    .measureDistance(lLat1, lLon1);

                            double lDistance2 = ENDLocationManager
                                    .getInstance(getActivity())
                                    .measureDistance(lLat2, lLon2);

                            // Nearer theaters sort first, and equal distances give 0. Example:
                            // distances 2.5 and 1.0 return 1, so the right theater sorts ahead.
                            if (lDistance1 < lDistance2) {
                                lReturn = -1;
                            } else if (lDistance1 > lDistance2) {
                                lReturn = 1;
                            }

                        } else {
                            lReturn = lLeftItem.name.compareTo(lRightItem.name);
                        }

                        return lReturn;
                    }
                });
            }

        } else if (mTheaterTab == SelectedTheaterTab.FAVS) {

            // Favorite status is looked up per theater id through CineUtils.
            for (Theater lInfo : pResultList) {
                if (CineUtils.isFavorite(getValroRixActivity(), lInfo.id)) {
                    lReturn.add(lInfo);
                }

            }

        }

        return lReturn;
    }

    private ValroRixActivity getValroRixActivity() {
        return (ValroRixActivity) getActivity();
    }

    /**
     * Each tab button acts only when its tab is not already selected. It records the tab, logs an
     * analytics event, moves the underline and highlight color to that tab, sets the star image
     * and reloads the list. Clicking the current tab does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.theater_close_by:
                if (mTheaterTab != SelectedTheaterTab.CLOSE_BY) {
                    AnalyticsManager.logCinemaEvent("Ver cines cerca de m\u00ed");
                    mTheaterTab = SelectedTheaterTab.CLOSE_BY;
                    closeByLine.setVisibility(View.VISIBLE);
                    byNameLine.setVisibility(View.INVISIBLE);
                    byTownLine.setVisibility(View.INVISIBLE);
                    byFavsLine.setVisibility(View.INVISIBLE);
                    lblLocationsCloseBy.setTextColor(Color.parseColor("#005E96"));
                    lblLocationsByTown.setTextColor(Color.BLACK);
                    lblLocationsByName.setTextColor(Color.BLACK);
                    favsStar.setImageResource(R.drawable.theater_star);

                    TypefaceUtils.setTypeface(TypefaceUtils.Type.ARIAL_BOLD, getActivity(), lblLocationsCloseBy);
                    TypefaceUtils.setTypeface(TypefaceUtils.Type.ARIAL_REGULAR, getActivity(), lblLocationsByTown, lblLocationsByName);

                    // The list is reloaded before the GPS alert, so without a location the
                    // close-by tab still shows theaters, ordered by city as
                    // sortTheatersBySelectedTab does in that case.
                    goToTheathersList();

                    if(ENDLocationManager.getInstance(getValroRixActivity()).getIsValidLocation() == false){
                        AlertUtils.showErrorAlert(getValroRixActivity(), "Para poder acceder a esta funcionalidad debes encender el GPS de tu celular.");
                    }
                }
                break;

            case R.id.theater_by_name:
                if (mTheaterTab != SelectedTheaterTab.BY_THEATER_NAME) {
                    AnalyticsManager.logCinemaEvent("Ver cines por nombre");
                    mTheaterTab = SelectedTheaterTab.BY_THEATER_NAME;
                    closeByLine.setVisibility(View.INVISIBLE);
                    byNameLine.setVisibility(View.VISIBLE);
                    byTownLine.setVisibility(View.INVISIBLE);
                    byFavsLine.setVisibility(View.INVISIBLE);
                    lblLocationsCloseBy.setTextColor(Color.BLACK);
                    lblLocationsByTown.setTextColor(Color.BLACK);
                    lblLocationsByName.setTextColor(Color.parseColor("#005E96"));
                    favsStar.setImageResource(R.drawable.theater_star);

                    TypefaceUtils.setTypeface(TypefaceUtils.Type.ARIAL_BOLD, getActivity(), lblLocationsByName);
                    TypefaceUtils.setTypeface(TypefaceUtils.Type.ARIAL_REGULAR, getActivity(), lblLocationsCloseBy, lblLocationsByTown);

                    goToTheathersList();
                }
                break;

            case R.id.theater_by_town:
                if (mTheaterTab != SelectedTheaterTab.BY_TOWN_NAME) {
                    AnalyticsManager.logCinemaEvent("Ver cines por pueblo");
                    mTheaterTab = SelectedTheaterTab.BY_TOWN_NAME;
                    closeByLine.setVisibility(View.INVISIBLE);
                    byNameLine.setVisibility(View.INVISIBLE);
                    byTownLine.setVisibility(View.VISIBLE);
                    byFavsLine.setVisibility(View.INVISIBLE);
                    lblLocationsCloseBy.setTextColor(Color.BLACK);
                    lblLocationsByTown.setTextColor(Color.parseColor("#005E96"));
                    lblLocationsByName.setTextColor(Color.BLACK);
                    favsStar.setImageResource(R.drawable.theater_star);

                    TypefaceUtils.setTypeface(TypefaceUtils.Type.ARIAL_BOLD, getActivity(), lblLocationsByTown);
                    TypefaceUtils.setTypeface(TypefaceUtils.Type.ARIAL_REGULAR, getActivity(), lblLocationsCloseBy, lblLocationsByName);

                    goToTheathersList();
                }
                break;

            case R.id.theater_by_favs:
                if (mTheaterTab != SelectedTheaterTab.FAVS) {
                    AnalyticsManager.logCinemaEvent("Ver mis cines favoritos");
                    mTheaterTab = SelectedTheaterTab.FAVS;
                    closeByLine.setVisibility(View.INVISIBLE);
                    byNameLine.setVisibility(View.INVISIBLE);
                    byTownLine.setVisibility(View.INVISIBLE);
                    byFavsLine.setVisibility(View.VISIBLE);
                    lblLocationsCloseBy.setTextColor(Color.BLACK);
                    lblLocationsByTown.setTextColor(Color.BLACK);
                    lblLocationsByName.setTextColor(Color.BLACK);
                    // Only the favorites tab uses the blue star; every other tab resets it. All
                    // three text labels go back to regular here.
                    favsStar.setImageResource(R.drawable.theater_blue_star);

                    TypefaceUtils.setTypeface(TypefaceUtils.Type.ARIAL_REGULAR, getActivity(), lblLocationsCloseBy, lblLocationsByName, lblLocationsByTown);

                    goToTheathersList();
                }
                break;

            default:
                break;
        }
    }
}
