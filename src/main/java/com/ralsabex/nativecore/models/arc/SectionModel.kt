/*
 * Describes a section, with a default for every field so it can be built with no arguments, and
 * derives a teaser image URL and a Twitter profile URL from its stored fields.
 */
package com.ralsabex.nativecore.models.arc

open class SectionModel(
    @JvmField val id: String = "",
    @JvmField val name: String = "",
    @JvmField val slug: String = "",
    @JvmField val sectionTeaserImages: HashMap<String, ResponsiveImageModel>? = null,
    @JvmField val columnName: String? = null,
    @JvmField val columnDescription: String? = null,
    @JvmField val associatedSection: String? = null,
    @JvmField val columnTwitter: String? = null,
    @JvmField val description: String? = null,
    @JvmField val brandshareImageUrl: String? = null,
    @JvmField val sectionImageUrl: String? = null,
    @JvmField val sectionUrl: String? = null
) {

    /**
     * Looks up the condensedTeaser entry and asks it for a source at width 200; returns null if
     * the map, the entry or that source is missing.
     */
    fun image(): String? {
        var image: String? = null
        if(sectionTeaserImages != null){
            val imageModel: ResponsiveImageModel? = sectionTeaserImages!!["condensedTeaser"]
            if(imageModel != null){
                val url = imageModel.srcForWidth(200)
                if (url != null) {
                    image = url
                }
            }
        }

        return image
    }

    /**
     * Builds a profile URL from columnTwitter after removing every @; null or empty input gives
     * null.
     */
    fun twUrl(): String? {
        var twUrl: String? = null
        if(columnTwitter != null && columnTwitter!!.isNotEmpty()){
            twUrl = columnTwitter!!.replace("@","")
            // Values already starting with http are returned with only the @ removal.
            if(!twUrl.startsWith("http")) {
                if (!twUrl.startsWith("/")) {
                    twUrl = "https://twitter.com/${twUrl}"
                } else {
                    twUrl = "https://twitter.com$twUrl"
                }
            }
        }

        return twUrl
    }
}
