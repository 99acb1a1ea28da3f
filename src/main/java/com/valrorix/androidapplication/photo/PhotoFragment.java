/*
 * Shows one photo article in a RecyclerView and, when the article has a primary section, requests
 * galleries from that section to add related items. The article can arrive through bind() before
 * or after the view exists. bind() stores it first, and onActivityCreated or onResume calls bind()
 * again once the recycler and activity are there. The grid gives the first four positions both
 * columns and every later position one column, so later items sit two per row. The related request
 * is asynchronous, and its callback drops the reply if the activity is gone or finishing.
 */
package com.valrorix.androidapplication.photo;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.helpers.ArticleHelper;
import com.valrorix.androidapplication.services.Endi;
import com.ralsabex.nativecore.Api;
import com.ralsabex.nativecore.models.arc.ArticleModel;
import com.ralsabex.nativecore.models.arc.ArticlesResponseModel;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Callback;

public class PhotoFragment extends Fragment {
    public static final String ARG_ID = "arg_id";
    public static final String TAG = "PhotoFragment";
    private RecyclerView recycler;
    /**
     * Last article passed to bind(), kept so the lifecycle callbacks can bind it once the view
     * exists; null until bind() is first called.
     */
    private ArticleModel photo = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_fragment, container, false);
        recycler = view.findViewById(R.id.recycler);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recycler.setHasFixedSize(true);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions 0 to 3 take both of the grid's two spans, so each fills a row; from
                // position 4 on each item takes one span, so positions 4 and 5 share a row.
                if (position < 4) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        recycler.setLayoutManager(manager);
        // If bind() was called before the view existed, the stored photo is bound now; otherwise
        // the first bind() call does the work.
        if (photo != null) bind(photo);
        else Log.i(TAG, "Waiting for bind() call...");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Binds the stored photo only while no adapter is set, which covers a bind() that came
        // when there was no activity; the adapter check keeps each resume from rebuilding the
        // adapter and requesting related items again.
        if (getActivity() != null && recycler != null && recycler.getAdapter() == null && photo != null) {
            bind(photo);
        }
    }

    public void bind(ArticleModel photo) {
        this.photo = photo;
        // Without an activity or view the photo is only stored. onActivityCreated or onResume binds it
        // later.
        if (getActivity() == null || recycler == null) return;
        // Each bind builds a fresh adapter and replaces any earlier one, so related items from a
        // previous photo are dropped.
        PhotoAdapter adapter = new PhotoAdapter(this.photo);
        recycler.setAdapter(adapter);
        if (this.photo.primarySection != null) {
            Callback<ArticlesResponseModel> cb = Api.callback(((model, page) -> {
                // The reply may come after the screen closed; a missing or finishing activity or a
                // null model ends the callback without touching the adapter.
                if (getActivity() == null || getActivity().isFinishing() || model == null) return;
                if (model.articles != null && model.articles.size() >= 1) {
                    ArrayList<String> exclude = new ArrayList<String>();
                    exclude.add(this.photo.id); // exclude current article
                    // The adapter captured here is the one made in this bind call; randomSubset
                    // gets the section's galleries, a count of 4 and this article's id to leave
                    // out, and its result becomes the related list.
                    adapter.setRelated(new ArticleHelper().randomSubset(model.articles, 4, exclude));
                }
            }));
            HashMap<String, String> params = new HashMap<String, String>();
            // The galleries request is filtered by the article's primary section id, encoded into
            // a conf string by Endi.confFromMap.
            params.put("sectionId", this.photo.primarySection.id);
            String conf = Endi.confFromMap(params);
            new Endi().api(getActivity()).galleries(conf).enqueue(cb);
        }
    }

    public RecyclerView getRecycler() {
        return this.recycler;
    }
}
