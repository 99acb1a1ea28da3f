/*
 * Parses a JSON array whose element 0 is an update-time record and whose later elements are
 * movies. The update time goes through UpdateTimeParser and is stored in ENDCarteleraActivity
 * through a static setter before any movie is parsed. Each remaining element goes through
 * MovieParser into the MovieCollection in order. An empty array returns null, and errors are
 * rethrown as JSONException.
 */
package com.valrorix.android.parsers;

import com.valrorix.android.activities.cartelera.ENDCarteleraActivity;
import com.valrorix.android.businessentities.Movie;
import com.valrorix.android.businessentities.MovieCollection;
import com.valrorix.android.businessentities.UpdateTime;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * This class is used to parse the JSON response with Movie Information.
 * The first element of the array carries the update time.
 */
public class MovieCollectionParser extends AbstractParser<MovieCollection> {

	@Override
	public MovieCollection parse(String json) throws JSONException {
		MovieCollection mMovies = null;

		try {

			JSONArray mArray = new JSONArray(json);
			if (mArray != null && mArray.length() > 0) {

				mMovies = new MovieCollection();

				MovieParser mMovieParser = new MovieParser();
				UpdateTimeParser updateTimeParser = new UpdateTimeParser();

				for (int i = 0; i < mArray.length(); i++) {

					String sJSONString = mArray.getString(i);
					if (i == 0) {
						UpdateTime updateTime = updateTimeParser.parse(sJSONString);
						// This static update happens before the movies are read, so it stays in
						// place even if a later movie fails and parse throws.
						ENDCarteleraActivity.setUpdateTime(updateTime);

						continue;
					}

					Movie mMovie = mMovieParser.parse(sJSONString);
					mMovies.add(mMovie);
				}
			
			}
		} catch (Exception e) {
			throw new JSONException(e.getLocalizedMessage());
		}

		return mMovies;
	}

}
