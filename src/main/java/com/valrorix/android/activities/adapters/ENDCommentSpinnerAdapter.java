package com.valrorix.android.activities.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

/** The texts of a spinner, one per row of the given layout. */
public class ENDCommentSpinnerAdapter extends ArrayAdapter<String> {

	public ENDCommentSpinnerAdapter(Context context, int layout, String[] items) {
		super(context, layout, items);
	}
}
