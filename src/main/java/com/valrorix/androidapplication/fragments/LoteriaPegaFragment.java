/*
 * Shows Pega results and works out from the data itself whether the game is Pega 2, 3 or 4, using
 * that for the logo, the title and the analytics page name. onCreateView inflates and caches the
 * views, and onActivityCreated calls bind once a list exists. bind sets the logo, title, typefaces
 * and linked disclaimer, then bindGameResults appends one adapter row per position to a
 * LinearLayout. The list comes only from newInstance, and the back arrow defers to the activity.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.adapters.LotteryPegaListAdapter;
import com.valrorix.androidapplication.ads.MadsAd;
import com.valrorix.androidapplication.app.ValroRixActivity;
import com.valrorix.androidapplication.model.GameResult;
import com.valrorix.androidapplication.utils.AnalyticsManager;
import com.valrorix.androidapplication.utils.AppUtils;
import com.valrorix.androidapplication.utils.ENDFragment;
import com.valrorix.androidapplication.utils.TypefaceUtils;
import com.valrorix.androidapplication.utils.TypefaceUtils.Type;
import com.valrorix.androidapplication.widgets.CustomTypefaceSpan;

import java.util.List;

public class LoteriaPegaFragment extends Fragment implements ENDFragment, OnClickListener {

	private List<GameResult> gameResult;
	
	private ImageView goBack, pegaLogo;
	private TextView loteriaTitle, pegaTitle, winnersLbl, legal;
	private LinearLayout resultList;
	
    public static LoteriaPegaFragment newInstance(List<GameResult> results) {
    	LoteriaPegaFragment f = new LoteriaPegaFragment();
        final Bundle args = new Bundle();
        f.setArguments(args);
        // Each instance keeps the list it was created with.
        // The Bundle is empty.
        f.gameResult = results;
        return f;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept across configuration changes, so gameResult survives while the view is rebuilt and
		// bound again.
		setRetainInstance(true);
	}
	
	@Override
	public void customOnResume() {
		super.onResume();
		// Needs a non-empty list whose first result has at least one winner, because getPegaType
		// reads that entry.
		AnalyticsManager.logPage("Pega " + getPegaType());
	}
	
	@Override
	public void customOnPause() {
		// Does not require implementation
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.lottery_pega_fragment, container, false);
		new MadsAd(getValroRixActivity(), v, "entretenimiento");
		
		goBack = (ImageView) v.findViewById(R.id.titlebar_back);
		goBack.setOnClickListener(this);
		
		AppUtils.expandTouchArea(v.findViewById(R.id.titlebar_header), goBack, 20);
		
		pegaLogo = (ImageView) v.findViewById(R.id.lottery_pega_logo);
		loteriaTitle = (TextView) v.findViewById(R.id.titlebar_title);
		pegaTitle = (TextView) v.findViewById(R.id.lottery_pega_title);
		winnersLbl = (TextView) v.findViewById(R.id.lottery_pega_winners_label);
		resultList = (LinearLayout) v.findViewById(R.id.lottery_pega_list);
		legal = (TextView) v.findViewById(R.id.lottery_pega_disclaimer);
		
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// With no list, nothing is bound and the logo and title keep their layout values.
		if(gameResult != null) {
			bind();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.titlebar_back:
				getActivity().onBackPressed();
				break;
			default:
				break;
		}
	}
	
	private void bind() {
		// The drawable is resolved by name at runtime in the package named here. For example, a
		// 3-digit first winner gives "loteria_pega3_big". getIdentifier returns 0 when no drawable
		// by that name exists.
		pegaLogo.setImageResource(getActivity().getResources().getIdentifier("loteria_pega" + getPegaType() + "_big", "drawable", "com.valrorix.androidapplication"));
		pegaTitle.setText("Pega " + getPegaType());
		
		TypefaceUtils.setTypeface(Type.CRAFT_GOTHIC_BLACK, getActivity(), loteriaTitle, pegaTitle);
		TypefaceUtils.setTypeface(Type.CRAFT_GOTHIC_LIGHT, getActivity(), winnersLbl);
		
		SpannableString legalContent = new SpannableString("Nota: Los números publicados deben ser verificados con las listas oficiales de la Lotería Tradicional de Puerto Rico y la Lotería Electrónica. La validación oficial de los premios se realiza únicamente en los centros de cambios y colecturías.");
		// Same text and offsets as the Loto disclaimer: 82 to 116 and 122 to 141 are the two
		// lottery names, each turned into a tinted link.
		legalContent.setSpan(new URLSpanNoUnderline("http://www.hacienda.gobierno.pr/loteria/index.asp"), 82, 116, 0);
		legalContent.setSpan(new ForegroundColorSpan(Color.parseColor("#005E96")), 82, 116, 0);
		legalContent.setSpan(new URLSpanNoUnderline("http://www.loteriaelectronicapr.com"), 122, 141, 0);
		legalContent.setSpan(new ForegroundColorSpan(Color.parseColor("#005E96")), 122, 141, 0);
		
		legalContent.setSpan(new CustomTypefaceSpan("Arial", TypefaceUtils.arialBold(getActivity())), 0 ,5, 0);
		// Georgia italic from offset 6 to 241 covers the body after "Nota: " but not the closing
		// period of this 242-character text.
		legalContent.setSpan(new CustomTypefaceSpan("Georgia", TypefaceUtils.georgiaItalic(getActivity())), 6, 241, 0);
		
		legal.setMovementMethod(LinkMovementMethod.getInstance());
		legal.setText(legalContent, BufferType.SPANNABLE);
		
		bindGameResults();
	}
	
	private void bindGameResults() {
		// Cleared first so a second bind on the retained instance does not duplicate rows.
		resultList.removeAllViews();
		LotteryPegaListAdapter adapter = new LotteryPegaListAdapter(getActivity(), gameResult);
		for(int i = 0; i < adapter.getCount(); i++) {
	    	// Each row is built with no convertView and no parent, one per adapter position, and
	    	// appended in order.
	    	View view = adapter.getView(i, null, null);
	    	resultList.addView(view);
	    }
	}
	
	/**
	 * Infers the game from the length of the first winner string of the first result: "12" gives
	 * "2", "123" gives "3", and any other length gives "4". customOnResume and bind each call it,
	 * and every call reads the list again.
	 */
	private String getPegaType() {
		return gameResult.get(0).winners.get(0).length() == 3 ? "3" : gameResult.get(0).winners.get(0).length() == 2 ? "2" : "4";
	}
	
	/**
	 * Link span that keeps URLSpan's tap handling but switches the underline off after the
	 * parent's drawing setup.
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
