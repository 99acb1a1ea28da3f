/*
 * Shows the horoscope screen. onCreateView inflates the horoscope layout and keeps its
 * RecyclerView. onActivityCreated runs after it: it gives that list a vertical LinearLayoutManager
 * and a HoroscopeMainAdapter, then calls ParselyHelper.track with the "/horoscopo/" path.
 */
package com.valrorix.androidapplication.section;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrorix.androidapplication.R;
import com.ralsabex.nativecore.helpers.ParselyHelper;

public class HoroscopeMainFragment extends Fragment {

    private RecyclerView recycler;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.horoscope, container, false);

        this.recycler = (RecyclerView) view.findViewById(R.id.recycler);

        return view;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // recycler is assigned only in onCreateView, so this step depends on the fragment's view
        // having been created first.
        this.recycler.setLayoutManager(new LinearLayoutManager(this.getActivity()));
        this.recycler.setAdapter(new HoroscopeMainAdapter());

        this.trackParsely();
    }


    private void trackParsely() {
        new ParselyHelper().track("/horoscopo/");
    }

}
