/*
 * Builds a WeatherDetail from one weather JSON object. The current-condition strings and the radar
 * and satellite image URLs are copied key by key. The "forecast" array becomes a list of
 * WeatherForecast, each element parsed by WeatherForecastParser. Errors are printed, not thrown,
 * so callers get the WeatherDetail created at the start, filled up to the point of failure.
 */
package com.valrorix.android.parsers;

import com.valrorix.android.businessentities.WeatherDetail;
import com.valrorix.android.businessentities.WeatherForecast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherDetailParser extends AbstractParser<WeatherDetail>
{
	/**
	 * Replaced on each parse call.
	 */
	WeatherDetail weatherDetail = null;

	@Override
	public WeatherDetail parse(String jsonText) throws JSONException 
	{	
		weatherDetail = new WeatherDetail();
		
		try
		{
			JSONObject jsonObject = new JSONObject(jsonText);
			if(jsonObject.has("updated"))
			{
				weatherDetail.setUpdated(jsonObject.getString("updated"));
			}
			if(jsonObject.has("temperature"))
			{
				weatherDetail.setTemperature(jsonObject.getString("temperature"));
			}
			if(jsonObject.has("icon"))
			{
				weatherDetail.setIcon(jsonObject.getString("icon"));
			}
			if(jsonObject.has("legend"))
			{
				weatherDetail.setLegend(jsonObject.getString("legend"));
			}
			if(jsonObject.has("high"))
			{
				weatherDetail.setHigh(jsonObject.getString("high"));
			}
			if(jsonObject.has("low"))
			{
				weatherDetail.setLow(jsonObject.getString("low"));
			}
			if(jsonObject.has("humidity"))
			{
				weatherDetail.setHumidity(jsonObject.getString("humidity"));
			}
			if(jsonObject.has("pressure"))
			{
				weatherDetail.setPressure(jsonObject.getString("pressure"));
			}
			if(jsonObject.has("wind"))
			{
				weatherDetail.setWind(jsonObject.getString("wind"));
			}
			if(jsonObject.has("visibility"))
			{
				weatherDetail.setVisibility(jsonObject.getString("visibility"));
			}
			if(jsonObject.has("radar"))
			{
				weatherDetail.setRadarImageURL((jsonObject.getString("radar")));
			}
			if(jsonObject.has("satellite"))
			{
				weatherDetail.setSatelliteImageURL((jsonObject.getString("satellite")));
			}
			if(jsonObject.has("forecast"))
			{
				// The forecast value is read as text and parsed again as an array.
				JSONArray forcastArray = new JSONArray(jsonObject.getString("forecast"));
				if(forcastArray!=null && forcastArray.length()>0)
				{
					ArrayList<WeatherForecast> forecastList = new ArrayList<WeatherForecast>();
					for(int index =0;index<forcastArray.length();index++)
					{
						// A fresh WeatherForecastParser is used per element. It prints its own
						// errors, so a bad element becomes a partly filled forecast rather than
						// stopping the loop.
						WeatherForecast forcast = new WeatherForecastParser().parse(forcastArray.getString(index));
						forecastList.add(forcast);
					}
					// The list is set only after the loop completes and only for a non-empty
					// array. An empty array, or one that fails mid-loop, leaves the forecasts
					// unset.
					weatherDetail.setForcasts(forecastList);
				}
			}

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return weatherDetail;
	}

}
