/*
 * Describes a full article on top of TeaserModel's teaser fields, adding body content, tags,
 * publishing flags and a loosely typed asset. assetType names the asset's kind and assetConfig
 * holds its raw key-value data. gallery, image, video and html each rebuild a typed model by
 * serializing assetConfig to JSON with Gson and parsing it as the target class, but only when
 * assetType matches; otherwise they log and return null. convertAsset does the same conversion for
 * any type without checking assetType.
 */
package com.ralsabex.nativecore.models.arc

import android.util.Log

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * language defaults to "es", and an explicit null is also mapped to "es" before it reaches
 * TeaserModel; the tenth TeaserModel argument is passed as null.
 */
open class ArticleModel(
    id: String,
    contentType: String,
    headline: String,
    subheadline: String?,
    canonicalUrl: String,
    primarySection: SectionModel?,
    subsection: SectionModel?,
    displayDate: String,
    authors: List<AuthorModel>,

    @JvmField val adPromo: String,
    @JvmField val socialShare: SocialShareModel,
    @JvmField val description: String,
    @JvmField val contentElements: List<Any>,

    @JvmField val assetType: String,
    @JvmField val assetConfig: HashMap<String, Any>?,
    contentRestriction: String = "standard",
    @JvmField val tags: List<TagModel> = listOf(),

    @JvmField val publishedDate: String? = null,
    @JvmField val disableComments: Boolean = false,
    @JvmField val disableAds: Boolean = false,
    @JvmField val editorsNote: String? = null,
    @JvmField val firstPublishDate: String? = null,
    @JvmField val corrections: List<Correction>? = null,
    @JvmField val editorialGenre: String? = null,
    @JvmField val location: String? = null,
    language: String? = "es",
) : TeaserModel(
    id,
    contentType,
    headline,
    subheadline,
    canonicalUrl,
    primarySection,
    subsection,
    displayDate,
    authors,
    null,
    language = language ?: "es"
) {
    companion object {
        /**
         * Log tag used on the error path of each of the four asset accessors.
         */
        const val TAG = "ArticleModel"
    }

    /**
     * The reified T lets the anonymous TypeToken capture the full generic type, so T may itself be
     * generic, such as a List. Gson errors are not caught here and propagate to the caller.
     */
    inline fun <reified T> convertAsset(): T? {
        val assetConfigJson = Gson().toJson(assetConfig)
        val assetTypeToken = object : TypeToken<T>() {}.type
        return Gson().fromJson<T>(assetConfigJson, assetTypeToken)
    }

    /**
     * Returns null both when assetType is not "gallery" and when Gson fails to map assetConfig,
     * and logs both cases under TAG.
     */
    fun gallery(): ArticleGalleryAssetModel? {
        try {
            if (assetType == ArticleImageAssetModel.TYPE_GALLERY) {
                val assetConfigJson = Gson().toJson(assetConfig)
                val assetTypeToken = object : TypeToken<ArticleGalleryAssetModel>() {}.type
                return Gson().fromJson(assetConfigJson, assetTypeToken)
            } else {
                // Thrown only to reach the shared catch, so a type mismatch logs and returns null
                // just like a parse failure.
                throw Exception("no gallery asset")
            }
        } catch (e: Exception) {
            Log.e(TAG, e.message.toString())
            return null
        }
    }

    fun image(): ArticleImageAssetModel? {
        try {
            // Matches only "image"; the parsed model can then pick a URL through srcForWidth.
            if (assetType == ArticleImageAssetModel.TYPE_IMAGE) {
                val assetConfigJson = Gson().toJson(assetConfig)
                val assetTypeToken = object : TypeToken<ArticleImageAssetModel>() {}.type
                return Gson().fromJson(assetConfigJson, assetTypeToken)
            } else {
                throw Exception("no image asset")
            }
        } catch (e: Exception) {
            Log.e(TAG, e.message.toString())
            return null
        }
    }

    fun video(): ArticleVideoAssetModel? {
        try {
            if (assetType == ArticleImageAssetModel.TYPE_VIDEO) {
                val assetConfigJson = Gson().toJson(assetConfig)
                val assetTypeToken = object : TypeToken<ArticleVideoAssetModel>() {}.type
                return Gson().fromJson(assetConfigJson, assetTypeToken)
            } else {
                throw Exception("no video asset")
            }
        } catch (e: Exception) {
            Log.e(TAG, e.message.toString())
            return null
        }
    }

    fun html(): ArticleHtmlAssetModel? {
        try {
            // Unlike the other three accessors, the html type is compared with a literal rather
            // than a constant from ArticleImageAssetModel.
            if (assetType == "html") {
                val assetConfigJson = Gson().toJson(assetConfig)
                val assetTypeToken = object : TypeToken<ArticleHtmlAssetModel>() {}.type
                return Gson().fromJson(assetConfigJson, assetTypeToken)
            } else {
                throw Exception("no html asset")
            }
        } catch (e: Exception) {
            Log.e(TAG, e.message.toString())
            return null
        }
    }
}
