/*
 * Shows the teasers of one menu section, or of one of its subsections, in a pull-to-refresh list.
 * onActivityCreated reads the section from the arguments as JSON, picks a layout manager and calls
 * refresh(). refresh() starts a SectionDetailFetcher, and its onComplete callback builds an
 * adapter on the UI thread. The fields section, subsection, isMedia and isEnglish are set in
 * onActivityCreated and read later by refresh, onComplete and the adapter builders. The views
 * bound in onCreateView must exist before onActivityCreated uses them.
 */
package com.valrorix.androidapplication.section

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.valrorix.androidapplication.App
import com.valrorix.androidapplication.BuildConfig
import com.valrorix.androidapplication.R
import com.valrorix.androidapplication.helpers.AdScrollerHelper
import com.valrorix.androidapplication.helpers.AdUnitHelper
import com.valrorix.androidapplication.helpers.analyticsOrientation
import com.valrorix.androidapplication.helpers.SectionsHelper
import com.valrorix.androidapplication.model.MenuModel
import com.valrorix.androidapplication.view.EmptyVH
import com.valrorix.androidapplication.view.Error
import com.facebook.drawee.view.SimpleDraweeView
import com.ralsabex.nativecore.Analytics
import com.ralsabex.nativecore.helpers.ParselyHelper
import com.ralsabex.nativecore.models.arc.TeaserModel
import com.google.gson.Gson

class SectionDetailContentFragment : Fragment(), SectionDetailFetcher.Callback {
    lateinit var section: MenuModel.Item
    var isParent: Boolean = false
    /**
     * 0 means the parent section; a value n above 0 selects section.subsections[n - 1].
     */
    var subsection: Int = 0
    var isMedia: Boolean = false
    var isEnglish: Boolean = false
    lateinit var swipeRefresh: SwipeRefreshLayout
    lateinit var recycler: RecyclerView
    lateinit var empty: EmptyVH
    lateinit var errorContainer: ViewGroup
    lateinit var adScrollToReveal: SimpleDraweeView
    /**
     * Only these types load content. For any other type, onActivityCreated returns early, so no
     * layout manager, adapter or fetch is set up.
     */
    val refreshingTypes = listOf("news", "video", "gallery", "videos", "galleries", "photo", "endi-feed")

    override fun onCreateView(li: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = li.inflate(R.layout.section_detail_content, parent, false)
        swipeRefresh = root.findViewById(R.id.swipe_refresh_layout)
        recycler = root.findViewById(R.id.recycler)
        errorContainer = root.findViewById(R.id.error_container)
        adScrollToReveal = root.findViewById(R.id.ad_scroll_to_reveal)
        empty = EmptyVH(root.findViewById(R.id.empty))
        // Hidden until an adapter builder receives zero teasers.
        empty.itemView.visibility = View.GONE
        return root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Without arguments or the section JSON, nothing is initialised and no fetch starts.
        val args = arguments ?: return

        val argSection = args.getString(ARG_SECTION) ?: return

        section = Gson().fromJson(argSection, MenuModel.Item::class.java)
        subsection = args.getInt(ARG_SUBSECTION_INDEX, 0)
        isParent = subsection == 0
        // Example: subsection 2 reads the type of subsections[1].
        val type = if (isParent) section.type else section.subsections[subsection - 1].type
        if (!refreshingTypes.contains(type)) {
            Log.d("DEBUG", "Type $type no marked as refresing, returning.")
            swipeRefresh.isEnabled = false
            return
        }

        recycler.setHasFixedSize(true)
        swipeRefresh.setOnRefreshListener { this.refresh() }
        // Tablets lose pull-to-refresh, but the first refresh() below still runs.
        if (App.isTablet) {
            swipeRefresh.isEnabled = false
        }

        // Media sections are recognised by their link
        isMedia = false
        // The parent section's link is checked even when a subsection is shown, so every
        // subsection of a media section also counts as media.
        for (type in arrayOf("photogalleries", "videos")) {
            if (section.link.contains(type)) {
                isMedia = true
                break
            }
        }
        isEnglish = section.link.contains("english")
        // The branch order matters. A parent opinion section gets a single column. An English
        // section gets a single column on phones. Media sections, English sections on tablets and
        // parent sections get the grid. Everything else is linear. Example: a non-parent English
        // subsection on a tablet falls through to the grid.
        if (isParent && section.link.contains("opinion")) {
            recycler.layoutManager = LinearLayoutManager(requireActivity())
        } else if (isEnglish && !App.isTablet) {
            recycler.layoutManager = LinearLayoutManager(requireActivity())
        } else if (isMedia || isEnglish || isParent) {
            val layoutManager = GridLayoutManager(requireActivity(), SectionParentAdapter.SPAN_COUNT)
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // Until a SectionParentAdapter is attached (a child list gets another adapter),
                // every item spans both columns; afterwards that adapter decides the span.
                override fun getSpanSize(pos: Int): Int {
                    return (recycler.adapter as? SectionParentAdapter)?.getSpanSizeForPos(pos) ?: SectionParentAdapter.SPAN_COUNT
                }
            }
            recycler.layoutManager = layoutManager
        } else {
            recycler.layoutManager = LinearLayoutManager(requireActivity())
        }

