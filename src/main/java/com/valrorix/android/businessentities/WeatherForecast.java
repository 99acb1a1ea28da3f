/*
 * Holds one forecast entry: station id, day, high and low, an icon number, a legend text and a
 * forecast id. All are Strings stored as given, so temperatures arrive unparsed and comparing them
 * as text can misorder them, since "9" sorts after "10".
 */
package com.valrorix.android.businessentities;

import com.valrorix.android.interfaces.ValroRixType;

public class WeatherForecast implements ValroRixType{

	private String stationId;
	private String day;
	private String high;
	private String low;
	private String iconNumber;
	private String legend;
	private String forecastId;
	
	public String getLow() {
		return low;
	}
	public void setLow(String low) {
		this.low = low;
	}
	public String getIconNumber() {
		return iconNumber;
	}
	public void setIconNumber(String iconNumber) {
		this.iconNumber = iconNumber;
	}
	public void setDay(String day) {
		this.day = day;
	}
	public String getDay() {
		return day;
	}
	public void setLegend(String legend) {
		this.legend = legend;
	}
	public String getLegend() {
		return legend;
	}
	public void setHigh(String high) {
		this.high = high;
	}
	public String getHigh() {
		return high;
	}
	public void setStationId(String stationId) {
		this.stationId = stationId;
	}
	public String getStationId() {
		return stationId;
	}
	public void setForecastId(String forecastId) {
		this.forecastId = forecastId;
	}
	public String getForecastId() {
		return forecastId;
	}
}
