/*
 * Parses a JSON array of theater objects into a TheaterCollection. Each element's text goes to one
 * shared TheaterParser, in array order. An empty array gives null rather than an empty collection.
 */
package com.valrorix.android.parsers;

import com.valrorix.android.businessentities.Theater;
import com.valrorix.android.businessentities.TheaterCollection;

import org.json.JSONArray;
import org.json.JSONException;

public class TheaterCollectionParser extends AbstractParser<TheaterCollection>
{
	
	@Override
	public TheaterCollection parse(String jsonText)throws JSONException 
	{
		TheaterCollection theaterList = null;
		
		try
		{
			JSONArray jsonArray = new JSONArray(jsonText);
			if(jsonArray!=null && jsonArray.length()>0)
			{
				theaterList = new TheaterCollection();
				TheaterParser theaterParser = new TheaterParser();
				Theater theater = null;
				for(int index =0;index<jsonArray.length();index++)
				{
					String jsonObject = jsonArray.getString(index);
					theater = theaterParser.parse(jsonObject);
					theaterList.add(theater);
				}
			}

		}
		catch(Exception ex)
		{
			// Any failure, including one from a single element, aborts the whole list. It is
			// rethrown as a JSONException carrying the original message.
			JSONException jsonException = new JSONException(ex.getLocalizedMessage());
			if (jsonException != null) 
			{
				throw jsonException;
			}
		}
		return  theaterList;
	}
}
