/*
 * Shows a brand-studio disclaimer, with a title and an HTML body whose wording depends on whether
 * a brand name is given.
 */
package com.valrorix.androidapplication.section

import android.text.Html
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valrorix.androidapplication.R
import com.valrorix.androidapplication.model.BrandStudioConf
import com.ralsabex.nativecore.Typefaces

class BrandStudioDisclaimerVH(v: View): RecyclerView.ViewHolder(v) {
    val title: TextView = v.findViewById(R.id.title)
    val content: TextView = v.findViewById(R.id.text)
    /**
     * Typefaces are applied once, when the holder is created, not on every bind.
     */
    init {
        title.typeface = Typefaces.get(v.context, "LibreFranklin-Bold.ttf")
        content.typeface = Typefaces.get(v.context, "PT_Serif-Web-Regular.ttf")
    }

    fun bind(conf: BrandStudioConf, brand: String) {
        title.text = conf.title
        // With an empty brand, the entrypoint text is used as is; otherwise the brand is passed as
        // the single argument to render the disclaimer.
        val html = if (brand.isEmpty()) conf.disclaimerEntrypoint else conf.renderDisclaimer(arrayOf(brand))
        content.text = Html.fromHtml(html)
    }
}
