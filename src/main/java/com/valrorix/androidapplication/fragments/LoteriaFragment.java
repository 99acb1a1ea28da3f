/*
 * Shows a menu of Puerto Rico lottery games and opens the results for the game tapped. newInstance
 * stores the results in a static field rather than in the arguments. onActivityCreated applies
 * fonts and builds the legal note only when that field is set, and while it is null onClick
 * returns early for every id but titlebar_back. A game tap logs an analytics event and asks the
 * host ValroRixActivity to open that game's screen, while IVU Loto opens its own fragment. The
 * disclaimer gets two tappable links, drawn without underline by URLSpanNoUnderline.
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
import com.valrorix.androidapplication.model.Lottery;
import com.valrorix.androidapplication.utils.AnalyticsManager;
import com.valrorix.androidapplication.utils.ENDFragment;
import com.valrorix.androidapplication.utils.TypefaceUtils;
import com.valrorix.androidapplication.widgets.CustomTypefaceSpan;

/**
 * Fragment in charge of managing all the Puerto Rico Lotto games
 * 
 */
public class LoteriaFragment extends Fragment implements ENDFragment, View.OnClickListener {

	// Fields
	private TextView loteriaTitle;
	private ImageView traditional;
	private ImageView revancha;
	private ImageView loto;
	private ImageView pega4;
	private ImageView pega3;
	private ImageView pega2;
	private ImageView ivuLoto;
	private TextView traditionalLbl;
	private TextView revanchaLbl;
	private TextView lotoLbl;
	private TextView pega4Lbl;
	private TextView pega3Lbl;
	private TextView pega2Lbl;
	private TextView ivuLotoLbl;
	private TextView legal;

	// Objects
	private MadsAd ad;
	/**
	 * Static, so the latest newInstance call sets the results seen by every LoteriaFragment; the
	 * arguments bundle carries nothing.
	 */
	private static Lottery lotteryResults;

	public LoteriaFragment() {
		super();
	}

	public static LoteriaFragment newInstance(Lottery lotto) {
		final LoteriaFragment f = new LoteriaFragment();
		final Bundle args = new Bundle();
		f.setArguments(args);
		lotteryResults = lotto;
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps fields such as ad across configuration changes;
		// onCreateView still rebuilds the views each time.
		setRetainInstance(true);
	}

	@Override
	public void customOnResume() {
		super.onResume();
		/**
		 * Register the view of this fragment to the AnalyticsTracker
		 */
		AnalyticsManager.logPage("Loter\u00eda");
		// ad is null until onCreateView has run, so the refresh is skipped before that.
		if (ad != null) {
			ad.updateAd();
		}
	}

