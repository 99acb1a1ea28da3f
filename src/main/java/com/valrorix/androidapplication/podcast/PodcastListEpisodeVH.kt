/*
 * Binds one podcast episode to a list row and wires two taps. The details view opens EpisodeDetail
 * with the whole episode as an extra. Tapping the row itself stops current playback, plays this
 * episode by id through the activity's media controller, logs an analytics event, and starts the
 * EpisodeLoading state over the text container and spinner. bind clears that state first, since
 * RecyclerView reuses holders across episodes.
 */
package com.valrorix.androidapplication.podcast

import android.content.Intent
import android.support.v4.media.session.MediaControllerCompat
import android.text.Html
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valrorix.androidapplication.R
import com.facebook.drawee.view.SimpleDraweeView
import com.ralsabex.nativecore.Analytics
import com.ralsabex.nativecore.Typefaces

class PodcastListEpisodeVH(v: View) : RecyclerView.ViewHolder(v) {
    val image: SimpleDraweeView = v.findViewById<SimpleDraweeView>(R.id.image)
    val date: TextView = v.findViewById<TextView>(R.id.date)
    val title: TextView = v.findViewById<TextView>(R.id.title)
    val description: TextView = v.findViewById<TextView>(R.id.description)
    val loading: View = v.findViewById<View>(R.id.loading)
    val textContainer: View = v.findViewById<View>(R.id.text_container)

    val details: TextView = v.findViewById<TextView>(R.id.details)

    private val loadingState = EpisodeLoading(textContainer, loading)

    init{
        // Set once here rather than in bind, since the typeface does not change with the episode.
        date.typeface = Typefaces.get(v.context, "CraftGothic-Demi.otf")
    }

    fun bind(episode: PodcastEpisodesModel){
        loadingState.clear()
        image.setImageURI(episode.logo)
        date.text = episode.dateReadable(itemView.context)
        title.text = episode.title
        // Reset first so a reused row does not keep an earlier episode's text when content is
        // null.
        description.text = null
        episode.content?.let {
            description.text = Html.fromHtml(it)
        }

        details.setOnClickListener{
            val context = it.context
            val intent = Intent(it.context, EpisodeDetail::class.java)
            // Passing the model as an extra requires PodcastEpisodesModel to be Parcelable or
            // Serializable.
            intent.putExtra("episode", episode)
            context.startActivity(intent)
        }

        itemView.setOnClickListener {
            // activity() unwraps at most one ContextWrapper and throws when no activity is behind it.
            activity(it.context)?.let { activity ->
                val controller = MediaControllerCompat.getMediaController(activity)
                // Restore the item once playback has actually started or failed, then stop
                // listening. The row stays dimmed with the spinner shown until then.
                loadingState.start(controller)
                // With no media controller both calls are skipped, yet the analytics event below
                // is still sent.
                controller?.transportControls?.stop()
                controller?.transportControls?.playFromMediaId(episode.id, null)
                Analytics.event(
                    it.context,
                    "Podcast_Detail",
                    "Podcast_Show",
                    episode.id
                )
            }
        }
    }
}
