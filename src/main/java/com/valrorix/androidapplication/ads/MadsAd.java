package com.valrorix.androidapplication.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.MadsAdView.MadsAdView;
import com.ralsabex.madsonehelper.library.MadsAdHelper;
import com.ralsabex.madsonehelper.library.MadsAdHelperException;
import com.valrorix.androidapplication.R;

/**
 * The inline ad of a screen: a MadsAdHelper view for the section's category, put into the
 * screen's R.id.mads_ad container (a screen without one shows no ad).
 */
public class MadsAd {
	private MadsAdHelper helper;
	private MadsAdView view;

	public MadsAd(Activity activity, View root, String category) {
		View slot = root == null ? null : root.findViewById(R.id.mads_ad);
		if (!(slot instanceof ViewGroup)) return;
		try {
			helper = MadsAdHelper.with(activity).setSectionName(category).setType(MadsAdHelper.TYPE_INLINE);
			view = helper.startView();
			((ViewGroup) slot).addView(view);
		} catch (MadsAdHelperException e) {
			helper = null;
		}
	}

	public void updateAd() {
		if (view != null) view.update();
	}

	public void updateAd(String category) {
		if (helper != null) helper.updateAdSection(category);
	}
}
