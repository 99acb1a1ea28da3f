/*
 * Forecast reply with description, integer id, icon and temperature.
 */
package com.ralsabex.nativecore.models.arc

data class WeatherResponseModel(
    val forecast_description: WeatherDescription?,
    val forecast_id: Int,
    val icon: String?,
    val temp: Double?
)
