/*
 * Turns a list of teasers into a flat list of typed rows. The row list is built once, in the
 * constructor. An empty list gives a single empty-state row. Otherwise an optional disclaimer row
 * comes first, followed by one row per teaser.
 */
package com.valrorix.androidapplication.section

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valrorix.androidapplication.App
import com.valrorix.androidapplication.R
import com.valrorix.androidapplication.helpers.ArticleHelper
import com.valrorix.androidapplication.home.ItemVH
import com.valrorix.androidapplication.model.BrandStudioConf
import com.valrorix.androidapplication.view.EmptyVH
import com.ralsabex.nativecore.models.arc.TeaserModel

class BrandedAdapter(elements: List<TeaserModel>, val brand: String, val path: String): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * content is null for the empty row, a BrandStudioConf for the disclaimer row and a
     * TeaserModel for an item row.
     */
    class Item(val viewType: Int, val content: Any?)
    val items = ArrayList<Item>()

    init {
        if (elements.size < 1) {
            items.add(Item(VIEW_EMPTY, null))
        } else {
            // The disclaimer row needs a loaded App.brandstudio and a path it accepts. For
            // example, three teasers with the disclaimer shown give four rows, with the disclaimer
            // at position 0.
            App.brandstudio?.let {conf->
                if (conf.shouldShowDisclaimer(path)) {
                    items.add(Item(VIEW_DISCLAIMER, conf))
                }
            }

            items.addAll(elements.map { Item(VIEW_ITEM, it) })
        }
    }

    companion object {
        const val VIEW_ITEM = 1
        const val VIEW_DISCLAIMER = 2
        const val VIEW_EMPTY = 3
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int): Int = items[position].viewType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        return when (viewType) {
            VIEW_DISCLAIMER -> {
                val view = inflater.inflate(R.layout.brandstudio_disclaimer, parent, false)
                BrandStudioDisclaimerVH(view)
            }
            VIEW_EMPTY -> {
                val view = inflater.inflate(R.layout.empty, parent, false)
                EmptyVH(view)
            }
            else -> {
                val view = inflater.inflate(R.layout.section_item_horizontal, parent, false)
                ItemVH(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // Empty rows fall through without binding, since EmptyVH is given no content.
        when (getItemViewType(position)) {
            VIEW_DISCLAIMER -> {
                // For the branded root section the name is blanked, which makes the disclaimer
                // show its entrypoint text instead of the brand-specific one.
                val name = if (ArticleHelper().isBrandedRootSection(path)) "" else brand
                val bs = holder as BrandStudioDisclaimerVH
                bs.bind(item.content as BrandStudioConf, name)
            }
            VIEW_ITEM -> {
                val vh = holder as ItemVH
                vh.bind(item.content as TeaserModel)
            }
        }
    }
}
