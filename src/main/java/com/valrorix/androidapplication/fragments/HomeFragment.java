/*
 * Shows the home news screen: a lead story, a list of further stories, a live-event ticker, banner
 * and overlay ads, and pull-to-refresh. The story list is kept in a static field that every
 * instance shares. That field is set by newInstance, by the activity's mainNews or by a successful
 * fetch, and bindData draws whatever it holds. refresh starts a DataFetcher for the home feed;
 * when the result parses, it stores the list in the static field and in the activity, then
 * rebinds. The lifecycle methods and the ENDFragment resume hook check a cache stamp to decide
 * whether to fetch, while refreshList, remove and showLiveStream manage the ticker's LiveEvent
 * list.
 */
package com.valrorix.androidapplication.fragments;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.MadsAdView.MadsAdView;
import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.adapters.HomeNewsAdapter;
import com.valrorix.androidapplication.adapters.TickerAdapter;
import com.valrorix.androidapplication.ads.MadsAd;
import com.valrorix.androidapplication.app.ValroRixActivity;
import com.valrorix.androidapplication.interfaces.DataFetcherListener;
import com.valrorix.androidapplication.model.LiveEvent;
import com.valrorix.androidapplication.model.SectionNews;
import com.valrorix.androidapplication.services.core.DataFetcher;
import com.valrorix.androidapplication.utils.AlertUtils;
import com.valrorix.androidapplication.utils.AnalyticsManager;
import com.valrorix.androidapplication.utils.AppUtils;
import com.valrorix.androidapplication.utils.ENDFragment;
import com.valrorix.androidapplication.utils.GsonUtils;
import com.valrorix.androidapplication.utils.Preferences;
import com.valrorix.androidapplication.utils.TypefaceUtils;
import com.valrorix.androidapplication.utils.ViewUtils;
import com.ralsabex.madsonehelper.library.MadsAdHelper;
import com.ralsabex.madsonehelper.library.MadsAdHelperException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class HomeFragment extends Fragment implements ENDFragment, View.OnClickListener, PullToRefreshBase.OnRefreshListener<ScrollView> {

    /**
     * Static, so a later newInstance call or fetch replaces the list that any existing instance
     * shows.
     */
    private static List<SectionNews> news;
    private ImageView vBackToUp, imgvSectionMainImage;
    private LinearLayout lloSectionMainNews, lloSectionNewsList, ticker;
    private TextView lblSectionMainTitle, lblSectionMainSubTitle;
    private ProgressBar vLoading;
    private DataFetcher updateFetcher;
    private boolean mHasNews;
    private MadsAd ad;
    private TextView title;

    boolean justRefreshed;
    private MadsAdView overlay;

    private PullToRefreshScrollView mPullRefreshScrollView;
    /**
     * The inner ScrollView wrapped by the pull-to-refresh view; scrollUp moves this one.
     */
    private ScrollView mScroll;

    /**
     * The list goes into the static news field, not into the arguments Bundle, so the Bundle stays
     * empty and carries none of the stories.
     */
    public static HomeFragment newInstance(List<SectionNews> sectionNews) {
        HomeFragment f = new HomeFragment();

        Bundle args = new Bundle();
        f.setArguments(args);
        news = sectionNews;
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vRoot = inflater.inflate(R.layout.home_fragment, container, false);
        // Banner ad tied to the inflated view under the section name "portada"; customOnResume
        // asks it to update.
        ad = new MadsAd(getValroRixActivity(), vRoot, "portada");
        title = (TextView) vRoot.findViewById(R.id.home_header_text);
        TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_BOLD, getActivity(), title);
        title.setText("Portada");
        ticker = (LinearLayout) vRoot.findViewById(R.id.ticker_layout);

        imgvSectionMainImage = (ImageView) vRoot.findViewById(R.id.home_main_img);
        lblSectionMainTitle = (TextView) vRoot.findViewById(R.id.home_main_item_title);
        lblSectionMainSubTitle = (TextView) vRoot.findViewById(R.id.home_main_item_intro);
        lloSectionMainNews = (LinearLayout) vRoot.findViewById(R.id.home_main_news);

        lloSectionMainNews.setOnClickListener(this);

        lloSectionNewsList = (LinearLayout) vRoot.findViewById(R.id.home_news_list);
        lloSectionNewsList.setOnClickListener(this);

        vLoading = (ProgressBar) vRoot.findViewById(R.id.home_main_progress);

        vBackToUp = (ImageView) vRoot.findViewById(R.id.home_back_to_top);
        vBackToUp.setOnClickListener(this);

        // This has to run before the view is returned, so that mPullRefreshScrollView and mScroll
        // exist for refresh, scrollUp and the fetch callbacks.
        createPullToRefresh(vRoot);
        return vRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // With no list yet, the activity's mainNews is bound if it has one, and a fetch starts
        // either way. With a list already present, a fetch starts only when the cache stamp has
        // expired.
        if (news == null) {
            if (getValroRixActivity().mainNews != null) {
                news = getValroRixActivity().mainNews;
            }
            if (news != null)
                bindData();
            refresh();
        } else {
            if (Preferences.isCacheExpired("PORTADA_CACHE", 3)) {
                // Restamps the cache before fetching, so the next expiry check counts from this
                // fetch.
                Preferences.setCache("PORTADA_CACHE");
                refresh();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs before onViewStateRestored; bindData does nothing while news is null or empty.
        bindData();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume; showOverlayAd decides for itself whether an overlay may be shown.
        showOverlayAd();
    }

    /**
     * ENDFragment hook: logs the page view, updates the banner, and fetches when the stamp has
     * expired. Any exception from the check or the fetch is dropped.
     */
    @Override
    public void customOnResume() {
        AnalyticsManager.logPage("Portada");
        if (ad != null) {
            ad.updateAd();
        }
        try {
            if (Preferences.isCacheExpired("PORTADA_CACHE", 3)) {
                Preferences.setCache("PORTADA_CACHE");
                refresh();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void customOnPause() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Does the same as the anonymous listener registered in createPullToRefresh.
        refresh();
    }

    @Override
    public String toString() {
        return "HomeFragment";
    }

    public void showOverlayAd() {
        // The flag is cleared only after startView returns. A MadsAdHelperException leaves it set,
        // so the next onResume tries again.
        if (Preferences.canShowInterstitial()) {
            try {
                overlay = MadsAdHelper.with(getActivity()).setSectionName("portada").setType("overlay").startView();
                Preferences.canShowInterstitial(false);
            } catch (MadsAdHelperException ex) {
                ex.printStackTrace();
            }
        }
    }

    public void createPullToRefresh(View v) {
        mPullRefreshScrollView = (PullToRefreshScrollView) v.findViewById(R.id.home_scroll);
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                refresh();
            }
        });
        mScroll = mPullRefreshScrollView.getRefreshableView();
    }

    /**
     * Fills the main story from position 0 and the list from later positions. Needs at least one
     * item; an empty list leaves the views untouched.
     */
    public void bindData() {
        mHasNews = news != null && !news.isEmpty();
        if (mHasNews) {
            lblSectionMainTitle.setText(news.get(0).title);
            TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_BLACK, getActivity(), lblSectionMainTitle);
            lblSectionMainSubTitle.setText(news.get(0).intro);
            TypefaceUtils.setTypeface(TypefaceUtils.Type.GEORGIA_REGULAR, getActivity(), lblSectionMainSubTitle);

            // With no photo the spinner is hidden at once. With a photo, Picasso shows the
            // placeholder and hides the spinner whether the load succeeds or fails.
            if (!(AppUtils.isNull(news.get(0).photo))) {
                Picasso.with(getValroRixActivity()).load(news.get(0).photo).placeholder(R.drawable.img_placeholder).fit()
                        .into(imgvSectionMainImage, new Callback() {
                            @Override
                            public void onError() {
                                ViewUtils.gone(vLoading);
                            }

                            @Override
                            public void onSuccess() {
                                ViewUtils.gone(vLoading);
                            }
                        });
            } else {
                ViewUtils.gone(vLoading);
            }

            int index = 0;
            // Clears the rows from an earlier bind, so rebinding after each refresh does not stack
            // duplicates.
            lloSectionNewsList.removeAllViews();
            HomeNewsAdapter newsAdapter = new HomeNewsAdapter(getActivity(), news);
            //Maximum number of news on list
            final int maxNewsCount = 10;
            // Starts at 1 because item 0 is the lead story, and stops below maxNewsCount, so at
            // most nine rows are added. For example, 15 items give rows for items 1–9, and 4 items
            // give rows 1–3.
            for (int i = 1; (i < newsAdapter.getCount() && i < maxNewsCount); i++) {
                if (index < (maxNewsCount + 1)) {
                    View item = newsAdapter.getView(i, null, null);
                    // Each row carries its item id as its tag, and the click reads that tag back
                    // to open the detail view, so the listener captures no index.
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String itemId = (String) v.getTag();
                            getValroRixActivity().getNewsDetail(itemId, "Portada", "Portada");
                        }
                    });
                    item.setTag(newsAdapter.getItem(i).id);
                    lloSectionNewsList.addView(item);
                    index++;
                }
            }
        }
    }

    public void scrollUp() {
        mScroll.smoothScrollTo(0, 0);
    }

    private ValroRixActivity getValroRixActivity() {
        return (ValroRixActivity) getActivity();
    }

    public void refresh() {
        justRefreshed = true;
        getValroRixActivity().showLoading(true);
        // A fetch that is still running is cancelled before a new one starts, so updateFetcher
        // tracks at most one.
        if (updateFetcher != null && updateFetcher.getStatus() == AsyncTask.Status.RUNNING)
            updateFetcher.cancel(true);

        if (getValroRixActivity().isNetworkAvailable()) {
            updateFetcher = new DataFetcher();
            updateFetcher.setListener(new DataFetcherListener() {
                @Override
                public void onFetchCompleted(String input) {
                    try {
                        getValroRixActivity().showLoading(false);
                        // A null parse result is handled like a failed fetch and leaves the
                        // current list on screen.
                        List<SectionNews> parsed = GsonUtils.getSectionNews(input);

                        if (parsed != null) {
                            news = parsed;
                            // The new list also goes to the activity, so a fragment created later
                            // without a list picks it up in onViewStateRestored.
                            getValroRixActivity().mainNews = news;
                            getValroRixActivity().clearCache();
                            AnalyticsManager.logHomeEvent("Actualizar el contenido");
                            mPullRefreshScrollView.onRefreshComplete();
                            bindData();
                        } else {
                            mPullRefreshScrollView.onRefreshComplete();
                            AlertUtils.showErrorAlert(getValroRixActivity(),
                                    "No fue posible obtener las noticias de esta secci\u00f3n, por favor intente nuevamente en unos minutos.");
                        }
                    } catch (NullPointerException e) {
                        // Any NullPointerException in this callback is absorbed after the pull
                        // indicator is released.
                        mPullRefreshScrollView.onRefreshComplete();
                    }
                }

                @Override
                public void onError() {
                    mPullRefreshScrollView.onRefreshComplete();
                    AlertUtils.showErrorAlert(getValroRixActivity(),
                            "No fue posible obtener las noticias de esta secci\u00f3n, por favor intente nuevamente en unos minutos.");
                }

                @Override
                public void onProxy() {
                    // A proxy result is reported as a network problem, not as a data error.
                    mPullRefreshScrollView.onRefreshComplete();
                    AlertUtils.showNetworkAlert(getValroRixActivity());
                }
            });
            updateFetcher.execute("news/list/portada/");
        } else {
            // Without a network nothing is fetched; the pull indicator is released and a network
            // alert is shown.
            mPullRefreshScrollView.onRefreshComplete();
            AlertUtils.showNetworkAlert(getValroRixActivity());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_main_news:
                // A tap on the lead story opens item 0. A tap on the list container falls through
                // to default, because each row has its own listener.
                if (news != null && !news.isEmpty()) {
                    String itemId = news.get(0).id;
                    getValroRixActivity().getNewsDetail(itemId, "Portada", "Portada");
                }
                break;
            case R.id.home_back_to_top:
                AnalyticsManager.logHomeEvent("Ir hacia arriba");
                scrollUp();
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the ticker from scratch, while a null list leaves the existing rows in place. Each
     * row is tagged with its LiveEvent, and the adapter is given this fragment.
     */
    public void refreshList(ArrayList<LiveEvent> events) {
        if (events != null) {
            ticker.removeAllViews();
            TickerAdapter tAdapter = new TickerAdapter(this, getValroRixActivity(), events);
            for (int i = 0; i < tAdapter.getCount(); i++) {
                View item = tAdapter.getView(i, null, null);
                item.setTag(tAdapter.getItem(i));
                ticker.addView(item);
            }
        }
    }

    /**
     * Stores the event's name as a true preference flag, removes the event from the caller's list,
     * and redraws the ticker from that same list. The position must be valid, because get fails
     * before the guarded remove is reached.
     */
    public void remove(int position, ArrayList<LiveEvent> events) {
        LiveEvent event = events.get(position);
        Preferences.putBoolean(event.name, true);

        try {
            events.remove(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        refreshList(events);
    }

    /**
     * Logs the event name, then opens its live stream under the tag LIVE_STREAM.
     */
    public void showLiveStream(int position, ArrayList<LiveEvent> events) {
        LiveEvent event = events.get(position);
        AnalyticsManager.logHomeEvent("Ver video en vivo: " + event.name);
        getValroRixActivity().goToFragment(LiveStreamFragment.newInstance(event), "LIVE_STREAM");
    }
}
