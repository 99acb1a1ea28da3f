/*
 * Shows one slider card, with an icon, an image, a category and a title, read from a
 * SliderPagerAdapter.Item that arrives as JSON under ARG_DATA. Clicks on the card go to the parent
 * fragment, which can read the item's link from the view's tag.
 */
package com.valrorix.androidapplication.section;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valrorix.androidapplication.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

public class SliderItemFragment extends Fragment {
    public static final String ARG_DATA = "data";

    private ImageView icon;
    private SimpleDraweeView image;
    private TextView cat;
    private TextView title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sections_slider_item, container, false);

        icon = (ImageView) view.findViewById(R.id.icon);
        image = (SimpleDraweeView) view.findViewById(R.id.image);
        cat = (TextView) view.findViewById(R.id.cat);
        title = (TextView) view.findViewById(R.id.title);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        String dataJson = getArguments().getString(ARG_DATA);
        SliderPagerAdapter.Item data = new Gson().fromJson(dataJson, SliderPagerAdapter.Item.class);

        // icon is a drawable resource id and img a URI string, both taken from the item.
        icon.setImageResource(data.icon);
        image.setImageURI(Uri.parse(data.img));
        cat.setText(data.cat);
        title.setText(data.title);

        // The parent fragment must implement View.OnClickListener; if it does not, or there is no
        // view, the exception is only logged and the card stays unclickable.
        try {
            getView().setTag(data.link);
            getView().setOnClickListener((View.OnClickListener) getParentFragment());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
