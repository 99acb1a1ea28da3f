/*
 * Turns one section's teaser list into RecyclerView rows: a sponsor row first, a top row for the
 * first teaser on phones, normal rows after it, and an ad row after each row added at an index
 * divisible by AD_INTERVAL. section comes from SectionParentAdapter.getSectionForAd and is shared
 * by the sponsor and ad bindings. Only the first ad is preloaded into AdPreloaderHelper, keyed by
 * this adapter's hashCode and the ad's row index.
 */
package com.valrorix.androidapplication.section;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valrorix.androidapplication.App;
import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.helpers.AdPreloaderHelper;
import com.valrorix.androidapplication.home.CompactVH;
import com.valrorix.androidapplication.home.FeaturedVH;
import com.valrorix.androidapplication.home.ItemVH;
import com.valrorix.androidapplication.view.AdSponsorVH;
import com.valrorix.androidapplication.view.AdVH;
import com.valrorix.androidapplication.view.EmptyVH;
import com.ralsabex.nativecore.Ad;
import com.ralsabex.nativecore.models.arc.TeaserModel;

import java.util.ArrayList;
import java.util.List;

public class SectionChildAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int VIEW_TOP = 0;
    public static final int VIEW_NORMAL = 1;
    public static final int VIEW_AD = 2;
    public static final int VIEW_EMPTY = 3;
    public static final int VIEW_FIRST = 4;
    public static final int VIEW_AD_SPONSOR = 5;
    private static final int AD_INTERVAL = 5;

    private ArrayList<Item> items = new ArrayList<>();
    /**
     * Index 0 is passed to ad and sponsor binding as the section, index 1 as the ad subsection;
     * the constructor replaces this array.
     */
    private String[] section = new String[] {null, null};


    public SectionChildAdapter(final Context context, final List<TeaserModel> content) {
        // The sponsor row always sits at index 0, so teasers start at index 1.
        this.items.add(new Item(VIEW_AD_SPONSOR, null));

        this.section = SectionParentAdapter.getSectionForAd(context, content);

        boolean adCreated = false;

        for (int i = 0; i < content.size(); i++) {

            // On tablets every teaser, the first included, becomes a normal row.
            if (i == 0 && !App.isTablet)
                this.items.add(new Item(VIEW_TOP, content.get(i)));

            else {
                this.items.add(new Item(VIEW_NORMAL, content.get(i)));

                // Tests the index of the row just added. Example on a phone: sponsor 0, top 1,
                // normal rows 2 to 5; index 5 gives 5 % 5 = 0, so an ad goes to 6, the next
                // normals fill 7 to 10, and the next ad goes to 11.
                if ((this.items.size() -1) % AD_INTERVAL == 0) {
                    this.items.add(new Item(VIEW_AD, null));

                    // only the first ad is preloaded
                    if (!adCreated) {
                        // The ad is keyed by this adapter's hashCode and the ad row's index, the
                        // same pair bindAd later passes to AdVH.bind.
                        final int position = this.items.size() - 1;
                        final Ad ad = AdVH.createAdForPosition(context, position, this.section[0], this.hashCode());

                        AdPreloaderHelper.add(this.hashCode(), position, ad);

                        adCreated = true;
                    }

                }

            }

        }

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

            case VIEW_AD:
                return new AdVH(inflater.inflate(R.layout.home_item_ad, parent, false));

            case VIEW_EMPTY:
                return new EmptyVH(inflater.inflate(R.layout.empty, parent, false));

            case VIEW_TOP:
                return new TopVH(inflater.inflate(R.layout.section_child_top, parent, false));

            case VIEW_AD_SPONSOR:
                return new AdSponsorVH(inflater.inflate(R.layout.section_item_ad, parent, false));

            case VIEW_FIRST:
            case VIEW_NORMAL:

                RecyclerView.ViewHolder holder;

                if (App.isTablet)
                    holder = new CompactVH(inflater.inflate(R.layout.home_item_compact, parent, false));

                else
                    holder = new ItemVH(inflater.inflate(R.layout.section_item_horizontal, parent, false));

                // A first row keeps its other paddings and takes the list_first_padding_top
                // dimension as its top padding.
                if (viewType == VIEW_FIRST) {
                    int padding = parent.getContext().getResources().getDimensionPixelSize(R.dimen.list_first_padding_top);
                    holder.itemView.setPadding(holder.itemView.getPaddingLeft(), padding, holder.itemView.getPaddingRight(), holder.itemView.getPaddingBottom());
                }

                return holder;

            default:
                break;

        }

        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        Item item = items.get(position);

        switch (item.viewType) {

            case VIEW_AD:
                this.bindAd((AdVH) holder, position);
                break;

            case VIEW_TOP:
                // Rows with null content are left unbound; otherwise the top image and its
                // container go through FeaturedVH.resize16_9 after binding.
                if (item.content != null) {
                    TopVH topVH = (TopVH) holder;
                    topVH.bind((TeaserModel) item.content);
                    FeaturedVH.resize16_9(topVH.img, topVH.imageContainer);
                }

                break;

            case VIEW_NORMAL:
            case VIEW_FIRST:

                if (item.content != null)
                    ((ItemVH) holder).bind((TeaserModel) item.content);

                break;

            case VIEW_AD_SPONSOR:
                // The sponsor row is bound only when a section is known; otherwise it stays as
                // inflated.
                if (this.section[0] != null)
                    ((AdSponsorVH) holder).bind(this.section[0], this.hashCode(), this.section[1]);

                break;

        }

    }


    /**
     * The subsection is set on the holder only when known, and before bind runs.
     */
    private void bindAd(final AdVH holder, final int position) {
        if (this.section[1] != null)
            holder.setAdSubsection(this.section[1]);

        holder.bind(position, this.section[0], this.hashCode());
    }


    /**
     * One row: its view type and, for teaser rows, the TeaserModel; ad and sponsor rows carry
     * null.
     */
    private static class Item {
        public int viewType;
        public Object content;

        public Item(final int viewType, final Object content) {
            this.viewType = viewType;
            this.content = content;
        }

    }

    /**
     * ItemVH plus the image container that the top row resizes together with the image.
     */
    private static class TopVH extends ItemVH {
        private View imageContainer;

        public TopVH(View itemView) {
            super(itemView);

            imageContainer = itemView.findViewById(R.id.image_container);
        }
    }
}
