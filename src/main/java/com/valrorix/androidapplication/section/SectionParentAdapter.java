package com.valrorix.androidapplication.section;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.helpers.AdPreloaderHelper;
import com.valrorix.androidapplication.home.FeaturedVH;
import com.valrorix.androidapplication.home.ItemVH;
import com.valrorix.androidapplication.view.AdSponsorVH;
import com.valrorix.androidapplication.view.AdVH;
import com.ralsabex.nativecore.Ad;
import com.ralsabex.nativecore.helpers.DFPHelper;
import com.ralsabex.nativecore.models.arc.TeaserModel;

import java.util.ArrayList;
import java.util.List;

/**
 * List for a parent section: a sponsor row at index 0, then one block per list of teasers, each
 * block followed by an ad. In a grid (2 spans) a block opens with a full-width top card and the
 * rest of its teasers take half the width each, with a spacer filling an odd last cell. Outside a
 * grid (the opinion list) every teaser is a full-width row.
 */
public class SectionParentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IncrementalAdapter {

    public static final int VIEW_NORMAL = 2;
    public static final int VIEW_AD = 3;
    public static final int VIEW_TOP = 5;
    public static final int VIEW_SQUARE = 6;
    public static final int VIEW_ROW = 7;
    public static final int VIEW_AD_SPONSOR = 21;
    public static final int VIEW_SPACER = 24;

    public static final int SPAN_COUNT = 2;

    protected final List<Item> items = new ArrayList<>();
    /**
     * section[0] is the ad section and section[1] the ad subsection; either may be null.
     */
    protected String[] section;
    /**
     * Half-width teasers show as VIEW_SQUARE, with a square image; when false they stay
     * VIEW_NORMAL and keep the layout's own image height. Read when the rows are shown, so it can
     * be set after construction.
     */
    public boolean usesSquareItems = true;
    private final boolean grid;


    public SectionParentAdapter(final Context context, final List<List<TeaserModel>> content, final boolean grid) {
        this.grid = grid;

        final List<TeaserModel> all = new ArrayList<>();
        for (List<TeaserModel> list : content) all.addAll(list);
        this.section = getSectionForAd(context, all);

        this.items.add(new Item(VIEW_AD_SPONSOR, null));

        for (List<TeaserModel> list : content) addBlock(list);

        // Only the first ad is preloaded, keyed like AdVH.bind: this adapter's hashCode and the row.
        for (int i = 0; i < this.items.size(); i++) {
            if (this.items.get(i).viewType == VIEW_AD) {
                final Ad ad = AdVH.createAdForPosition(context, i, this.section[0], this.hashCode());
                AdPreloaderHelper.add(this.hashCode(), i, ad);
                break;
            }
        }
    }

    /**
     * Adds one block of teasers, with its ad, at the end of the list. Empty lists add nothing.
     */
    private void addBlock(final List<TeaserModel> news) {
        if (news == null || news.isEmpty()) return;

        int halves = 0;

        for (int i = 0; i < news.size(); i++) {
            if (!grid) {
                this.items.add(new Item(VIEW_ROW, news.get(i)));
            } else if (i == 0) {
                this.items.add(new Item(VIEW_TOP, news.get(i)));
            } else {
                this.items.add(new Item(VIEW_NORMAL, news.get(i)));
                halves++;
            }
        }

        // An odd number of half-width teasers leaves one cell empty before the full-width ad.
        if (halves % SPAN_COUNT != 0) this.items.add(new Item(VIEW_SPACER, null));

        this.items.add(new Item(VIEW_AD, null));
    }

    @Override
    public void addNews(final List<TeaserModel> news) {
        final int start = this.items.size();
        addBlock(news);
        notifyItemRangeInserted(start, this.items.size() - start);
    }

