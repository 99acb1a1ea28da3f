/*
 * Maps a show-times object keyed by three fixed day-range labels onto a ShowTimes, one string per
 * label. A missing label leaves its setter uncalled.
 */
package com.valrorix.android.parsers;

import com.valrorix.android.businessentities.ShowTimes;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowTimeParser extends AbstractParser<ShowTimes>
{
	@Override
	public ShowTimes parse(String jsonText)throws JSONException 
	{
		ShowTimes showTime= new ShowTimes();
		// Errors are printed rather than rethrown. Malformed text still returns the ShowTimes
		// created above, empty or partly filled.
		try 
		{
			JSONObject jsonObject = new JSONObject(jsonText);
			
			if(jsonObject.has("Lun - Vie"))
			{
				showTime.setMonToFriday(jsonObject.getString("Lun - Vie"));
			}
			
			if(jsonObject.has("Sab - Dom"))
			{
				showTime.setSatAndSunday(jsonObject.getString("Sab - Dom"));
			}
			
			if(jsonObject.has("Medianoche"))
			{
				showTime.setMidNight(jsonObject.getString("Medianoche"));
			}
			
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
			
		return showTime;
	}

}
