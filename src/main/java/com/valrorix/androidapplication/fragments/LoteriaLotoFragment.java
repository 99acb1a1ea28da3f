/*
 * Shows the two most recent Loto or Revancha draws, each as a date plus six numbers in fixed top
 * and bottom slots. onCreateView inflates the layout and caches every slot, and onActivityCreated
 * calls bind when a list was supplied. bind swaps the logo and title for Revancha, sets typefaces
 * and builds a disclaimer with two links, then finishes with bindGameResults. All data comes from
 * the instance fields set in newInstance, and the back arrow defers to the activity.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.BufferType;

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
import com.valrorix.androidapplication.utils.TypefaceUtils.Type;
import com.valrorix.androidapplication.widgets.CustomTypefaceSpan;

import java.util.List;

public class LoteriaLotoFragment extends Fragment implements ENDFragment, OnClickListener {

	private List<GameResult> gameResult;
	/**
	 * Chooses the Revancha logo, title and analytics page name; false keeps the Loto versions from
	 * the layout.
	 */
	private boolean isRevancha = false;
	
	private ImageView goBack;
	/**
	 * The top slots take the first result's date and six numbers, and the bottom slots take the
	 * second result's.
	 */
	private TextView loteriaTitle, lotoTitle, winnersLbl, 
					 topDate, topFirst, topSecond, topThird, topFourth, topFifth, topSixth, 
					 bottomDate, bottomFirst, bottomSecond, bottomThird, bottomFourth, bottomFifth, bottomSixth, 
					 legal;
	
    public static LoteriaLotoFragment newInstance(List<GameResult> results, boolean isRevanchaGame) {
    	LoteriaLotoFragment f = new LoteriaLotoFragment();
        final Bundle args = new Bundle();
        f.setArguments(args);
        f.gameResult = results;
        // Both fields belong to this instance, so each fragment keeps its own list and Revancha
        // flag. The Bundle carries nothing.
        f.isRevancha = isRevanchaGame;
        return f;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment is retained across configuration changes. The view is rebuilt and bound
		// again from the instance fields.
		setRetainInstance(true);
	}
	
	@Override
	public void customOnResume() {
		super.onResume();
		// The page name follows this instance's flag, as set by newInstance.
		AnalyticsManager.logPage(isRevancha ? "Revancha" : "Loto");
	}
	
	@Override
	public void customOnPause() {
		// Does not require implementation
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container.
		View v = inflater.inflate(R.layout.lottery_loto_fragment, container, false);
		new MadsAd(getValroRixActivity(), v, "entretenimiento");
		
		goBack = (ImageView) v.findViewById(R.id.titlebar_back);
		goBack.setOnClickListener(this);
		
		AppUtils.expandTouchArea(v.findViewById(R.id.titlebar_header), goBack, 20);
		
		loteriaTitle = (TextView) v.findViewById(R.id.titlebar_title);
		lotoTitle = (TextView) v.findViewById(R.id.lottery_loto_title);
		winnersLbl = (TextView) v.findViewById(R.id.lottery_loto_winners_label);
		topDate = (TextView) v.findViewById(R.id.lottery_loto_top_date);
		topFirst = (TextView) v.findViewById(R.id.lottery_loto_top_1);
		topSecond = (TextView) v.findViewById(R.id.lottery_loto_top_2);
		topThird = (TextView) v.findViewById(R.id.lottery_loto_top_3);
		topFourth = (TextView) v.findViewById(R.id.lottery_loto_top_4);
		topFifth = (TextView) v.findViewById(R.id.lottery_loto_top_5);
		topSixth = (TextView) v.findViewById(R.id.lottery_loto_top_6);
		bottomDate = (TextView) v.findViewById(R.id.lottery_loto_bottom_date);
		bottomFirst = (TextView) v.findViewById(R.id.lottery_loto_bottom_1);
		bottomSecond = (TextView) v.findViewById(R.id.lottery_loto_bottom_2);
		bottomThird = (TextView) v.findViewById(R.id.lottery_loto_bottom_3);
		bottomFourth = (TextView) v.findViewById(R.id.lottery_loto_bottom_4);
		bottomFifth = (TextView) v.findViewById(R.id.lottery_loto_bottom_5);
		bottomSixth = (TextView) v.findViewById(R.id.lottery_loto_bottom_6);
		legal = (TextView) v.findViewById(R.id.lottery_loto_disclaimer);
		
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// With no list, the slots keep their layout text and the Revancha swap in bind does not
		// happen either.
		if(gameResult != null) {
			bind();
		} 
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			// Only the title bar's back arrow is handled; it defers to the activity's back
			// handling.
			case R.id.titlebar_back:
				getActivity().onBackPressed();
				break;
			default:
				break;
		}		
	}
	
	private void bind() {
		if(isRevancha) {
			((ImageView) getView().findViewById(R.id.lottery_loto_logo)).setImageResource(R.drawable.loteria_revancha_big);
			lotoTitle.setText("Revancha");
		}
		
		TypefaceUtils.setTypeface(Type.CRAFT_GOTHIC_BLACK, getActivity(), loteriaTitle, lotoTitle);
		TypefaceUtils.setTypeface(Type.CRAFT_GOTHIC_BOLD, getActivity(), topDate, bottomDate);
		// The light face goes on the label and on all twelve number slots.
		TypefaceUtils.setTypeface(Type.CRAFT_GOTHIC_LIGHT, getActivity(), winnersLbl, topFirst, topSecond, topThird, topFourth, topFifth, topSixth, bottomFirst, bottomSecond, bottomThird, bottomFourth,  bottomFifth, bottomSixth);
		
		SpannableString legalContent = new SpannableString("Nota: Los números publicados deben ser verificados con las listas oficiales de la Lotería Tradicional de Puerto Rico y la Lotería Electrónica. La validación oficial de los premios se realiza únicamente en los centros de cambios y colecturías.");
		// Offsets count into the sentence above: 82 to 116 is "Lotería Tradicional de Puerto Rico"
		// and 122 to 141 is "Lotería Electrónica". Each becomes a link tinted the same blue.
		// Rewording the text shifts them, so every offset must be recounted.
		legalContent.setSpan(new URLSpanNoUnderline("http://www.hacienda.gobierno.pr/loteria/index.asp"), 82, 116, 0);
		legalContent.setSpan(new ForegroundColorSpan(Color.parseColor("#005E96")), 82, 116, 0);
		legalContent.setSpan(new URLSpanNoUnderline("http://www.loteriaelectronicapr.com"), 122, 141, 0);
		legalContent.setSpan(new ForegroundColorSpan(Color.parseColor("#005E96")), 122, 141, 0);
		
		legalContent.setSpan(new CustomTypefaceSpan("Arial", TypefaceUtils.arialBold(getActivity())), 0 ,5, 0);
		// Georgia italic runs from offset 6 to 241, and this text is 242 characters long, so the
		// closing period keeps the view's own typeface.
		legalContent.setSpan(new CustomTypefaceSpan("Georgia", TypefaceUtils.georgiaItalic(getActivity())), 6, 241, 0);
		
		// Needed for taps on the two URL spans to open their links.
		legal.setMovementMethod(LinkMovementMethod.getInstance());
		legal.setText(legalContent, BufferType.SPANNABLE);
		
		bindGameResults();
	}
	
	/**
	 * Expects at least two results, each with at least six winners: index 0 fills the top row and
	 * index 1 the bottom. Both dates are parsed before any text is set, so a parse failure or a
	 * one-item list leaves every slot untouched. A short winners list instead fails partway and
	 * keeps the slots already written.
	 */
	private void bindGameResults() {
		try {
			String firstDate = DateFormat.weekdayDayMonth.format(DateFormat.lottery.parse(gameResult.get(0).date));
			String secondDate = DateFormat.weekdayDayMonth.format(DateFormat.lottery.parse(gameResult.get(1).date));
		
			topDate.setText(TextUtils.capitalize(firstDate));
			topFirst.setText(gameResult.get(0).winners.get(0));
			topSecond.setText(gameResult.get(0).winners.get(1));
			topThird.setText(gameResult.get(0).winners.get(2));
			topFourth.setText(gameResult.get(0).winners.get(3));
			topFifth.setText(gameResult.get(0).winners.get(4));
			topSixth.setText(gameResult.get(0).winners.get(5));
			
			bottomDate.setText(TextUtils.capitalize(secondDate));
			bottomFirst.setText(gameResult.get(1).winners.get(0));
			bottomSecond.setText(gameResult.get(1).winners.get(1));
			bottomThird.setText(gameResult.get(1).winners.get(2));
			bottomFourth.setText(gameResult.get(1).winners.get(3));
			bottomFifth.setText(gameResult.get(1).winners.get(4));
			bottomSixth.setText(gameResult.get(1).winners.get(5));
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Link span that runs URLSpan's drawing and then turns the underline off; the color comes from
	 * the ForegroundColorSpan on the same range.
	 */
	private class URLSpanNoUnderline extends URLSpan {
		public URLSpanNoUnderline(String url) {
			super(url);
		}
		
		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setUnderlineText(false);
		}
	}
	
	private ValroRixActivity getValroRixActivity() {
    	// Throws ClassCastException if the host activity is not an ValroRixActivity.
    	return (ValroRixActivity) getActivity();
    }
}
