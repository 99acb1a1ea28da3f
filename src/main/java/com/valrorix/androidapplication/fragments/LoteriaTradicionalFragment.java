/*
 * Shows two lottery draws, each with a date and five winning values, plus a legal note with two
 * tappable links, on a screen whose back arrow goes through the activity's back handling. The
 * result list comes in through newInstance and is kept in a field, and the fragment is retained so
 * that field outlives configuration changes. onCreateView only inflates the layout and looks up
 * the views. onActivityCreated then calls bind, which sets typefaces, builds the styled note and
 * hands off to bindGameResults to fill the texts. When the list is null nothing is bound and the
 * views stay as inflated.
 */
package com.valrorix.androidapplication.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.ads.MadsAd;
import com.valrorix.androidapplication.app.ValroRixActivity;
import com.valrorix.androidapplication.model.GameResult;
import com.valrorix.androidapplication.utils.AnalyticsManager;
import com.valrorix.androidapplication.utils.AppUtils;
import com.valrorix.androidapplication.utils.DateFormat;
import com.valrorix.androidapplication.utils.ENDFragment;
import com.valrorix.androidapplication.utils.TextUtils;
import com.valrorix.androidapplication.utils.TypefaceUtils;
import com.valrorix.androidapplication.widgets.CustomTypefaceSpan;

import java.util.List;

public class LoteriaTradicionalFragment extends Fragment implements ENDFragment, View.OnClickListener {
    private ImageView goBack;
    /**
     * The list lives in an instance field rather than in the arguments bundle, so each instance
     * keeps the list passed to its own newInstance call.
     */
    private List<GameResult> gameResult;
    private TextView loteriaTitle, traditionalTitle, winnersLbl, topDate, topFirst, topSecond, topThird, topFourth,
            topFifth, topFirstLbl, topSecondLbl, topThirdLbl, topFourthLbl, topFifthLbl,
            bottomDate, bottomFirst, bottomSecond, bottomThird, bottomFourth, bottomFifth,
            bottomFirstLbl, bottomSecondLbl, bottomThirdLbl, bottomFourthLbl, bottomFifthLbl,
            legal;

    /**
     * Leaves the arguments bundle empty. The data reaches the fragment only through its
     * gameResult field.
     */
    public static LoteriaTradicionalFragment newInstance(List<GameResult> model) {
        LoteriaTradicionalFragment f = new LoteriaTradicionalFragment();
        Bundle args = new Bundle();
        f.setArguments(args);
        f.gameResult = model;
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps gameResult across configuration changes, since the list is
        // not in the arguments bundle; a fragment the framework rebuilds from scratch has it null
        // and skips bind.
        setRetainInstance(true);
    }

    @Override
    public void customOnResume() {
        // Logs a page view under a fixed page name each time the interface's resume hook runs.
        AnalyticsManager.logPage("Lotería Tradicional");
    }

    @Override
    public void customOnPause() {

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.lottery_traditional_fragment, container, false);

        new MadsAd(getValroRixActivity(), v, "entretenimiento");

        // Binding UI
        goBack = (ImageView) v.findViewById(R.id.titlebar_back);
        goBack.setOnClickListener(this);

        AppUtils.expandTouchArea(v.findViewById(R.id.titlebar_header), goBack, 20);

        loteriaTitle = (TextView) v.findViewById(R.id.titlebar_title);

        // Every view is cached in a field because bind runs later, in onActivityCreated, and
        // reaches the views only through these fields.
        traditionalTitle = (TextView) v.findViewById(R.id.lottery_traditional_title);
        winnersLbl = (TextView) v.findViewById(R.id.lottery_traditional_winners_label);
        topDate = (TextView) v.findViewById(R.id.lottery_traditional_top_date);
        topFirst = (TextView) v.findViewById(R.id.lottery_traditional_first_value);
        topSecond = (TextView) v.findViewById(R.id.lottery_traditional_second_value);
        topThird = (TextView) v.findViewById(R.id.lottery_traditional_third_value);
        topFourth = (TextView) v.findViewById(R.id.lottery_traditional_fourth_value);
        topFifth = (TextView) v.findViewById(R.id.lottery_traditional_fifth_value);
        topFirstLbl = (TextView) v.findViewById(R.id.lottery_traditional_first_label);
        topSecondLbl = (TextView) v.findViewById(R.id.lottery_traditional_second_label);
        topThirdLbl = (TextView) v.findViewById(R.id.lottery_traditional_third_label);
        topFourthLbl = (TextView) v.findViewById(R.id.lottery_traditional_fourth_label);
        topFifthLbl = (TextView) v.findViewById(R.id.lottery_traditional_fifth_label);
        bottomDate = (TextView) v.findViewById(R.id.bottom_date);
        bottomFirst = (TextView) v.findViewById(R.id.bottom_first_value);
        bottomSecond = (TextView) v.findViewById(R.id.bottom_second_value);
        bottomThird = (TextView) v.findViewById(R.id.bottom_third_value);
        bottomFourth = (TextView) v.findViewById(R.id.bottom_fourth_value);
        bottomFifth = (TextView) v.findViewById(R.id.bottom_fifth_value);
        bottomFirstLbl = (TextView) v.findViewById(R.id.bottom_first_label);
        bottomSecondLbl = (TextView) v.findViewById(R.id.bottom_second_label);
        bottomThirdLbl = (TextView) v.findViewById(R.id.bottom_third_label);
        bottomFourthLbl = (TextView) v.findViewById(R.id.bottom_fourth_label);
        bottomFifthLbl = (TextView) v.findViewById(R.id.bottom_fifth_label);
        legal = (TextView) v.findViewById(R.id.lottery_traditional_disclaimer);

