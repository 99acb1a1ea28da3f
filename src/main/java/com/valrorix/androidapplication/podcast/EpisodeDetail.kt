/*
 * Shows one podcast episode's date, artwork, title, HTML body, a link to the podcast's other
 * episodes and a play button, and keeps that button in step with the media session's playback
 * state. onCreate binds the views, then takes the episode either straight from a parcelable extra
 * or by fetching all podcasts, picking one by name, fetching its episodes and matching the id; a
 * missing extra or failed lookup finishes the activity. refresh() fills the views from the shared
 * episode field and attaches mediaCallback to the media controller, retrying until one exists.
 * onResume attaches the callback again and replays the current state, and onStop detaches it.
 */
package com.valrorix.androidapplication.podcast

import android.net.Uri
import android.os.Bundle
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.Html
import android.util.Log
import android.view.View
import android.widget.TextView

import com.valrorix.androidapplication.DeepLink
import com.valrorix.androidapplication.Main
import com.valrorix.androidapplication.R
import com.facebook.drawee.view.SimpleDraweeView
import com.ralsabex.nativecore.Typefaces

import java.util.ArrayList

class EpisodeDetail : Main() {
    /**
     * Intent extra keys: EXTRA_EPISODE carries a full episode and takes precedence; otherwise both
     * EXTRA_EPISODE_ID and EXTRA_PODCAST_NAME are needed.
     */
    companion object {
        const val EXTRA_EPISODE = "episode"
        const val EXTRA_EPISODE_ID = "episode_id"
        const val EXTRA_PODCAST_NAME = "podcast_name"
    }
    val logtag = "EpisodeDetailLog"

    /**
     * Assigned in views(); mediaCallback refreshes it, and refresh() stores the episode id or null
     * in its tag.
     */
    lateinit var play: PodcastEpisodePlayButton
    /**
     * Refreshes the play button only when the state code changes. lastState starts at STATE_NONE, so a
     * first state of STATE_NONE triggers no refresh.
     */
    val mediaCallback = object: android.support.v4.media.session.MediaControllerCompat.Callback() {
        var lastState = PlaybackStateCompat.STATE_NONE
        override fun onPlaybackStateChanged(state: PlaybackStateCompat) {
            if(state.state != lastState) {
                play?.refresh()
                lastState = state.state
            }
        }
    }

    lateinit var episode: PodcastEpisodesModel
    lateinit var progress: View
    lateinit var date: TextView
    lateinit var thumb: SimpleDraweeView
    lateinit var title: TextView
    lateinit var body: TextView
    lateinit var moreEpisodes: TextView
    lateinit var footer: TextView