        refresh()
    }

    /**
     * Shows the API error view. Retry re-runs refresh(), and cancel navigates back. Nothing
     * happens once the activity is gone or finishing.
     */
    fun errorApi(code: Int) {
        if (!hasValidActivity()) {
            return
        }
        val retryRunnable = Runnable { this.refresh() }
        val cancelRunnable = Runnable {
            if (hasValidActivity()) {
                activity?.onBackPressed()
            }
        }

        Error.inside(errorContainer)
                .setMessage(R.string.error_api)
                .setIcon(R.drawable.icn_error)
                .retry(retryRunnable)
                .setOnCancelListener(cancelRunnable)
                .show()
    }

    fun hasValidActivity(): Boolean {
        return !(activity == null || activity!!.isFinishing)
    }

    /**
     * news is a list of teaser lists. Only news[0] goes through chunksForList, with chunks of 3
     * for media or English and 5 otherwise. Each later list is passed to addNews in order. This
     * also clears the spinner started by refresh().
     */
    fun createParentAdapter(context: Context, news: List<List<TeaserModel>>) {
        swipeRefresh.isRefreshing = false
        // Counts teasers across all inner lists, so [[], []] shows the empty view and leaves the
        // adapter unchanged.
        if (news.sumOf { it.size } < 1) {
            empty.itemView.visibility = View.VISIBLE
            return
        }
        empty.itemView.visibility = View.GONE
        // Opinion sections take the raw grouped lists without chunking.
        if (section.link.contains("opinion")) {
            recycler.adapter = OpinionParentAdapter(context, news)
            return
        }
        val chunkSize = if (isMedia || isEnglish) 3 else 5
        if (news.size > 0) {
            val copy = ArrayList<List<TeaserModel>>()
            copy.addAll(SectionsHelper().chunksForList(news[0], chunkSize))
            val adapter = SectionParentAdapter(context, copy, true)
            // Sections with no subsections, whether null or empty, turn off square items.
            if (section.subsections == null || section.subsections.size < 1) {
                adapter.usesSquareItems = false
            }
            if (news.size > 1) {
                for (i in 1 until news.size) {
                    adapter.addNews(news[i])
                }
            }
            recycler.adapter = adapter
        }
    }

    fun createChildAdapter(context: Context, news: List<TeaserModel>) {
        swipeRefresh.isRefreshing = false
        if (news.size < 1) {
            empty.itemView.visibility = View.VISIBLE
            return
        }
        empty.itemView.visibility = View.GONE
        // A null link becomes empty, so neither "editorial" nor "columna" matches and
        // SectionChildAdapter is used.
        val link = (if (subsection > 0) section.subsections[subsection - 1].link else section.link) ?: ""
        val adapt = if (link.contains("editorial")) {
            SectionEditorialAdapter(context, news)
        } else if (link.contains("columna")) {
            SectionColumnAdapter(context, news)
        } else {
            SectionChildAdapter(context, news)
        }
        recycler.adapter = adapt
    }

    /**
     * Each call shows the spinner, creates a new fetcher, logs screen analytics and tracks the
     * page path. The spinner is cleared only when onComplete reaches an adapter builder.
     */
    fun refresh() {
        val activity = activity ?: return
        swipeRefresh.isRefreshing = true
        val url: String?
        if (subsection > 0) {
            val sub = section.subsections[subsection - 1]
            SectionDetailFetcher(activity, this)
                    .forSection(sub.type, sub.paths)
                    .fetch()
            Analytics.screen(activity, "Subsection")
            Analytics.eventMultiple(activity, "Subsection",
                    hashMapOf("Name" to sub.name,
                            "Orientation" to analyticsOrientation(activity)))
            url = sub.siteUrl
        } else {
            SectionDetailFetcher(activity, this)
                    .forSection(section.type, section.paths)
                    .fetch()
            Analytics.screen(activity, section.text)
            url = section.siteUrl
        }
        // Only the path part of siteUrl is tracked, without scheme, host or query. Null or empty
        // URLs are skipped.
        if (!url.isNullOrEmpty()) {
            Uri.parse(url).path?.let { ParselyHelper().track(it) }
        }
    }

    /**
     * section[0] holds the section name and section[1] the subsection name, so the array needs at
     * least two entries. The ad loads only when the current adapter implements
     * AdScrollerHelper.Adapter.
     */
    fun scrollToReveal(section: Array<String?>) {
        if (recycler.adapter !is AdScrollerHelper.Adapter) {
            return
        }
        val activity = activity ?: return
        val adapter = recycler.adapter as AdScrollerHelper.Adapter?
        adScrollToReveal.visibility = View.GONE
        // The reveal view stays hidden until the helper, which receives it here, handles it.
        val helper = AdScrollerHelper(activity, adScrollToReveal, adapter!!, recycler)
        helper.setAdapterAdPos(adapter.getAdRevealPos())
        if (section[0] != null) {
            helper.setSection(section[0]!!)
        }
        if (section[1] != null) {
            helper.setSubSection(section[1]!!)
        }
        helper.setContentType("news")
        helper.setPageType("trunk")
        helper.setPosition("scroller")
        // Builds with DFP_TEST use the test scroller unit. Other builds derive the unit from the
        // section name and the scroll position key.
        if (BuildConfig.DFP_TEST) {
            helper.setAdUnitId(activity.getString(R.string.key_dfp_scroller_test))
        } else {
            helper.setAdUnitId(AdUnitHelper.id(activity, section[0], getString(R.string.key_dfp_unit_position_scroll)))
        }
        helper.load()
    }

    /**
     * This may be called off the main thread, so all view work is posted with runOnUiThread. It
     * returns without effect once the fragment has no activity.
     */
    override fun onComplete(news: ArrayList<ArrayList<TeaserModel>>) {
        val activity = activity ?: return
        activity.runOnUiThread {
            // A non-media subsection flattens the groups into one list; for example, [[a, b], [c]]
            // becomes [a, b, c]. Parent and media views keep the grouping for createParentAdapter.
            if (subsection > 0 && !isMedia) {
                val allTeasers = ArrayList<TeaserModel>()
                for (list in news) {
                    allTeasers.addAll(list)
                }
                createChildAdapter(activity, allTeasers)
            } else {
                createParentAdapter(activity, news)
            }
        }
    }

    /**
     * ARG_SECTION carries a MenuModel.Item serialised with Gson. ARG_SUBSECTION_INDEX uses the
     * 1-based convention of subsection and defaults to 0.
     */
    companion object {
        const val ARG_SECTION = "section"
        const val ARG_SUBSECTION_INDEX = "subsection_index"
    }
}
