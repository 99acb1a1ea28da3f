/*
 * Shows IvuLotoResult entries as rows with prize, code, store and city, each set in a CRAFT_GOTHIC
 * weight. newView inflates the row and caches its widgets once, and bindView copies the item's
 * text into them.
 */
package com.valrorix.androidapplication.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.model.IvuLotoResult;
import com.valrorix.androidapplication.utils.TypefaceUtils;

import java.util.List;

@SuppressLint("ViewConstructor")
public class LotteryIvuLotoListAdapter extends BaseAdapter<IvuLotoResult> {

	public LotteryIvuLotoListAdapter(Context context, List<IvuLotoResult> items) {
		super(context, 0, items);
	}

	@Override
	protected View newView(int position, ViewGroup parent, IvuLotoResult item) {
		View v = mInflater.inflate(R.layout.lottery_ivu_loto_list_item, parent, false);
		
		ViewHolder holder = new ViewHolder();
		holder.prize = (TextView) v.findViewById(R.id.lottery_ivu_loto_prize);
		holder.code = (TextView) v.findViewById(R.id.lottery_ivu_loto_code);
		holder.store = (TextView) v.findViewById(R.id.lottery_ivu_loto_store);
		holder.city = (TextView) v.findViewById(R.id.lottery_ivu_loto_city);
		
		TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_BOLD, getContext(), holder.prize, holder.city);
		TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_REGULAR, getContext(), holder.store);
		TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_LIGHT, getContext(), holder.code);
		
		v.setTag(holder);
        return v;
	}

	@Override
	protected void bindView(View v, final IvuLotoResult item, int position) {
		ViewHolder holder = (ViewHolder)v.getTag();
		
		// Drops the last three characters of prize, so "500.00" shows "500". A prize shorter than
		// three characters makes substring throw.
		holder.prize.setText(item.prize.substring(0, item.prize.length() - 3));
		holder.code.setText(item.code);
		holder.store.setText(item.store);
		// Only the city is trimmed of surrounding whitespace, and a null city throws here.
		holder.city.setText(item.city.trim());
	}
	
	private static class ViewHolder {
        TextView city, prize, code, store;
    }
}
