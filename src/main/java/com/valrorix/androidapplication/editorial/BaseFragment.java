/*
 * Hosts the article list. The RecyclerView is found when the view is created and given a vertical
 * linear layout once the activity exists. It receives its adapter only later, when the host
 * activity's fetch succeeds and calls setAdapter().
 */
package com.valrorix.androidapplication.editorial;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.news.NewsAdapter;
import com.ralsabex.nativecore.models.arc.ArticleModel;

public class BaseFragment extends Fragment {

    public static final String TAG = "BaseFragment";
    public static final String ARG_ID = "arg_id";

    private RecyclerView recycler;
    private NewsAdapter adapter;

    private ArticleModel news;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.news_fragment, container, false);

        recycler = (RecyclerView) view.findViewById(R.id.recycler);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        recycler.setHasFixedSize(true);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        Log.i(TAG, "Waiting for setAdapter() call...");
    }

    /**
     * onCreateView() must have run first; until then recycler is null.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        recycler.setAdapter(adapter);
    }

    /**
     * The host activity passes this list to the Piano helper.
     */
    public RecyclerView getRecycler() {
        return recycler;
    }

}
