/*
 * Compact home list row. After ItemVH.bind it shows the teaser's trimmed subheadline in a serif
 * text view, or hides that view with GONE when the subheadline is null or blank, so the empty view
 * takes no space.
 */
package com.valrorix.androidapplication.home

import android.view.View
import android.widget.TextView
import com.valrorix.androidapplication.R
import com.ralsabex.nativecore.Typefaces
import com.ralsabex.nativecore.models.arc.TeaserModel

class CompactVH(v:View):ItemVH(v) {
    val text: TextView = v.findViewById<TextView>(R.id.text)

    init {
        text.typeface = Typefaces.get(v.context, "PT_Serif-Web-Regular.ttf")
    }

    override fun bind(m:TeaserModel) {
        super.bind(m)

        (m.subheadline ?: "").trim().let { subheadline->
            if (subheadline.isNotEmpty()) {
                text.text = subheadline
                text.visibility = View.VISIBLE
            } else {
                text.visibility = View.GONE
            }
        }

    }

}
