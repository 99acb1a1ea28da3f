/*
 * Holds one podcast's nullable fields; valid() requires only id, name and episodes, not the logo
 * or links.
 */
package com.valrorix.androidapplication.podcast

class PodcastModel(
        val id : String?,
        val name : String?,
        val logo_art: String?,
        val frequency: String?,
        val desc: String?,
        val home_link: String?,
        val episodes: String?,
        val apple_link: String?,
        val google_link: String?,
        val stitcher_link: String?,
        val rss_link: String?) {

    /**
     * Starts at zero and is set after construction.
     */
    var episodes_count = 0

    fun valid(): Boolean {
        return id != null && name != null && episodes != null
    }

}
