/*
 * Wraps the list of podcasts under a single podcast field.
 */
package com.valrorix.androidapplication.podcast

import java.util.ArrayList

data class PodcastApiResponseModel(
        val podcast: ArrayList<PodcastModel>
)
