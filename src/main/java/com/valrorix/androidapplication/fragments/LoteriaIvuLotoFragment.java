/*
 * Shows IVU Loto results in one screen. onCreateView inflates the layout and caches its widgets.
 * Once the activity exists, onActivityCreated fills them through bind, but only if a result list
 * has been supplied. bind sets typefaces, shows the first result's date and builds the linked
 * disclaimer, then hands off to bindGameResults, which adds each adapter row as a child of a
 * LinearLayout. The list is held in a static field written by newInstance, so every instance of
 * this class binds whichever list was passed most recently.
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
import com.valrorix.androidapplication.adapters.LotteryIvuLotoListAdapter;
import com.valrorix.androidapplication.ads.MadsAd;
import com.valrorix.androidapplication.app.ValroRixActivity;
import com.valrorix.androidapplication.model.IvuLotoResult;
import com.valrorix.androidapplication.utils.AnalyticsManager;
import com.valrorix.androidapplication.utils.AppUtils;
import com.valrorix.androidapplication.utils.DateFormat;
import com.valrorix.androidapplication.utils.ENDFragment;
import com.valrorix.androidapplication.utils.TextUtils;
import com.valrorix.androidapplication.utils.TypefaceUtils;
import com.valrorix.androidapplication.utils.TypefaceUtils.Type;
import com.valrorix.androidapplication.widgets.CustomTypefaceSpan;

import java.util.List;

public class LoteriaIvuLotoFragment extends Fragment implements ENDFragment, OnClickListener {

	/**
	 * Static, not per instance: each newInstance call replaces the list that any existing instance
	 * will bind, and the class keeps the reference after the fragment is gone.
	 */
	private static List<IvuLotoResult> gameResult;
	
	private ImageView goBack;
	private TextView loteriaTitle, ivuLotoTitle, winnersLbl, date, legal;
	private LinearLayout resultList;
	
    /**
     * The arguments Bundle stays empty, so the results are not part of any saved fragment state;
     * they reach the fragment only through the static field.
     */
    public static LoteriaIvuLotoFragment newInstance(List<IvuLotoResult> results) {
    	LoteriaIvuLotoFragment f = new LoteriaIvuLotoFragment();
        final Bundle args = new Bundle();
        f.setArguments(args);
        gameResult = results;
        return f;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The instance is kept across configuration changes, but onCreateView and
		// onActivityCreated still run again, so the view is rebuilt and bound afresh each time.
		setRetainInstance(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View v = inflater.inflate(R.layout.lottery_ivu_loto_fragment, container, false);
		new MadsAd(getValroRixActivity(), v, "entretenimiento");
		
		goBack = (ImageView) v.findViewById(R.id.titlebar_back);
		goBack.setOnClickListener(this);
		
		AppUtils.expandTouchArea(v.findViewById(R.id.titlebar_header), goBack, 20);
		
		loteriaTitle = (TextView) v.findViewById(R.id.titlebar_title);
		ivuLotoTitle = (TextView) v.findViewById(R.id.lottery_ivu_loto_title);
		winnersLbl = (TextView) v.findViewById(R.id.lottery_ivu_loto_winners_lbl);
		date = (TextView) v.findViewById(R.id.lottery_ivu_loto_date);
		resultList = (LinearLayout) v.findViewById(R.id.lottery_ivu_loto_list);
		legal = (TextView) v.findViewById(R.id.lottery_ivu_loto_disclaimer);
		
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// With no list, the widgets keep their layout contents and no typefaces or disclaimer
		// spans are applied.
		if(gameResult != null) {
			bind();
		} 
	}

	@Override
	public void customOnResume() {
		AnalyticsManager.logPage("Ivu Loto");
	}
	
	@Override
	public void customOnPause() {
		// Does not require implementation
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			// Only the title bar's back arrow is handled, and it defers to the activity's own back
			// handling.
			case R.id.titlebar_back:
				getActivity().onBackPressed();
				break;
			default:
				break;
		}
		
	}
	
	private void bind() {
		TypefaceUtils.setTypeface(Type.CRAFT_GOTHIC_BLACK, getActivity(), loteriaTitle, ivuLotoTitle);
		TypefaceUtils.setTypeface(Type.CRAFT_GOTHIC_BOLD, getActivity(), date);
		TypefaceUtils.setTypeface(Type.CRAFT_GOTHIC_LIGHT, getActivity(), winnersLbl);
		
		try {
			// Only the first result's date is shown: it is parsed with the ivuLoto pattern and
			// reformatted as weekday, day and month. An empty list or an unparseable date lands in
			// the catch below, and the label keeps its layout text.
			String formattedDate = DateFormat.weekdayDayMonth.format(DateFormat.ivuLoto.parse(gameResult.get(0).date));
			date.setText(TextUtils.capitalize(formattedDate));
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		SpannableString legalContent = new SpannableString("Nota: Los números publicados deben ser verificados con el Departamento de Hacienda o miércoles y domingo en la edición impresa del periódico El Nuevo Día.");
		// Offsets 58 to 82 (end exclusive) cover exactly "Departamento de Hacienda", with D at 58
		// and the final a at 81; that range becomes a tinted link. Rewording the sentence means
		// recounting these offsets, and an end past the text length throws.
		legalContent.setSpan(new URLSpanNoUnderline("http://ivuloto.pr.gov"), 58, 82, 0);
		legalContent.setSpan(new ForegroundColorSpan(Color.parseColor("#005E96")), 58, 82, 0);
		
		// Arial bold covers "Nota:" (0 to 5), and Georgia italic covers everything from offset 6
		// to the end of this 154-character text.
		legalContent.setSpan(new CustomTypefaceSpan("Arial", TypefaceUtils.arialBold(getActivity())), 0 ,5, 0);
		legalContent.setSpan(new CustomTypefaceSpan("Georgia", TypefaceUtils.georgiaItalic(getActivity())), 6, 154, 0);
		
		// Without LinkMovementMethod the URL span would be drawn but would not respond to taps.
		legal.setMovementMethod(LinkMovementMethod.getInstance());
		legal.setText(legalContent, BufferType.SPANNABLE);
		
		bindGameResults();
	}
	
	private void bindGameResults() {
		// Cleared first so that binding again on a retained instance does not append a second copy
		// of the rows.
		resultList.removeAllViews();
		LotteryIvuLotoListAdapter adapter = new LotteryIvuLotoListAdapter(getActivity(), gameResult);
		for(int i = 0; i < adapter.getCount(); i++) {
	    	// Each row is built with no convertView and no parent, one per adapter position, and
	    	// appended in order.
	    	View view = adapter.getView(i, null, null);
	    	resultList.addView(view);
	    }
	}
	
	/**
	 * Keeps URLSpan's tap behavior, lets the parent apply its link drawing, then switches the
	 * underline off; the same range also carries a ForegroundColorSpan.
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
