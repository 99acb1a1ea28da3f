/*
 * Binds each alert teaser's headline, image, subcategory and age, and opens it on click through
 * ArticleHelper. An empty or null list shows as one row of the alerts_empty layout, so
 * getItemCount never returns zero.
 */
package com.valrorix.androidapplication.home;

import android.content.Context;
import android.graphics.PointF;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.helpers.ArticleHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ralsabex.nativecore.Typefaces;
import com.ralsabex.nativecore.models.arc.TeaserModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AlertsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	private static final int VIEW_EMPTY = 0;
	private static final int VIEW_ITEM = 1;

	private List<TeaserModel> list;

	public AlertsAdapter(List<TeaserModel> list)
	{
		// A null list becomes an empty one, so the size checks below need no null tests.
		this.list = list == null ? new ArrayList<>() : list;
	}

	@Override
	public int getItemCount()
	{
		if(list.size() > 0) return list.size();

		return 1;
	}

	@Override
	public int getItemViewType(int position)
	{
		if(position == 0 && list.size() == 0)
			return VIEW_EMPTY;
		else
			return VIEW_ITEM;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());

		switch(viewType) {
			case VIEW_ITEM:
				return new ItemVH(inflater.inflate(R.layout.alerts_item, parent, false));
			case VIEW_EMPTY:
				return new EmptyVH(inflater.inflate(R.layout.alerts_empty, parent, false));
		}

		return null;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		// The empty-state row has nothing to bind.
		if(getItemViewType(position) == VIEW_ITEM)
			bindItem((ItemVH) holder, position);
	}

	private void bindItem(ItemVH vh, int position)
	{
		TeaserModel item = list.get(position);
		ArticleHelper helper = new ArticleHelper();

		vh.text.setText(item.headline);

		helper.teaserImage(item, vh.img);
		helper.setSubcat(item, vh.cat);

		try {
			Calendar c = item.parseDisplayDate();
			// Each step truncates. An item posted 150 minutes ago gives 9000 seconds, 150 minutes
			// and 2 hours, so the hour template shows 2. One posted 45 minutes ago gives 0 hours,
			// so the minute template shows 45 in red.
			long seconds = (System.currentTimeMillis() - c.getTimeInMillis()) / 1000;
			long minutes = seconds / 60;
			long hours = minutes / 60;
			Context ctx = vh.date.getContext();

			if(hours < 1) {
				String format = ctx.getString(R.string.last_news_date_min_tmpl);
				String text = String.format(format, minutes);
				vh.date.setText(text);

				// Context.getColor exists from API 23, the first level above LOLLIPOP_MR1; older
				// devices use the Resources variant.
				int color = Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1
						? ctx.getColor(R.color.red)
						: ctx.getResources().getColor(R.color.red);

				vh.date.setTextColor(color);
			} else {
				String format = ctx.getString(R.string.last_news_date_hour_tmpl);
				String text = String.format(format, hours);
				vh.date.setText(text);

				int color = Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1
						? ctx.getColor(R.color.text_secondary)
						: ctx.getResources().getColor(R.color.text_secondary);

				vh.date.setTextColor(color);
			}

			vh.date.setVisibility(View.VISIBLE);
		} catch(Exception e) {
			// Any exception while parsing or formatting hides the date view, while the rest of the
			// row still binds.
			vh.date.setVisibility(View.GONE);
		}

		helper.setClick(vh.itemView, item);
	}

	public static class EmptyVH extends RecyclerView.ViewHolder
	{
		public EmptyVH(View itemView)
		{
			super(itemView);
		}
	}

	public static class ItemVH extends RecyclerView.ViewHolder
	{
		public SimpleDraweeView img;
		public TextView cat;
		public TextView text;
		public TextView date;

		public ItemVH(View itemView)
		{
			super(itemView);

			img = (SimpleDraweeView) itemView.findViewById(R.id.img);
			cat = (TextView) itemView.findViewById(R.id.cat);
			date = (TextView) itemView.findViewById(R.id.date);
			text = (TextView) itemView.findViewById(R.id.text);

			text.setTypeface(Typefaces.get(itemView.getContext(), "FrankRuhlLibre-Bold.ttf"));
			date.setTypeface(Typefaces.get(itemView.getContext(), "CraftGothic-Demi.otf"));

			// A focus point at the horizontal centre and the top keeps the upper part of the image
			// in view when it is cropped.
			img.getHierarchy().setActualImageFocusPoint(new PointF(.5f, 0f));
		}
	}
}
