/*
 * Binds Alert records into list rows. newView inflates a row, stores its four text views in a
 * ViewHolder kept as the view tag, and sets their fonts once. bindView reuses that holder each
 * time the row is bound. Each row shows a grey shade that depends on whether the alert was already
 * shown, a section label from its tag, the alert time in 12-hour form and the message. The
 * alert_show_nota label appears only when the alert has an id.
 */
package com.valrorix.androidapplication.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.model.Alert;
import com.valrorix.androidapplication.utils.AppUtils;
import com.valrorix.androidapplication.utils.DateFormat;
import com.valrorix.androidapplication.utils.TextUtils;
import com.valrorix.androidapplication.utils.TypefaceUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

@SuppressLint({"ViewConstructor", "SimpleDateFormat"})
public class AlertAdapter extends BaseAdapter<Alert> {
	// Output pattern for the time text. For example, a parsed time of 14:05 formats as "02:05 PM",
	// since hh is the 12-hour clock and aa the AM/PM marker.
	private final SimpleDateFormat hourFormat = new SimpleDateFormat("hh:mm aa");

	public AlertAdapter(
			Context context,
			int resource,
			List<Alert> items) {
		super(context, resource, items);
	}

	@Override
	protected View newView(int position, ViewGroup parent,
			Alert item) {
		View v = mInflater.inflate(R.layout.alert_item, parent, false);
		AlertAdapter.ViewHolder holder = new AlertAdapter.ViewHolder();
		holder.section = (TextView) v.findViewById(R.id.alert_section);
		holder.date = (TextView) v.findViewById(R.id.alert_date);
		holder.title = (TextView) v.findViewById(R.id.alert_title);
		holder.showNota = (TextView) v.findViewById(R.id.alert_show_nota);
		TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_BOLD, getContext(), holder.title);
		TypefaceUtils.setTypeface(TypefaceUtils.Type.ARIAL_BOLD, getContext(), holder.section);
		TypefaceUtils.setTypeface(TypefaceUtils.Type.ARIAL_REGULAR, getContext(), holder.date, holder.showNota);
		v.setTag(holder);
		return v;
	}

	@Override
	protected void bindView(View v, Alert item, int position) {
		View vAlert = v.findViewById(R.id.alert_item_content);
		// Alerts already shown get the lighter grey, and unseen ones get the darker grey.
		if ( item.showed ) {
			vAlert.setBackgroundColor(Color.parseColor("#EBEBEB"));
		} else {
			vAlert.setBackgroundColor(Color.parseColor("#B3B3B3"));
		}
		AlertAdapter.ViewHolder holder = (AlertAdapter.ViewHolder) v.getTag();
		// The tag "estilosdevida" gets a fixed spaced label, and any other tag goes through
		// TextUtils.capitalize. A missing tag clears the text so a reused row shows no stale
		// section.
		if ( !AppUtils.isNull(item.tag) ) {
			String s = "";
			if ( item.tag.equals("estilosdevida") ) {
				s = "Estilos de vida";
			} else {
				s = TextUtils.capitalize(item.tag);
			}
			holder.section.setText(s);
		} else {
			holder.section.setText("");
		}
		try {
			// If the date cannot be parsed, the error is logged and the date text is
			// cleared.
			String newDate = hourFormat.format(DateFormat.alerts.parse(item.date));
			holder.date.setText(TextUtils.low(newDate));
		} catch (ParseException e) {
			e.printStackTrace();
			holder.date.setText("");
		}
		holder.title.setText(item.message);
		// The label shows only for a non-null, non-empty id. Setting visibility in both branches
		// stops a recycled row from keeping its previous state.
		if (item.id != null && item.id.length()>0){
			holder.showNota.setVisibility(View.VISIBLE);
		}else {
			holder.showNota.setVisibility(View.GONE);
		}
	}

	private static class ViewHolder {
		TextView section;
		TextView title;
		TextView date;
		TextView showNota;
	}

}
