/*
 * Turns a HomeModel into a flat list of typed rows for a RecyclerView home feed and maps each row
 * type to a layout and view holder. The constructor lays out the "/" section first, with a ticker
 * pinned to the top, a reveal ad after the fourth row and a closing ad. It then records where the
 * other sections start and appends each of them. getFullspanPositions tells a grid which rows span
 * the full width, and addNews splices in more teasers later using the same pattern. The reveal
 * ad's image, size and click listener arrive through setAdReveal and are applied when that row is
 * bound.
 */
package com.valrorix.androidapplication.home

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valrorix.androidapplication.R
import com.valrorix.androidapplication.helpers.AdPreloaderHelper
import com.valrorix.androidapplication.helpers.AdScrollerHelper
import com.valrorix.androidapplication.view.AdVH
import com.ralsabex.nativecore.models.arc.TeaserModel

/**
 * Serves AdScrollerHelper by reporting the reveal row index and accepting the reveal content.
 */
class HomeAdapter(context: Context, content: HomeModel) : HomeAdapterBase(content), AdScrollerHelper.Adapter {

    /**
     * One row: its view type and the teaser it shows, or null for ad, reveal and filler rows.
     */
    class Item(val viewType: Int, val content: Any?)

    companion object {
        const val VIEW_FEATURED = 1
        const val VIEW_NORMAL = 2
        const val VIEW_AD = 3
        const val VIEW_TOP = 4
        const val VIEW_SPECIAL = 5
        const val VIEW_AD_REVEAL = 7
        const val VIEW_COMPACT = 8
        const val VIEW_FEATURED_HEADLESS = 11
        const val VIEW_NULL = 12
        const val VIEW_HTML = 13
        const val VIEW_LIVE = 14
    }

    val items = ArrayList<Item>()
    /**
     * Stays -1 unless the "/" section yields at least four rows.
     */
    private var adRevealPos = -1
    override fun getAdRevealPos() = adRevealPos
    /**
     * Width and height handed to AdRevealVH.bind, zeros until setAdReveal supplies them.
     */
    var adRevealSize: IntArray = IntArray(2) { 0 }
    var adRevealDrawable: Drawable? = null
    var adRevealClick: View.OnClickListener? = null

    init {
        // Only the first section whose path is "/" forms the top block.
        content.sections.find { it.section == "/" }?.let {
            // Counts only regular teasers, so the first one becomes the top item
            var index = 0
            it.items.forEach { item ->
                when (item.contentType) {
                    "html" -> items.add(Item(VIEW_HTML, item))
                    "ticker" -> {
                        items.add(0, Item(VIEW_SPECIAL, item))
                        // Inserting at 0 pushed the reveal row to adRevealPos+1, so it is moved
                        // back: [T,A,B,C,R] plus ticker K becomes [K,T,A,B,R,C].
                        if (adRevealPos != -1) items.add(adRevealPos, items.removeAt(adRevealPos + 1))
                    }
                    "liveVideo" -> items.add(Item(VIEW_LIVE, item))
                    else -> {
                        // The first regular teaser is the top row and later ones are headless
                        // featured rows, whatever html or live rows come between.
                        items.add(Item(if (index == 0) VIEW_TOP else VIEW_FEATURED_HEADLESS, item))
                        index++
                    }
                }

                // Each item adds exactly one row, so the size hits 4 once at most, putting the
                // reveal row at index 4.
                if (items.size == 4) {
                    val pos = items.size
                    // The ad is built and preloaded now, keyed by this adapter's hashCode and the
                    // row index.
                    val ad = AdVH.createAdForPosition(context, pos, "home", hashCode())
                    AdPreloaderHelper.add(hashCode(), pos, ad)
                    adRevealPos = pos
                    items.add(Item(VIEW_AD_REVEAL, null))
                }
            }

            items.add(Item(VIEW_AD, null))
        }

        // Index of the first row after the top block, or 0 when there is no "/" section.
        videosPosition = items.size

        content.sections.filter { it.section != "/" }.forEach {
            if (it.items.size > 0) {
                items.add(Item(VIEW_FEATURED, it.items[0]))
                if (it.items.size > 1) {
                    items.addAll(it.items.drop(1).map { Item(VIEW_NORMAL, it) })
                }
                // Normal rows take half a grid row, and a section of n items has n-1 of them. So
                // even n needs a filler: 4 items give 3 normals plus a filler, which fills two
                // rows.
                if (it.items.size % 2 == 0) {
                    items.add(Item(VIEW_NULL, null))
                }
                items.add(Item(VIEW_AD, null))
            }
        }
    }

