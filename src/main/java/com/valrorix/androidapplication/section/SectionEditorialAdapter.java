/*
 * Lists a section's editorial teasers in a RecyclerView, mixed with ad rows. The constructor
 * builds the whole row list up front: a single empty row when there are no teasers, otherwise a
 * sponsor row, the teasers with an ad row before every fourth one, and a closing ad row. Each ad
 * row's Ad is created and stored in AdPreloaderHelper at once, keyed by this adapter's hashCode
 * and the row index. bindAd later shows the stored Ad or creates one when none is stored. Ad
 * targeting comes from the sections of the first teaser in the list.
 */
package com.valrorix.androidapplication.section;

import android.content.Context;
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
import com.valrorix.androidapplication.view.AdSponsorVH;
import com.valrorix.androidapplication.view.AdVH;
import com.valrorix.androidapplication.view.EmptyVH;
import com.ralsabex.nativecore.Ad;
import com.ralsabex.nativecore.Typefaces;
import com.ralsabex.nativecore.helpers.AdPositionCounterHelper;
import com.ralsabex.nativecore.helpers.DFPHelper;
import com.ralsabex.nativecore.models.arc.SectionModel;
import com.ralsabex.nativecore.models.arc.TeaserModel;
import com.google.android.gms.ads.AdSize;

import java.util.ArrayList;
import java.util.List;

