/*
 * Extends the tablet lead teaser with a category label and a "more" link. After the parent bind,
 * it chooses the label from the gallery type, then the subsection, then the primary section. It
 * wires the label and the link to the same news-list URI.
 */
package com.valrorix.androidapplication.home

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView

import com.valrorix.androidapplication.Main
import com.valrorix.androidapplication.R
import com.ralsabex.nativecore.Typefaces
import com.ralsabex.nativecore.models.arc.TeaserModel

class TabletCategoryFirstVH(v: View) : TabletFirstVH(v) {
  val catArea: View = v.findViewById<View>(R.id.cat_area)
  val more: TextView = v.findViewById<TextView>(R.id.more)
  val cat: TextView = v.findViewById<TextView>(R.id.cat).apply {
    typeface = Typefaces.get(v.context, "LibreFranklin-Bold.ttf")
  }

  override fun bind(news: TeaserModel) {
    super.bind(news)

    val isGallery = "gallery" == news.contentType
    try {
      if (isGallery) {
        cat.setText(R.string.sections_photo)
      }
      else news.subsection?.let{
        cat.text = it.name
      } ?: news.primarySection?.let{
        cat.text = it.name
      } ?: throw Exception("No subsection or primarySection")
      cat.visibility = View.VISIBLE
    } catch (e: Exception) {
      cat.visibility = View.INVISIBLE
    }

    catArea.visibility = View.VISIBLE
    (
      if (isGallery) "photogalleries"
      else news.primarySection?.slug
    )?.let {s ->
      object: View.OnClickListener {
        override fun onClick(v: View) {
          val intent = Intent(Intent.ACTION_VIEW, Uri.parse("endi://news/$s"))
          Main.fromContext(v.context)?.goToIntent(intent)
        }
      }.let {
        more.setOnClickListener(it)
        cat.setOnClickListener(it)
      }
    } ?: apply {
      more.setOnClickListener(null)
      cat.setOnClickListener(null)
    }
  }
}
