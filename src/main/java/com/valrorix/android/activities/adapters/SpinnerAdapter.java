package com.valrorix.android.activities.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

/** The texts of a spinner, one per row of the given layout. */
public class SpinnerAdapter extends ArrayAdapter<String> {

	public SpinnerAdapter(Context context, int layout, String[] items) {
		super(context, layout, items);
	}
}
