// Stand-in for the Maps SDK's com.google.android.gms.maps.SupportMapFragment in its old android.support.v4 form with
// getMap() (no served version has either): a plain view that lists the map's markers and camera.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SupportMapFragment extends Fragment {
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView v = new TextView(getActivity());
        map = new GoogleMap(v);
        return v;
    }

    /** Null until the view is made. */
    public final GoogleMap getMap() { return map; }
}
