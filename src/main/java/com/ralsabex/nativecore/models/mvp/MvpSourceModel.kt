package com.ralsabex.nativecore.models.mvp

/**
 * Where a video comes from.
 */
data class MvpSourceModel(
    @JvmField val id: Int,
    @JvmField val name: String?
)
