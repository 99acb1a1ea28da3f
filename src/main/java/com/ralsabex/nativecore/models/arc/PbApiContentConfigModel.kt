/*
 * Holds a source, string query parameters and an untyped cached value.
 */
package com.ralsabex.nativecore.models.arc

data class PbApiContentConfigModel (
    val source: String,
    val query: Map<String, String>,
    val cached: Any?
)