    override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)
        views()
        intent.extras?.apply {
            // A parcelable episode skips the network entirely; only when it is absent does the
            // elvis fall through to the id and name lookup.
            getParcelable<PodcastEpisodesModel>(EXTRA_EPISODE)?.apply {
                episode = this
                refresh()
            } ?: getString(EXTRA_EPISODE_ID).let { episode_id ->
                getString(EXTRA_PODCAST_NAME).let { podcast_name ->
                    if(episode_id == null || podcast_name == null) {
                        Log.e(logtag, "No valid info for reaching episode provided, can't continue.")
                        finish()
                    } else {
                        searchEpisode(episode_id, podcast_name)
                    }
                }
            }
        } ?: run {
            Log.e(logtag, "No extras provided, can't continue.")
            finish()
        }
    }

    /**
     * Two fetches in sequence: podcasts first, then the episodes of the first podcast whose name
     * equals podcastName exactly and whose episodes value is non-null. For example, a name
     * matching no podcast leaves found false, so the activity finishes without the second fetch.
     */
    fun searchEpisode(episodeId: String, podcastName: String) {
        Log.i(logtag, "Looking up for $episodeId on $podcastName")
        loading(true)
        fetchPodcasts(object : FetchPodcastsCallback {
            override fun onFetch(response: ArrayList<PodcastModel>?, code: Int) {
                // The activity may have been closed while the request was in flight; the results
                // are then dropped.
                if(isFinishing) { return }
                response?.apply {
                    var found = false
                    // Shared by both fetch stages, so every not-found path logs the same message
                    // and closes the screen.
                    fun endWithError() {
                        Log.e(logtag, "Episode $episodeId not found on $podcastName")
                        finish()
                    }
                    loop@ for(podcast in this) {
                        Log.d(logtag, "${podcast.name}")
                        if(podcastName == podcast.name && podcast.episodes != null) {
                            found = true
                            fetchEpisodes(podcast.episodes, object : FetchEpisodesCallback {
                                override fun onFetch(apiEpisodes: ArrayList<PodcastEpisodesModel>?, code: Int) {
                                    if(isFinishing) { return }
                                    apiEpisodes?.apply {
                                        var hasEpisodeOnPodcast = false
                                        loop@ for(episode in this) {
                                            if(episodeId == episode.id) {
                                                hasEpisodeOnPodcast = true
                                                this@EpisodeDetail.episode = episode
                                                // The episode is found inside a fetch callback, so
                                                // the view work is posted to the UI thread.
                                                runOnUiThread(object : Runnable {
                                                    override fun run() {
                                                        loading(false)
                                                        refresh()
                                                    }
                                                })
                                                break@loop
                                            }
                                        }
                                        if(!hasEpisodeOnPodcast) {
                                            endWithError()
                                        }
                                    } ?: run { endWithError() }
                                }
                            })
                            // Only the first matching podcast is searched; found is already true,
                            // so the check below does not fire while the episode fetch runs.
                            break@loop
                        }
                    }
                    if(!found) { endWithError() }
                } ?: run {
                    Log.e(logtag, "Can't fetch podcasts")
                    finish()
                }
            }
        })
    }

    /**
     * Must run before refresh(), because every view field is lateinit and unset until here.
     */
    fun views() {
        date = findViewById(R.id.date)
        thumb = findViewById(R.id.thumb)
        title = findViewById(R.id.episode_title)
        body = findViewById(R.id.body)
        moreEpisodes = findViewById(R.id.more_episodes)
        footer = findViewById(R.id.footer)
        play = findViewById(R.id.play)
        progress = findViewById(R.id.progress)
        body.typeface = Typefaces.get(this, "PT_Serif-Web-Regular.ttf")
    }

    /**
     * Requires episode to be set; it is called either directly from onCreate or on the UI thread
     * after the lookup.
     */
    fun refresh() {
        date.text = episode.dateReadable(this)
        thumb.setImageURI(Uri.parse(episode.logo))
        title.text = episode.title
        episode.content?.apply {
            // Leading and trailing whitespace is trimmed before the HTML is parsed; null content
            // hides the body instead.
            body.text = Html.fromHtml(this.trim())
        } ?: run {
            body.visibility = View.GONE
        }
        episode.podcastId()?.apply {
            moreEpisodes.visibility = View.VISIBLE
            // The click listener reads this Uri back from the tag and starts whatever intent
            // DeepLink resolves; if resolve returns null, nothing starts.
            moreEpisodes.tag = Uri.parse("endi://podcast/$this")
            moreEpisodes.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    v.context.apply { DeepLink.resolve(this, v.tag as Uri)?.apply { startActivity(this) } }
                }
            })
        }
        episode.podcast_name?.apply {
            footer.text = Html.fromHtml(String.format(getString(R.string.podcast_detail_text), this))
            footer.visibility = View.VISIBLE
        }
        episode.media_url?.apply {
            // The tag holds the episode id only when there is a media URL, otherwise null.
            play.tag = episode.id
        } ?: run {
            play.tag = null
        }
        // The media controller may not be connected yet, so keep retrying until it is
        play.postDelayed(object : Runnable {
            override fun run() {
                mediaController()?.apply {
                    // Unregistering first means a repeat call does not add mediaCallback a second
                    // time when refresh() runs again or onResume already attached it.
                    unregisterCallback(mediaCallback)
                    registerCallback(mediaCallback)
                } ?: run {
                    // The first attempt runs after 250 ms, and each retry waits 500 ms until
                    // getMediaController returns non-null.
                    play.postDelayed(this, 500)
                }
            }
        }, 250)
    }

    override fun getLoadingView(): View { return progress }

    fun mediaController(): MediaControllerCompat? {
        return  MediaControllerCompat.getMediaController(this)?.apply { this }
    }

    /**
     * Replaying the current playback state lets the button catch up with changes made while the
     * screen was stopped; the lastState check skips the refresh if the state code is unchanged.
     */
    override fun onResume() {
        super.onResume()
        mediaController()?.apply {
            unregisterCallback(mediaCallback)
            registerCallback(mediaCallback)
            playbackState?.apply {
                mediaCallback.onPlaybackStateChanged(this)
            }
        }
    }

    /**
     * Detached on stop so that state changes do not refresh a hidden screen; onResume attaches it
     * again.
     */
    override fun onStop() {
        super.onStop()
        mediaController()?.apply {
            unregisterCallback(mediaCallback)
        }
    }

    override fun getBottomNavSelectedItemId(): Int { return R.id.sections }

    override fun hasBottomNavigation(): Boolean { return true }

    override fun getContentViewId(): Int { return R.layout.podcast_episode_detail }

}
