/*
 * Holds an article image's responsive sources, default URL, caption and credit, and picks one URL
 * for a target width. srcForCurrentScreen scales the display width by factor and passes it to
 * srcForWidth, which does the choosing.
 */
package com.ralsabex.nativecore.models.arc

import android.content.Context

open class ArticleImageAssetModel(
    @JvmField val sources: List<ArticleImageAssetSourceModel>?,
    @JvmField val defaultImg: String?,
    @JvmField var caption: String?,
    @JvmField val credit: String? = null
) {
    fun srcForCurrentScreen(context: Context, factor: Float = 1f): String {
        val width = (context.resources.displayMetrics.widthPixels * factor).toInt() // screen width in pixels
        return srcForWidth(width)
    }

    /**
     * Walks sources in list order, starting from defaultImg, and each later match overwrites src,
     * so the last qualifying source wins; returns "" when nothing was ever chosen.
     */
    fun srcForWidth(maxWidth: Int): String {
        var src = defaultImg
        sources?.forEach { source ->
            val srcSet = source.srcSet
            // Only the first comma-separated srcSet entry is ever considered.
            val srcSetFirst = srcSet.split(",")[0]
            var imgSrc: String
            source.media?.let { // the media value carries a width breakpoint
                // All digits in media are joined and parsed, so "(min-width: 600px)" gives 600;
                // with maxWidth 800 the entry replaces src, but with maxWidth 500 it does so only
                // while src is still null.
                val mediaWidth = source.media?.replace("\\D".toRegex(), "")!!.toInt()
                if (mediaWidth < maxWidth || src == null) {
                    src = srcSetFirst
                }
            } ?: run { // no media: the width is read from the /WxH/ segment of the URL
                imgSrc = srcSetFirst
                // While src is still null, the entry is taken with no size check.
                if (src != null) {
                    try {
                        val imageStringSuffix = "/\\d+x\\d+/".toRegex().find(imgSrc)
                        val imageSizeComponents = imageStringSuffix!!
                            .value
                            .replace("/", "")
                            .split("x")
                            .map { it.toInt() }

                        val imageSizeX = imageSizeComponents[0]
                        // e.g. /1024x768/ with maxWidth 800: 1024 >= 800, so the earlier src is
                        // kept instead of this wider entry.
                        if (imageSizeX >= maxWidth) {
                            imgSrc = src!!
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        imgSrc = src!!
                    }
                }
                src = imgSrc
            }
        }
        return if (src == null) "" else src!!
    }

    companion object {
        const val TYPE_GALLERY = "gallery"
        const val TYPE_IMAGE = "image"
        const val TYPE_VIDEO = "video"
    }
}
