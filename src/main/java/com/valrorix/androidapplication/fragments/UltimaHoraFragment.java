/*
 * Shows the breaking-news list held in a static field that newInstance sets, and opens a story's
 * detail when its row is tapped. A tap either uses the activity's news map, when the item's cache
 * entry is still fresh, or fetches the story through FetchService and parses it with GsonUtils. On
 * the first visit a tutorial activity may start, and its result in onActivityResult updates the
 * tutorial flags in Preferences and tells the activity to hide this screen. The activity must be a
 * ValroRixActivity, since every helper call casts to it.
 */
package com.valrorix.androidapplication.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.activities.tutorial.TutorialUltimaHoraActivity;
import com.valrorix.androidapplication.adapters.UltimaHoraAdapter;
import com.valrorix.androidapplication.app.ValroRixActivity;
import com.valrorix.androidapplication.interfaces.DataFetcherListener;
import com.valrorix.androidapplication.model.News;
import com.valrorix.androidapplication.services.core.FetchService;
import com.valrorix.androidapplication.utils.AlertUtils;
import com.valrorix.androidapplication.utils.AnalyticsManager;
import com.valrorix.androidapplication.utils.ENDFragment;
import com.valrorix.androidapplication.utils.GsonUtils;
import com.valrorix.androidapplication.utils.Preferences;
import com.valrorix.androidapplication.utils.TypefaceUtils;

import java.util.List;

public class UltimaHoraFragment extends Fragment implements ENDFragment {

    /**
     * Static, so all instances share the list from the last newInstance call; the adapter and the
     * click handler both index into it.
     */
    private static List<News> ultimaHoraNews;
    private UltimaHoraAdapter ultimaHoraAdapter;
    private ListView ultimaHoraList;

    /**
     * The Bundle stays empty; the data goes through the static field rather than the arguments.
     */
    public static UltimaHoraFragment newInstance(List<News> result){
        UltimaHoraFragment f = new UltimaHoraFragment();

        Bundle args = new Bundle();
        f.setArguments(args);

        UltimaHoraFragment.ultimaHoraNews = result;

        return f;
    }

