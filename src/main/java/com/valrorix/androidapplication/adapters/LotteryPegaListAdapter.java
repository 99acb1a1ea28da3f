/*
 * Lists GameResult draws grouped by day. Each row shows the draw time and its first winning code,
 * plus a date header with a divider only where the day differs from the previous row. bindView
 * reads the previous item from results, so it relies on results being the same ordered list the
 * adapter displays.
 */
package com.valrorix.androidapplication.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.model.GameResult;
import com.valrorix.androidapplication.utils.DateFormat;
import com.valrorix.androidapplication.utils.TextUtils;
import com.valrorix.androidapplication.utils.TypefaceUtils;

import java.text.SimpleDateFormat;
import java.util.List;

@SuppressLint("ViewConstructor")
public class LotteryPegaListAdapter extends BaseAdapter<GameResult> {
	
	/**
	 * The same list handed to BaseAdapter, kept so bindView can read the item at position - 1.
	 */
	private List<GameResult> results;

	/**
	 * 12-hour time with an AM/PM marker, so a draw at 14:05 shows as "2:05 PM".
	 */
	@SuppressLint("SimpleDateFormat") SimpleDateFormat hourFormat = new SimpleDateFormat("h:mm aa");
	
	public LotteryPegaListAdapter(Context context, List<GameResult> items) {
		super(context, 0, items);
		results = items;
	}

	@Override
	protected View newView(int position, ViewGroup parent, GameResult item) {
		View v = mInflater.inflate(R.layout.lottery_pega_list_item, parent, false);
		
        ViewHolder holder = new ViewHolder();
        holder.date = (TextView) v.findViewById(R.id.lottery_pega_date);
        holder.line = v.findViewById(R.id.lottery_pega_line);
        holder.hour = (TextView) v.findViewById(R.id.lottery_pega_hour);
        holder.code = (TextView) v.findViewById(R.id.lottery_pega_result);
        
        TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_BOLD, getContext(), holder.date, holder.hour);
        TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_LIGHT, getContext(), holder.code);
        
        v.setTag(holder);
        return v;
	}

	@Override
	protected void bindView(View v, final GameResult item, int position) {
		ViewHolder holder = (ViewHolder)v.getTag();
		// Header and divider are made visible first because an earlier bind of this row may have
		// hidden them.
		holder.date.setVisibility(View.VISIBLE);
		holder.line.setVisibility(View.VISIBLE);
		
		if (position != 0) {
			GameResult previous = results.get(position - 1);
			try {
				String prevDate = DateFormat.weekdayDayMonth.format(DateFormat.lottery.parse(previous.date));
				String itemDate = DateFormat.weekdayDayMonth.format(DateFormat.lottery.parse(item.date));
				// Days are compared by their formatted weekday-day-month text, so any two draws
				// with the same text share one header.
				if (prevDate.equals(itemDate)) {
					holder.date.setVisibility(View.GONE);
					holder.line.setVisibility(View.GONE);
				} else {
					holder.date.setText(TextUtils.capitalize(itemDate));
				}				
				holder.hour.setText(hourFormat.format(DateFormat.lottery.parse(item.date)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// The first row always gets a header, since there is no previous draw to compare with.
			try {
				String date = DateFormat.weekdayDayMonth.format(DateFormat.lottery.parse(item.date));
				holder.date.setText(TextUtils.capitalize(date));
				holder.hour.setText(hourFormat.format(DateFormat.lottery.parse(item.date)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Only the first entry of winners is shown, and an empty list throws here.
		holder.code.setText(item.winners.get(0));
	}
	
	private static class ViewHolder {
        TextView date, hour, code;
        View line;
    }
}
