package com.ralsabex.nativecore.models.arc

/**
 * Answer of the horoscope endpoint: one entry per sign.
 */
data class HoroscopeResponseModel(
    @JvmField val horoscope: List<HoroscopeModel>?
)
