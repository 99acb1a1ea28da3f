package com.ralsabex.nativecore.models.arc

/**
 * One sign's horoscope. startDate is read with DF, which takes the date part only, so a full
 * timestamp ("2024-03-21T04:00:00.000Z") parses too.
 */
data class HoroscopeModel(
    @JvmField val name: String,
    @JvmField val startDate: String,
    @JvmField val description: String?,
    @JvmField val luckyNumbers: String?,
    @JvmField val opportunity: String?
) {
    companion object {
        const val DF = "yyyy-MM-dd"
    }
}
