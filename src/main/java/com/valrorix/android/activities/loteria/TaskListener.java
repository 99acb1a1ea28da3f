package com.valrorix.android.activities.loteria;

import com.valrorix.android.businessentities.Lotteries;

//callback for when the lottery fetch finishes
public interface TaskListener {
	/**
	 * Runs on the UI thread; lotteries may be null or empty.
	 */
	public void onFinished(Lotteries lotteries);
}
