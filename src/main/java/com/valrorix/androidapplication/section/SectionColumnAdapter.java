/*
 * Lays out a column section's teasers as RecyclerView rows. An empty list gets one empty row;
 * otherwise there is a sponsor row, one normal row per teaser, an ad row before every
 * AD_INTERVAL-th teaser, and an ad row at the end. Each ad row's Ad is built by
 * createAdForPosition and stored in AdPreloaderHelper under this adapter's hashCode and row index.
 * bindAd shows the stored ad, or builds and stores one if none exists. Ad targeting and the
 * sponsor row both use the first teaser's primary section and subsection.
 */
package com.valrorix.androidapplication.section;

import android.content.Context;
import android.graphics.PointF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrorix.androidapplication.App;
import com.valrorix.androidapplication.Main;
import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.helpers.AdPreloaderHelper;
import com.valrorix.androidapplication.helpers.AdUnitHelper;
import com.valrorix.androidapplication.helpers.ArticleHelper;
import com.valrorix.androidapplication.view.AdSponsorVH;
import com.valrorix.androidapplication.view.AdVH;
import com.valrorix.androidapplication.view.EmptyVH;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ralsabex.nativecore.Ad;
import com.ralsabex.nativecore.Typefaces;
import com.ralsabex.nativecore.helpers.AdPositionCounterHelper;
import com.ralsabex.nativecore.helpers.DFPHelper;
import com.ralsabex.nativecore.models.arc.SectionModel;
import com.ralsabex.nativecore.models.arc.TeaserModel;
import com.google.android.gms.ads.AdSize;

import java.util.ArrayList;
import java.util.List;

