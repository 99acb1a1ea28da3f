/*
 * Pairs a video asset's player with an optional caption.
 */
package com.ralsabex.nativecore.models.arc

data class ArticleVideoAssetModel(val player: Player, val caption: String?)
