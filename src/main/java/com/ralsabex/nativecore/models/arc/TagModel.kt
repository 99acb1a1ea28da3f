package com.ralsabex.nativecore.models.arc

/**
 * An article tag: text is shown, slug identifies it (topic pages, ad and paywall targeting).
 */
data class TagModel(
    @JvmField val text: String,
    @JvmField val slug: String
)
