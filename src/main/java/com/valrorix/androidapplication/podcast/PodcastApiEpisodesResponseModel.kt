/*
 * Holds an episode list together with its count, kept as a string.
 */
package com.valrorix.androidapplication.podcast

import java.util.ArrayList

data class PodcastApiEpisodesResponseModel(
        val episodes: ArrayList<PodcastEpisodesModel>,
        val count: String
)
