/*
 * Shows a column article. Column adds nothing to Base's lifecycle; it logs analytics and builds an
 * Adapter whose rows are fixed at construction: a top row, an author row, then one row per content
 * element whose type can be read. The top and author rows draw from the whole article, while
 * element rows get their raw content object. The author row starts the activity's postponed enter
 * transition when it first draws.
 */
package com.valrorix.androidapplication.editorial;

import android.content.Context;
import android.graphics.PointF;
import android.text.Html;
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
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ralsabex.nativecore.Analytics;
import com.ralsabex.nativecore.Typefaces;
import com.ralsabex.nativecore.models.arc.ArticleModel;
import com.ralsabex.nativecore.models.arc.ContentElementModel;
import com.ralsabex.nativecore.models.arc.ResponsiveImageModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class Column extends Base {

    /**
     * Base calls this on each successful fetch, so the screen view and the Column_Detail event are
     * logged once per load, including reloads by pull-to-refresh. Subsection is sent only when the
     * article has one.
     */
    @Override
    protected RecyclerView.Adapter getAdapter(ArticleModel news) {
        Analytics.screen(this, "Column_Detail");

        HashMap<String, String> params = new HashMap<>();

        params.put("Title", news.headline);
        params.put("Orientation", OrientationHelperKt.analyticsOrientation(this));
        if (news.subsection != null)
            params.put("Subsection", news.subsection.name);

        Analytics.eventMultiple(this, "Column_Detail", params);

        return new Adapter(news);
    }

    @Override
    protected int getToolbarTitle() {
        return R.string.column_toolbar;
    }

    public static class Adapter extends RecyclerView.Adapter {

        /**
         * The fixed row types stay below 100; element types from typeForAdapter() are told apart
         * by being above 99.
         */
        private static final int VIEW_TOP = 0;
        private static final int VIEW_AUTHOR = 1;
        private static final int VIEW_ABOUT = 3;

        private ArticleModel news;

        private ArrayList<Item> items;

        /**
         * One row: its view type and, for element rows, the raw content element it shows; the
         * fixed rows carry null.
         */
        public class Item {
            public int viewType;
            public Object content;

            public Item(int viewType, Object content) {
                this.viewType = viewType;
                this.content = content;
            }
        }

        public Adapter(ArticleModel news) {
            this.news = news;

            items = new ArrayList<>();
            items.add(new Item(VIEW_TOP, null));
            items.add(new Item(VIEW_AUTHOR, null));

            // Each raw element goes to JSON and back into ContentElementModel only to read its
            // adapter type; the row keeps the original object. An element that fails is logged and
            // skipped, so three elements with one bad one give 2 + 2 = 4 rows.
            for (Object cc : this.news.contentElements) {
                try {

                    String s = new Gson().toJson(cc);
                    ContentElementModel content = new Gson().fromJson(s, ContentElementModel.class);

                    items.add(new Item(content.typeForAdapter(), cc));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).viewType;
        }

        /**
         * Any type not matched here and not above 99 gets a null holder.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            switch (viewType) {

                case VIEW_TOP:
                    return new TopVH(inflater.inflate(R.layout.column_top, parent, false));
                case VIEW_AUTHOR:
                    return new AuthorVH(inflater.inflate(R.layout.column_author, parent, false));
                case VIEW_ABOUT:
                    return new AboutVH(inflater.inflate(R.layout.column_about, parent, false));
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

            // Element rows bind the content saved in their Item, so skipped elements cannot shift
            // positions.
            switch (type) {
                case VIEW_TOP:
                    ((TopVH) holder).update(news);
                    break;
                case VIEW_AUTHOR:
                    ((AuthorVH) holder).update(news);
                    break;
                case VIEW_ABOUT:
                    ((AboutVH) holder).update(news);
                    break;
                default:
                    if (type > 99) {
                        ((ContentElementVH) holder).bind(items.get(position).content);
                        break;
                    }
            }
        }

    }

    /**
     * Top row: headline, subheadline, formatted date and subcategory label, each in its own
     * typeface.
     */
    public static class TopVH extends RecyclerView.ViewHolder {

        public TextView title, intro, date, subcat;

        public TopVH(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.title);
            title.setTypeface(Typefaces.get(itemView.getContext(), "FrankRuhlLibre-Bold.ttf"));

            intro = (TextView) itemView.findViewById(R.id.intro);
            intro.setTypeface(Typefaces.get(itemView.getContext(), "Georgia-Italic.ttf"));

            date = (TextView) itemView.findViewById(R.id.date);
            date.setTypeface(Typefaces.get(itemView.getContext(), "Georgia.ttf"));

            subcat = (TextView) itemView.findViewById(R.id.subcat);
            subcat.setTypeface(Typefaces.get(itemView.getContext(), "CraftGothic-Demi.otf"));
        }

        public void update(ArticleModel news) {
            title.setText(news.headline);
            intro.setText(news.subheadline);

            // The template gets, in order: day name, day of month, month name, year, 12-hour hour,
            // two-digit minute and a.m./p.m. Calendar.MONTH counts from 0 and DAY_OF_WEEK from 1,
            // hence the indexes. Any failure, such as an unparsable date, hides the date view.
            try {
                Context context = this.itemView.getContext();

                String tmpl = context.getString(R.string.news_date_tmpl);
                String[] days = context.getResources().getStringArray(R.array.days);
                String[] months = context.getResources().getStringArray(R.array.months);
                Calendar cal = news.parseDisplayDate();

                int yy = cal.get(Calendar.YEAR);
                String mm = months[cal.get(Calendar.MONTH)];
                int dd = cal.get(Calendar.DAY_OF_MONTH);

                String ampm = (cal.get(Calendar.AM_PM) == Calendar.AM) ? "a.m." : "p.m.";
                int hh = cal.get(Calendar.HOUR);
                int mn = cal.get(Calendar.MINUTE);
                // Calendar.HOUR runs from 0 to 11, so 0 shows as 12: 00:05 gives 12:05 a.m. and
                // 13:07 gives 1:07 p.m.
                hh = hh == 0 ? 12 : hh;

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

    public static class AuthorVH extends RecyclerView.ViewHolder {

        public TextView post, author, label, note;
        public SimpleDraweeView img;

        public AuthorVH(View itemView) {
            super(itemView);

            post = (TextView) itemView.findViewById(R.id.post);
            post.setTypeface(Typefaces.get(itemView.getContext(), "CraftGothic-Demi.otf"));

            author = (TextView) itemView.findViewById(R.id.author);
            author.setTypeface(Typefaces.get(itemView.getContext(), "FrankRuhlLibre-Bold.ttf"));

            img = (SimpleDraweeView) itemView.findViewById(R.id.img);

            GenericDraweeHierarchy hierarchy = img.getHierarchy();
            // The focus point is the horizontal centre and the top edge, so cropping keeps the top
            // of the avatar.
            hierarchy.setActualImageFocusPoint(new PointF(0.5f, 0f));

            label = (TextView) itemView.findViewById(R.id.label);
            label.setTypeface(Typefaces.get(itemView.getContext(), "FrankRuhlLibre-Bold.ttf"));

            note = (TextView) itemView.findViewById(R.id.note);
            note.setTypeface(Typefaces.get(itemView.getContext(), "PT_Serif-Web-Regular.ttf"));
        }

        public void update(ArticleModel news) {
            try {
                // Only the first author is used. An empty or null author list, or a missing
                // avatar, lands in the catch, which clears the image.
                final ResponsiveImageModel image = news.authors.get(0).avatar;
                if (image == null) throw new Exception("No image for this author.");

                // Posted so the width is read on a later pass rather than while binding;
                // srcForWidth picks the source from that width.
                img.post(new Runnable() {
                    @Override
                    public void run() {
                        img.setImageURI(image.srcForWidth(img.getWidth()));
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
                img.setImageURI((String) null);
            }

            try {
                // The post view shows the first author's long biography, or empty text when there
                // is none.
                post.setText(news.authors.get(0).longBiography);
            } catch (Exception e) {
                e.printStackTrace();
                post.setText("");
            }

            String names = new ArticleHelper().authorsNames(news, ", ");

            // The author names and their label are shown or hidden together.
            if (names == null || names.isEmpty()) {
                author.setVisibility(View.GONE);
                label.setVisibility(View.GONE);
            } else {
                author.setText(names);
                author.setVisibility(View.VISIBLE);
                label.setVisibility(View.VISIBLE);
            }

            if (news.editorsNote == null || news.editorsNote.isEmpty()) {
                note.setVisibility(View.GONE);
            } else {
                // The editor's note is rendered as HTML and hidden when null or empty.
                note.setText(Html.fromHtml(news.editorsNote));
                note.setVisibility(View.VISIBLE);
            }

            // On the row's next draw the listener removes itself and starts the postponed enter
            // transition. Each update() adds a new listener, so each bind fires one once. The cast
            // requires the row's context to be a Column.
            img.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            final Column baseContext = (Column) img.getContext();
                            img.getViewTreeObserver().removeOnPreDrawListener(this);
                            ActivityCompat.startPostponedEnterTransition(baseContext);
                            return true;
                        }
                    });

        }

    }

    public static class AboutVH extends RecyclerView.ViewHolder {

        public TextView about;

        public AboutVH(View itemView) {
            super(itemView);

            about = (TextView) itemView.findViewById(R.id.about);
            about.setTypeface(Typefaces.get(itemView.getContext(), "Georgia-Italic.ttf"));

            TextView label = (TextView) itemView.findViewById(R.id.label);
            label.setTypeface(Typefaces.get(itemView.getContext(), "FrankRuhlLibre-Bold.ttf"));
        }

        /**
         * Falls back to empty text when there is no first author or biography.
         */
        public void update(ArticleModel news) {
            try {
                about.setText(news.authors.get(0).longBiography);
            } catch (Exception e) {
                about.setText("");
            }
        }

    }

}