public class SectionEditorialAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int VIEW_NORMAL = 0;
    public static final int VIEW_AD = 1;
    public static final int VIEW_EMPTY = 2;
    public static final int VIEW_AD_SPONSOR = 3;

    /**
     * Counted in teasers, not rows.
     */
    private static final int AD_INTERVAL = 4;

    /**
     * Filled only in the constructor, so the row indexes used as preloader keys stay valid.
     */
    private ArrayList<Item> items = new ArrayList<>();

    public SectionEditorialAdapter(Context context, List<TeaserModel> editorial) {
        if (editorial.size() < 1) {
            items.add(new Item(VIEW_EMPTY, null));
        } else {
            items.add(new Item(VIEW_AD_SPONSOR, null));
            for (int i = 0; i < editorial.size(); i++) {
                // Ad rows go in before teasers 4, 8, 12 and so on. With 9 teasers the rows are
                // sponsor at 0, teasers at 1 to 4, ad at 5, teasers at 6 to 9, ad at 10, teaser at
                // 11 and the closing ad at 12, 13 rows in all.
                if (i > 0 && i % AD_INTERVAL == 0) {
                    items.add(new Item(VIEW_AD, null));
                    int index = items.size() - 1;
                    // The index is read after adding the ad row, so it is that row's position;
                    // teaser 0 is already in the list, so targeting can use its sections.
                    AdPreloaderHelper.add(hashCode(), index, createAdForPosition(context, index));
                }

                items.add(new Item(VIEW_NORMAL, editorial.get(i)));
            }

            // Closes the list with an ad row unless it already ends with one.
            if (items.get(items.size() - 1).viewType != VIEW_AD) {
                items.add(new Item(VIEW_AD, null));
                int index = items.size() - 1;
                AdPreloaderHelper.add(hashCode(), index, createAdForPosition(context, index));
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

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case VIEW_NORMAL:
                View itemView = inflater.inflate(R.layout.section_item_editorial, parent, false);

                return new ItemVH(itemView);
            case VIEW_EMPTY:
                View emptyView = inflater.inflate(R.layout.empty, parent, false);

                return new EmptyVH(emptyView);
            case VIEW_AD:
                View adView = inflater.inflate(R.layout.home_item_ad, parent, false);

                return new AdVH(adView);
            case VIEW_AD_SPONSOR:
                View sponsorView = inflater.inflate(R.layout.section_item_ad, parent, false);

                return new AdSponsorVH(sponsorView);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);

        switch (viewType) {
            case VIEW_NORMAL:
                bindItem((ItemVH) holder, (TeaserModel) items.get(position).content);
                break;
            case VIEW_AD:
                bindAd((AdVH) holder, position);
                break;
            case VIEW_AD_SPONSOR:
                // The sponsor row uses the first teaser's primary section and subsection ids;
                // either may be null.
                SectionModel[] sections = sectionFromFirstItem();
                String ad_id = (sections[0] != null)? sections[0].id : null;
                String ad_subsection = (sections[1] != null)? sections[1].id : null;

                ((AdSponsorVH) holder).bind(ad_id, hashCode(), ad_subsection);
                break;
        }
    }

    private void bindItem(ItemVH holder, TeaserModel teaserModel) {
        // headline and subheadline must be non-null, as both are trimmed.
        holder.title.setText(teaserModel.headline.trim());
        holder.intro.setText(teaserModel.subheadline.trim());

        // The teaser id and title view travel as tags on the row, where the click handler in Main
        // can read them from the view.
        holder.itemView.setTag(R.integer.tag_news_id, teaserModel.id);
        holder.itemView.setTag(R.integer.tag_news_title, holder.title);
        holder.itemView.setOnClickListener((view) -> Main.fromContext(view.getContext()).editorial(view));
    }

    private void bindAd(AdVH holder, int position) {
        // The tag records which position this holder's ad view shows; rebinding the same position
        // returns early so the ad is not cleared and reloaded.
        if ((holder.adView.getTag() != null) && ((Integer) holder.adView.getTag() == position)) return;

        holder.adView.removeAllViews();
        holder.adView.setTag(position);

        // The hashCode scopes preloader keys to this adapter instance and matches the keys used in
        // the constructor.
        int objectId = hashCode();
        holder.setCallingData(objectId, position);

        // An ad stored by the constructor is attached to this holder's views and shown; otherwise
        // a new ad is created and stored under the same key, with no show call here.
        if (AdPreloaderHelper.has(objectId, position)) {
            Ad ad = AdPreloaderHelper.get(objectId, position)
                                     .setAdView(holder.adContainer)
                                     .setAdContainer(holder.adView);

            ad.show();
        } else {
            Ad ad = createAdForPosition(holder.itemView.getContext(), position)
                                                .setAdView(holder.adContainer)
                                                .setAdContainer(holder.adView);

            if (App.isTablet) {
                ad.setAdSizes(AdSize.LEADERBOARD, AdSize.MEDIUM_RECTANGLE);
            }

            AdPreloaderHelper.add(objectId, position, ad);
        }
    }

    /**
     * Scans rows in order and returns the primary section and subsection of the first teaser; with
     * no teaser row both entries are null.
     */
    private SectionModel[] sectionFromFirstItem() {
        for (Item i : items) {
            if (i.content == null || !(i.content instanceof TeaserModel)) continue;

            return new SectionModel[]{
                    ((TeaserModel) i.content).primarySection,
                    ((TeaserModel) i.content).subsection,
            };
        }

        return new SectionModel[]{ null, null };
    }

    /**
     * Without a primary section id, the ad unit uses the fallback section string and no section is
     * set on the ad; a subsection is added only when its id is present.
     */
    private Ad createAdForPosition(Context context, int position) {
        Ad ad = new Ad(context)
                    .setContentType("news")
                    .setReferred("internal")
                    .setPageType("trunk");

        String adUnitSection = context.getString(R.string.key_dfp_unit_sections_fallback);
        SectionModel[] sections = sectionFromFirstItem();

        if (sections[0] != null && sections[0].id != null) {
            adUnitSection = DFPHelper.parseSection(sections[0].id);
            ad.setSection(adUnitSection);
        }

        if (sections[1] != null && sections[1].id != null) {
            ad.setSubsection(DFPHelper.parseSection(sections[1].id));
        }

        // The slot name is "inline_" followed by the count AdPositionCounterHelper returns for
        // this adapter's hashCode and row position.
        ad.setPosition(String.format("inline_%d", AdPositionCounterHelper.getPositionCount(String.valueOf(hashCode()), position)));
        ad.setAdUnitId(AdUnitHelper.id(context, adUnitSection, context.getString(R.string.key_dfp_unit_position_inline)));

        if (App.isTablet) {
            ad.setAdSizes(AdSize.LEADERBOARD, AdSize.MEDIUM_RECTANGLE);
        }

        return ad;
    }

    /**
     * One row: its view type and, for teaser rows, the TeaserModel; other rows hold null.
     */
    public static class Item {
        public int viewType;
        public Object content;

        public Item(int viewType, Object content) {
            this.viewType = viewType;
            this.content = content;
        }
    }

    /**
     * Holds a teaser row's title and intro views and sets their typefaces once, when the holder is
     * created.
     */
    public static class ItemVH extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView intro;

        public ItemVH(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.title);
            title.setTypeface(Typefaces.get(itemView.getContext(), "FrankRuhlLibre-Bold.ttf"));

            intro = (TextView) itemView.findViewById(R.id.intro);
            intro.setTypeface(Typefaces.get(itemView.getContext(), "Georgia.ttf"));
        }
    }
}
