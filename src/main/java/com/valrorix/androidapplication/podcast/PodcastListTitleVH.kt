/*
 * Shows a section heading in the podcast list from a string resource id.
 */
package com.valrorix.androidapplication.podcast

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valrorix.androidapplication.R

class PodcastListTitleVH(v: View) : RecyclerView.ViewHolder(v) {
    val text: TextView = v.findViewById<TextView>(R.id.text)

    /**
     * title is a resource id, not the text itself.
     */
    fun bind(title : Int){
        text.setText(title)
    }
}
