/*
 * Parses an array whose first element is an update-time object and whose later elements are movie
 * show-time entries. The update time goes to ENDTheaterDetailsActivity.setUpdateTime rather than
 * into the result. The remaining elements fill a TheaterShowTimesCollection in order.
 */
package com.valrorix.android.parsers;

import com.valrorix.android.activities.cartelera.ENDTheaterDetailsActivity;
import com.valrorix.android.businessentities.TheaterShowTimes;
import com.valrorix.android.businessentities.TheaterShowTimesCollection;
import com.valrorix.android.businessentities.UpdateTime;

import org.json.JSONArray;
import org.json.JSONException;

public class TheaterShowTimesCollectionParser extends AbstractParser<TheaterShowTimesCollection>
{
	
	@Override
	public TheaterShowTimesCollection parse(String jsonText)throws JSONException 
	{
		TheaterShowTimesCollection theaterShowTimesCollection = null;
		
		try
		{
			JSONArray jsonArray = new JSONArray(jsonText);
			if(jsonArray!=null && jsonArray.length()>0)
			{
				theaterShowTimesCollection = new TheaterShowTimesCollection();
				TheaterShowTimeParser theaterShowTimeParser = new TheaterShowTimeParser();
				UpdateTimeParser updateTimeParser = new UpdateTimeParser();
				TheaterShowTimes theaterShowTimes = null;
				for(int index =0;index<jsonArray.length();index++)
				{
					
					String jsonObject = jsonArray.getString(index);
					// Position, not content, decides the parser. A three-element array gives one
					// update time and two show-time entries. A one-element array gives an empty,
					// non-null collection.
					if(index==0)
					{
						UpdateTime updateTime= updateTimeParser.parse(jsonObject);
						// Published before the remaining elements are parsed, so it stays set even
						// if a later element fails.
						ENDTheaterDetailsActivity.setUpdateTime(updateTime);
					}
					else
					{
						theaterShowTimes = theaterShowTimeParser.parse(jsonObject);
						theaterShowTimesCollection.add(theaterShowTimes);
					}
				}
			}

		}
		catch(Exception ex)
		{
			// An empty array returns null and leaves the update time untouched. Any failure is
			// rethrown as a JSONException.
			JSONException jsonException = new JSONException(ex.getLocalizedMessage());
			if (jsonException != null) 
			{
				throw jsonException;
			}
		}
		return  theaterShowTimesCollection;
	}
}