    /**
     * Half-width teasers and spacers take one of the two spans; every other row the whole width.
     */
    public int getSpanSizeForPos(final int position) {
        if (position < 0 || position >= this.items.size()) return SPAN_COUNT;

        switch (typeAt(position)) {
            case VIEW_NORMAL:
            case VIEW_SQUARE:
            case VIEW_SPACER:
                return 1;

            default:
                return SPAN_COUNT;
        }
    }

    /**
     * The ad section and subsection of a list: the parsed primary section and subsection ids of the
     * first teaser that has a primary section. Both entries stay null when none has one; the ad
     * unit then falls back to the default section.
     */
    public static String[] getSectionForAd(final Context context, final List<TeaserModel> content) {
        final String[] result = new String[] {null, null};

        if (content == null) return result;

        for (TeaserModel m : content) {
            if (m == null || m.primarySection == null || m.primarySection.id == null || m.primarySection.id.isEmpty())
                continue;

            result[0] = DFPHelper.parseSection(m.primarySection.id);

            if (m.subsection != null && m.subsection.id != null && !m.subsection.id.isEmpty())
                result[1] = DFPHelper.parseSection(m.subsection.id);

            break;
        }

        return result;
    }


    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(final int position) {
        return typeAt(position);
    }

    private int typeAt(final int position) {
        final int type = this.items.get(position).viewType;
        return type == VIEW_NORMAL && usesSquareItems ? VIEW_SQUARE : type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {

            case VIEW_AD:
                return new AdVH(inflater.inflate(R.layout.home_item_ad, parent, false));

            case VIEW_AD_SPONSOR:
                return new AdSponsorVH(inflater.inflate(R.layout.section_item_ad, parent, false));

            case VIEW_TOP:
                return new FeaturedVH(inflater.inflate(R.layout.home_item_featured, parent, false));

            case VIEW_NORMAL:
            case VIEW_SQUARE:
                return new ItemVH(inflater.inflate(R.layout.home_item_normal, parent, false));

            case VIEW_ROW:
                return new ItemVH(inflater.inflate(R.layout.section_item_horizontal, parent, false));

            case VIEW_SPACER:
            default:
                // Spacers have no binding and show an empty cell.
                return new RecyclerView.ViewHolder(inflater.inflate(R.layout.home_item_null, parent, false)) {};

        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final Item item = this.items.get(position);

        switch (typeAt(position)) {

            case VIEW_AD:
                // The subsection is set before bind so the ad built there can use it.
                if (this.section[1] != null)
                    ((AdVH) holder).setAdSubsection(this.section[1]);

                ((AdVH) holder).bind(position, this.section[0], this.hashCode());
                break;

            case VIEW_AD_SPONSOR:
                // If no section was resolved, the sponsor row is left unbound.
                if (this.section[0] != null)
                    ((AdSponsorVH) holder).bind(this.section[0], this.hashCode(), this.section[1]);
                break;

            case VIEW_TOP:
                ((FeaturedVH) holder).bind((TeaserModel) item.content);
                break;

            case VIEW_SQUARE:
                ((ItemVH) holder).bind((TeaserModel) item.content);
                resizeSquare(((ItemVH) holder).img);
                break;

            case VIEW_NORMAL:
            case VIEW_ROW:
                ((ItemVH) holder).bind((TeaserModel) item.content);
                break;

        }
    }

    /**
     * Sets the image height to its width once it is laid out. Before layout the width is 0, so
     * the `> 2` check skips resizing.
     */
    private static void resizeSquare(final View img) {
        img.post(() -> {
            final int w = img.getWidth();
            if (w > 2 && img.getLayoutParams().height != w) {
                img.getLayoutParams().height = w;
                img.requestLayout();
            }
        });
    }


    /**
     * content is a TeaserModel for teaser rows and null for ad, sponsor, spacer and header rows.
     */
    public static class Item {
        public int viewType;
        public Object content;

        public Item(final int viewType, final Object content) {
            this.viewType = viewType;
            this.content = content;
        }
    }
}
