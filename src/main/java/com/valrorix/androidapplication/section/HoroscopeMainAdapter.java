/*
 * Adapter for the grid of horoscope signs. Position 0 is a sponsor ad and positions 1 to 4 are
 * rows of three signs, covering sign indexes 0 to 11. Each cell is tagged with its sign index. A
 * click casts the holder's context to Horoscope to open that sign, so the list has to be shown
 * directly inside that activity.
 */
package com.valrorix.androidapplication.section;

import android.content.res.Resources;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.helpers.HoroscopeHelper;
import com.valrorix.androidapplication.view.AdSponsorVH;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ralsabex.nativecore.Analytics;

public class HoroscopeMainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int VIEW_ROW = 1;
    public static final int VIEW_AD_SPONSOR = 2;

    public HoroscopeMainAdapter(){
        super();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        RecyclerView.ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (type){
            case VIEW_AD_SPONSOR:
                AdSponsorVH vh = new AdSponsorVH(inflater.inflate(R.layout.section_item_ad, parent, false));
                Resources resources = parent.getContext().getResources();
                vh.setBgColor(resources.getColor(R.color.horoscope_section_ad_bg));
                vh.setPaddingBottom(resources.getDimensionPixelSize(R.dimen.section_ad_padding_top));
                vh.contentType = null;
                holder = vh;
                break;
            default: //VIEW_ROW
                holder = new HoroscopeRowVH(inflater.inflate(R.layout.sections_horoscope_row, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch( getItemViewType(position) ){
            case VIEW_ROW:
                // The index is read from the clicked cell's tag rather than captured from
                // position, so one listener serves all three cells of a row.
                View.OnClickListener listener = (v) -> {
                    int index = (int)v.getTag(R.integer.tag_horoscope_index);
                    Horoscope context = (Horoscope)holder.itemView.getContext();
                    context.goToHoroscope(index);
                    Analytics.event(context,"Sections", "Horoscope", context.getString(new HoroscopeHelper.Sign(index).nameResId));
                };
                // Row position p starts at sign (p - 1) * 3; e.g. position 4 binds signs 9, 10 and
                // 11.
                bindRow((HoroscopeRowVH)holder, (position - 1) * 3, listener);
                break;
            case VIEW_AD_SPONSOR:
                ((AdSponsorVH)holder).bind("horoscopo", this.hashCode(), null);
                break;
        }
    }

    /**
     * Fills the three cells with signs index, index + 1 and index + 2, setting the icon, name,
     * index tag and click listener on each.
     */
    public static void bindRow(HoroscopeRowVH holder, int index, View.OnClickListener listener){
        for( int i = 0; i < 3; i++ ){
            int pos = index + i;
            HoroscopeHelper.Sign sign = new HoroscopeHelper.Sign(pos);
            // The icon loads from a res: URI whose path is the drawable's resource id, the form
            // Fresco uses for local resources.
            holder.icon[i].setImageURI(new Uri.Builder().scheme("res").path(String.valueOf(sign.iconResId)).build());
            holder.name[i].setText(sign.nameResId);
            holder.item[i].setTag(R.integer.tag_horoscope_index, pos);
            holder.item[i].setOnClickListener(listener);
        }
    }

    @Override
    public int getItemCount() {
        // One ad row plus four rows of three signs gives twelve signs.
        return 5;
    }

    @Override
    public int getItemViewType(int position){
        switch (position){
            case 0:
                return VIEW_AD_SPONSOR;
            default:
                return VIEW_ROW;
        }
    }

    /**
     * Holds the three cells found under R.id.left, R.id.center and R.id.right, in that order as
     * slots 0 to 2, each with its own icon and name view.
     */
    public static class HoroscopeRowVH extends RecyclerView.ViewHolder{
        ViewGroup[] item = new ViewGroup[3];
        SimpleDraweeView[] icon = new SimpleDraweeView[3];
        TextView[] name = new TextView[3];

        public HoroscopeRowVH(View itemView){
            super(itemView);
            int[] res = new int[]{R.id.left, R.id.center, R.id.right};
            for( int i = 0; i < 3; i++ ){
                item[i] = itemView.findViewById(res[i]);
                icon[i] = item[i].findViewById(R.id.icon);
                name[i] = item[i].findViewById(R.id.name);
            }
        }
    }
}
