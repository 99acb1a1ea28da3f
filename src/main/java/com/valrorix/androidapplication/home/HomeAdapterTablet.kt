/*
 * Flattens the home sections into one list of typed rows for a tablet RecyclerView laid out in two
 * columns, with full-span rows between them. The init block fills the list from the "/" section
 * first: tickers, a lead item, headless items alternating columns, an optional filler and an
 * ad-reveal row. It then appends every other non-empty section through addNews as a block ending
 * in an ad. Column side comes from isLeft, which counts the full-span rows reported by
 * getFullspanPositions, so view types and their span must stay consistent. onCreateViewHolder and
 * onBindViewHolder both switch on the stored view type, and setAdReveal fills the reveal fields
 * later.
 */
package com.valrorix.androidapplication.home

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valrorix.androidapplication.R
import com.valrorix.androidapplication.helpers.AdPreloaderHelper
import com.valrorix.androidapplication.helpers.AdScrollerHelper
import com.valrorix.androidapplication.view.AdVH
import com.ralsabex.nativecore.models.arc.ArticleModel
import com.ralsabex.nativecore.models.arc.TeaserModel

class HomeAdapterTablet(context: Context, content: HomeModel) : HomeAdapterBase(content), AdScrollerHelper.Adapter {

    companion object {
        const val view_featured = 1
        const val view_normal_l = 2
        const val view_ad = 3
        const val view_ad_reveal = 7
        const val view_first = 4
        const val view_special = 5
        const val view_featured_headless_l = 11
        const val view_featured_headless_r = 12
        const val view_normal_r = 13
        const val view_null = 14
        const val view_category_first = 15
    }

    var videosCount = 0
    var adRevealHeight = 0
    var adRevealWidth = 0
    var adRevealDrawable: Drawable? = null
    var adRevealClick: View.OnClickListener? = null
    /**
     * Index of the ad-reveal row. It stays -1 when no "/" section exists, and then setAdReveal
     * rebinds no rows.
     */
    var adRevealPosition = -1
    /**
     * Rows in display order. Every count, type and bind reads from this list, so changes made
     * after the adapter is attached need a notify call.
     */
    val news = arrayListOf<Item>()

    init {
        // Featured + headless items
        content.sections.firstOrNull { it.section == "/" }?.let { module ->
            for (i in module.items) {
                if (i.contentType == "ticker") {
                    view_special.let { add(it, i) }
                } else {
                    // Only the very first row gets the lead layout. If a ticker comes first, news
                    // is no longer empty, so the next article joins the column flow instead.
                    if (news.size == 0) {
                        // first page item
                        view_first.let { add(it, i) }
                    } else {
                        // isLeft is asked about the index this item is about to take.
                        if (isLeft(news.size))
                            view_featured_headless_l.let { add(it, i) }
                        else
                            view_featured_headless_r.let { add(it, i) }
                    }
                }
            }
            // Example: rows [first, headless] give size 2. Row 0 is full-span, so odd positions
            // sit left and isLeft(1) is true. A filler therefore takes the right cell at index 2,
            // before the full-span reveal row.
            if (news.size > 1 && isLeft(news.size - 1)) {
                // Add null view to not have a empty side in 2nd col for the last item before the Ad
                view_null.let { add(it, null) }
            }
            // The reveal row is appended right after this, so it lands at exactly this index.
            adRevealPosition = news.size

            // Ad reveal banner
            view_ad_reveal.let { add(it, null) }
            // preload ad at news.size - 1 since now is pointing to the item after the ad
            preloadAd(news.size - 1, context)
        }

        // normal items
        videosPosition = news.size

        // Each remaining section becomes its own block appended at the end. A section with no
        // items adds no rows and no ad.
        content.sections.filter { it.section != "/" }.forEach {
            if (it.items.size > 0) {
                addNews(it.items, news.size)
            }
        }
    }

