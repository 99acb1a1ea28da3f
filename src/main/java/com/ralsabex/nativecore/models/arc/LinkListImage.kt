/*
 * Image data for a link list entry; every field may be null.
 */
package com.ralsabex.nativecore.models.arc

data class LinkListImage(
    val alt_text: String?,
    val caption: String?,

    val credits: GalleryImageCreditsModel?,

    val responsiveImage: ResponsiveImageModel?,

    val url: String?
)
