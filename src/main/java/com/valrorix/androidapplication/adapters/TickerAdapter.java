/*
 * Shows live events as ticker rows with a title and a close button, and hands taps back to the
 * HomeFragment. bindView writes each row's current position into the tags of the row layout and
 * the close button, and onClick passes that position with the events list to showLiveStream for a
 * row tap or to remove for a close tap.
 */
package com.valrorix.androidapplication.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.fragments.HomeFragment;
import com.valrorix.androidapplication.model.LiveEvent;
import com.valrorix.androidapplication.utils.TypefaceUtils;

import java.util.ArrayList;

@SuppressLint({ "ViewConstructor", "SimpleDateFormat" })
public class TickerAdapter extends BaseAdapter<LiveEvent> implements
		View.OnClickListener {

	private static class ViewHolder {
		ImageView close;
		TextView live;
		TextView title;
		RelativeLayout view;
	}

	private HomeFragment mFragment;
	// The same list handed to super, so the positions stored in the tags index into it.
	ArrayList<LiveEvent> events;

	public TickerAdapter(HomeFragment fragment, Context context,
			ArrayList<LiveEvent> events) {
		super(context, 0, events);
		this.mFragment = fragment;
		this.events = events;
	}

	@Override
	protected View newView(int position, ViewGroup parent, LiveEvent model) {
		View v = mInflater.inflate(R.layout.ticker_item, parent, false);
		ViewHolder holder = new ViewHolder();
		holder.view = (RelativeLayout) v.findViewById(R.id.ticker_layout);
		holder.view.setOnClickListener(this);
		holder.live = (TextView) v.findViewById(R.id.ticker_live);
		holder.title = (TextView) v.findViewById(R.id.ticker_title);
		holder.close = (ImageView) v.findViewById(R.id.ticker_close);
		holder.close.setOnClickListener(this);

		TypefaceUtils.setTypeface(TypefaceUtils.Type.CRAFT_GOTHIC_BOLD,
				getContext(), holder.live);

		TypefaceUtils.setTypeface(TypefaceUtils.Type.ARIAL_BOLD, getContext(),
				holder.title);

		v.setTag(holder);
		return v;
	}

	@Override
	protected void bindView(View v, LiveEvent model, int position) {
		ViewHolder holder = (ViewHolder) v.getTag();
		// Tags are rewritten on every bind because a recycled row may now stand for a different
		// position.
		holder.view.setTag(Integer.valueOf(position));
		holder.title.setText(model.name);
		holder.close.setTag(position);
	}

	@Override
	public void onClick(View v) {
		// Ids other than the row layout and the close button fall through with no action.
		switch (v.getId()) {
		case R.id.ticker_layout:
			mFragment.showLiveStream((Integer) v.getTag(), events);
			break;
		case R.id.ticker_close:
			mFragment.remove((Integer) v.getTag(), events);
			break;
		}
	}

}
