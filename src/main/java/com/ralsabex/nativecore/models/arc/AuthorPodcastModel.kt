package com.ralsabex.nativecore.models.arc

/**
 * A podcast an author hosts, shown on the author page.
 */
data class AuthorPodcastModel(
    @JvmField val name: String?,
    @JvmField val url: String?
)
