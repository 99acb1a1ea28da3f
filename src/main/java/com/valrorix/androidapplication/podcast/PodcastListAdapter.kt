/*
 * Flattens the podcasts and recent episodes into one list of typed rows, built once in init from
 * the lists passed in. Each Item pairs a view type with its content. onCreateViewHolder and
 * onBindViewHolder use that view type to pick the holder class and to cast the content.
 * spansForPos lets the grid give elements half a row and every other row the full width.
 */
package com.valrorix.androidapplication.podcast

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valrorix.androidapplication.R
import com.valrorix.androidapplication.view.AdSponsorVH

class PodcastListAdapter(val elements: ArrayList<PodcastModel>, val episodes: ArrayList<PodcastEpisodesModel>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Row type ids. Any value not listed in onCreateViewHolder, including view_episode, gets an
     * episode holder.
     */
    val view_element = 1
    val view_title = 2
    val view_episode = 3
    val view_section_ad = 4

    val items = ArrayList<Item>()

    /**
     * Row order is one sponsor row, one row per podcast, then a title and the episodes only when
     * there is at least one episode. For example, 3 podcasts and 2 episodes give 7 rows.
     */
    init {
        items.add(Item(view_section_ad, null))
        elements.forEach { items.add(Item(view_element, it)) }
        if (episodes.any()) {
            items.add(Item(view_title, R.string.podcast_list_recent))
            episodes.forEach{ items.add(Item(view_episode, it)) }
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
        val vh: RecyclerView.ViewHolder = when(viewType){
            view_element -> PodcastListElementVH(inflater.inflate(R.layout.podcast_list_item, parent, false))
            view_title -> PodcastListTitleVH(inflater.inflate(R.layout.podcast_list_title, parent, false))
            view_section_ad -> AdSponsorVH(inflater.inflate(R.layout.section_item_ad, parent, false))
            else -> PodcastListEpisodeVH(inflater.inflate(R.layout.podcast_list_episode, parent, false))
        }
        return vh
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)){
            view_element -> (holder as PodcastListElementVH).bind(items[position].content as PodcastModel)
            // Title content is a string resource id, not text.
            view_title -> (holder as PodcastListTitleVH).bind(items[position].content as Int)
            view_episode -> (holder as PodcastListEpisodeVH).bind(items[position].content as PodcastEpisodesModel)
            // The sponsor row is passed this adapter's hash code, so each adapter built by a
            // refresh passes its own value.
            view_section_ad -> (holder as AdSponsorVH).bind("podcast", hashCode())
        }
    }

    fun spansForPos(pos: Int) : Int {
        // Only podcast elements share a row, so positions 1 and 2 sit side by side while the ad,
        // title and episodes fill both columns.
        return if (getItemViewType(pos) == view_element) 1 else 2
    }

    /**
     * content is a PodcastModel, a string resource Int, a PodcastEpisodesModel, or null for the
     * sponsor row, matching viewType.
     */
    class Item(val viewType: Int, val content: Any?)
}