    /**
     * One row: its view type and the model it shows, null for ad, reveal and filler rows.
     */
    class Item(val viewType: Int, val content: Any?)

    override fun getItemCount(): Int {
        return news.size
    }

    override fun getItemViewType(position: Int): Int {
        return news[position].viewType
    }

    /**
     * Left-column rows get only the left side margin, right-column rows only the right, and
     * full-width featured rows both, so the two cells meet without a gap. Unknown types get an
     * empty placeholder view.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val r = parent.context.resources
        val margin = r.getDimensionPixelSize(R.dimen.list_side_margin)
        val twoColTitleSize = r.getDimensionPixelSize(R.dimen.list_item_normal_title).toFloat()

        return when (viewType) {
            view_featured -> {
                FeaturedVH(inflater.inflate(R.layout.home_item_featured, parent, false)).also {
                    it.itemView.setPadding(margin, 0, margin, 0)
                }
            }
            view_normal_l -> {
                ItemVH(inflater.inflate(R.layout.home_item_normal, parent, false)).also {
                    it.itemView.setPadding(margin, 0, 0, 0)
                }
            }
            view_ad -> {
                AdVH(inflater.inflate(R.layout.home_item_ad, parent, false))
            }
            view_ad_reveal -> {
                AdScrollerHelper.AdRevealVH(inflater.inflate(R.layout.home_ad_reveal, parent, false))
            }
            view_first -> {
                TabletFirstVH(inflater.inflate(R.layout.home_item_tablet_first,
                        parent, false))
            }
            view_special -> {
                SpecialVH(inflater.inflate(R.layout.home_special, parent, false))
            }
            // Headless featured rows reuse the featured layout with imageContainerInitialH set to
            // 0 and the title sized like a normal list item.
            view_featured_headless_l -> {
                FeaturedVH(inflater.inflate(R.layout.home_item_featured, parent, false)).also {
                    it.headless()
                    it.itemView.setPadding(margin, 0, 0, 0)
                    it.imageContainerInitialH = 0
                    it.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, twoColTitleSize)
                }
            }
            view_featured_headless_r -> {
                FeaturedVH(inflater.inflate(R.layout.home_item_featured, parent, false)).also {
                    it.headless()
                    it.itemView.setPadding(0, 0, margin, 0)
                    it.imageContainerInitialH = 0
                    it.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, twoColTitleSize)
                }
            }
            view_normal_r -> {
                ItemVH(inflater.inflate(R.layout.home_item_normal, parent, false)).also {
                    it.itemView.setPadding(0, 0, margin, 0)
                }
            }
            view_null -> {
                object : RecyclerView.ViewHolder(inflater.inflate(R.layout.home_item_null, parent, false)) {}
            }
            view_category_first -> {
                TabletCategoryFirstVH(inflater.inflate(R.layout.home_item_tablet_category_first,
                        parent, false))
            }
            else -> {
                object : RecyclerView.ViewHolder(View(parent.context)) {}
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = news[position]
        when (item.viewType) {
            view_featured -> {
                (holder as FeaturedVH).bind(item.content as TeaserModel)
            }
            view_normal_l, view_featured_headless_l, view_featured_headless_r, view_normal_r -> {
                // This bare cast smart-casts content to TeaserModel for both branches and throws
                // if the row holds anything else. The holder class then picks which bind runs.
                item.content as TeaserModel
                when ( holder ) {
                    is FeaturedVH -> holder.bind(item.content)
                    is ItemVH -> holder.bind(item.content)
                }
            }
            // Binds with "home" and the adapter's hashCode(), the same parts preloadAd used
            // together with the row index.
            view_ad -> {
                (holder as AdVH).bind(position, "home", hashCode())
            }
            view_ad_reveal -> {
                (holder as AdScrollerHelper.AdRevealVH).bind(adRevealDrawable, adRevealWidth, adRevealHeight, adRevealClick, adRevealPosition)
            }
            view_first -> {
                (holder as TabletFirstVH).bind(item.content as TeaserModel)
            }
            view_special -> {
                (holder as SpecialVH).bind(item.content as ArticleModel)
            }
            view_category_first -> {
                (holder as TabletCategoryFirstVH).bind(item.content as TeaserModel)
            }
        }
    }

    /**
     * Linear scan over all rows. Rows without a TeaserModel, such as ads and fillers, never match.
     */
    fun hasNews(id: String): Boolean {
        news.forEach {
            if(it.content != null && it.content is TeaserModel && it.content.id == id){
                return true
            }
        }
        return false
    }

