/*
 * Holder for the detail screen's header row. Fonts are set once per holder in init, and bind fills
 * the image, name, frequency and description from a PodcastModel, so a recycled holder only needs
 * bind called again.
 */
package com.valrorix.androidapplication.podcast

import android.net.Uri
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valrorix.androidapplication.R
import com.facebook.drawee.view.SimpleDraweeView
import com.ralsabex.nativecore.Typefaces

class PodcastDetailTopVH (v: View): RecyclerView.ViewHolder(v) {

    val image = v.findViewById<SimpleDraweeView>(R.id.image)
    val title = v.findViewById<TextView>(R.id.title)
    val frequency = v.findViewById<TextView>(R.id.frequency)
    val description = v.findViewById<TextView>(R.id.description)

    init {
        frequency.typeface = Typefaces.get(v.context, "PT_Serif-Web-Italic.ttf")
        description.typeface = Typefaces.get(v.context, "PT_Serif-Web-Regular.ttf")
    }

    fun bind (podcast: PodcastModel){
        // The logo URL string is parsed into a Uri, which the drawee view then loads.
        image.setImageURI(Uri.parse(podcast.logo_art))
        title.text = podcast.name
        frequency.text = podcast.frequency
        description.text = podcast.desc
    }

}
