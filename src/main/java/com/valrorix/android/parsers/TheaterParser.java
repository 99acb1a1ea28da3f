/*
 * Copies the known keys of one theater JSON object into a new Theater. An absent key leaves its
 * setter uncalled. Most values are read as strings, while longitude and latitude are read as
 * doubles. TheaterCollectionParser calls it once per array element.
 */
package com.valrorix.android.parsers;

import com.valrorix.android.businessentities.Theater;

import org.json.JSONException;
import org.json.JSONObject;

public class TheaterParser extends AbstractParser<Theater> 
{ 
	/**
	 * Reassigned at the start of every parse call, so one parser instance can be reused and each
	 * call returns a fresh Theater.
	 */
	Theater theater = null;
	
	@Override
	public Theater parse(String jsonText) throws JSONException 
	{
		theater = new Theater();
		try 
		{	
			     JSONObject jsonObject = new JSONObject(jsonText);
			     
			     if(jsonObject.has("id"))
			     {
			    	 theater.setTheaterId(jsonObject.getString("id"));
			     }
			     if(jsonObject.has("name"))
			     {
			    	 theater.setName(jsonObject.getString("name"));
			     }
			     if(jsonObject.has("address"))
			     {
			    	 theater.setAddress(jsonObject.getString("address"));
			     }
			     if(jsonObject.has("city"))
			     {
			    	 theater.setCity(jsonObject.getString("city"));
			     }
			     if(jsonObject.has("state"))
			     {
			    	 theater.setState(jsonObject.getString("state"));
			     }
			     if(jsonObject.has("zipcode"))
			     {
			    	 theater.setZipCode(jsonObject.getString("zipcode"));
			     }
			     if(jsonObject.has("phone"))
			     {
			    	 theater.setPhone(jsonObject.getString("phone"));
			     }
			     if(jsonObject.has("screens"))
			     {
			    	 theater.setScreens(jsonObject.getString("screens"));
			     }
			     
			     if(jsonObject.has("longitude"))
			     {
			    	 // getDouble throws when the value cannot be read as a number, which ends
			    	 // parsing through the catch below.
			    	 theater.setLongitude(jsonObject.getDouble("longitude"));
			     }
			     if(jsonObject.has("latitude"))
			     {
			    	 theater.setLatitude(jsonObject.getDouble("latitude"));
			     }
			     if(jsonObject.has("active"))
			     {
			    	 theater.setActive(jsonObject.getString("active"));
			     }
		}
		catch(Exception ex)
		{
			// Wrapping keeps the declared JSONException contract. The partly filled Theater is
			// discarded and callers see only the message.
			JSONException jsonException = new JSONException(ex.getLocalizedMessage());
			if (jsonException != null) 
			{
				throw jsonException;
			}
		}
		return theater;
	}

}
