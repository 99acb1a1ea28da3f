package com.ralsabex.nativecore.models.arc

/**
 * site names the network ("twitter", "email" ...), url its link.
 */
data class AuthorSocialLinkModel(
    @JvmField val site: String,
    @JvmField val url: String?
)
