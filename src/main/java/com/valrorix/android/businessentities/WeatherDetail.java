package com.valrorix.android.businessentities;

import com.valrorix.android.interfaces.ValroRixType;
import java.io.Serializable;
import java.util.ArrayList;

/** A weather station's conditions and forecast. */
public class WeatherDetail implements ValroRixType, Serializable {

	private static final long serialVersionUID = 1L;

	private String stationId;
	private String zipcode;
	private String stationname;
	private String city;
	private String state;
	private String updated;
	private String icon;
	private String temperature;
	private String legend;
	private String high;
	private String low;
	private String humidity;
	private String pressure;
	private String wind;
	private String visibility;
	private String radarImageURL;
	private String satelliteImageURL;
	private ArrayList<WeatherForecast> forcasts;

	public String getStationId() {
		return stationId;
	}

	public void setStationId(String stationId) {
		this.stationId = stationId;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	public String getStationname() {
		return stationname;
	}

	public void setStationname(String stationname) {
		this.stationname = stationname;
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

	public String getUpdated() {
		return updated;
	}

	public void setUpdated(String updated) {
		this.updated = updated;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public String getLegend() {
		return legend;
	}

	public void setLegend(String legend) {
		this.legend = legend;
	}

	public String getHigh() {
		return high;
	}

	public void setHigh(String high) {
		this.high = high;
	}

	public String getLow() {
		return low;
	}

	public void setLow(String low) {
		this.low = low;
	}

	public String getHumidity() {
		return humidity;
	}

	public void setHumidity(String humidity) {
		this.humidity = humidity;
	}

	public String getPressure() {
		return pressure;
	}

	public void setPressure(String pressure) {
		this.pressure = pressure;
	}

	public String getWind() {
		return wind;
	}

	public void setWind(String wind) {
		this.wind = wind;
	}

	public String getVisibility() {
		return visibility;
	}

	public void setVisibility(String visibility) {
		this.visibility = visibility;
	}

	public String getRadarImageURL() {
		return radarImageURL;
	}

	public void setRadarImageURL(String radarImageURL) {
		this.radarImageURL = radarImageURL;
	}

	public String getSatelliteImageURL() {
		return satelliteImageURL;
	}

	public void setSatelliteImageURL(String satelliteImageURL) {
		this.satelliteImageURL = satelliteImageURL;
	}

	public ArrayList<WeatherForecast> getForcasts() {
		return forcasts;
	}

	public void setForcasts(ArrayList<WeatherForecast> forcasts) {
		this.forcasts = forcasts;
	}
}
