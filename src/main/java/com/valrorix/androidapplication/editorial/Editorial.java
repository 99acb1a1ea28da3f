/*
 * Shows an editorial as one top row followed by one row per content element, with no author row.
 * Nothing is cached: each row's type is recomputed from the article's element list whenever it is
 * asked for, and position p above 0 maps to element p - 1. The top row starts the activity's
 * postponed enter transition when its title first draws. Analytics are logged on each load.
 */
package com.valrorix.androidapplication.editorial;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.helpers.ArticleHelper;
import com.valrorix.androidapplication.helpers.OrientationHelperKt;
import com.valrorix.androidapplication.news.ContentElementVH;
import com.ralsabex.nativecore.Analytics;
import com.ralsabex.nativecore.Typefaces;
import com.ralsabex.nativecore.models.arc.ArticleModel;
import com.ralsabex.nativecore.models.arc.ContentElementModel;
import com.google.gson.Gson;

import java.util.Calendar;
import java.util.HashMap;

public class Editorial extends Base {

    /**
     * Runs on every successful fetch and logs Editorial_Detail with the title and orientation
     * only.
     */
    @Override
    protected RecyclerView.Adapter getAdapter(ArticleModel news) {
        Analytics.screen(this, "Editorial_Detail");

        HashMap<String, String> params = new HashMap<>();

        params.put("Title", news.headline);
        params.put("Orientation", OrientationHelperKt.analyticsOrientation(this));
        Analytics.eventMultiple(this, "Editorial_Detail", params);

        return new Adapter(news);
    }

    @Override
    protected int getToolbarTitle() {
        return R.string.editorial_toolbar;
    }

    public static class Adapter extends RecyclerView.Adapter {

        private static final int VIEW_TOP = 0;

        private ArticleModel news;

        public Adapter(ArticleModel news) {
            this.news = news;
        }

        @Override
        public int getItemCount() {
            // One top row plus one row per element, so three elements give four rows.
            return news.contentElements.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) return VIEW_TOP;

            // The type comes from a Gson round trip into ContentElementModel. It is redone on
            // every call, including the one from onBindViewHolder; no element is skipped, so
            // positions stay aligned with the list.
            Gson gson = new Gson();
            ContentElementModel content = gson.fromJson(gson.toJson(news.contentElements.get(position - 1)), ContentElementModel.class);

            return content.typeForAdapter();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            // Any type that is neither 0 nor above 99 gets a null holder.
            switch (viewType) {

                case VIEW_TOP:
                    return new TopVH(inflater.inflate(R.layout.editorial_top, parent, false));
                default:
                    // Content element types are above 99
                    if (viewType > 99) {
                        return new ContentElementVH(inflater.inflate(R.layout.content_element, parent, false));
                    }
                    break;
            }

            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Choose the right update() method
            final int type = getItemViewType(position);

            switch (type) {
                case VIEW_TOP:
                    ((TopVH) holder).update(news);
                    break;
                default:
                    if (type > 99) {
                        ((ContentElementVH) holder).bind(news.contentElements.get(position - 1));
                        break;
                    }
            }
        }

    }

    public static class TopVH extends RecyclerView.ViewHolder {

        public TextView title, date, subcat;

        public TopVH(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.title);
            title.setTypeface(Typefaces.get(itemView.getContext(), "FrankRuhlLibre-Bold.ttf"));

            date = (TextView) itemView.findViewById(R.id.date);
            date.setTypeface(Typefaces.get(itemView.getContext(), "Georgia.ttf"));

            subcat = (TextView) itemView.findViewById(R.id.subcat);
            subcat.setTypeface(Typefaces.get(itemView.getContext(), "CraftGothic-Demi.otf"));
        }

        public void update(ArticleModel news) {
            Resources res = this.itemView.getContext().getResources();

            title.setText(news.headline);
            // On the title's next draw the listener removes itself and starts the postponed enter
            // transition; the cast requires an Editorial context.
            title.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            final Editorial baseContext = (Editorial) title.getContext();
                            title.getViewTreeObserver().removeOnPreDrawListener(this);
                            ActivityCompat.startPostponedEnterTransition(baseContext);
                            return true;
                        }
                    });

            // The template gets day name, day, month name, year, hour, two-digit minute and
            // a.m./p.m., in that order. Any failure, such as an unparsable date, hides the date
            // view.
            try {
                Context context = this.itemView.getContext();

                String tmpl = context.getString(R.string.news_date_tmpl);
                String[] days = res.getStringArray(R.array.days);
                String[] months = res.getStringArray(R.array.months);
                Calendar cal = news.parseDisplayDate();

                int yy = cal.get(Calendar.YEAR);
                String mm = months[cal.get(Calendar.MONTH)];
                int dd = cal.get(Calendar.DAY_OF_MONTH);

                String ampm = (cal.get(Calendar.AM_PM) == Calendar.AM) ? "a.m." : "p.m.";
                int hh = cal.get(Calendar.HOUR);
                int mn = cal.get(Calendar.MINUTE);
                // Calendar.HOUR runs from 0 to 11, so 0 becomes 12: 12:30 gives 12:30 p.m. and
                // 00:05 gives 12:05 a.m.
                hh = hh == 0 ? 12 : hh;

                // DAY_OF_WEEK starts at 1, so subtracting 1 gives a zero-based index into the days
                // array.
                String day = days[cal.get(Calendar.DAY_OF_WEEK) - 1].toLowerCase();
                String sdate = String.format(tmpl, day, dd, mm, yy, hh, String.format("%02d", mn), ampm);

                date.setText(sdate);
            } catch (Exception e) {
                e.printStackTrace();

                date.setVisibility(View.GONE);
            }

            new ArticleHelper().setSubcat(news, subcat);
        }

    }

}
