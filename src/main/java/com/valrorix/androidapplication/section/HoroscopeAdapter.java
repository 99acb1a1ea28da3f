/*
 * Adapter for one sign's detail page, with five fixed rows: a sponsor ad, a header with the sign's
 * icon and dates, the description, the lucky numbers and the opportunity text. All content rows
 * read from activeItem, which setActiveItem swaps. Each bind method catches any failure and hides
 * or collapses its row instead of failing the whole list.
 */
package com.valrorix.androidapplication.section;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.helpers.HoroscopeHelper;
import com.valrorix.androidapplication.view.AdSponsorVH;
import com.ralsabex.nativecore.Typefaces;
import com.ralsabex.nativecore.models.arc.HoroscopeModel;

import java.text.SimpleDateFormat;

public class HoroscopeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids that getItemViewType returns and that both onCreateViewHolder and
     * onBindViewHolder switch on.
     */
    public static final int VIEW_HEADER = 1;
    public static final int VIEW_TEXT = 2;
    public static final int VIEW_FEATURE = 3;
    public static final int VIEW_AD_SPONSOR = 4;

    private HoroscopeModel activeItem;

    public HoroscopeAdapter(HoroscopeModel item){
        setActiveItem(item);
    }

    public void setActiveItem(HoroscopeModel item) {
        activeItem = item;
        // Asks the list to rebind positions 0 through 2 for the new item.
        notifyItemRangeChanged(0, 3);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (type){
            case VIEW_HEADER:
                holder = new HoroscopeHeaderVH(inflater.inflate(R.layout.horoscope_detail_header, parent , false));
                break;
            case VIEW_TEXT:
                holder = new TextVH(inflater.inflate(R.layout.horoscope_text, parent, false));
                break;
            case VIEW_FEATURE:
                holder = new FeatureVH(inflater.inflate(R.layout.horoscope_feature, parent, false));
                break;
            case VIEW_AD_SPONSOR:
                AdSponsorVH vh = new AdSponsorVH(inflater.inflate(R.layout.section_item_ad, parent, false));
                Resources resources = parent.getContext().getResources();
                vh.setBgColor(resources.getColor(R.color.horoscope_section_ad_bg));
                vh.setPaddingBottom(resources.getDimensionPixelSize(R.dimen.section_ad_padding_top));
                vh.contentType = null;
                vh.pageType = "leaf";
                holder = vh;
                break;
        }
        // The holder stays null for a type outside these four, and getItemViewType never returns
        // one.
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch( getItemViewType(position) ){
            case VIEW_HEADER:
                bindHeader((HoroscopeHeaderVH)holder);
                break;
            case VIEW_TEXT:
                bindText((TextVH)holder);
                break;
            case VIEW_FEATURE:
                bindFeature((FeatureVH)holder, position);
                break;
            case VIEW_AD_SPONSOR:
                ((AdSponsorVH)holder).bind("horoscopo", this.hashCode(), null);
                break;
        }
    }

    private void bindHeader(HoroscopeHeaderVH vh){
        try {
            // Height is reset to WRAP_CONTENT first because a recycled holder may still be
            // collapsed from an earlier failure.
            vh.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // The sign comes from the item's start date, parsed with the HoroscopeModel.DF pattern
            // into epoch milliseconds; a null or unparsable date throws and falls into the catch.
            vh.bind(HoroscopeHelper.getSignForTimestamp(new SimpleDateFormat(HoroscopeModel.DF).parse(activeItem.startDate).getTime()));
            vh.icon.setBackgroundResource(R.color.horoscope_selected);
        }catch (Exception ex){
            ex.printStackTrace();
            // A failed header collapses to zero height instead of showing stale or empty content.
            vh.itemView.getLayoutParams().height = 0;
        }
    }

    private void bindText(TextVH vh){
        try {
            vh.text.setText(activeItem.description);
            vh.text.setVisibility(View.VISIBLE);
        }catch (Exception ex){
            // Any failure hides the text row.
            vh.text.setVisibility(View.GONE);
        }
    }

    private void bindFeature(FeatureVH vh, int pos) {
        try {
            Context context = vh.itemView.getContext();
            // Position 3 shows the lucky numbers and position 4 the opportunity; getItemViewType
            // maps both to VIEW_FEATURE.
            if( pos == 3 ){
                vh.title.setText(context.getString(R.string.horoscope_lucky));
                vh.text.setText(activeItem.luckyNumbers);
            }else{
                vh.title.setText(context.getString(R.string.horoscope_opportunity));
                // trim() throws NullPointerException when opportunity is missing, and the catch
                // then hides both views.
                vh.text.setText(activeItem.opportunity.trim());
            }
            vh.title.setVisibility(View.VISIBLE);
            vh.text.setVisibility(View.VISIBLE);
        }catch (Exception ex){
            vh.title.setVisibility(View.GONE);
            vh.text.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // The count is fixed, so the rows do not depend on how much content the item has.
        return 5;
    }

    @Override
    public int getItemViewType(int position){
        switch (position){
            case 0:
                return VIEW_AD_SPONSOR;
            case 1:
                return VIEW_HEADER;
            case 2:
                return VIEW_TEXT;
            // Positions 3 and 4 both use the feature layout.
            default: //3,4
                return VIEW_FEATURE;
        }
    }

    public static class TextVH extends RecyclerView.ViewHolder{
        public TextView text;

        public TextVH(View itemView){
            super(itemView);
            text = itemView.findViewById(R.id.text);
            text.setTypeface(Typefaces.get(itemView.getContext(), "Georgia.ttf"));
        }
    }

    /**
     * Inherits TextVH's text lookup and Georgia typeface and adds a bold title found under
     * R.id.title.
     */
    public static class FeatureVH extends TextVH{
        public TextView title;

        public FeatureVH(View itemView){
            super(itemView);
            title = itemView.findViewById(R.id.title);
            title.setTypeface(Typefaces.get(itemView.getContext(), "LibreFranklin-Bold.ttf"));

        }
    }
}
