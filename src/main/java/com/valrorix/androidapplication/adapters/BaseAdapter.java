package com.valrorix.androidapplication.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * An ArrayAdapter whose rows are made by newView and filled by bindView.
 */
public abstract class BaseAdapter<T> extends ArrayAdapter<T> {
	protected LayoutInflater mInflater;

	public BaseAdapter(Context context, int resource, List<T> items) {
		super(context, resource, items);
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		T item = getItem(position);
		View v = convertView != null ? convertView : newView(position, parent, item);
		bindView(v, item, position);
		return v;
	}

	protected abstract View newView(int position, ViewGroup parent, T item);

	protected abstract void bindView(View v, T item, int position);
}
