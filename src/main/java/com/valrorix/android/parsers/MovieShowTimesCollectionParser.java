/*
 * Parses a JSON array whose element 0 is an update-time record and whose later elements are
 * per-theater show times. The update time goes through UpdateTimeParser and is stored in
 * ENDMovieShowTimesActivity through a static setter before any show time is parsed. Each remaining
 * element goes through MovieShowTimeParser and is added to the collection in order. An empty array
 * returns null, and errors become JSONException.
 */
package com.valrorix.android.parsers;

import com.valrorix.android.activities.cartelera.ENDMovieShowTimesActivity;
import com.valrorix.android.businessentities.MovieShowTimes;
import com.valrorix.android.businessentities.MovieShowTimesCollection;
import com.valrorix.android.businessentities.UpdateTime;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * This class is used to parse the JSON response with movie show times.
 * The first element of the array carries the update time.
 */
public class MovieShowTimesCollectionParser extends
		AbstractParser<MovieShowTimesCollection> {

	@Override
	public MovieShowTimesCollection parse(String json) throws JSONException {
		MovieShowTimesCollection movieShowTimesCollection = null;
		try {
			JSONArray jsonArray = new JSONArray(json);
			if (jsonArray != null && jsonArray.length() > 0) {

				movieShowTimesCollection = new MovieShowTimesCollection();

				// One parser serves every element; this works because its parse creates a new
				// MovieShowTimes on each call.
				MovieShowTimeParser movieShowTimeParser = new MovieShowTimeParser();
				UpdateTimeParser updateTimeParser = new UpdateTimeParser();
				for (int i = 0; i < jsonArray.length(); i++) {
					String sJSONString = jsonArray.getString(i);
					// Element 0 is never added to the collection; the continue skips it after the
					// update time is stored.
					if (i == 0) {
						UpdateTime updateTime = updateTimeParser
								.parse(sJSONString);
						ENDMovieShowTimesActivity.setUpdateTime(updateTime);

						continue;
					}
					MovieShowTimes mMovie = movieShowTimeParser
							.parse(sJSONString);
					movieShowTimesCollection.add(mMovie);
				}
			
			}
		} catch (Exception e) {
			throw new JSONException(e.getLocalizedMessage());
		}

		return movieShowTimesCollection;
	}
}