    /**
     * Builds one block: a full-span category header, then items alternating left (odd offsets) and
     * right (even offsets), then an ad row. Example: 4 teasers give header, L, R, L, ad. The lone
     * left item leaves its right cell empty before the full-span ad.
     */
    @Synchronized override fun addNews(arr: List<TeaserModel>, index: Int) {
        val tmpArr = arrayListOf<Item>()
        arr.forEach {
            when {
                tmpArr.size == 0 -> {
                    // first item of the category
                    tmpArr.add(Item(view_category_first, it))
                }
                tmpArr.size % 2 == 0 -> {
                    tmpArr.add(Item(view_normal_r, it))
                }
                else -> {
                    tmpArr.add(Item(view_normal_l, it))
                }
            }
        }

        tmpArr.add(Item(view_ad, null))

        // The index is clamped to the list size. With -1, a block goes just before the last row.
        // Example: index 5 with 3 items gives min(5, 3) = 3.
        val i = if (index > -1) Math.min(index, news.size) else Math.max(news.size - 1, 0)
        news.addAll(i, tmpArr)
        // The whole list refreshes because inserted rows shift every later position and column
        // side.
        notifyDataSetChanged()
    }

    /**
     * Appends without notifying RecyclerView. It is used while init builds the list.
     */
    fun add(x: Int, y: Any?): Boolean {
        return news.add(Item(x, y))
    }

    /**
     * size holds width first, then height. It rebinds every row from 0 through the reveal row, so
     * the reveal holder picks up the new drawable, size and click listener.
     */
    override fun setAdReveal(size: IntArray, d: Drawable?, click: View.OnClickListener?) {
        adRevealHeight = size[1]
        adRevealWidth = size[0]
        adRevealDrawable = d
        adRevealClick = click
        notifyItemRangeChanged(0, getAdRevealPos() + 1)
    }

    override fun adRevealFailedToLoad() {
    }

    override fun getAdRevealPos(): Int {
        return adRevealPosition
    }

    /**
     * Any type other than the four column types and the filler counts as full-span, so lead,
     * header, ticker, ad and reveal rows all span both columns.
     */
    override fun getFullspanPositions(): ArrayList<Int> {
        val array = arrayOf(view_normal_l,view_normal_r,view_featured_headless_l,view_featured_headless_r,view_null)
        val positions = arrayListOf<Int>()

        (0..itemCount - 1).forEach {
            if(!array.contains(news[it].viewType)){
                positions.add(it)
            }
        }

        return positions
    }

    private fun preloadAd(index: Int, context: Context){
        val ad = AdVH.createAdForPosition(context, index, "home", hashCode())
        AdPreloaderHelper.add(hashCode(), index, ad)
    }

    /**
     * Recomputes full-span positions on each call, so it only reflects rows already in news.
     * Example: with full-span rows at 0 and 3, position 4 sees two swaps. evenIsLeft ends true and
     * 4 is even, so the row is left.
     */
    fun isLeft(position: Int): Boolean {
        val fullspanPositions = getFullspanPositions()
        // every full-span row before this position swaps which parity sits in the left column
        var evenIsLeft = true
        for (i in 0..position - 1) {
            if (fullspanPositions.contains(i)) {
                evenIsLeft = !evenIsLeft
            }
        }
        return if (evenIsLeft) position % 2 == 0 else position % 2 != 0
    }
}
