package com.ralsabex.nativecore.models.arc

/**
 * Credits of an image: the people or agencies under "by".
 */
data class GalleryImageCreditsModel(
    @JvmField val by: List<Credit>?
) {
    data class Credit(
        @JvmField val name: String?
    )
}
