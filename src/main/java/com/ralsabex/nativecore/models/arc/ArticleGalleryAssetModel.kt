package com.ralsabex.nativecore.models.arc

/**
 * Built by ArticleModel.gallery() from assetConfig when assetType is "gallery".
 */
data class ArticleGalleryAssetModel(
    @JvmField val images: List<GalleryImageModel>?,
    @JvmField val caption: String?
)