    /**
     * Normal, compact and filler rows take one cell, and every other row spans the full width.
     */
    override fun getFullspanPositions(): ArrayList<Int> {
        val positions = ArrayList<Int>()
        for (position in 0..itemCount - 1) {
            when (getItemViewType(position)) {
                VIEW_NORMAL,
                VIEW_COMPACT,
                VIEW_NULL -> {

                }
                else -> {
                    positions.add(position)
                }
            }
        }
        return positions
    }

    override fun addNews(elements: List<TeaserModel>, index: Int) {
        val pos: Int

        if (index > -1) {
            // The index is clamped to the list end.
            pos = Math.min(index, items.size)
        } else {
            // A negative index inserts before the last row: with 20 rows, pos is 19.
            pos = Math.max(items.size - 1, 0)
        }

        elements.forEachIndexed { i, teaserModel ->
            items.add(pos + i, Item(if (i == 0) VIEW_FEATURED else VIEW_NORMAL, teaserModel))
        }

        var added = elements.size
        // This follows the filler rule from init. An empty list counts as even, so it still
        // inserts a filler and an ad.
        if (elements.size % 2 == 0) {
            items.add(pos + added++, Item(VIEW_NULL, null))
        }

        items.add(pos + added++, Item(VIEW_AD, null))

        // The added count covers the teasers, the filler and the ad: 3 teasers give 4 rows.
        notifyItemRangeInserted(pos, added)
    }

    override fun setAdReveal(size: IntArray?, d: Drawable?, click: View.OnClickListener?) {
        // A null size falls back to zeros.
        adRevealSize = size ?: IntArray(2) { 0 }
        adRevealDrawable = d
        adRevealClick = click

        notifyItemRangeChanged(adRevealPos - 1, adRevealPos + 1)
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = items[position].viewType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        return when (viewType) {
            VIEW_COMPACT ->
                ItemVH(inflater.inflate(R.layout.home_item_normal, parent, false))

            VIEW_FEATURED ->
                FeaturedVH(inflater.inflate(R.layout.home_item_featured, parent, false))

            VIEW_FEATURED_HEADLESS ->
                FeaturedVH(inflater.inflate(R.layout.home_item_featured, parent, false))
                        .apply { headless() }

            VIEW_NORMAL ->
                ItemVH(inflater.inflate(R.layout.home_item_normal, parent, false))

            VIEW_TOP ->
                FeaturedVH(inflater.inflate(R.layout.home_item_top, parent, false))
                        .apply { resizeHandler = { FeaturedVH.resizeRegular(it.img, it.imageContainer, it.imageContainerInitialH) } }

            VIEW_SPECIAL ->
                SpecialVH(inflater.inflate(R.layout.home_special, parent, false))

            VIEW_HTML ->
                HtmlVH(inflater.inflate(R.layout.home_item_html, parent, false))

            VIEW_LIVE ->
                LiveVH(inflater.inflate(R.layout.home_item_live, parent, false))

            VIEW_AD ->
                AdVH(inflater.inflate(R.layout.home_item_ad, parent, false))

            VIEW_AD_REVEAL ->
                AdScrollerHelper.AdRevealVH(inflater.inflate(R.layout.home_ad_reveal, parent, false))

            VIEW_NULL ->
                object : RecyclerView.ViewHolder(inflater.inflate(R.layout.home_item_null, parent, false)) {}

            else ->
                ItemVH(inflater.inflate(R.layout.home_item_normal, parent, false))
        }
    }

    /**
     * Ad, reveal and filler rows hold null, so call this only for rows that carry a teaser.
     */
    fun newsForPos(position: Int) = items[position].content as TeaserModel

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (items[position].viewType) {
            // Ad rows receive the "home" tag and this adapter's hashCode, the same values used
            // when the reveal ad was created in init.
            VIEW_AD              -> (holder as AdVH).bind(position, "home", hashCode())
            // The reveal row uses the drawable, size and listener last stored by setAdReveal.
            VIEW_AD_REVEAL       -> (holder as AdScrollerHelper.AdRevealVH).bind(adRevealDrawable, adRevealSize[0], adRevealSize[1], adRevealClick, position)
            VIEW_COMPACT,
            VIEW_NORMAL          -> (holder as ItemVH).bind(newsForPos(position))
            VIEW_FEATURED,
            VIEW_FEATURED_HEADLESS,
            VIEW_TOP             -> (holder as FeaturedVH).bind(newsForPos(position))
            VIEW_SPECIAL         -> (holder as SpecialVH).bind(newsForPos(position))
            VIEW_LIVE            -> (holder as LiveVH).bind(newsForPos(position))
            VIEW_HTML            -> (holder as HtmlVH).bind(newsForPos(position))
        }
    }

    override fun adRevealFailedToLoad() {

    }
}
