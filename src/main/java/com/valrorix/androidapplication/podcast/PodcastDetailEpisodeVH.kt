package com.valrorix.androidapplication.podcast

import android.content.Intent
import android.os.Parcelable
import android.support.v4.media.session.MediaControllerCompat
import android.text.Html
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valrorix.androidapplication.R
import com.ralsabex.nativecore.Analytics
import com.ralsabex.nativecore.Typefaces

class PodcastDetailEpisodeVH (v: View): RecyclerView.ViewHolder(v) {

    val title = v.findViewById<TextView>(R.id.title)
    val description = v.findViewById<TextView>(R.id.description)
    val date = v.findViewById<TextView>(R.id.date)
    val details = v.findViewById<View>(R.id.details)

    val loading = v.findViewById<View>(R.id.loading)
    val textContainer = v.findViewById<View>(R.id.text_container)

    private val loadingState = EpisodeLoading(textContainer, loading)
    private var boundId: String? = null

    /**
     * Fonts are set once per holder at creation, not on every bind.
     */
    init {
        title.typeface = Typefaces.get(v.context, "FrankRuhlLibre-Bold.ttf")
        description.typeface = Typefaces.get(v.context, "PT_Serif-Web-Regular.ttf")
        date.typeface = Typefaces.get(v.context, "CraftGothic-Demi.otf")
    }

    fun bind(episode: PodcastEpisodesModel){
        // Only a holder rebound to another episode drops the loading state: PodcastDetail rebinds
        // the whole list on every playback state change while the tapped episode still loads.
        if (episode.id != boundId) {
            loadingState.clear()
            boundId = episode.id
        }
        title.text = episode.title
        // trim drops the trailing newlines that fromHtml leaves after block tags such as
        // paragraphs.
        description.text = Html.fromHtml(episode.content).trim()
        date.text = episode.dateReadable(itemView.context)

        details.setOnClickListener {
            val context = it.context
            val intent = Intent(it.context, EpisodeDetail::class.java)
            // The cast selects the Parcelable overload of putExtra. It throws if the episode model
            // is not Parcelable.
            intent.putExtra("episode", episode as Parcelable)
            context.startActivity(intent)
        }

        // A tap dims the row to 30% and shows the spinner until the controller reports
        // STATE_PLAYING.
        itemView.setOnClickListener {
            val activity = activity(it.context)
            // activity() unwraps at most one ContextWrapper and throws when no activity is behind it.
            if (activity != null) {
                var controller =  MediaControllerCompat.getMediaController(activity)
                // Clear the loading state once playback actually starts. The callback is
                // registered before playback is requested, so the transition to playing is not
                // missed.
                loadingState.start(controller)
                controller?.transportControls?.stop()
                controller?.transportControls?.playFromMediaId(episode.id, null)
                Analytics.event(it.context, "Podcast_Detail", "Podcast Show", episode.id)
            }
        }
    }
}
