/*
 * Shows a paginated list of article teasers for either a content restriction type or a tag, chosen
 * from intent extras. onCreate wires up swipe-to-refresh and a scroll listener, then calls
 * refresh(), which requests one page through Endi and hands the result to withNews. withNews
 * creates the ContentAdapter for the first page and appends later pages, and it clears
 * hasMorePages when a page comes back short or empty. page, hasMorePages and adapter are shared
 * state: the scroll listener advances page, swipe refresh resets all three, and refresh reads page
 * to work out the offset.
 */
package com.valrorix.androidapplication.content

import android.os.Bundle
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.valrorix.androidapplication.App
import com.valrorix.androidapplication.Main
import com.valrorix.androidapplication.R
import com.valrorix.androidapplication.helpers.SwipeRefreshHelper
import com.valrorix.androidapplication.services.Endi
import com.valrorix.androidapplication.view.SingleToolbar
import com.ralsabex.nativecore.Api
import com.ralsabex.nativecore.helpers.ParselyHelper
import com.ralsabex.nativecore.models.arc.ArticlesResponseModel
import com.ralsabex.nativecore.models.arc.TeaserModel

class ContentActivity : Main() {

    companion object {
        const val TAG = "ContentLog"
        const val NO_CONTENT = "no_content"
        const val EXTRA_CONTENT_ID_STR = "content_id_str"
        const val EXTRA_CONTENT_TITLE = "content_name"
        const val EXTRA_CONTENT_TYPE = "content_type"
        /**
         * Expected page size; a response with fewer items is taken as the last page.
         */
        const val PAGE_SIZE = 10
    }

    override fun hasBottomNavigation() = false

    lateinit var swipeRefresh: SwipeRefreshLayout
    lateinit var recycler: RecyclerView
    lateinit var toolbar: SingleToolbar
    /**
     * Both are passed to the error screen: retry reloads the current page and cancel closes the
     * activity.
     */
    val retry = Runnable { refresh() }
    val cancel = Runnable { finish() }
    var adapter: ContentAdapter? = null
    /**
     * Stays NO_CONTENT when the intent lacks the extra; refresh checks contentType first and falls
     * back to this tag.
     */
    var topicIdStr = NO_CONTENT
    var contentType = NO_CONTENT

    var page = 1
    var hasMorePages = true

