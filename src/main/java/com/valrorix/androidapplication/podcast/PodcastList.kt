/*
 * Shows a two-column grid of podcasts followed by a full-width list of top episodes, loaded by two
 * independent fetches. refresh starts both fetches, and each success stores its list and calls
 * refreshed. refreshed counts these arrivals and, on the second one, sorts the episodes, builds a
 * PodcastListAdapter and attaches it on the UI thread. The grid asks the adapter for each
 * position's span, and on tablets an item decoration uses the same span to space the two columns
 * apart.
 */
package com.valrorix.androidapplication.podcast

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.valrorix.androidapplication.App
import com.valrorix.androidapplication.Main
import com.valrorix.androidapplication.R
import com.valrorix.androidapplication.helpers.SwipeRefreshHelper
import com.valrorix.androidapplication.media.EndiMediaBrowser
import com.valrorix.androidapplication.media.EndiMediaService
import com.ralsabex.nativecore.Analytics

class PodcastList  : Main() {

    lateinit var recycler: RecyclerView
    lateinit var swipeRefresh : SwipeRefreshLayout
    /**
     * Replaced wholesale by each successful fetch; refreshed hands both lists to a new adapter.
     */
    var list: ArrayList<PodcastModel> = ArrayList()
    var latest: ArrayList<PodcastEpisodesModel> = ArrayList()
    /**
     * Null until both fetches have arrived; meanwhile the span lookup and the decoration treat
     * every position as one span.
     */
    var adapter: PodcastListAdapter? = null
    /**
     * Successful fetches since the last refresh; refreshed builds the list when this reaches 2.
     */
    var refreshedCount = 0

    override fun getLoadingView() : SwipeRefreshLayout = swipeRefresh
    override fun getErrorContainerId() : Int = R.id.content_container
    override fun getContentViewId() : Int = R.layout.podcast_list

    override fun hasBottomNavigation() : Boolean = true
    override fun getBottomNavSelectedItemId() : Int = R.id.sections

    override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)

        swipeRefresh = findViewById(R.id.swipe_refresh_layout)
        swipeRefresh.setOnRefreshListener {
            refresh()
        }
        recycler = findViewById<RecyclerView>(R.id.recycler)

        recycler.setHasFixedSize(true)
        val manager = GridLayoutManager(this, 2)
        manager.spanSizeLookup = object: GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(pos: Int): Int {
                // Elements take one of the two columns and every other row type takes both.
                return adapter?.spansForPos(pos) ?: 1
            }
        }
        recycler.layoutManager = manager

        if (App.isTablet){
            recycler.addOnScrollListener(SwipeRefreshHelper(manager, swipeRefresh))
            recycler.addItemDecoration(object: RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    val manager = parent.layoutManager as GridLayoutManager
                    val pos = parent.getChildLayoutPosition(view)
                    val spans = adapter?.spansForPos(pos) ?: 1
                    val offset = if (spans == 1){
                        // 10 dp converted to pixels with rounding: density 2.0 gives 20.5, which
                        // truncates to 20 px. Full-width rows get no offset.
                        val density = view.context.resources.displayMetrics.density
                        (10 * density + 0.5f).toInt()
                    } else {
                        0
                    }
                    // Parity is taken on the adapter position, where the full-width ad row is
                    // position 0. So the first element, at position 1, gets its offset on the
                    // left.
                    if (pos % 2 == 0){
                        outRect.left = 0
                        outRect.right = offset
                    } else {
                        outRect.left = offset
                        outRect.right = 0
                    }
                }
            })
        }
        refresh()
    }

    fun refresh() {
        loading(true)
        // Reset so that the two fetches of this refresh together trigger exactly one rebuild.
        refreshedCount = 0
        val retry = Runnable { refresh() }
        val cancel = Runnable { onBackPressed() }
        fetchPodcasts(object: FetchPodcastsCallback{
            override fun onFetch(podcast: ArrayList<PodcastModel>?, code: Int) {
                // Results that arrive while the screen is closing are dropped.
                if (isFinishing) return
                if (podcast != null){
                    list = podcast
                    refreshed()
                } else {
                    // Either failure shows the error with two actions: retry reruns both fetches,
                    // and cancel backs out of the screen.
                    errorNetwork(code, retry, cancel)
                }
            }
        })
        fetchTopEpisodes(object: FetchEpisodesCallback{
            override fun onFetch(episodes: ArrayList<PodcastEpisodesModel>?, code: Int) {
                if (isFinishing) return
                if (episodes != null){
                    latest = episodes
                    val bundle = Bundle()
                    bundle.putInt("hint_content_type", EndiMediaService.CONTENT_TYPE_PODCAST)
                    // A copy: refreshed() sorts latest on another thread while the service reads the hints.
                    bundle.putParcelableArrayList("hint_episodes", ArrayList(latest))
                    // The browser receives the episode list and the podcast content type through
                    // the hints bundle.
                    podcastMediaBrowser = EndiMediaBrowser(this@PodcastList, bundle, EndiMediaService::class.java)
                    refreshed()
                } else {
                    errorNetwork(code, retry, cancel)
                }
            }
        })
    }

    // Called once per finished fetch; builds the list after both have arrived
    fun refreshed() {
        // The first call only records an arrival. The second resets the counter to 0 and falls
        // through, so a later refresh counts afresh.
        refreshedCount++
        if (refreshedCount < 2) return else refreshedCount = 0

        // Sorted before the adapter is built, because the adapter's init lays out the episode rows
        // in the list's current order.
        latest.sortWith(PodcastEpisodesComparator())
        adapter = PodcastListAdapter(list, latest)
        Analytics.screen(this, "Podcast")
        // Runs through runOnUiThread so the adapter is attached and loading ends on the UI thread,
        // whatever thread called refreshed.
        runOnUiThread {
            recycler.adapter = adapter
            loading(false)
        }
    }
}
