/*
 * Adds a subheadline below the headline of ItemVH's binding for the tablet lead teaser.
 */
package com.valrorix.androidapplication.home

import android.view.View
import android.widget.TextView

import com.valrorix.androidapplication.R
import com.ralsabex.nativecore.Typefaces
import com.ralsabex.nativecore.models.arc.TeaserModel

open class TabletFirstVH(v: View) : ItemVH(v) {
  val text: TextView = v.findViewById<TextView>(R.id.text).apply {
    typeface = Typefaces.get(v.context, "PT_Serif-Web-Regular.ttf")
  }

  override fun bind(news: TeaserModel) {
    super.bind(news)
    // A null subheadline throws at the !! and is caught, hiding the text with INVISIBLE so its
    // space is kept.
    try {
      text.text = news.subheadline!!.trim()
      text.visibility = View.VISIBLE
    } catch (e: Exception) {
      text.visibility = View.INVISIBLE

    }
  }
}
