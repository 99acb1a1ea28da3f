/*
 * A content element that shows a fixed divider layout and ignores its JSON.
 */
package com.valrorix.androidapplication.view

import android.content.Context
import android.view.LayoutInflater
import com.valrorix.androidapplication.R

class ContentElementDivider(context: Context) : ContentElementView(context) {

    init {
        val v = LayoutInflater.from(context).inflate(R.layout.item_news_divider, this, false)
        addView(v)
    }

    /**
     * A divider carries no data, so there is nothing to apply.
     */
    override fun update(json: String) {
    }

}
