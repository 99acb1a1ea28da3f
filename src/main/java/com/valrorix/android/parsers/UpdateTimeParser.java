/*
 * Reads the "updated" string of one JSON object into an UpdateTime, and a missing key gives an
 * UpdateTime with nothing set. Malformed text is rethrown as a JSONException. The theater
 * show-times collection parser applies it to the first array element.
 */
package com.valrorix.android.parsers;

import com.valrorix.android.businessentities.UpdateTime;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateTimeParser extends AbstractParser<UpdateTime> {

	@Override
	public UpdateTime parse(String jsonText) throws JSONException {
		UpdateTime updateTime = new UpdateTime();
		try 
		{	
			JSONObject jsonObject = new JSONObject(jsonText);
			if(jsonObject.has("updated"))
			{
				updateTime.setUpdateTime(jsonObject.getString("updated"));
			}
		}
		catch(Exception ex)
		{
			JSONException jsonException = new JSONException(ex.getLocalizedMessage());
			if (jsonException != null) 
			{
				throw jsonException;
			}
		}
		return updateTime;
	}

}
