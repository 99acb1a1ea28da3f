/*
 * Holds an HTML asset's raw content, which may be null.
 */
package com.ralsabex.nativecore.models.arc

data class ArticleHtmlAssetModel(
    val content: String?
)