	@Override
	public void customOnPause() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.lottery_fragment, container, false);
		// Kept in a field so customOnResume can refresh it later.
		ad = new MadsAd(getValroRixActivity(), v, "entretenimiento");
		loteriaTitle = (TextView) v.findViewById(R.id.titlebar_title);
		traditional = (ImageView) v.findViewById(R.id.lottery_traditional);
		traditional.setOnClickListener(this);
		revancha = (ImageView) v.findViewById(R.id.lottery_revancha);
		revancha.setOnClickListener(this);
		loto = (ImageView) v.findViewById(R.id.lottery_loto);
		loto.setOnClickListener(this);
		pega4 = (ImageView) v.findViewById(R.id.lottery_pega4);
		pega4.setOnClickListener(this);
		pega3 = (ImageView) v.findViewById(R.id.lottery_pega3);
		pega3.setOnClickListener(this);
		pega2 = (ImageView) v.findViewById(R.id.lottery_pega2);
		pega2.setOnClickListener(this);
		ivuLoto = (ImageView) v.findViewById(R.id.lottery_ivu_loto);
		ivuLoto.setOnClickListener(this);
		traditionalLbl = (TextView) v.findViewById(R.id.lottery_traditional_label);
		revanchaLbl = (TextView) v.findViewById(R.id.lottery_revancha_label);
		lotoLbl = (TextView) v.findViewById(R.id.lottery_loto_label);
		pega4Lbl = (TextView) v.findViewById(R.id.lottery_pega4_label);
		pega3Lbl = (TextView) v.findViewById(R.id.lottery_pega3_label);
		pega2Lbl = (TextView) v.findViewById(R.id.lottery_pega2_label);
		ivuLotoLbl = (TextView) v.findViewById(R.id.lottery_ivu_loto_label);
		legal = (TextView) v.findViewById(R.id.lottery_disclaimer);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (lotteryResults != null) {
			bind();
		}
	}

	@Override
	public void onClick(View v) {
		// Without results only back is handled, since the game cases below read fields of
		// lotteryResults.
		if (lotteryResults == null && v.getId() != R.id.titlebar_back) {
			return;
		}
		switch (v.getId()) {
			case R.id.titlebar_back: {
				getActivity().onBackPressed();
				break;
			}
			// Each game passes its own number (7, 6, 5, 4, 3, 2) unchanged as the second argument
			// of goToLotteryGame.
			case R.id.lottery_traditional: {
				AnalyticsManager.logLotteryEvent("Ver resultados Loter\u00EDa Tradicional");
				// Start the screen
				getValroRixActivity().goToLotteryGame(lotteryResults.tradicional, 7);
				break;
			}
			case R.id.lottery_loto: {
				AnalyticsManager.logLotteryEvent("Ver resultados Loto");
				// Start the screen
				getValroRixActivity().goToLotteryGame(lotteryResults.loto, 6);
				break;
			}
			case R.id.lottery_revancha: {
				AnalyticsManager.logLotteryEvent("Ver resultados Revancha");
				// Start the screen
				getValroRixActivity().goToLotteryGame(lotteryResults.revancha, 5);
				break;
			}
			case R.id.lottery_pega4: {
				AnalyticsManager.logLotteryEvent("Ver resultados Pega 4");
				// Start the screen
				getValroRixActivity().goToLotteryGame(lotteryResults.pega4, 4);
				break;
			}
			case R.id.lottery_pega3: {
				AnalyticsManager.logLotteryEvent("Ver resultados Pega 3");
				// Start the screen
				getValroRixActivity().goToLotteryGame(lotteryResults.pega3, 3);
				break;
			}
			case R.id.lottery_pega2: {
				AnalyticsManager.logLotteryEvent("Ver resultados Pega 2");
				// Start the screen
				getValroRixActivity().goToLotteryGame(lotteryResults.pega2, 2);
				break;
			}
			case R.id.lottery_ivu_loto: {
				AnalyticsManager.logLotteryEvent("Ver resultados Ivu Loto");
				// Start the screen
				getValroRixActivity().goToFragment(LoteriaIvuLotoFragment.newInstance(lotteryResults.ivuLoto),"IVU_LOTO");
				break;
			}
		}
	}

	private void bind() {
		TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_BLACK, getActivity(), loteriaTitle);
		TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_REGULAR, getActivity(), traditionalLbl, revanchaLbl, lotoLbl, pega4Lbl,
				pega3Lbl, pega2Lbl, ivuLotoLbl);
		SpannableString legalContent = new SpannableString(
				"Nota: Los números publicados deben ser verificados con las listas oficiales de la Lotería Tradicional de Puerto Rico y la Lotería Electrónica. La validación oficial de los premios se realiza únicamente en los centros de cambios y colecturías.");
		// The offsets are character positions in the literal above, so editing the note moves what
		// each link and colour covers, and setSpan throws if an end offset passes the text length.
		legalContent.setSpan(new URLSpanNoUnderline("http://www.hacienda.gobierno.pr/loteria/index.asp"), 82, 116,
				0);
		// Each link range gets a colour span over the same characters, giving the link a fixed
		// colour.
		legalContent.setSpan(new ForegroundColorSpan(Color.parseColor("#005E96")), 82, 116,
				0);
		legalContent.setSpan(new URLSpanNoUnderline("http://www.loteriaelectronicapr.com"), 122, 141,
				0);
		legalContent.setSpan(new ForegroundColorSpan(Color.parseColor("#005E96")), 122, 141,
				0);

		// The first five characters get bold Arial, and the rest from offset 6 get Georgia italic.
		legalContent
				.setSpan(new CustomTypefaceSpan("Arial", TypefaceUtils.arialBold(getActivity())), 0, 5, 0);
		legalContent.setSpan(new CustomTypefaceSpan("Georgia", TypefaceUtils.georgiaItalic(getActivity())), 6, 241,
				0);
		// Without LinkMovementMethod the URL spans would draw but not respond to taps.
		legal.setMovementMethod(LinkMovementMethod.getInstance());
		legal.setText(legalContent, TextView.BufferType.SPANNABLE);
	}
	
	private ValroRixActivity getValroRixActivity() {
		return (ValroRixActivity) getActivity();
	}

	/**
	 * Keeps URLSpan's tap behaviour and link colouring but removes the underline. The order
	 * matters because super.updateDrawState turns the underline on, so it has to be cleared
	 * afterwards.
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

}
