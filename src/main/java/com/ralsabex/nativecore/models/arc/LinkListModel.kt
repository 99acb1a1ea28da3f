package com.ralsabex.nativecore.models.arc

/**
 * A "link_list" content element; items may be missing.
 */
data class LinkListModel(
    @JvmField val items: List<LinkListItem>?
)
