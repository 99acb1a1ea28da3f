package com.ralsabex.nativecore.models.arc

/**
 * A forecast text by language.
 */
data class WeatherDescription(
    val en: String?,
    val es: String?
)
