/*
 * Shows the horoscope sign grid, with favorite signs moved to the front and marked with a star,
 * and opens a sign's detail on tap. The sign list is kept in a static field set by newInstance.
 * bind reads the default shared preferences, and bindData fills layout slots found by resource
 * name (horoscope_0, horoscope_1 and so on). Before each fill, loadFavorites rebuilds the display
 * order from a space-separated favoriteSigns preference. After a pause, the resume hook fills the
 * grid again so favorites changed elsewhere show up.
 */
package com.valrorix.androidapplication.fragments;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.ads.MadsAd;
import com.valrorix.androidapplication.app.ValroRixActivity;
import com.valrorix.androidapplication.model.Sign;
import com.valrorix.androidapplication.utils.AnalyticsManager;
import com.valrorix.androidapplication.utils.ENDFragment;
import com.valrorix.androidapplication.utils.TextUtils;
import com.valrorix.androidapplication.utils.TypefaceUtils;
import com.valrorix.androidapplication.widgets.CustomTypefaceSpan;

import java.util.ArrayList;
import java.util.List;

public class HoroscopoFragment extends Fragment implements ENDFragment, View.OnClickListener {

    /**
     * Both fields are static: horoscopeSigns comes from newInstance, and dynamicSigns is the
     * display order that loadFavorites rebuilds from the same Sign objects.
     */
    private static List<Sign> horoscopeSigns;
    private static ArrayList<Sign> dynamicSigns;
    private SharedPreferences favoritePrefs;
    private TextView horoscopoTitle;
    private MadsAd ad;
    boolean paused = false;

    public static HoroscopoFragment newInstance(List<Sign> signs) {
        HoroscopoFragment f = new HoroscopoFragment();

        Bundle args = new Bundle();
        f.setArguments(args);
        horoscopeSigns = signs;
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.horoscope_fragment, container, false);
        ad = new MadsAd(getValroRixActivity(), v, "entretenimiento");
        horoscopoTitle = (TextView) v.findViewById(R.id.titlebar_title);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without signs nothing is bound and favoritePrefs stays null, which also stops
        // customOnResume from rebinding.
        if (horoscopeSigns != null) {
            bind();
        }
    }

    @Override
    public void customOnResume() {
        AnalyticsManager.logPage("Horóscopo");
        if (paused && horoscopeSigns != null && favoritePrefs != null) {
            bindData();
            paused = false;
        }
        if (ad != null) {
            ad.updateAd();
        }
    }

    @Override
    public void customOnPause() {
        paused = true;
    }

    @Override
    public void onClick(View v) {
        String signName = (String) v.getTag();
        if (!signName.isEmpty()) {
            // Finds the tapped tag in the full list; the detail screen receives the whole list as
            // well as that sign.
            Sign sign = getHoroscopeSign(signName);
            AnalyticsManager.logHoroscopeEvent("Ver horóscopo " + signName);
            getValroRixActivity().goToHoroscopoDetail(horoscopeSigns, sign);
        }
    }

    private void bind() {
        TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_BLACK, getActivity(), horoscopoTitle);
        favoritePrefs = PreferenceManager.getDefaultSharedPreferences(getValroRixActivity());
        bindData();
    }

    private void bindData() {
        loadFavorites();

        // The sign at display position i fills the slot with suffix i, so favorites take the first
        // slots. An exception in one slot is printed and the remaining slots are still filled.
        for (int i = 0; i < dynamicSigns.size(); i++) {
            try {

                Sign tmpSign = dynamicSigns.get(i);

                LinearLayout signLayout = ((LinearLayout) getView().findViewById(getActivity().getResources().getIdentifier("horoscope_" + String.valueOf(i), "id", "com.valrorix.androidapplication")));
                signLayout.setTag(tmpSign.name);
                signLayout.setOnClickListener(this);

                ImageView signIcon = ((ImageView) getView().findViewById(getActivity().getResources().getIdentifier("horoscope_sign_" + String.valueOf(i), "id", "com.valrorix.androidapplication")));
                // The icon is the drawable named sign_ followed by the simplified sign name.
                signIcon.setImageResource(getActivity().getResources().getIdentifier("sign_" + TextUtils.simplifyString(tmpSign.name), "drawable", "com.valrorix.androidapplication"));

                TextView signName = (TextView) getView().findViewById(getActivity().getResources().getIdentifier("horoscope_label_" + String.valueOf(i), "id", "com.valrorix.androidapplication"));

                // content is split on double spaces, and the first part, with every " de" removed,
                // is shown as the date.
                String[] values = tmpSign.content.split("  ");

                TextView signDate = (TextView) getView().findViewById(getActivity().getResources().getIdentifier("horoscope_date_" + String.valueOf(i), "id", "com.valrorix.androidapplication"));
                signDate.setText(values[0].replaceAll(" de", ""));

                TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_BOLD, getActivity(), signName);
                TypefaceUtils.setTypeface(TypefaceUtils.Type.ARIAL_BOLD, getActivity(), signDate);

                if (tmpSign.isFavorite) {
                    // The color span runs from size to size+3, covering the two spaces and the
                    // star, and the CraftGothic span covers only the name. For a five-letter name
                    // the star span runs from 5 to 8.
                    int size = tmpSign.name.length();
                    SpannableString favoriteName = new SpannableString(tmpSign.name + "  ★");
                    favoriteName.setSpan(new ForegroundColorSpan(Color.parseColor("#DA2128")), size, (size + 3), 0);
                    favoriteName.setSpan(new CustomTypefaceSpan("CraftGothic", TypefaceUtils.craftGothicBold(getActivity())), 0, size, 0);
                    signName.setText(favoriteName, TextView.BufferType.SPANNABLE);
                } else {
                    signName.setText(tmpSign.name);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private ValroRixActivity getValroRixActivity() {
        return (ValroRixActivity) getActivity();
    }

    private Sign getHoroscopeSign(String signName) {
        for (Sign s : horoscopeSigns) {
            // Returns null when no name matches.
            if (s.name != null && s.name.equals(signName)) {
                return s;
            }
        }
        return null;
    }

    private void loadFavorites() {
        // Every sign is reset to non-favorite first, so a sign dropped from the preference loses
        // its star.
        dynamicSigns = new ArrayList<>();

        for (Sign s : horoscopeSigns) {
            s.setFavorite(false);
            dynamicSigns.add(s);
        }

        String favorites = favoritePrefs.getString("favoriteSigns", null);

        if (favorites != null) {
            String[] favoriteSigns = favorites.split(" ");
            // Favorite signs are marked and moved to the front of the list
            for (String s : favoriteSigns) {
                // Each match moves to index 0, so names later in the preference end up earlier:
                // "Aries Leo" gives Leo, Aries and then the rest. Names that match no sign are
                // ignored.
                for (int i = 0; i < dynamicSigns.size(); i++) {
                    if (s.equals(dynamicSigns.get(i).name)) {
                        Sign tmpSign = dynamicSigns.get(i);
                        dynamicSigns.remove(i);
                        tmpSign.setFavorite(true);
                        dynamicSigns.add(0, tmpSign);
                        break;
                    }
                }
            }
        }
    }
}
