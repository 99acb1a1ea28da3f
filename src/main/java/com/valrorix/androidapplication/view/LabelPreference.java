/*
 * Styles a preference category header: the title takes the accent color. Side padding from
 * prefs_side_margin is applied to the title on tablets, and to the row's second child, treated as
 * a divider, when that child already has left padding.
 */
package com.valrorix.androidapplication.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceViewHolder;

import com.valrorix.androidapplication.App;
import com.valrorix.androidapplication.R;

public class LabelPreference extends PreferenceCategory {
    /**
     * Side padding in pixels, resolved once from the dimension resource.
     */
    private int pad = 0;

    public LabelPreference(Context context) {
        super(context);
        init();
    }

    public LabelPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LabelPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        pad = getContext().getResources().getDimensionPixelSize(R.dimen.prefs_side_margin);
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        if (holder.itemView instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) holder.itemView;
            if (vg.getChildCount() > 1) {
                View divider = vg.getChildAt(1);  // check if this index changes in future versions of preferences package
                // Only a child that already has left padding is adjusted; its top and bottom
                // padding are kept.
                if (divider.getPaddingLeft() > 0 ) {
                    divider.setPadding(
                            pad,
                            divider.getPaddingTop(),
                            pad,
                            divider.getPaddingBottom());
                }
            }
        }

        // The row layout must contain android.R.id.title as a TextView.
        TextView title = (TextView) holder.findViewById(android.R.id.title);
        title.setTextColor(getContext().getResources().getColor(R.color.accent));
        if (App.isTablet) {
            title.setPadding(
                    pad,
                    title.getPaddingTop(),
                    pad,
                    title.getPaddingBottom());
        }
    }
}