    /**
     * Loads the next page when the last item becomes fully visible, unless no pages remain or a
     * refresh is showing.
     */
    val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
            if (!hasMorePages) return
            if (swipeRefresh.isRefreshing) return
            if (adapter == null || view.layoutManager == null) return
            // Only a LinearLayoutManager reports the last completely visible position; any other
            // manager yields null and nothing loads.
            when (val lm = view.layoutManager) {
                is LinearLayoutManager -> lm.findLastCompletelyVisibleItemPosition()
                else -> null
            }?.let { lastCompletelyVisible ->
                if (lastCompletelyVisible == (adapter?.itemCount?.minus(1))) {
                    // For example, with ten items shown, last visible position 9 equals itemCount
                    // - 1, so page becomes 2 and refresh asks for offset 10.
                    page += 1
                    refresh()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        swipeRefresh = findViewById(R.id.swipe_refresh_layout)
        swipeRefresh.setOnRefreshListener {
            // Resets paging and drops the adapter, so withNews builds a fresh one instead of
            // appending to the old list.
            page = 1
            hasMorePages = true
            adapter = null
            refresh()
        }

        recycler = findViewById(R.id.recycler)
        recycler.setHasFixedSize(true)
        toolbar = findViewById(R.id.toolbar)
        toolbarTitle()

        val layoutManager = LinearLayoutManager(this@ContentActivity)
        recycler.layoutManager = layoutManager
        // On tablets, a listener from SwipeRefreshHelper is attached alongside the paging
        // listener.
        if (App.isTablet) {
            recycler.addOnScrollListener(SwipeRefreshHelper(layoutManager, swipeRefresh))
        }
        recycler.addOnScrollListener(scrollListener)

        topicIdStr = intent.getStringExtra(EXTRA_CONTENT_ID_STR) ?: NO_CONTENT
        contentType = intent.getStringExtra(EXTRA_CONTENT_TYPE) ?: NO_CONTENT
        // At least one of the two extras is needed to build a request; with neither, the activity
        // closes at once.
        if (NO_CONTENT == topicIdStr && NO_CONTENT == contentType) {
            Log.e(TAG, "Can't continue without EXTRA_CONTENT_ID_STR or EXTRA_CONTENT_TYPE")
            finish()
        } else {
            refresh()
        }
    }

    fun toolbarTitle() {
        // The title comes from the extra, else from the second path segment of the intent's data
        // URI, else from a default string.
        intent.getStringExtra(EXTRA_CONTENT_TITLE)?.also {
            toolbar.setTitle(it)
        } ?: run {
            val list = intent.data?.pathSegments ?: emptyList()
            if (list.size > 1 && list[1]?.isNotEmpty() == true) {
                toolbar.setTitle(list[1])
            } else {
                toolbar.setTitle(getString(R.string.topics_title))
            }
        }
    }

    override fun getContentViewId(): Int = R.layout.topics

    public override fun getErrorContainerId(): Int = R.id.content_container

    public override fun getLoadingView(): SwipeRefreshLayout = swipeRefresh

    fun withNews(news: List<TeaserModel>) {
        // An empty first page is reported as a 404 error with retry and cancel actions; an empty
        // later page only ends paging.
        if (news.size < 1 && page == 1) {
            // if the first page has no data, we assume there is a 404
            errorNetwork(404, retry, cancel)
        }
        // received no news! there are no more news pages to show
        else if (news.size < 1) hasMorePages = false
        // received news.. we can show them and potentially load more
        else if (news.size > 0) {
            // For example, a page of 7 items is below PAGE_SIZE 10, so it is shown and no further
            // page is requested.
            if (news.size < PAGE_SIZE) hasMorePages = false
            // Appends when an adapter exists; otherwise this is the first page, or the first after
            // a swipe refresh, and a new adapter is installed.
            adapter?.add(news) ?: run {
                adapter = ContentAdapter(news)
                recycler.adapter = adapter
            }
        }
        // Cleared in every case, so the isRefreshing guard in the scroll listener lets the next
        // page load.
        swipeRefresh.isRefreshing = false
    }

    fun refresh() {
        loading(true)
        var parselyPage: String? = null
        val c = Api.callback(object : Api.Listener<ArticlesResponseModel> {

            override fun callback(response: ArticlesResponseModel?, code: Int) {
                // A response that arrives after the activity has started finishing is dropped.
                if (isFinishing) return
                loading(false)
                // A null response or a null article list counts as an empty page; the response
                // code is not looked at.
                val news = response?.articles ?: emptyList()
                withNews(news)
            }
        })

        val endi = Endi().api(this@ContentActivity)
        // Offset of the page's first article: page 1 gives 0 and page 3 gives 20.
        val from = if (page > 1) ((page - 1) * PAGE_SIZE).toString() else "0"
        // A restriction type takes precedence over a tag when both extras are set.
        if (contentType != NO_CONTENT) {
            endi.restricted(
                Endi.confFromMap(
                    hashMapOf("restriction" to contentType, "from" to from)
                )
            ).enqueue(c)
            // Only the premium restriction gets a page path to track; other restriction types
            // track nothing.
            if (contentType == "premium") parselyPage = "/para-suscriptores/"
        } else {
            endi.tag(
                Endi.confFromMap(
                    hashMapOf("tag" to topicIdStr, "from" to from)
                )
            ).enqueue(c)
            parselyPage = "/topicos/$topicIdStr/"
        }
        // Tracking runs when the request is enqueued, for every page, including pages loaded by
        // scrolling.
        parselyPage?.also {
            val ph = ParselyHelper()
            ph.track(it)
        }
    }
}