        return v;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onActivityCreated runs after onCreateView, so the fields bind uses are already set here;
        // the null check covers a fragment created without newInstance.
        if (gameResult != null) {
            bind();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_back:
                getActivity().onBackPressed();
                break;
        }
    }

    /**
     * Typefaces are applied here rather than in onCreateView, so they are only set when there is
     * data to bind.
     */
    private void bind() {
        // Setting custom typefaces
        TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_BLACK, getActivity(), loteriaTitle, traditionalTitle);
        TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_BOLD, getActivity(), topDate, topFirstLbl, topSecondLbl, topThirdLbl, topFourthLbl, topFifthLbl, bottomDate,
                bottomFirstLbl, bottomSecondLbl, bottomThirdLbl, bottomFourthLbl, bottomFifthLbl);
        TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_LIGHT, getActivity(), winnersLbl,
                topFirst, topSecond, topThird, topFourth, topFifth,
                bottomFirst, bottomSecond, bottomThird, bottomFourth, bottomFifth);

        // Add legal link
        SpannableString legalContent = new SpannableString("Nota: Los números publicados deben ser verificados con las listas oficiales de la Lotería Tradicional de Puerto Rico " +
                "y la Lotería Electrónica. La validación oficial de los premios se realiza únicamente en los centros de cambios y colecturías.");

        // The span offsets are fixed character positions in the literal above, so rewording the
        // note means recounting every start and end; an end past the text's length makes setSpan
        // throw. Each link range gets both a clickable span and a color span over the same
        // positions.
        legalContent.setSpan(new URLSpanNoUnderline("http://www.hacienda.gobierno.pr/loteria/index.asp"), 82, 116, 0);
        legalContent.setSpan(new ForegroundColorSpan(Color.parseColor("#005E96")), 82, 116, 0);
        legalContent.setSpan(new URLSpanNoUnderline("http://www.loteriaelectronicapr.com"), 122, 141, 0);
        legalContent.setSpan(new ForegroundColorSpan(Color.parseColor("#005E96")), 122, 141, 0);

        // Splits the note into an Arial bold run over the first five characters and a Georgia
        // italic run from position 6 to 241.
        legalContent.setSpan(new CustomTypefaceSpan("Arial", TypefaceUtils.arialBold(getActivity())), 0, 5, 0);
        legalContent.setSpan(new CustomTypefaceSpan("Georgia", TypefaceUtils.georgiaItalic(getActivity())), 6, 241, 0);

        // Without LinkMovementMethod the URL spans are drawn but do not react to taps.
        legal.setMovementMethod(LinkMovementMethod.getInstance());
        legal.setText(legalContent, TextView.BufferType.SPANNABLE);

        bindGameResults();
    }

    private void bindGameResults() {

        try {
            // Both dates are parsed before any view is touched, so a missing second entry or a
            // date that fails to parse leaves every result view unchanged.
            String firstDate = DateFormat.weekdayDayMonth.format(DateFormat.lottery.parse(gameResult.get(0).date));
            String secondDate = DateFormat.weekdayDayMonth.format(DateFormat.lottery.parse(gameResult.get(1).date));

            // Top
            topDate.setText(TextUtils.capitalize(firstDate));
            // Each entry needs at least five winners. If the second entry has only three, the top
            // row, the bottom date and the first three bottom values are set, then get(3) throws
            // and the rest stay as they were.
            topFirst.setText(TextUtils.cleanString(gameResult.get(0).winners.get(0)));
            topSecond.setText(TextUtils.cleanString(gameResult.get(0).winners.get(1)));
            topThird.setText(TextUtils.cleanString(gameResult.get(0).winners.get(2)));
            topFourth.setText(TextUtils.cleanString(gameResult.get(0).winners.get(3)));
            topFifth.setText(TextUtils.cleanString(gameResult.get(0).winners.get(4)));

            // Bottom
            bottomDate.setText(TextUtils.capitalize(secondDate));
            bottomFirst.setText(TextUtils.cleanString(gameResult.get(1).winners.get(0)));
            bottomSecond.setText(TextUtils.cleanString(gameResult.get(1).winners.get(1)));
            bottomThird.setText(TextUtils.cleanString(gameResult.get(1).winners.get(2)));
            bottomFourth.setText(TextUtils.cleanString(gameResult.get(1).winners.get(3)));
            bottomFifth.setText(TextUtils.cleanString(gameResult.get(1).winners.get(4)));

        } catch (Exception any) {
            any.printStackTrace();
        }
    }

    private ValroRixActivity getValroRixActivity() {
        // Throws ClassCastException if the host activity is not a ValroRixActivity; here it only
        // supplies the activity to the ad.
        return (ValroRixActivity) getActivity();
    }

    /**
     * URLSpan to remove the default underline style
     */
    private class URLSpanNoUnderline extends URLSpan {
        public URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The super call sets the underline flag along with the link color, so turning the
            // underline off has to come after it.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }
}