public class SectionColumnAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int VIEW_NORMAL = 0;
    public static final int VIEW_AD = 1;
    public static final int VIEW_EMPTY = 2;
    public static final int VIEW_AD_SPONSOR = 3;
    private static final int AD_INTERVAL = 5;

    private ArrayList<Item> items = new ArrayList<>();


    public SectionColumnAdapter(final Context context, final List<TeaserModel> content) {

        // With no teasers only the empty row exists, so no sponsor row and no ads are created.
        if (content.size() < 1)
            this.items.add(new Item(VIEW_EMPTY, null));

        else {
            this.items.add(new Item(VIEW_AD_SPONSOR, null));

            for (int i = 0; i < content.size(); i++) {

                // an ad every AD_INTERVAL items
                if (i > 0 && i % AD_INTERVAL == 0) {
                    this.items.add(new Item(VIEW_AD, null));
                    final int position = this.items.size() -1;
                    // The first teaser is already at row 1 whenever an ad is built here, so
                    // sectionFromFirstItem finds its section during construction.
                    AdPreloaderHelper.add(this.hashCode(), position, this.createAdForPosition(context, position));
                }

                this.items.add(new Item(VIEW_NORMAL, content.get(i)));

            }

            // Makes the list end with an ad row, preloaded the same way as the inline ones.
            if (this.items.get(this.items.size() - 1).viewType != VIEW_AD) {
                this.items.add(new Item(VIEW_AD, null));
                final int position = this.items.size() -1;
                AdPreloaderHelper.add(this.hashCode(), position, this.createAdForPosition(context, position));
            }

        }

    }


    /**
     * Scans rows in order and returns the first teaser's primary section and subsection; either
     * entry may be null, and both are null when no row holds a teaser.
     */
    private SectionModel[] sectionFromFirstItem() {

        // get the section from the first item available
        for (Item i : this.items) {

            if (i.content != null && i.content instanceof TeaserModel)
                return new SectionModel[] {
                        ((TeaserModel) i.content).primarySection,
                        ((TeaserModel) i.content).subsection };

        }

        return new SectionModel[] { null, null };
    }


    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(final int position) {
        return this.items.get(position).viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {

            case VIEW_AD_SPONSOR:
                return new AdSponsorVH(inflater.inflate(R.layout.section_item_ad, parent, false));

            case VIEW_EMPTY:
                return new EmptyVH(inflater.inflate(R.layout.empty, parent, false));

            case VIEW_NORMAL:
                return new ItemVH(inflater.inflate(R.layout.section_item_column, parent, false));

            case VIEW_AD:
                return new AdVH(inflater.inflate(R.layout.home_item_ad, parent, false));

        }

        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        switch (getItemViewType(position)) {

            case VIEW_NORMAL:
                this.bindItem((ItemVH) holder, (TeaserModel) this.items.get(position).content);
                break;

            case VIEW_AD:
                this.bindAd((AdVH) holder, position);
                break;

            case VIEW_AD_SPONSOR:
                // The sponsor row gets the first teaser's section and subsection ids, with null
                // for whichever is missing.
                final SectionModel[] sections = this.sectionFromFirstItem();
                final String parent = sections[0] != null ? sections[0].id : null;
                final String child = sections[1] != null ? sections[1].id : null;
                ((AdSponsorVH) holder).bind(parent, this.hashCode(), child);
                break;

        }

    }


    /**
     * headline must be non-null because it is trimmed. The title tag holds the author view, not
     * the title, and on click the row view goes to Main's column method.
     */
    private void bindItem(final ItemVH holder, final TeaserModel model) {
        final ArticleHelper articleHelper = new ArticleHelper();
        articleHelper.teaserImage(model, holder.img);

        holder.title.setText(model.headline.trim());

        final String authorsStr = articleHelper.authorsNames(model, ", ");

        if (authorsStr != null) {
            holder.author.setText(authorsStr);
            holder.author.setVisibility(View.VISIBLE);
        } else
            holder.author.setVisibility(View.GONE);

        holder.itemView.setTag(R.integer.tag_news_image, holder.img);
        holder.itemView.setTag(R.integer.tag_news_id, model.id);
        holder.itemView.setTag(R.integer.tag_news_title, holder.author);
        holder.itemView.setOnClickListener(v -> Main.fromContext(v.getContext()).column(v));
    }

    private void bindAd(final AdVH holder, final int position) {

        // adView's tag records the position last loaded into it, so rebinding the holder to the
        // same position keeps the ad in place instead of clearing and reloading it.
        if (holder.adView.getTag() != null && (int) holder.adView.getTag() == position)
            return;

        // For a new position the old ad's views are cleared and the tag updated before the new ad
        // is attached.
        holder.adView.removeAllViews();
        holder.adView.setTag(position);

        holder.setCallingData(this.hashCode(), position);

        // A stored ad for this adapter and position is attached to the holder's views and shown;
        // otherwise a new one is built, attached to the same views and stored under the same key.
        if (AdPreloaderHelper.has(this.hashCode(), position))
            AdPreloaderHelper.get(this.hashCode(), position).setAdView(holder.adContainer).setAdContainer(holder.adView).show();

        else {
            final Ad ad = this.createAdForPosition(holder.itemView.getContext(), position).setAdView(holder.adContainer).setAdContainer(holder.adView);

            if (App.isTablet)
                ad.setAdSizes(AdSize.LEADERBOARD, AdSize.MEDIUM_RECTANGLE);

            AdPreloaderHelper.add(this.hashCode(), position, ad);
        }

    }

    /**
     * The section name starts as the fallback string resource and becomes DFPHelper.parseSection
     * of the first teaser's section id when there is one. That name picks the ad unit through
     * AdUnitHelper, while setSection is called only for a real section.
     */
    private Ad createAdForPosition(final Context context, final int position) {

        final Ad ad = new Ad(context)
                .setContentType("news")
                .setReferred("internal")
                .setPageType("trunk");

        String sectionName = context.getString(R.string.key_dfp_unit_sections_fallback);
        final SectionModel[] sections = this.sectionFromFirstItem();

        if (sections[0] != null && sections[0].id != null) {
            sectionName = DFPHelper.parseSection(sections[0].id);
            ad.setSection(sectionName);
        }

        if (sections[1] != null && sections[1].id != null) {
            final String subsectionName = DFPHelper.parseSection(sections[1].id);
            ad.setSubsection(subsectionName);
        }

        // The position label is "inline_" followed by the count AdPositionCounterHelper returns
        // for this adapter's hashCode string and the row index.
        ad.setPosition(String.format("inline_%d", AdPositionCounterHelper.getPositionCount(String.valueOf(this.hashCode()), position)));

        final String adUnitId = AdUnitHelper.id(context, sectionName, context.getString(R.string.key_dfp_unit_position_inline));
        ad.setAdUnitId(adUnitId);

        // On tablets the ad accepts either the leaderboard or the medium rectangle size.
        if (App.isTablet)
            ad.setAdSizes(AdSize.LEADERBOARD, AdSize.MEDIUM_RECTANGLE);

        return ad;
    }


    /**
     * Row type plus content; only normal rows hold a TeaserModel.
     */
    public static class Item {
        public int viewType;
        public Object content;

        public Item(final int viewType, final Object content) {
            this.viewType = viewType;
            this.content = content;
        }
    }

    /**
     * Column row holder, also used by OpinionParentAdapter for its column rows. The image focus
     * point is at the top centre (0.5, 0), so cropping keeps the top of the picture in view.
     */
    public static class ItemVH extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView author;
        public SimpleDraweeView img;

        public ItemVH(final View itemView) {
            super(itemView);

            this.title = (TextView) itemView.findViewById(R.id.title);
            this.title.setTypeface(Typefaces.get(itemView.getContext(), "FrankRuhlLibre-Bold.ttf"));

            this.author = (TextView) itemView.findViewById(R.id.author);
            this.author.setTypeface(Typefaces.get(itemView.getContext(), "Georgia-Italic.ttf"));

            this.img = (SimpleDraweeView) itemView.findViewById(R.id.img);

            final GenericDraweeHierarchy imgDraweeHierarchy = this.img.getHierarchy();
            imgDraweeHierarchy.setActualImageFocusPoint(new PointF(0.5F, 0F));
        }

    }
}
