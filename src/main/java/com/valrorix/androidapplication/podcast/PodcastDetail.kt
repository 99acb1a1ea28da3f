/*
 * Shows one podcast's episodes in a two-column grid. The podcast id arrives in the intent, so the
 * code fetches the full podcast list, keeps the entry with that id, and then fetches episodes from
 * that entry's episodes URL. When episodes arrive, refreshed() builds the adapter, sets the title
 * and favourite toggle, and attaches a media browser that is given the episode list as hints.
 * Failed fetches go to errorNetwork with a retry action and a back action. A media controller
 * callback is registered while the screen is started and redraws the list when the playback state
 * changes.
 */
package com.valrorix.androidapplication.podcast

import android.os.Bundle
import android.preference.PreferenceManager
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.valrorix.androidapplication.App
import com.valrorix.androidapplication.Main
import com.valrorix.androidapplication.R
import com.valrorix.androidapplication.helpers.SwipeRefreshHelper
import com.valrorix.androidapplication.helpers.analyticsOrientation
import com.valrorix.androidapplication.media.EndiMediaBrowser
import com.valrorix.androidapplication.media.EndiMediaService
import com.valrorix.androidapplication.view.SingleToolbar
import com.ralsabex.nativecore.Analytics

class PodcastDetail : Main() {

    companion object {
        const val EXTRA_ID = "id"
        const val EXTRA_PODCAST = "podcast"
    }

    val logtag = "PodcastDetailLog"

    var id: String? = null
    var episodes: ArrayList<PodcastEpisodesModel>? = null
    var podcastList: ArrayList<PodcastModel>? = null
    var podcast: PodcastModel? = null

    var adapter: PodcastDetailAdapter? = null

    lateinit var swipeRefresh: SwipeRefreshLayout
    lateinit var toolbar: SingleToolbar
    lateinit var recycler: RecyclerView

    override fun getErrorContainerId() = R.id.content_container

    override fun getLoadingView() = swipeRefresh

    override fun hasBottomNavigation() = true

    protected override fun getBottomNavSelectedItemId() = R.id.sections

