package com.ralsabex.nativecore.models.arc

/**
 * A note appended to an article; type "clarification" or a correction.
 */
data class Correction(
    @JvmField val type: String?,
    @JvmField val text: String?
)
