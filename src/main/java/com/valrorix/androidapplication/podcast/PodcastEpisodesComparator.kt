/*
 * Sorts episodes newest first: a larger publish_time orders earlier, and equal times give 0.
 */
package com.valrorix.androidapplication.podcast

class PodcastEpisodesComparator : Comparator<PodcastEpisodesModel> {
    override fun compare(a: PodcastEpisodesModel, b: PodcastEpisodesModel) : Int {
        return if (a.publish_time < b.publish_time) 1 else (if (a.publish_time > b.publish_time) -1 else 0)
    }
}
