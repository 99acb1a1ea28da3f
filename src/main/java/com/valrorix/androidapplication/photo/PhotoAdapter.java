/*
 * Lays out a photo article as a list of fixed shape: a lead image, the text block and one ad slot,
 * then a header and the related teasers once any have been set. Positions map straight to row
 * types, so getItemCount, getItemViewType and bindRelated share the same offset of four. Related
 * rows switch their side padding by even or odd position. Each view holder sets fonts and fixed
 * sizing once when it is created, while the bind methods fill in per-article data. The text and
 * date binds catch failures, so a missing field hides or blanks a view.
 */
package com.valrorix.androidapplication.photo;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valrorix.androidapplication.App;
import com.valrorix.androidapplication.Main;
import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.helpers.AdPreloaderHelper;
import com.valrorix.androidapplication.helpers.AdUnitHelper;
import com.valrorix.androidapplication.helpers.ArticleHelper;
import com.valrorix.androidapplication.view.AdVH;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ralsabex.nativecore.Ad;
import com.ralsabex.nativecore.Typefaces;
import com.ralsabex.nativecore.helpers.AdPositionCounterHelper;
import com.ralsabex.nativecore.helpers.DFPHelper;
import com.ralsabex.nativecore.models.arc.ArticleImageAssetModel;
import com.ralsabex.nativecore.models.arc.ArticleModel;
import com.ralsabex.nativecore.models.arc.AuthorModel;
import com.ralsabex.nativecore.models.arc.TeaserModel;
import com.google.android.gms.ads.AdSize;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row types by position: 0 is top, 1 text, 2 ad, 3 related header, and related items after
     * that take their type from parity alone.
     */
    public static final int VIEW_TOP = 1;
    public static final int VIEW_TEXT = 2;
    public static final int VIEW_RELATED_HEADER = 3;
    public static final int VIEW_RELATED_ITEM_L = 4;
    public static final int VIEW_AD = 5;
    public static final int VIEW_RELATED_ITEM_R = 6;

    private ArticleModel photo;
    /**
     * Null until setRelated is called; until then only the first three rows exist.
     */
    private List<TeaserModel> related;

    public PhotoAdapter(ArticleModel photo) {
        this.photo = photo;
    }

    @Override
    public int getItemCount() {
        // top, text and ad, plus the related header and items when there are any
        boolean hasRelated = related != null && related.size() > 0;
        // With n related teasers the count is 3 + n + 1. For example, 5 teasers give 9 rows, while
        // a null or empty list gives just 3.
        return hasRelated ? (1 + 1 + 1) + (related.size() + 1) : 3;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) return VIEW_TOP;
        if (position == 1) return VIEW_TEXT;
        if (position == 2) return VIEW_AD;
        if (position == 3) return VIEW_RELATED_HEADER;
        // Even positions get the left variant and odd ones the right; positions 4, 5 and 6 become
        // L, R and L.
        return position % 2 == 0 ? VIEW_RELATED_ITEM_L : VIEW_RELATED_ITEM_R;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        int pad = parent.getContext().getResources().getDimensionPixelSize(R.dimen.list_side_margin);
        switch (viewType) {
            case VIEW_TOP: {
                v = inflater.inflate(R.layout.photo_top, parent, false);
                return new TopVH(v);
            }
            case VIEW_TEXT: {
                v = inflater.inflate(R.layout.photo_text, parent, false);
                return new TextVH(v);
            }
            case VIEW_RELATED_HEADER: {
                v = inflater.inflate(R.layout.photo_related_header, parent, false);
                return new RelatedHeaderVH(v);
            }
            // The two item variants share one layout and differ only in which side gets the list
            // side margin.
            case VIEW_RELATED_ITEM_L: {
                v = inflater.inflate(R.layout.home_item_normal, parent, false);
                v.setPadding(pad, 0, 0, 0);
                return new RelatedItemVH(v);
            }
            case VIEW_RELATED_ITEM_R: {
                v = inflater.inflate(R.layout.home_item_normal, parent, false);
                v.setPadding(0, 0, pad, 0);
                return new RelatedItemVH(v);
            }
            case VIEW_AD: {
                v = inflater.inflate(R.layout.home_item_ad, parent, false);
                return new AdVH(v);
            }
            // Unknown types yield no holder; getItemViewType only returns the six constants above.
            default: {
                return null;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        // The related header row is left as created, since it has no per-position data to bind.
        switch (type) {
            case VIEW_TOP: {
                bindTop((TopVH) holder);
                break;
            }
            case VIEW_TEXT: {
                bindText((TextVH) holder);
                break;
            }
            case VIEW_RELATED_ITEM_L:
            case VIEW_RELATED_ITEM_R: {
                bindRelated((RelatedItemVH) holder, position);
                break;
            }
            case VIEW_AD: {
                bindAd((AdVH) holder, position);
                break;
            }
        }
    }

    private void bindTop(TopVH holder) {
        ArticleImageAssetModel asset = photo.image();
        if (asset != null) {
            // Posted so the image width is known after layout, and the source picked for that
            // width is then loaded; with no image asset, any previous image is cleared.
            holder.img.post(new Runnable() {
                @Override
                public void run() {
                    holder.img.setImageURI(asset.srcForWidth(holder.img.getWidth()));
                }
            });
        } else {
            holder.img.setImageURI((String) null);
        }
        // Tapping the lead image opens the Gallery activity with this article's id.
        holder.itemView.setOnClickListener(v -> {
            Intent i = new Intent(v.getContext(), Gallery.class);
            i.putExtra("id", photo.id);
            v.getContext().startActivity(i);
        });
    }

    /**
     * A null text throws at trim and lands in the catch, which hides the view; an empty string
     * still leaves it visible.
     */
    private void setText(TextView tv, String text) {
        try {
            text = text.trim();
            tv.setText(text);
            tv.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            tv.setVisibility(View.GONE);
        }
    }

    private void bindText(TextVH holder) {
        setText(holder.title, photo.headline);
        setText(holder.text, photo.subheadline);

        try {
            Context context = holder.itemView.getContext();
            String msgDate = context.getString(R.string.news_date_tmpl);
            String[] days = context.getResources().getStringArray(R.array.days);
            String[] months = context.getResources().getStringArray(R.array.months);
            Calendar date = photo.parseDisplayDate();
            // Calendar.HOUR runs from 0 to 11, so 0 is shown as 12; for example, 00:05 gives hour
            // 12, minute "05" and "a.m.". DAY_OF_WEEK starts at 1 for Sunday, hence the minus one,
            // while MONTH is already zero-based.
            String amPm = date.get(Calendar.AM_PM) == Calendar.AM ? "a.m." : "p.m.";
            int hour = date.get(Calendar.HOUR);
            hour = hour == 0 ? 12 : hour;
            String text = String.format(msgDate, days[date.get(Calendar.DAY_OF_WEEK) - 1].toLowerCase(),
                    date.get(Calendar.DAY_OF_MONTH), months[date.get(Calendar.MONTH)],
                    date.get(Calendar.YEAR), hour, String.format("%02d", date.get(Calendar.MINUTE)),
                    amPm);
            holder.date.setText(text);
        } catch (Exception e) {
            e.printStackTrace();
            holder.date.setText("");
        }

        // Releases the host activity's postponed enter transition once the text row is bound; the
        // cast requires this adapter to be shown inside a Photo activity.
        ActivityCompat.startPostponedEnterTransition((Photo) holder.itemView.getContext());
    }

    private void bindRelated(RelatedItemVH holder, int position) {
        // Position 4 is the first related item, so it maps to index 0.
        TeaserModel teaser = related.get(position - 4);

        ArticleHelper helper = new ArticleHelper();
        helper.teaserImage(teaser, holder.img);
        try {
            holder.cat.setText(teaser.subsection.name);
            holder.cat.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            holder.cat.setVisibility(View.INVISIBLE);
        }
        setText(holder.title, teaser.headline);

        // The views and the teaser id are stored on the item view as tags, since the click hands
        // only that view to the host's photo method.
        holder.itemView.setTag(R.integer.tag_news_image, holder.img);
        holder.itemView.setTag(R.integer.tag_news_title, holder.title);
        holder.itemView.setTag(R.integer.tag_news_subcat, holder.cat);
        holder.itemView.setTag(R.integer.tag_photo_id, teaser.id);

        holder.itemView.setOnClickListener(v -> {
            Main.fromContext(v.getContext()).photo(v);
        });
    }

    private void bindAd(AdVH holder, int position) {
        // A holder already loaded for this position is left alone, so rebinding doesn't reload the
        // ad; otherwise any old ad views are cleared first.
        if (holder.adView.getTag() != null
                && ((Integer) holder.adView.getTag()) == position) {
            return;
        }
        if (holder.adView.getChildCount() > 0) {
            holder.adView.removeAllViews();
        }
        List<String> authors = new ArrayList<>();
        for (AuthorModel a : photo.authors) {
            authors.add(DFPHelper.normalizeAuthorName(a.byline));
        }
        // The ad position number comes from a counter keyed by this adapter's hash code and the
        // row position, and it becomes part of the "intxtad_N" position value.
        int adPosition = AdPositionCounterHelper.getPositionCount(String.valueOf(hashCode()), position);
        String section = DFPHelper.parseSection(photo.primarySection.id);
        Context context = holder.adView.getContext();
        Ad ad = new Ad(context)
                .setAdView(holder.adContainer)
                .setAdContainer(holder.adView)
                .setSection(section)
                .setSubsection(DFPHelper.parseSection(photo.subsection.id))
                .setContentId(String.valueOf(photo.id))
                .setContentType("news")
                .setPageType("leaf")
                .setReferred("internal")
                .setTopics(new ArticleHelper().tagsForAds(photo))
                .setAuthors(authors)
                .setPosition(String.format("intxtad_%d", adPosition))
                .setAdUnitId(AdUnitHelper.id(context, section, context.getString(R.string.key_dfp_unit_position_intxtad)));
        // Tablets also accept leaderboard and medium rectangle sizes.
        if (App.isTablet) {
            ad.setAdSizes(AdSize.LEADERBOARD, AdSize.MEDIUM_RECTANGLE);
        }
        // The holder and the view tag both record the position, and the ad is queued in the
        // preloader under the same adapter hash and position.
        holder.setCallingData(hashCode(), position);
        holder.adView.setTag(position);
        AdPreloaderHelper.add(hashCode(), position, ad);
    }

    public void setRelated(List<TeaserModel> related) {
        // A full refresh is needed because the row count changes along with the items.
        this.related = related;
        notifyDataSetChanged();
    }

    public static class TopVH extends RecyclerView.ViewHolder {

        public SimpleDraweeView img;

        public TopVH(View v) {
            super(v);
            img = (SimpleDraweeView) v.findViewById(R.id.image);
            // The focus point is the top centre, so cropping keeps the top of the image.
            img.getHierarchy().setActualImageFocusPoint(new PointF(0.5f, 0.0f));
            TextView see = (TextView) v.findViewById(R.id.see);
            see.setTypeface(Typefaces.get(v.getContext(), "CraftGothic-Demi.otf"));

            // Posted so the image width is measured first; the row height is then set to 16:9 of
            // it. For example, a width of 1080 gives 1080 * 9 / 16 = 607 after integer division.
            v.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams params = v.getLayoutParams();
                    int w = img.getWidth();
                    int h = w * 9 / 16;
                    params.height = h;
                    v.requestLayout();
                }
            });
        }
    }

    public static class TextVH extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView text;
        public TextView date;

        public TextVH(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.title);
            text = (TextView) v.findViewById(R.id.text);
            date = (TextView) v.findViewById(R.id.date);
            title.setTypeface(Typefaces.get(v.getContext(), "FrankRuhlLibre-Bold.ttf"));
            text.setTypeface(Typefaces.get(v.getContext(), "Georgia.ttf"));
            date.setTypeface(Typefaces.get(v.getContext(), "Georgia.ttf"));
        }
    }

    public static class RelatedHeaderVH extends RecyclerView.ViewHolder {
        public TextView label;

        public RelatedHeaderVH(View v) {
            super(v);
            label = (TextView) v.findViewById(R.id.label);
            label.setTypeface(Typefaces.get(v.getContext(), "LibreFranklin-Bold.ttf"));
        }
    }

    public static class RelatedItemVH extends RecyclerView.ViewHolder {

        public SimpleDraweeView img;
        public TextView cat;
        public TextView title;

        public RelatedItemVH(View v) {
            super(v);
            img = (SimpleDraweeView) v.findViewById(R.id.image);
            cat = (TextView) v.findViewById(R.id.subcat);
            title = (TextView) v.findViewById(R.id.title);
            title.setTypeface(Typefaces.get(v.getContext(), "FrankRuhlLibre-Bold.ttf"));
            cat.setTypeface(Typefaces.get(v.getContext(), "CraftGothic-Demi.otf"));
            img.getHierarchy().setActualImageFocusPoint(new PointF(0.5f, 0f));
            SimpleDraweeView icon = (SimpleDraweeView) v.findViewById(R.id.icon);
            // The overlay icon is loaded through Fresco's res scheme, with the drawable's resource
            // id as the path.
            Uri uri = new Uri.Builder()
                    .scheme("res")
                    .path(String.valueOf(R.drawable.icn_photo_overlay))
                    .build();
            icon.setImageURI(uri);
        }
    }
}
