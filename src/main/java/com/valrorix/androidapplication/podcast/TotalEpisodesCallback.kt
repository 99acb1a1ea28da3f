/*
 * Callback that reports an episode total for the given url.
 */
package com.valrorix.androidapplication.podcast

interface TotalEpisodesCallback{
    fun onTotal(url : String, total : Int)
}
