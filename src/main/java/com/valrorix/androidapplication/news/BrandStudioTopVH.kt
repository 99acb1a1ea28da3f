/*
 * Binds the header row of a brand studio article. The row shows either a section title or a brand
 * logo, and has a tooltip button that opens the disclaimer in a dialog. The tooltip text and the
 * fallback logo both read App.brandstudio, so they are set inside App.checkConfig blocks. bind
 * takes the title path for supplements and the logo path for all other content.
 */
package com.valrorix.androidapplication.news

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.valrorix.androidapplication.App
import com.valrorix.androidapplication.R
import com.facebook.drawee.view.SimpleDraweeView
import com.ralsabex.nativecore.Typefaces
import com.ralsabex.nativecore.models.arc.ArticleModel

class BrandStudioTopVH(v: View): RecyclerView.ViewHolder(v) {
    val logo = v.findViewById<SimpleDraweeView>(R.id.logo)
    val title = v.findViewById<TextView>(R.id.title).apply { typeface = Typefaces.get(v.context, "FrankRuhlLibre-Bold.ttf") }
    val tooltipBtn = v.findViewById<View>(R.id.tooltip_btn)

    fun alertView(context: Context, txt: String): View{
        val v = LayoutInflater.from(context).inflate(R.layout.brandstudio_tooltip, null)
        v.findViewById<TextView>(R.id.message).text = Html.fromHtml(txt)
        return v
    }

    private fun bindTooltip(brand: String){
        // The old listener is cleared first so that a recycled holder cannot open the previous
        // article's disclaimer before the config block sets a new listener.
        tooltipBtn.setOnClickListener(null)
        App.checkConfig {
            // An empty brand shows the entry-point disclaimer. A non-empty brand name fills the
            // disclaimer template.
            val txt = if (brand.isEmpty()) App.brandstudio.disclaimerEntrypoint
                      else App.brandstudio.renderDisclaimer(arrayOf(brand))
            tooltipBtn.setOnClickListener {
                val alertDialog = AlertDialog.Builder(it.context)
                alertDialog.setView(alertView(it.context, txt)).setCancelable(true).show()
            }
        }
    }

    fun bindWithTitle(txt: String){
        logo.visibility = View.GONE
        title.visibility = View.VISIBLE
        title.text = txt
        bindTooltip("")
    }

    fun bindWithLogo(news: ArticleModel){
        logo.visibility = View.VISIBLE
        title.visibility = View.GONE
        bindTooltip(news.subsection?.name ?: "")
        // The image is cleared first so that a recycled holder does not show the previous logo
        // until the new one is set.
        logo.setImageURI(null as String?)
        App.checkConfig {
            // A section's own brand image is preferred, and the configured logo is used when it is
            // null or empty.
            val brand = if (!(news.subsection?.brandshareImageUrl.isNullOrEmpty())) news.subsection?.brandshareImageUrl else App.brandstudio.logo
            logo.setImageURI(brand)
        }
    }

    fun bind(news: ArticleModel){
        if (news.contentType == "supplement"){
            bindWithTitle(news.primarySection?.name ?: "")
        } else
            bindWithLogo(news)
    }
}