    protected override fun getContentViewId() = R.layout.podcast_detail

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        recycler = findViewById(R.id.recycler)
        recycler.setHasFixedSize(true)
        val layoutManager = GridLayoutManager(this, 2)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // The adapter decides each item's width. In this two-span grid, an item returning 2
            // fills a whole row. Before the adapter exists, every position counts as 1.
            override fun getSpanSize(position: Int): Int = adapter?.spansForPos(position) ?: 1
        }

        recycler.layoutManager = layoutManager

        // OnScrollListener for the SwipeRefreshLayout on tablets.
        swipeRefresh = findViewById(R.id.swipe_refresh_layout)
        if(App.isTablet) {
            recycler.addOnScrollListener(SwipeRefreshHelper(layoutManager, swipeRefresh))
        }
        swipeRefresh.setOnRefreshListener {
            refresh()
        }

        toolbar = findViewById(R.id.toolbar)

        // This may be null. refresh() then finishes the activity, because it has nothing to load.
        id = intent.extras ?.getString(EXTRA_ID)

        refresh()

    }

    fun refresh() {

        // Once a podcast has been found, a pull-to-refresh fetches only its episodes again and
        // skips the podcast list. The podcast's episodes field is a URL, not a list.
        if(podcast != null && podcast ?.episodes != null) {
            episodes(podcast ?.episodes!!)
        }
        else {
            id ?.let {
                getPodcast(it)
            } ?: run {
                Log.e(logtag, "No valid data provided, cancelling detail")
                finish()
            }
        }
    }

    fun handleFavorite(p: PodcastModel) {
        val pref = PreferenceManager.getDefaultSharedPreferences(this)
        val favsKey = getString(R.string.pref_podcasts_favorites)
        // getStringSet can return null, so an empty set is used instead. The new set is built with
        // + or -, so the set the preferences returned is never changed in place.
        val favs: Set<String> = pref.getStringSet(favsKey, emptySet()) ?: emptySet()
        var isFav = p.id in favs

        toolbar.setFavState(isFav)
        toolbar.fav (Runnable {

            isFav = !isFav
            val newFavs = if(isFav) {
                favs + p.id
            }
            else {
                favs - p.id
            }
            // commit() writes synchronously, so the stored favourites are up to date before the
            // icon changes.
            pref.edit().putStringSet(favsKey, newFavs).commit()

            toolbar.setFavState(isFav)

        })
    }

    fun refreshed() {

        loading(false)

        if(podcast != null) {
            // If no episodes were received, the adapter gets an empty list rather than null.
            val episodes = this.episodes ?: ArrayList()

            var podcasts = this.podcastList ?: ArrayList()

            val extras = Bundle()
            // Hints passed to the media browser: the podcast content type and the episode list.
            extras.putInt("hint_content_type", EndiMediaService.CONTENT_TYPE_PODCAST)
            extras.putParcelableArrayList("hint_episodes", episodes)
            setPodcastMediaBrowser(EndiMediaBrowser(this, extras, EndiMediaService::class.java))

            adapter = PodcastDetailAdapter(podcast!!, episodes, podcasts)
            recycler.adapter = adapter

            toolbar.setTitle(podcast!!.name)

            handleFavorite(podcast!!)

            Analytics.screen(this, "Podcast_Detail")
            Analytics.event(this, "Podcast_Detail", "Orientation", analyticsOrientation(this))

            // The callback is removed before it is added, so it is never registered twice. The
            // controller can still be null at this point; registration is skipped then and is done
            // again in onStart.
            MediaControllerCompat.getMediaController(this) ?.also {
                it.unregisterCallback(mediaCallback)
                it.registerCallback(mediaCallback)
            }
        }
    }

    fun episodes(url: String) {

        // The loading indicator is set on the UI thread because this method is also called from
        // fetch callbacks and retry actions.
        runOnUiThread {
            loading(true)
        }
        Log.d(logtag, "Getting episodes from ${url}")
        fetchEpisodes(url, object: FetchEpisodesCallback {
            override fun onFetch(response: ArrayList<PodcastEpisodesModel>?, code: Int) {

                // Results that arrive after the activity has started finishing are dropped, so no
                // views are touched on a closing screen.
                if(isFinishing) return

                response ?.let {
                    this@PodcastDetail.episodes = response

                    // Posting to the recycler moves the UI work onto the main thread, whichever
                    // thread delivered the response.
                    recycler.post {
                        refreshed()
                    }
                } ?: run {
                    recycler.post {
                        errorNetwork(code, Runnable {
                            episodes(url)
                        }, Runnable {
                                onBackPressed()
                        })
                    }
                }
            }
        })
    }

    fun getPodcast(id: String) {
        loading(true)
        fetchPodcasts(object: FetchPodcastsCallback {
            override fun onFetch(response: ArrayList<PodcastModel> ?, code: Int) {

                if(isFinishing) return

                runOnUiThread {
                    loading(false)

                    response ?.let({

                        podcastList = it

                        // Only the first entry whose id matches and which has an episodes URL is
                        // used. An entry with a matching id but a null URL is skipped, and it ends
                        // in the not-found branch below.
                        for(p in it) {
                            if(p.episodes != null && id == p.id) {
                                podcast = p
                                episodes(p.episodes!!)
                                break
                            }
                        }

                        // If podcast is still null, no usable entry was found, so the user sees an
                        // API error and the screen closes.
                        podcast ?: run {
                            Log.e(logtag, "Couldn't find requested podcast: " + id)
                            Toast.makeText(
                                this@PodcastDetail,
                                R.string.error_api,
                                Toast.LENGTH_LONG
                            ).show()
                            finish()
                        }

                    }) ?: run {
                        errorNetwork(code, Runnable {
                            getPodcast(id)
                        }, Runnable {
                            onBackPressed()
                        })
                    }
                }
            }
        })

    }

    override fun onStart() {
        super.onStart()
        // Registered again on return, since onStop() drops it.
        MediaControllerCompat.getMediaController(this) ?.also {
            it.unregisterCallback(mediaCallback)
            it.registerCallback(mediaCallback)
        }
    }

    override fun onStop() {
        super.onStop()
        // Dropped while stopped; onStart() registers it again.
        MediaControllerCompat.getMediaController(this) ?.unregisterCallback(mediaCallback)
    }

    val mediaCallback = object : MediaControllerCompat.Callback() {

        // This starts at STATE_NONE, so the first real state always triggers a redraw. Repeated
        // updates with the same state, such as PLAYING position updates, are ignored, so the
        // adapter is not redrawn on every one.
        var lastState = PlaybackStateCompat.STATE_NONE

        override fun onPlaybackStateChanged(state: PlaybackStateCompat) {

            if(state.state != lastState) {
                adapter ?.notifyDataSetChanged()
                lastState = state.state
            }
        }
    }

}
