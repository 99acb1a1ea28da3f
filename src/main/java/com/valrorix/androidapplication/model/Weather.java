/*
 * Current weather with icon, legend, temperature, high, low, humidity, visibility, wind, pressure,
 * update stamp and UV index text, plus a list of daily Forecast entries.
 */
package com.valrorix.androidapplication.model;

import com.activeandroid.Model;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Weather extends Model implements Serializable {
	private static final long serialVersionUID = 1249231443902756907L;

	/**
	 * Every reading stays the raw string from the JSON, so units and formats are whatever the feed
	 * sends.
	 */
	@SerializedName("icon")
	public String icon;
	@SerializedName("legend")
	public String legend;
	@SerializedName("temperature")
	public String temperature;
	@SerializedName("high")
	public String high;
	@SerializedName("low")
	public String low;
	@SerializedName("humidity")
	public String humidity;
	@SerializedName("visibility")
	public String visibility;
	@SerializedName("wind")
	public String wind;
	@SerializedName("pressure")
	public String pressure;
	@SerializedName("updated")
	public String updated;
	/**
	 * The uv_index_text key fills uvIndex.
	 */
	@SerializedName("uv_index_text")
	public String uvIndex;
	@SerializedName("forecast")
	public List<Forecast> forecast;
}
