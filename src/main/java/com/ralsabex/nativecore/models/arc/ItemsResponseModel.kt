package com.ralsabex.nativecore.models.arc

/**
 * Answer of the alerts endpoint.
 */
data class ItemsResponseModel(
    @JvmField val items: List<TeaserModel>?
)
