/*
 * Turns a list of teasers into a flat list of rows for a RecyclerView, inserting an ad row after
 * every fifth teaser of each batch. Each row carries its view type, which picks the inflated
 * layout and holder in onCreateViewHolder and the bind path in onBindViewHolder. The constructor
 * fills the list without change notifications, and later calls to add append more batches and
 * report the inserted range.
 */
package com.valrorix.androidapplication.content

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valrorix.androidapplication.App
import com.valrorix.androidapplication.R
import com.valrorix.androidapplication.home.CompactVH
import com.valrorix.androidapplication.home.ItemVH
import com.valrorix.androidapplication.view.AdVH
import com.ralsabex.nativecore.models.arc.TeaserModel

class ContentAdapter(
    news: List<TeaserModel>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var VIEW_ITEM = 0
        private set
    val VIEW_AD = 1

    val AD_SECTION = "portada"
    /**
     * Backing rows: a teaser row holds the TeaserModel itself, and an ad row holds the batch index
     * of the teaser it follows.
     */
    val items = ArrayList<Item>()

    init {
        add(news, true)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].viewType
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        if (type == VIEW_AD) {
            val itemView = inflater.inflate(R.layout.home_item_ad, parent, false)
            return AdVH(itemView)
        } else {
            if (App.isTablet) {
                val itemView = inflater.inflate(R.layout.home_item_compact, parent, false)
                return CompactVH(itemView)
            } else {
                val itemView = inflater.inflate(R.layout.last_news_item, parent, false)
                return ItemVH(itemView)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val type = getItemViewType(position)

        if (type == VIEW_AD) {
            val vh = holder as AdVH
            vh.bind(position, AD_SECTION, hashCode())
        } else if (type == VIEW_ITEM) {

            val vh = holder as ItemVH
            val item = items[position].content as TeaserModel
            vh.bind(item)
            vh.itemView.setTag(R.integer.tag_news_image, vh.img)
        }
    }

    fun add(news: List<TeaserModel>, fromInit: Boolean = false) {
        // Size before appending, so the notified range covers both the new teasers and the ad rows
        // between them.
        val count = items.size
        // The index restarts at zero for every batch, so ads are placed per call: 11 teasers give
        // ads after indexes 5 and 10, adding 13 rows.
        news.forEachIndexed { idx, teaser ->
            items.add(Item(VIEW_ITEM, teaser))

            // Add an ad unit after the items at index 5, 10, 15, ...
            if (idx % 5 == 0 && idx > 0) {
                items.add(Item(VIEW_AD, idx))
            }

        }
        // The constructor passes true, so no insertion is reported while the adapter is still
        // being built.
        if (!fromInit) {
            notifyItemRangeInserted(count, items.size - count)
        }
    }

    data class Item(val viewType: Int, val content: Any?)
}
