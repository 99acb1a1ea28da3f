/*
 * Describes one gallery image: id, pixel size, responsive sources, caption and credits.
 */
package com.ralsabex.nativecore.models.arc

data class GalleryImageModel(
    @JvmField val _id: String,
    @JvmField val width: Int,
    @JvmField val height: Int,
    @JvmField val responsiveImage: ResponsiveImageModel?,
    @JvmField val caption: String?,
    @JvmField val credits: GalleryImageCreditsModel?
)
