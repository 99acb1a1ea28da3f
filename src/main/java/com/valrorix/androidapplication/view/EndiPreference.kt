/*
 * Widens a preference row's horizontal padding on tablets. Each bind replaces the left and right
 * padding with prefs_side_margin and keeps the top and bottom values. On other devices the default
 * padding is left unchanged.
 */
package com.valrorix.androidapplication.view

import android.content.Context
import android.util.AttributeSet

import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder

import com.valrorix.androidapplication.App
import com.valrorix.androidapplication.R

class EndiPreference: Preference {

    constructor(context: Context): super(context)

    constructor(context: Context, attrs: AttributeSet): super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int): super(context, attrs, defStyle)

    override fun onBindViewHolder(vh: PreferenceViewHolder) {
        super.onBindViewHolder(vh)

        if (App.isTablet) {
            val m = context.resources.getDimensionPixelSize(R.dimen.prefs_side_margin)
            vh.itemView.setPadding(m, vh.itemView.paddingTop, m, vh.itemView.paddingBottom)
        }
    }
}
