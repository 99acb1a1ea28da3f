/*
 * View holder for the detail header: it sets its fonts once, and bind fills the icon, name and the
 * start and end dates from a HoroscopeHelper.Sign.
 */
package com.valrorix.androidapplication.section;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.helpers.HoroscopeHelper;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.ralsabex.nativecore.Typefaces;

public class HoroscopeHeaderVH extends RecyclerView.ViewHolder {
    SimpleDraweeView icon;
    TextView name, dateSt, dateEnd;

    public HoroscopeHeaderVH(View itemView){
        super(itemView);
        icon = itemView.findViewById(R.id.icon);
        name = itemView.findViewById(R.id.name);
        dateSt = itemView.findViewById(R.id.date_st);
        dateEnd = itemView.findViewById(R.id.date_end);
        name.setTypeface(Typefaces.get(itemView.getContext(), "FrankRuhlLibre-Bold.ttf"));
        TextView title = itemView.findViewById(R.id.title);
        // The title view is optional, and layouts without R.id.title skip its font.
        if( title != null ){
            title.setTypeface(Typefaces.get(itemView.getContext(), "CraftGothic-Bold.otf"));
        }
    }

    public void bind(HoroscopeHelper.Sign sign){
        // Passing the old controller lets Fresco reuse it when the holder is bound again.
        PipelineDraweeController controller = (PipelineDraweeController)
                Fresco.newDraweeControllerBuilder()
                        .setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(sign.iconWhiteResId).build())
                        .setOldController(icon.getController())
                        .build();
        icon.setController(controller);
        name.setText(sign.nameResId);

        Context context = itemView.getContext();
        String[] months = context.getResources().getStringArray(R.array.months);
        String dateStrSt = context.getString(R.string.horoscope_date_st);
        String dateStrEnd = context.getString(R.string.horoscope_date_end);
        // boundaries holds start month, start day, end month and end day, and the months index the
        // months string array; e.g. {2, 21, 3, 19} formats day 21 with months[2] and day 19 with
        // months[3].
        dateSt.setText(String.format(dateStrSt, sign.boundaries[1], months[sign.boundaries[0]]));
        dateEnd.setText(String.format(dateStrEnd, sign.boundaries[3], months[sign.boundaries[2]]));
        // The tag is the current sign's index from HoroscopeHelper, not one taken from the bound
        // sign; Horoscope.onClick reads it when the header is clicked.
        itemView.setTag(R.integer.tag_horoscope_index, HoroscopeHelper.getCurrentSignIndex());
    }
}
