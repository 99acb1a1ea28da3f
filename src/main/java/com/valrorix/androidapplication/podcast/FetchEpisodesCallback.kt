/*
 * Callback handed to fetchEpisodes; EpisodeDetail treats a null list as a failure.
 */
package com.valrorix.androidapplication.podcast

import java.util.ArrayList

interface FetchEpisodesCallback {

    fun onFetch(episodes: ArrayList<PodcastEpisodesModel>?, code: Int)

}
