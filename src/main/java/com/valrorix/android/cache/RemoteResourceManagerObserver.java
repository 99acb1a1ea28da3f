/*
 * Observer that tells a list adapter its data changed on any notification, posting the call to the
 * activity's UI thread.
 */
package com.valrorix.android.cache;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.Observable;
import java.util.Observer;

public class RemoteResourceManagerObserver implements Observer {

	private BaseAdapter adapter;
	private Activity mActivity;

	public RemoteResourceManagerObserver(Activity activity,
			BaseAdapter adapter) {
		this.adapter = adapter;
		this.mActivity = activity;
	}
	/**
	 * This constructor leaves both fields unset, and update uses both.
	 */
	public RemoteResourceManagerObserver()
	{
		
	}

	@Override
	public void update(Observable observable, Object data) {
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				adapter.notifyDataSetChanged();
			}
		});
	}

}
