package com.ralsabex.nativecore.models.arc

/**
 * What an article shares: title, description, image URL and link.
 */
data class SocialShareModel(
    @JvmField val title: String?,
    @JvmField val description: String?,
    @JvmField val image: String?,
    @JvmField val url: String?
)
