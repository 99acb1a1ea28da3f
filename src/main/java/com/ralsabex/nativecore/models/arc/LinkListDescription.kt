package com.ralsabex.nativecore.models.arc

/**
 * The text under a link-list item.
 */
data class LinkListDescription(
    val content: String?
)
