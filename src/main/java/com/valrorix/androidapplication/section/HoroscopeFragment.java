/*
 * Shows one horoscope's detail. It rebuilds the HoroscopeModel from JSON in its arguments, hands
 * it to a new HoroscopeAdapter, and logs screen and dimension events. Its toolbar shares the
 * item's name with a fixed link. The Horoscope activity also calls setItem directly to swap the
 * item while the fragment is visible, which needs recycler to exist, so it works only after
 * onCreateView.
 */
package com.valrorix.androidapplication.section;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrorix.androidapplication.Main;
import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.helpers.GADimensionHelper;
import com.valrorix.androidapplication.helpers.OrientationHelperKt;
import com.valrorix.androidapplication.view.SingleToolbar;
import com.ralsabex.nativecore.Analytics;
import com.ralsabex.nativecore.Share;
import com.ralsabex.nativecore.models.arc.HoroscopeModel;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class HoroscopeFragment extends Fragment {
    public static final String ARG_ITEM = "item";
    private static final String SHARE_URL = "https://short.example/abc123";
    private HoroscopeAdapter adapter;
    private RecyclerView recycler;
    private HoroscopeModel item;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
        View root = inflater.inflate(R.layout.horoscope, container, false);
        recycler = root.findViewById(R.id.recycler);
        SingleToolbar toolbar = root.findViewById(R.id.toolbar);
        toolbar.share(() -> {
            // A share tap before an item is set, or after the fragment has left its activity, does
            // nothing.
            if( getActivity() == null || item == null ){
                return;
            }
            Main main = Main.fromContext(getActivity());
            Analytics.firebaseEvent(main, "share", "content_type=horoscope", String.format("item_id=%s", item.name));
            // The shared text is the item's name followed by the link, and the completion callback
            // turns off the activity's loading indicator.
            Share.with(main, SHARE_URL, String.format("%s %s", item.name, SHARE_URL))
                    .share(() -> {main.loading(false);});
        });
        return root;
    }

    @Override
    public void onActivityCreated(Bundle state){
        super.onActivityCreated(state);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The arguments must be set, and ARG_ITEM must hold Gson JSON for a HoroscopeModel.
        String json = getArguments().getString(ARG_ITEM);
        HoroscopeModel item = new Gson().fromJson(json, HoroscopeModel.class);
        setItem(item);
    }

    public void setItem(HoroscopeModel item){
        this.item = item;
        // A null item is stored, but the current adapter stays in place and nothing is logged.
        if( item == null ){
            return;
        }
        adapter = new HoroscopeAdapter(item);
        recycler.setAdapter(adapter);
        Analytics.screen(getActivity(), "Horoscope_Detail");
        Map<String, String> dimensions = new HashMap<>();
        dimensions.put("Selection", item.name);
        dimensions.put("Orientation", OrientationHelperKt.analyticsOrientation(getActivity()));
        // Every item set, including each swap from goToHoroscope, logs the detail screen again
        // with the sign name and the current orientation.
        new GADimensionHelper(getActivity()).event("Horoscope_Detail", dimensions);
    }
}
