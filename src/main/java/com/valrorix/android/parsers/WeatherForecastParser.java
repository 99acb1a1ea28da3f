/*
 * Copies the day, icon, legend, high and low strings of one forecast object into a new
 * WeatherForecast. WeatherDetailParser uses it for each forecast element.
 */
package com.valrorix.android.parsers;

import com.valrorix.android.businessentities.WeatherForecast;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherForecastParser extends AbstractParser<WeatherForecast>
{
	/**
	 * Reassigned on each parse call, so each call returns its own forecast.
	 */
	WeatherForecast weatherForecast = null;

	@Override
	public WeatherForecast parse(String jsonStr) throws JSONException 
	{
		 weatherForecast = new WeatherForecast();
		
		// Errors are printed rather than rethrown. A malformed entry returns the forecast filled
		// so far instead of failing the caller's loop.
		try
		{
			JSONObject jsonObject = new JSONObject(jsonStr);
			if(jsonObject.has("day"))
			{
				weatherForecast.setDay(jsonObject.getString("day"));
			}
			if(jsonObject.has("icon"))
			{
				weatherForecast.setIconNumber(jsonObject.getString("icon"));
			}
			if(jsonObject.has("legend"))
			{
				weatherForecast.setLegend(jsonObject.getString("legend"));
			}
			if(jsonObject.has("high"))
			{
				weatherForecast.setHigh(jsonObject.getString("high"));
			}
			if(jsonObject.has("low"))
			{
				weatherForecast.setLow(jsonObject.getString("low"));
			}

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return weatherForecast;
	}
}
