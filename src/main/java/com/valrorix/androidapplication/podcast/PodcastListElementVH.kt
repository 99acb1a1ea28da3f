/*
 * Shows one podcast tile with its name, logo art and episode count, and opens PodcastDetail when
 * tapped.
 */
package com.valrorix.androidapplication.podcast

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valrorix.androidapplication.R
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson

class PodcastListElementVH : RecyclerView.ViewHolder {

    val title: TextView
    val image: SimpleDraweeView
    val count: TextView

    constructor(v: View) : super(v){
        title = v.findViewById(R.id.title)
        image = v.findViewById(R.id.image)
        count = v.findViewById(R.id.count)
    }

    fun bind(podcast: PodcastModel) {
        title.text = podcast.name
        image.setImageURI(podcast.logo_art)
        // Set anew on every bind, replacing the listener of whatever podcast this recycled view
        // showed before. The whole podcast goes to PodcastDetail as a JSON string alongside its
        // id.
        itemView.setOnClickListener {
            val gson = Gson()
            val data = gson.toJson(podcast)
            val intent = Intent(it.context, PodcastDetail::class.java)
            intent.putExtra("id", podcast.id)
            intent.putExtra("podcast", data)
            it.context.startActivity(intent)
        }

        // Visibility is set in both branches because a recycled view may still carry the previous
        // podcast's state; counts below 1 hide the label.
        if (podcast.episodes_count < 1){
            count.visibility = View.GONE
        } else {
            var text = "${podcast.episodes_count} ${count.context.getString(R.string.podcast_episode_count_suffix)}"
            // Plural by appending an s: 1 gives "1 <suffix>" and 3 gives "3 <suffix>s".
            if (podcast.episodes_count != 1){
                text += "s"
            }
            count.text = text
            count.visibility = View.VISIBLE
        }
    }
}
