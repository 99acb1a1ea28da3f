/*
 * Shows one related-article teaser as a headline and image row, with fonts set once when the
 * holder is created. ArticleHelper loads the teaser image and attaches its click handling, so bind
 * holds no navigation logic itself.
 */
package com.valrorix.androidapplication.news

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valrorix.androidapplication.R
import com.valrorix.androidapplication.helpers.ArticleHelper
import com.facebook.drawee.view.SimpleDraweeView
import com.ralsabex.nativecore.Typefaces
import com.ralsabex.nativecore.models.arc.TeaserModel

class RelatedVH(
    v: View
) : RecyclerView.ViewHolder(v) {
    val img: SimpleDraweeView = v.findViewById(R.id.img)
    val text: TextView = v.findViewById(R.id.text)

    init {
        text.typeface = Typefaces.get(v.context, "FrankRuhlLibre-Bold.ttf")
        v.findViewById<TextView>(R.id.label).typeface =
            Typefaces.get(v.context, "CraftGothic-Demi.otf")
    }

    fun bind(teaser: TeaserModel) {
        val helper = ArticleHelper()
        text.text = teaser.headline
        helper.teaserImage(teaser, img)
        helper.setClick(itemView, teaser)
    }
}
