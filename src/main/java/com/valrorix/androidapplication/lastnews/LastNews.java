/*
 * Shows the latest-news list screen: on creation it wires a pull-to-refresh layout and a vertical
 * RecyclerView, then fetches articles through Endi and replaces the list adapter with each
 * successful response. A single refresh method drives both the first load and every pull gesture,
 * and it toggles the spinner around the request. Failures go to the inherited errorNetwork
 * handling, and the remaining overrides supply layout and navigation ids to the Main base class.
 */
package com.valrorix.androidapplication.lastnews;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valrorix.androidapplication.Main;
import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.services.Endi;
import com.ralsabex.nativecore.Analytics;
import com.ralsabex.nativecore.Api;
import com.ralsabex.nativecore.helpers.ParselyHelper;
import com.ralsabex.nativecore.models.arc.ArticlesResponseModel;

import java.util.HashMap;

import retrofit2.Callback;

public class LastNews extends Main {

    private RecyclerView recycler;
    private SwipeRefreshLayout swipeRefresh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //read layout
        recycler = (RecyclerView) findViewById(R.id.recycler);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        // Pull gestures reuse the same refresh path as the initial load.
        swipeRefresh.setOnRefreshListener(this::refresh);
        recycler.setHasFixedSize(true);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        //load latest news
        refresh();
    }

    @Override
    public View getLoadingView(){
        return swipeRefresh;
    }

    /**
     * Shows the spinner, queues the request, and on reply either reports an error or installs a
     * new LastNewsAdapter, so each successful refresh replaces the previous list and its ad
     * positions.
     */
    private void refresh(){
        swipeRefresh.setRefreshing(true);
        Callback<ArticlesResponseModel> cb = Api.callback((resp, error) -> {
                    if(isFinishing()){ //previene error de app cerrada pero http aun en proceso
                        return;
                    }
                    swipeRefresh.setRefreshing(false);
                    if(resp == null || resp.articles == null){
                        // A null response or a null article list counts as failure; refresh is
                        // passed as the retry action and finish as the alternative.
                        errorNetwork(error, this::refresh, this::finish);
                        return;
                    }
                    recycler.setAdapter(new LastNewsAdapter(this, resp.articles));
                    Analytics.screen(this, "Latest_News");
                    new ParselyHelper().track("/ultimas-noticias/");
        });
        HashMap<String, String> conf = new HashMap<>();
        conf.put("contentType", "news,opinion,editorial,gallery");
        // Twenty items per request; with the adapter's five-item interval that yields four ad
        // slots.
        conf.put("size", "20");
        new Endi().api(this).latest(Endi.confFromMap(conf)).enqueue(cb);
    }

    @Override
    protected int getBottomNavSelectedItemId() {
        return R.id.last;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.last_news;
    }

    @Override
    public int getErrorContainerId() {
        return R.id.content_container;
    }

    @Override
    protected boolean hasBottomNavigation() {
        return true;
    }
}
