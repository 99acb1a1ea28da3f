/*
 * Describes one weather station: its id, zip code, station name, city and state. Each field is a
 * String set and read as given with no checks; because the zip code is a String, leading zeros
 * such as those in "01234" are kept.
 */
package com.valrorix.android.businessentities;

import com.valrorix.android.interfaces.ValroRixType;

public class WeatherStation implements ValroRixType{

	private String weatherStationId;
	private String zipCode;
	private String weatherStation;
	private String city;
	private String state;
	
	public String getWeatherStationId() {
		return weatherStationId;
	}
	public void setWeatherStationId(String weatherStationId) {
		this.weatherStationId = weatherStationId;
	}
	public String getZipCode() {
		return zipCode;
	}
	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}
	public String getWeatherStation() {
		return weatherStation;
	}
	public void setWeatherStation(String weatherStation) {
		this.weatherStation = weatherStation;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
}
