/*
 * Turns one podcast, its episodes and a list of other podcasts into a flat list of typed rows. The
 * list is built once in init, and the RecyclerView then reads it through getItemCount and
 * getItemViewType. onCreateViewHolder inflates a layout for each row type. onBindViewHolder casts
 * the holder and the row's content back to the matching types, so the type constants, the content
 * stored for each type and both when blocks must stay in step. spansForPos gives each row's width
 * in a two-column grid.
 */
package com.valrorix.androidapplication.podcast

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valrorix.androidapplication.R
import com.valrorix.androidapplication.view.AdSponsorVH

class PodcastDetailAdapter (val podcast: PodcastModel, val episodes: ArrayList<PodcastEpisodesModel>, val podcasts: ArrayList<PodcastModel>): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Row type ids only need to be distinct from each other, since both when blocks match rows by
     * these values.
     */
    val view_top = 0
    val view_title = 1
    val view_episode = 2
    val view_footer = 3
    val view_podcast = 4
    val view_section_ad = 5

    val items = ArrayList<Item>()

    init {
        // Rows always come in this order: ad, header, an optional titled episode block, footer,
        // then an optional titled podcast block. With 3 episodes and no other podcasts, that gives
        // 7 rows.
        items.add(Item(view_section_ad, null))
        items.add(Item(view_top, podcast))
        if (episodes.any()){
            items.add(Item(view_title, R.string.podcast_list_recent))
            episodes.forEach {
                items.add(Item(view_episode, it))
            }
        }
        items.add(Item(view_footer, podcast.name))
        if (podcasts.any()){
            items.add(Item(view_title, R.string.podcast_all))
            podcasts.forEach {
                items.add(Item(view_podcast, it))
            }
        }
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = items[position].viewType

    /**
     * An unknown type gets an empty holder, and onBindViewHolder has no matching branch for it, so
     * that row stays blank.
     */
    override fun onCreateViewHolder(p: ViewGroup, t: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(p.context)
        return when(t) {
            view_top -> PodcastDetailTopVH(inflater.inflate(R.layout.podcast_detail_top, p, false))
            view_title -> PodcastListTitleVH(inflater.inflate(R.layout.podcast_list_title, p, false))
            view_episode -> PodcastDetailEpisodeVH(inflater.inflate(R.layout.podcast_detail_episode, p, false))
            view_podcast -> PodcastListElementVH(inflater.inflate(R.layout.podcast_list_item, p, false))
            view_footer -> PodcastEpisodeFooterVH(inflater.inflate(R.layout.podcast_episode_detail_footer, p, false))
            view_section_ad -> AdSponsorVH(inflater.inflate(R.layout.section_item_ad, p, false))

            else -> object : RecyclerView.ViewHolder(View(p.context)) {}
        }
    }

    override fun onBindViewHolder(vh: RecyclerView.ViewHolder, p: Int) {
        when(getItemViewType(p)) {
            view_top -> (vh as PodcastDetailTopVH).bind(podcast)
            // A title row's content is a string resource id, which is why it is cast to Int here.
            view_title -> (vh as PodcastListTitleVH).bind(items[p].content as Int)
            view_episode -> (vh as PodcastDetailEpisodeVH).bind(items[p].content as PodcastEpisodesModel)
            view_podcast -> (vh as PodcastListElementVH).bind(items[p].content as PodcastModel)
            view_footer -> (vh as PodcastEpisodeFooterVH).bind(items[p].content as String?)
            view_section_ad -> (vh as AdSponsorVH).bind("podcast", this.hashCode(), podcast.id)
        }
    }

    // Podcast tiles take one grid column, every other row spans both.
    fun spansForPos (pos: Int): Int {
        return if(getItemViewType(pos) == view_podcast){
            1
        } else {
            2
        }
    }

    class Item (val viewType: Int, val content: Any?)

}
