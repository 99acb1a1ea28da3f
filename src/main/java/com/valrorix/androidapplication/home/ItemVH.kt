/*
 * Holds the views of one news teaser row in a RecyclerView and fills them from a TeaserModel. The
 * constructor looks up the views once and styles them. Bind then sets the headline, section label,
 * teaser image and content-type icon. It stores the image and title views as tags on the item view
 * before handing click handling to ArticleHelper. Subclasses extend bind by calling it first.
 */
package com.valrorix.androidapplication.home

import android.graphics.PointF
import android.net.Uri
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valrorix.androidapplication.R
import com.valrorix.androidapplication.helpers.ArticleHelper
import com.facebook.drawee.view.SimpleDraweeView
import com.ralsabex.nativecore.Typefaces
import com.ralsabex.nativecore.models.arc.TeaserModel

open class ItemVH(v: View) : RecyclerView.ViewHolder(v) {
  val TAG = "ItemVH"

  @JvmField val img: SimpleDraweeView
  /**
   * Nullable because a layout may omit these views; bind skips the icon block and null-safes the
   * overlay when they are absent.
   */
  @JvmField val icon: SimpleDraweeView?
  @JvmField val subcat: TextView
  @JvmField val title: TextView
  @JvmField val multimediaOverlay: View?

  init {
    img = v.findViewById(R.id.image)
    icon = v.findViewById<SimpleDraweeView>(R.id.icon)
    subcat = v.findViewById(R.id.subcat)
    title = v.findViewById(R.id.title)
    multimediaOverlay = v.findViewById<View>(R.id.multimedia_overlay)

    title.setTypeface(Typefaces.get(v.context, "FrankRuhlLibre-Bold.ttf"))
    subcat.setTypeface(Typefaces.get(v.context, "CraftGothic-Demi.otf"))
    // Keeps the horizontal center and top edge of the picture in view when the image is
    // focus-cropped.
    img.hierarchy.actualImageFocusPoint = PointF(0.5f, 0f)
    title.paint.isSubpixelText = true
    subcat.paint.isSubpixelText = true
  }

  open fun bind(m: TeaserModel) {
    // A null headline becomes empty text, so a recycled row never shows the previous item's
    // headline.
    title.setText(m.headline?.trim() ?: "")

    val r = itemView.context.resources

    val h = ArticleHelper()

    val isGallery = "gallery" == m.contentType
    // Any exception while setting the label hides it with INVISIBLE, which keeps its space so the
    // row layout does not shift.
    try {
      if (isGallery) {
        subcat.setText(R.string.sections_photo)
        subcat.visibility = View.VISIBLE
      } else {
        h.setSubcat(m, subcat)
      }
    } catch (e: Exception) {
      e.printStackTrace()
      subcat.visibility = View.INVISIBLE
    }
    img.visibility = View.VISIBLE


    h.teaserImage(m, img)

    icon?.let { icon ->
      val id = when {
        m.contentType == null -> -1
        m.contentType == "gallery" -> R.drawable.icn_photo_overlay
        m.contentType == "video" -> R.drawable.icn_video_overlay
        else -> -1
      }
      if (id != -1) {
        icon.visibility = View.VISIBLE
        // Load the overlay drawable through a "res" scheme URI
        icon.setImageURI(Uri.Builder().scheme("res").path(id.toString()).build())
        multimediaOverlay?.visibility = View.VISIBLE
      } else {
        icon.visibility = View.GONE
        multimediaOverlay?.visibility = View.GONE
      }
    }

    val section = m.primarySection
    // A primary section of "/opinion", or no section at all, stores a null image tag, so code
    // reading that tag finds no image view.
    if (section != null && !arrayOf("/opinion").contains(section.id)) {
      itemView.setTag(R.integer.tag_news_image, img)
    } else {
      itemView.setTag(R.integer.tag_news_image, null)
    }
    itemView.setTag(R.integer.tag_news_title, title)

    (ArticleHelper()).setClick(itemView, m)
  }
}
