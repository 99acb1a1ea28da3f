package com.ralsabex.nativecore.models.arc

/**
 * An image with its renditions, as the API sends it for teasers, avatars and gallery items. The
 * rendition pick (srcForWidth, srcForCurrentScreen) is ArticleImageAssetModel's.
 */
open class ResponsiveImageModel(
    sources: List<ArticleImageAssetSourceModel>?,
    defaultImg: String?,
    caption: String?
) : ArticleImageAssetModel(sources, defaultImg, caption)
