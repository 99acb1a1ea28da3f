/*
 * Callback handed to fetchPodcasts; EpisodeDetail treats a null list as a failure.
 */
package com.valrorix.androidapplication.podcast

import java.util.ArrayList

interface FetchPodcastsCallback {

    fun onFetch(podcast: ArrayList<PodcastModel>?, code: Int)

}
