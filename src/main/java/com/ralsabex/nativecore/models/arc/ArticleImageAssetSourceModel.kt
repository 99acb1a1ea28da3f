package com.ralsabex.nativecore.models.arc

/**
 * One rendition: srcSet lists URLs (only the first is used) and media, when present, carries the
 * width breakpoint, e.g. "(min-width: 768px)".
 */
data class ArticleImageAssetSourceModel(
    @JvmField val srcSet: String,
    @JvmField val media: String?
)
