package com.valrorix.androidapplication.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The rows of a spinner of names.
 */
public class SpinnerAdapter extends ArrayAdapter<String> {
	public SpinnerAdapter(Context context, int resource, List<String> items) {
		super(context, resource, items);
	}
}
