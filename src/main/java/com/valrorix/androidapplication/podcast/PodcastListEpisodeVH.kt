package com.valrorix.androidapplication.podcast

import android.content.Intent
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.Html
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valrorix.androidapplication.R
import com.facebook.drawee.view.SimpleDraweeView
import com.ralsabex.nativecore.Analytics
import com.ralsabex.nativecore.Typefaces

/**
 * Row for one episode. Click listeners are set again on every bind, so a recycled row acts only
 * for its latest episode.
 */
class PodcastListEpisodeVH(v: View) : RecyclerView.ViewHolder(v) {
    val image: SimpleDraweeView = v.findViewById<SimpleDraweeView>(R.id.image)
    val date: TextView = v.findViewById<TextView>(R.id.date)
    val title: TextView = v.findViewById<TextView>(R.id.title)
    val description: TextView = v.findViewById<TextView>(R.id.description)
    val loading: View = v.findViewById<View>(R.id.loading)
    val textContainer: View = v.findViewById<View>(R.id.text_container)

    val details: TextView = v.findViewById<TextView>(R.id.details)

    private var playbackCallback: MediaControllerCompat.Callback? = null
    private var callbackController: MediaControllerCompat? = null

    private fun clearPlaybackCallback() {
        playbackCallback?.let { callbackController?.unregisterCallback(it) }
        playbackCallback = null
        callbackController = null
    }

    init{
        date.typeface = Typefaces.get(v.context, "CraftGothic-Demi.otf")
    }

    fun bind(episode: PodcastEpisodesModel){
        clearPlaybackCallback()
        textContainer.alpha = 1f
        loading.visibility = View.GONE
        image.setImageURI(episode.logo)
        date.text = episode.dateReadable(itemView.context)
        title.text = episode.title
        episode.content?.let {
            description.text = Html.fromHtml(it)
        }

        details.setOnClickListener{
            val context = it.context
            val intent = Intent(it.context, EpisodeDetail::class.java)
            // The episode travels inside the intent, so its type must fit a putExtra overload such
            // as Parcelable or Serializable.
            intent.putExtra("episode", episode)
            context.startActivity(intent)
        }

        itemView.setOnClickListener {
            // activity() unwraps at most one ContextWrapper and throws when no activity is behind it.
            activity(it.context)?.let { activity ->
                val controller = MediaControllerCompat.getMediaController(activity)
                // Restore the item once playback has actually started or failed, then stop
                // listening. A new tap drops the callback of the previous one.
                clearPlaybackCallback()
                val callback = object : MediaControllerCompat.Callback(){
                    override fun onPlaybackStateChanged(state: PlaybackStateCompat) {
                        if(PlaybackStateCompat.STATE_PLAYING == state.state ||
                                PlaybackStateCompat.STATE_ERROR == state.state){
                            textContainer.alpha = 1f
                            loading.visibility = View.GONE
                            controller?.unregisterCallback(this)
                            if (playbackCallback === this) {
                                playbackCallback = null
                                callbackController = null
                            }
                        }
                    }
                }
                controller?.registerCallback(callback)
                if (controller != null) {
                    playbackCallback = callback
                    callbackController = controller
                }
                // The row stays dimmed with the spinner shown until the callback sees
                // STATE_PLAYING or STATE_ERROR.
                textContainer.alpha = 0.3f
                loading.visibility = View.VISIBLE
                // Stop comes first so the current item ends before the new media id is requested.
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
