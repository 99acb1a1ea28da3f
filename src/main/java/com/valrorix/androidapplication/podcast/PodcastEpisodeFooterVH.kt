/*
 * Holder for the footer row, which shows a formatted HTML string containing the podcast name.
 */
package com.valrorix.androidapplication.podcast

import android.text.Html
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valrorix.androidapplication.R

class PodcastEpisodeFooterVH (v: View): RecyclerView.ViewHolder(v) {

    val footer = v.findViewById<TextView>(R.id.footer)

    fun bind(podcastName: String?){
        // A null name hides the footer entirely instead of formatting it into the text.
        if (podcastName != null) {
            footer.text = Html.fromHtml(String.format(itemView.context.getString(R.string.podcast_detail_text), podcastName))
            footer.visibility = View.VISIBLE
        } else {
            footer.visibility = View.GONE
        }
    }

}
