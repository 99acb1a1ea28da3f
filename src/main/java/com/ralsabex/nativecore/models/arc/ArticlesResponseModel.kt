package com.ralsabex.nativecore.models.arc

/**
 * Answer of the list endpoints (latest, tag, related ...).
 */
data class ArticlesResponseModel(
    @JvmField val articles: List<TeaserModel>?
)
