/*
 * Builds a TheaterShowTimes from one movie entry. The id and title keys give the movie id and
 * name. The nested "showtimes" object is handed as text to ShowTimeParser.
 * TheaterShowTimesCollectionParser calls it for every array element after the first.
 */
package com.valrorix.android.parsers;

import com.valrorix.android.businessentities.ShowTimes;
import com.valrorix.android.businessentities.TheaterShowTimes;

import org.json.JSONException;
import org.json.JSONObject;

public class TheaterShowTimeParser extends AbstractParser<TheaterShowTimes>
{
	/**
	 * Replaced with a new object on each parse call.
	 */
	TheaterShowTimes theaterShowTimes;
	@Override
	public TheaterShowTimes parse(String jsonText)throws JSONException 
	{
		theaterShowTimes = new TheaterShowTimes();
		try 
		{
			JSONObject jsonObject = new JSONObject(jsonText);
			if(jsonObject.has("id"))
			{
				theaterShowTimes.setMovieId(jsonObject.getString("id"));

			}
			if(jsonObject.has("title"))
			{
				theaterShowTimes.setMovieName(jsonObject.getString("title"));
			}
			if(jsonObject.has("showtimes"))
			{
				ShowTimes showtimes = null;
				try
				{
					ShowTimeParser showTimeParser = new ShowTimeParser();
					// ShowTimeParser prints its own parse errors instead of throwing, so a
					// malformed showtimes value still yields a ShowTimes. This inner catch mostly
					// sees failures reading the value.
					showtimes = showTimeParser.parse(jsonObject.getString("showtimes"));
					theaterShowTimes.setShowTimes(showtimes);
				}
				catch(Exception ex)
				{
					// The exception thrown here is caught by the outer catch and wrapped once more
					// with the same message.
					JSONException jsonException = new JSONException(ex.getLocalizedMessage());
					if (jsonException != null) 
					{
						throw jsonException;
					}
				}
			}

		} 
		catch (Exception ex)
		{
			JSONException jsonException = new JSONException(ex.getLocalizedMessage());
			if (jsonException != null) 
			{
				throw jsonException;
			}
		}
		return theaterShowTimes;
	}
}
