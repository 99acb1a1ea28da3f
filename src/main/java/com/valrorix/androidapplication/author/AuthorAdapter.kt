/*
 * Flattens an author and their article teasers into one typed list for a RecyclerView. items is
 * built once in init, and every adapter call reads that list by position. Each Item pairs a view
 * type with its content, and the bind step casts the content back to match the type. For example,
 * an author with an email and 12 articles gives 15 rows: the author header, 12 articles, and ads
 * after article indexes 5 and 10.
 */
package com.valrorix.androidapplication.author

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valrorix.androidapplication.R
import com.valrorix.androidapplication.home.ItemVH
import com.valrorix.androidapplication.section.SectionParentAdapter
import com.valrorix.androidapplication.view.AdVH
import com.ralsabex.nativecore.models.arc.AuthorModel
import com.ralsabex.nativecore.models.arc.TeaserModel

class AuthorAdapter(val author: AuthorModel, val articles: List<TeaserModel>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val items = ArrayList<Item>()
    
    init {
        // The header row is added only when the author has a non-empty email. Otherwise the list
        // starts directly with articles.
        if (!author.email.isNullOrEmpty())
            items.add(Item(VIEW_AUTHOR, author))
        // An ad slot follows every AD_INTERVAL-th article
        articles.forEachIndexed { i, it ->
            items.add(Item(VIEW_ITEM, it))
            // Index 0 is skipped, so the first ad comes after the sixth article (index 5), not at
            // the top.
            if (i > 0 && i % AD_INTERVAL == 0)
                items.add(Item(VIEW_AD, author))
        }
    }
    
    override fun getItemCount(): Int {
        return items.size
    }
    
    override fun getItemViewType(position: Int): Int {
        return items[position].viewType
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        
        return when (viewType) {
            VIEW_AD -> {
                val v = inflater.inflate(R.layout.home_item_ad, parent, false)
                AdVH(v)
            }
            VIEW_AUTHOR -> {
                val v = inflater.inflate(R.layout.item_author_top, parent, false)
                AuthorTopVH(v)
            }
            else -> {
                val v = inflater.inflate(R.layout.section_item_horizontal, parent, false)
                ItemVH(v)
            }
        }
    }
    
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        when (items[i].viewType) {
            VIEW_AUTHOR -> {
                holder as AuthorTopVH
                holder.bind(items[i].content as AuthorModel)
            }
            VIEW_ITEM -> {
                holder as ItemVH
                holder.bind(items[i].content as TeaserModel)
            }
            VIEW_AD -> {
                holder as AdVH
                // Each ad row asks for its section from the full article list and uses the first
                // entry of the result, with its position and this adapter's hash.
                val list = SectionParentAdapter.getSectionForAd(holder.itemView.context, articles)
                holder.bind(i, list[0], hashCode())
            }
        }
    }
    
    /**
     * content is an AuthorModel for header and ad rows and a TeaserModel for article rows. The
     * casts in onBindViewHolder depend on this pairing.
     */
    data class Item(val viewType: Int, val content: Any)
    
    companion object {
        const val VIEW_AUTHOR = 1
        const val VIEW_ITEM   = 2
        const val VIEW_AD     = 3
        const val AD_INTERVAL = 5
    }
}
