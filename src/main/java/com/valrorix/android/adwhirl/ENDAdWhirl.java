package com.valrorix.android.adwhirl;

import android.app.Activity;
import android.widget.LinearLayout;

import com.adwhirl.AdWhirlLayout;
import com.valrorix.android.helpers.ENDDisplayMetrics;

/** Puts the ad strip (320x52 dp) into a screen's ad layout. */
public class ENDAdWhirl {

	private static final String ADWHIRL_KEY = "YOUR_ADWHIRL_KEY";

	public static void addAdWhirlLayout(LinearLayout layout, Activity activity) {
		AdWhirlLayout adWhirlLayout = new AdWhirlLayout(activity, ADWHIRL_KEY);
		if (activity instanceof AdWhirlLayout.AdWhirlInterface) {
			adWhirlLayout.setAdWhirlInterface((AdWhirlLayout.AdWhirlInterface) activity);
		}
		ENDDisplayMetrics metrics = new ENDDisplayMetrics(activity);
		layout.removeAllViews();
		layout.addView(adWhirlLayout, new LinearLayout.LayoutParams(metrics.getWidth(), metrics.getHeight()));
		layout.invalidate();
	}
}
