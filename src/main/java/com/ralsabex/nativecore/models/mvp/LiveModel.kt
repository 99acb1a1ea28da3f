package com.ralsabex.nativecore.models.mvp

/**
 * A live event; its stream is played from the channel's embed code.
 */
data class LiveModel(
    @JvmField val id: Int,
    @JvmField val name: String,
    @JvmField val description: String,
    @JvmField val start_date: String,
    @JvmField val event_thumbnail_url: String,
    @JvmField val live_channel: LiveChannel
) {
    data class LiveChannel(
        @JvmField val embed_code: String
    )
}
