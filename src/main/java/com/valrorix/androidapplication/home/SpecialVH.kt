/*
 * Binds a special-section teaser with headline and subheadline, and opens its canonical URL on
 * tap. The URL is stored in the item view tag at bind time and read back from the clicked view
 * inside the listener.
 */
package com.valrorix.androidapplication.home

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valrorix.androidapplication.App
import com.valrorix.androidapplication.R
import com.ralsabex.nativecore.Typefaces
import com.ralsabex.nativecore.models.arc.TeaserModel

class SpecialVH(v: View) : RecyclerView.ViewHolder(v) {
  val title: TextView = v.findViewById<TextView>(R.id.title).apply {
    typeface = Typefaces.get(v.context, "CraftGothic-Bold.otf")
  }
  val text: TextView = v.findViewById<TextView>(R.id.text).apply {
    typeface = Typefaces.get(v.context, "FrankRuhlLibre-Regular.ttf")
  }

  fun bind(special: TeaserModel) {
    title.text = special.headline
    text.text = special.subheadline
    // If canonicalUrl is null, the String cast in onClick throws; the catch prints it and the tap
    // does nothing.
    itemView.tag = special.canonicalUrl


    // Each bind installs a new listener that replaces the previous one on the recycled view.
    itemView.setOnClickListener(object: View.OnClickListener {
      override fun onClick(v: View) {
        try {
          val uri = Uri.parse(v.tag as String)
          // Links with scheme "endi" open as an in-app VIEW intent; any other link goes to
          // App.openUrl.
          if("endi" == uri.scheme) {
            val intent = Intent(Intent.ACTION_VIEW, uri)
            v.context.startActivity(intent)
          } else {
            App.openUrl(v.context, uri)
          }
        } catch(e: Exception) {
          e.printStackTrace()
        }
      }
    })
  }
}
