/*
 * Shows news items as rows of a time and a trimmed title, with the time reformatted from the
 * item's modification date.
 */
package com.valrorix.androidapplication.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.model.News;
import com.valrorix.androidapplication.utils.DateFormat;
import com.valrorix.androidapplication.utils.TextUtils;
import com.valrorix.androidapplication.utils.TypefaceUtils;

import java.util.List;

@SuppressLint("ViewConstructor")
public class UltimaHoraAdapter extends BaseAdapter<News> {

	private static class ViewHolder {
		TextView date;
		TextView title;
	}

	/**
	 * The resource id goes to super, while newView always inflates ultima_hora_item.
	 */
	public UltimaHoraAdapter(Context context, int resource, List<News> objects) {
		super(context, resource, objects);
	}

	@Override
	protected View newView(int position, ViewGroup parent, News item) {
		View v = mInflater.inflate(R.layout.ultima_hora_item, parent, false);
		ViewHolder holder = new ViewHolder();
		holder.date = (TextView) v.findViewById(R.id.ultima_hora_item_date);
		holder.title = (TextView) v.findViewById(R.id.ultima_hora_item_title);
		TypefaceUtils.setTypeface(TypefaceUtils.Type.ARIAL_REGULAR,
				getContext(), holder.date);
		TypefaceUtils.setTypeface(TypefaceUtils.Type.ARIAL_BOLD, getContext(),
				holder.title);
		v.setTag(holder);
		return v;
	}

	@Override
	protected void bindView(View v, News item, int position) {
		ViewHolder holder = (ViewHolder) v.getTag();
		// Starts from the raw modDate so that, if parsing or formatting throws, the row still
		// shows the unformatted string after the stack trace is printed.
		String ultimaHoraDate = item.modDate;
		try {
			// Parses with the DateFormat.ultimaHora pattern and re-formats with DateFormat.hour.
			ultimaHoraDate = DateFormat.hour.format(DateFormat.ultimaHora
					.parse(item.modDate));
		} catch (Exception e) {
			e.printStackTrace();
		}
		holder.date.setText(TextUtils.low(ultimaHoraDate));
		// A null title throws NullPointerException here.
		holder.title.setText(item.title.trim());
	}

}
