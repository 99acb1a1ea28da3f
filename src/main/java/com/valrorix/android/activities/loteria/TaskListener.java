package com.valrorix.android.activities.loteria;

import com.valrorix.android.businessentities.Lotteries;

//callback for when the lottery fetch finishes
public interface TaskListener {
	/**
	 * Runs on the UI thread, only after a fetch that gave at least one game.
	 */
	public void onFinished(Lotteries lotteries);
}
