/*
 * Lists branded content for a path taken from the intent. That path is a section id, or a curated
 * remote path when EXTRA_IS_CURATED is set. Each refresh, whether from a new intent or a swipe,
 * builds a content query and runs a SectionDetailFetcher, which reports back through onComplete.
 * onComplete waits for App.checkConfig, then on the UI thread flattens the results, takes a title
 * from the first teaser and replaces the adapter.
 */
package com.valrorix.androidapplication.section

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.valrorix.androidapplication.App
import com.valrorix.androidapplication.Main
import com.valrorix.androidapplication.R
import com.valrorix.androidapplication.services.Endi
import com.valrorix.androidapplication.view.EmptyVH
import com.valrorix.androidapplication.view.SingleToolbar
import com.ralsabex.nativecore.Analytics
import com.ralsabex.nativecore.models.arc.TeaserModel

class BrandedContentActivity : Main(), SectionDetailFetcher.Callback {

    lateinit var toolbar: SingleToolbar
    lateinit var recycler: RecyclerView
    lateinit var empty: EmptyVH
    lateinit var swipeRefresh: SwipeRefreshLayout

    /**
     * Stays empty until onNewIntent reads EXTRA_PATH, and refresh always uses the latest value.
     */
    var path = ""
    override fun getLoadingView(): SwipeRefreshLayout { return swipeRefresh }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        swipeRefresh = findViewById(R.id.swipe_refresh_layout)
        // A swipe re-runs the same fetch for the current path.
        swipeRefresh.setOnRefreshListener { refresh() }

        recycler = findViewById(R.id.recycler)
        recycler.setHasFixedSize(true)
        toolbar = findViewById(R.id.toolbar)

        recycler.layoutManager = LinearLayoutManager(this)

        onNewIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        // Without a path there is nothing to fetch, so the activity finishes.
        intent.getStringExtra(EXTRA_PATH)?.let {
            path = it
            refresh()
        } ?: run {
            Log.e(TAG, "Can't continue without EXTRA_PATH")
            finish()
        }
    }

    fun refreshFromSectionId(sectionId: String) {
        // The section id and a size of "30" are encoded into the query string of the
        // latest-articles config.
        val q = Endi.confFromMap(mapOf("sectionId" to sectionId, "size" to "30"))
        val config = "content/fetch/latest-articles-section-v1?query=$q"
        val fetcher = SectionDetailFetcher(context = this, callback = this)
        // One config means one inner teaser list in the result passed to onComplete.
        fetcher.forSection("news", listOf(config)).fetch()
    }

    fun refreshFromCurated(remotePath: String) {
        val q = Endi.confFromMap(mapOf("path" to remotePath))
        val config = "content/fetch/mobile-apps-end-feed-v1?query=$q"
        val fetcher = SectionDetailFetcher(context = this, callback = this)
        fetcher.forSection("endi-feed", listOf(config)).fetch()
    }

    fun refresh() {
        loading(true)
        // The flag is read from the current intent on each refresh and defaults to false, which
        // selects the section-id query.
        if (intent.getBooleanExtra(EXTRA_IS_CURATED, false)) {
            refreshFromCurated(path)
        } else {
            refreshFromSectionId(path)
        }
    }

    /**
     * Prefers the subsection name, and falls back to the primary section name only if that is
     * empty. A name counts only when its section id equals path. For example, if only
     * primarySection.id equals path, the primary name is returned; if neither matches, the result
     * is "".
     */
    fun title(teaser: TeaserModel): String {
        var name = ""
        teaser.subsection?.let { ss ->
            if (ss.id == path) {
                name = ss.name
            }
        }

        if (name.isEmpty()) {
            teaser.primarySection?.let { ss ->
                if (ss.id == path) {
                    name = ss.name
                }
            }
        }

        return name
    }

    fun refreshUI(teasers: List<TeaserModel>) {
        // Only the first teaser sets the title. An empty result gives "" and logs no analytics
        // screen.
        val title = teasers.getOrNull(0)?.let {
            title(it).also { section ->
                Analytics.screen(this, section)
            }
        } ?: run { "" }

        toolbar.setTitle(title)
        // The title also serves as the brand name for the disclaimer row.
        recycler.adapter = BrandedAdapter(teasers, title, path)
    }

    override fun onComplete(news: ArrayList<ArrayList<TeaserModel>>) {
        App.checkConfig(Runnable {
            // runOnUiThread keeps the view changes on the main thread, whatever thread runs the
            // checkConfig callback.
            runOnUiThread {
                loading(false)
                refreshUI(news.flatten())
            }
        })
    }

    companion object {
        const val TAG = "BrandedContentActivity"
        const val EXTRA_PATH = "extra_path"
        const val EXTRA_IS_CURATED = "extra_is_curated"
    }

    override fun getContentViewId() = R.layout.branded_activity

    override fun hasBottomNavigation(): Boolean = true
    override fun getBottomNavSelectedItemId(): Int {
        return R.id.sections
    }
}
