/*
 * Binds a live-stream teaser: a headline plus an embedded web video. The item view tag remembers
 * the last loaded embed code, so rebinding the same stream skips reloading it.
 */
package com.valrorix.androidapplication.home

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valrorix.androidapplication.Main
import com.valrorix.androidapplication.R
import com.ralsabex.nativecore.Typefaces
import com.ralsabex.nativecore.models.arc.TeaserModel
import com.ralsabex.nativecore.video.VideoWebView

class LiveVH(v: View) : RecyclerView.ViewHolder(v) {
  val title: TextView = v.findViewById(R.id.title)
  val video: VideoWebView = v.findViewById(R.id.video)


  init {
    title.typeface = Typefaces.get(v.context, "FrankRuhlLibre-Bold.ttf")
    // The fragment manager is only set when the context resolves to Main.
    Main.fromContext(v.context)?.supportFragmentManager?.let { FM ->
      video.setFragmentManager(FM)
    }
  }
  
  fun bind(teaser: TeaserModel) {
    title.text = teaser.headline
    // Binding embed code "X" twice updates the title, then returns on the second call; a null
    // embed code always falls through and hides the video.
    if(teaser.embedCode != null && itemView.tag == teaser.embedCode) return
    itemView.tag = teaser.embedCode
    
    teaser.embedCode?.let {
      video.loadLiveStream(it)
      video.visibility = View.VISIBLE
    }?:let { video.visibility = View.GONE }
  }
}
