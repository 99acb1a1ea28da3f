package com.ralsabex.nativecore.models.arc

/**
 * The content source and query of a page's global content.
 */
data class GlobalContentConfigModel(
    val source: String?,
    val query: Map<String, Any>?
)
