/*
 * Lays out a list of teasers with an ad slot after every five articles, mapping each list position
 * either to an article index or to an ad. getItemViewType decides the row kind from the position
 * alone, onCreateViewHolder picks a layout per kind, and onBindViewHolder converts the position
 * back into a news index. Ad slots are keyed by this adapter's hashCode, and the constructor
 * preloads only the first ad before any binding happens.
 */
package com.valrorix.androidapplication.lastnews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valrorix.androidapplication.App;
import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.helpers.AdPreloaderHelper;
import com.valrorix.androidapplication.home.CompactVH;
import com.valrorix.androidapplication.home.ItemVH;
import com.valrorix.androidapplication.view.AdVH;
import com.ralsabex.nativecore.Ad;
import com.ralsabex.nativecore.Typefaces;
import com.ralsabex.nativecore.models.arc.TeaserModel;

import java.util.List;

public class LastNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String AD_SECTION = "ultimahora";
    private List<TeaserModel> news;

    private static final int AD_INTERVAL = 5;

    private static final int VIEW_ITEM = 1;
    private static final int VIEW_AD = 2;
    private static final int VIEW_TOP = 3;
    private static final int VIEW_ITEM_FIRST = 4;

    /**
     * The news list must be set before the position loop, since getItemCount and getItemViewType
     * read it; the loop stops at the first ad position, for example 5, and preloads just that one.
     */
    public LastNewsAdapter(Context context, List<TeaserModel> news){
        this.news = news;
        if(getAdCount() > 0) {
            for (int position = 0; position < getItemCount(); position++) {
                if (getItemViewType(position) == VIEW_AD) {
                    Ad ad = AdVH.createAdForPosition(context, position, AD_SECTION, hashCode());
                    AdPreloaderHelper.add(hashCode(), position, ad);
                    break;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return news.size() + getAdCount();
    }

    /**
     * One ad per full group of five articles: 20 articles give 4 ads and 24 rows, while 4 articles
     * give no ads.
     */
    private int getAdCount(){
        return news.size() / AD_INTERVAL;
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0){
            return App.isTablet ? VIEW_ITEM_FIRST : VIEW_TOP;
        }
        // Every sixth row is an ad: positions 5, 11, 17 and 23.
        boolean ad = (position + 1) % (AD_INTERVAL + 1) == 0;
        if(ad){
            return VIEW_AD;
        }
        if(position > 0){
            // The row right after an ad is marked first so it gets extra top padding; the
            // recursion walks back until it reaches the previous ad or position 0.
            return getItemViewType(position - 1) == VIEW_AD ? VIEW_ITEM_FIRST : VIEW_ITEM;
        }
        return VIEW_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder vh = null;
        switch (viewType) {
            case VIEW_TOP:
                vh = new TopVH(inflater.inflate(R.layout.last_news_top, parent, false));
                break;
            case VIEW_ITEM_FIRST:
            case VIEW_ITEM:
                if(App.isTablet)
                    vh = new CompactVH(inflater.inflate(R.layout.home_item_compact, parent, false));
                else
                    vh =  new ItemVH(inflater.inflate(R.layout.last_news_item, parent, false));
                break;
            case VIEW_AD:
                vh = new AdVH(inflater.inflate(R.layout.home_item_ad, parent, false));
                break;
            default:
                return null;
        }
        // First-in-group rows, including position 0 on tablets, get the list_first_padding_top
        // dimension as top padding while keeping their other paddings.
        if(viewType == VIEW_ITEM_FIRST) {
            int size = parent.getContext().getResources().getDimensionPixelSize(R.dimen.list_first_padding_top);
            vh.itemView.setPadding(vh.itemView.getPaddingLeft(), size, vh.itemView.getPaddingRight(), vh.itemView.getPaddingBottom());
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case VIEW_ITEM_FIRST:
            case VIEW_ITEM:
            case VIEW_TOP:
                // Subtracts the ads shown before this row: position 7 has 7 / 6 = 1 ad before it,
                // so it shows news index 6.
                bindItem(((ItemVH)holder), news.get(position - position / (AD_INTERVAL + 1)));
                break;
            case VIEW_AD:
                bindAd((AdVH)holder, position);
                break;
            default:
                break;
        }
    }

    private void bindItem(ItemVH vh, TeaserModel model){
        vh.bind(model);
        vh.itemView.setTag(R.integer.tag_news_image, vh.img);
    }

    private void bindAd(AdVH vh, int position){
        vh.bind(position, AD_SECTION, hashCode());
    }

    public static class TopVH extends ItemVH {

        public TopVH(View itemView) {
            super(itemView);
            //typeface
            title.setTypeface(Typefaces.get(itemView.getContext(), "FrankRuhlLibre-Bold.ttf"));
            //16:9
            img.post(new Runnable() {
                @Override
                public void run() {
                    // Runs after layout so the width is known; a 1080-pixel width gives a height
                    // of 607 through integer division.
                    img.getLayoutParams().height = img.getWidth() * 9 / 16;
                    img.requestLayout();
                }
            });
        }
    }
}