    public UltimaHoraFragment(){}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.ultima_hora_fragment, container, false);
        // When no list has been set, the layout is returned without a title typeface, adapter or
        // click listener.
        if(UltimaHoraFragment.ultimaHoraNews != null){
            TextView title = (TextView)v.findViewById(R.id.ultima_hora_title);
            TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_BOLD, getActivity(), title);

            this.ultimaHoraList = (ListView)v.findViewById(R.id.ultima_hora_list);
            this.ultimaHoraAdapter = new UltimaHoraAdapter(this.getActivity(), 0, ultimaHoraNews);
            this.ultimaHoraList.setAdapter(ultimaHoraAdapter);
            this.ultimaHoraList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        final int position, long id) {

                    boolean doFetch = false;
                    final View item = view;
                    // The adapter is built from the same list, so the row position indexes the
                    // matching News.
                    String itemId = ultimaHoraNews.get(position).id;
                    // Preferences.setCache runs before any fetch, so the item's timestamp is
                    // renewed even if the later request fails.
                    if(Preferences.isCacheExpired(itemId, 3)) {
                        // cache expired -> refresh
                        Preferences.setCache(itemId);
                        doFetch = true;
                    } else {
                        // A fresh cache entry is only useful when the activity's news map already
                        // holds the full object; otherwise the story is fetched as if the cache
                        // had expired.
                        if(getValroRixActivity().news.containsKey(itemId)) {
                            // cache okay, load from local storage
                            final News detailNews = getValroRixActivity().news.get(itemId);
                            AnalyticsManager.logUltimaHoraEvent("Ver noticia: " + detailNews.title);
                            getValroRixActivity().hideUltimaHora(false);
                            getValroRixActivity().goToNewsDetail(detailNews, "Última Hora");
                        } else {
                            // cache wasn't expired but news wasn't available -> load full object
                            Preferences.setCache(itemId);
                            doFetch = true;
                        }
                    }

                    if(doFetch) {
                        // load news detail
                        if( getValroRixActivity().isNetworkAvailable() ) {
                            getValroRixActivity().showLoading(true);
                            // Fetch individual news url
                            final FetchService ultimaHoraDetailFetcher;
                            ultimaHoraDetailFetcher = new FetchService(new FetchService.Callback() {

                                @Override
                                public void onTimeOut() {
                                    // The retry button re-dispatches the click for the same row
                                    // view and position captured when the item was tapped, which
                                    // runs the whole cache check again.
                                    getValroRixActivity().showTimeOutAlert(new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            // The retry button re-dispatches the item click for
                                            // the same row view captured when the item was tapped.
                                            ultimaHoraList.performItemClick(item, position, ultimaHoraList.getItemIdAtPosition(position));
                                        }
                                    });
                                }
                            });
                            ultimaHoraDetailFetcher.setListener(new DataFetcherListener() {

                                @Override
                                public void onProxy() {
                                    AlertUtils.showNetworkAlert(getValroRixActivity());
                                }

                                @Override
                                public void onFetchCompleted(String input) {
                                    try {
                                        // The fetcher is cancelled as soon as data arrives.
                                        ultimaHoraDetailFetcher.cancel();

                                        // The list item at the tapped position is passed along
                                        // with the raw response to build the detail News.
                                        News ultimaHoraDetail = GsonUtils.getUltimaHoraNews(input, ultimaHoraNews.get(position));

                                        // A null parse result shows the same error message as a
                                        // NullPointerException or a failed request.
                                        if (ultimaHoraDetail != null) {
                                            AnalyticsManager.logUltimaHoraEvent("Ver noticia: " + ultimaHoraDetail.title);

                                            getValroRixActivity().showLoading(false);
                                            getValroRixActivity().hideUltimaHora(false);
                                            getValroRixActivity().goToNewsDetail(ultimaHoraDetail, "ultimahora");
                                        } else {
                                            AlertUtils.showErrorAlert(getValroRixActivity(), "No fue posible obtener la noticia, por favor intente nuevamente en unos minutos.");
                                        }

                                    } catch(NullPointerException e) {
                                        AlertUtils.showErrorAlert(getValroRixActivity(), "No fue posible obtener la noticia, por favor intente nuevamente en unos minutos.");
                                    }
                                }

                                @Override
                                public void onError() {
                                    AlertUtils.showErrorAlert(getValroRixActivity(), "No fue posible obtener la noticia, por favor intente nuevamente en unos minutos.");
                                }
                            });
                            // The endpoint path is built from the item id, for example an id of 42
                            // gives news/ultimahora/42/.
                            ultimaHoraDetailFetcher.setMethod("news/ultimahora/" + itemId + "/");
                            ultimaHoraDetailFetcher.fetchData();
                        }else {
                            AlertUtils.showNetworkAlert(getValroRixActivity());
                        }
                    }
                }
            });
        }
        return v;
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Opening the tutorial is wrapped in a catch, so a failure to start it only prints a stack
        // trace and the fragment still shows.
        if(Preferences.canShowTutorial("showUltimaHoraTutorial")) {

            try {
                Intent tutorialIntent = new Intent(getValroRixActivity(), TutorialUltimaHoraActivity.class);

                // In tutorial mode the activity is started for a result with request code 1473,
                // which onActivityResult matches; otherwise no result comes back.
                if(Preferences.isTutorialMode()) {
                    startActivityForResult(tutorialIntent, 1473);
                }else {
                    startActivity(tutorialIntent);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch(requestCode) {
            case 1473: {
                // On success this tutorial is switched off and the news tutorial is switched on,
                // so the next screen shows its own tutorial.
                if(resultCode == Activity.RESULT_OK) {

                    // Stop tutorial from showing next time
                    Preferences.doShowTutorial("showUltimaHoraTutorial", false);
                    // Immediately turn on Tutorial for news tutorials
                    Preferences.doShowTutorial("showCazaNoticiasTutorial", true);
                    getValroRixActivity().hideUltimaHora(true);

                    break;
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // Force users to end tutorial moving to Info page
                    Preferences.setTutorialMode(false);
                    getValroRixActivity().hideUltimaHora(true);
                    getValroRixActivity().goToFragment(InformationFragment.newInstance(), "INFORMATION", true);
                    break;
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    // ---------------------------------
    // ENDFragment methods
    // ---------------------------------

    @Override
    public void customOnResume() {
        // Each custom resume logs a page view under the Última Hora name.
        AnalyticsManager.logPage("Última Hora");
    }

    @Override
    public void customOnPause() {

    }

    // ---------------------------------
    // Helpers
    // ---------------------------------
    private ValroRixActivity getValroRixActivity() {
        return (ValroRixActivity) getActivity();
    }
}
