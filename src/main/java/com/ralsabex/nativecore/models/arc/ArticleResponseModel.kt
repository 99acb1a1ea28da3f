package com.ralsabex.nativecore.models.arc

/**
 * article-detail answer; article is null when nothing matched.
 */
data class ArticleResponseModel(
    @JvmField val article: ArticleModel?
)
