package com.valrorix.android.parsers;

import com.valrorix.android.businessentities.Movie;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * This class is used to parse the JSON response with Movie Information.
 */

public class MovieDetailsParser extends AbstractParser<Movie> {

	@Override
	public Movie parse(String json) throws JSONException {
		Movie mMovie = null;

		try {

			JSONArray mArray = new JSONArray(json);
			
			if (mArray != null && mArray.length() > 0) {
				
				mMovie = new Movie();

				MovieParser mMovieParser = new MovieParser();
				// Each element replaces the previous result, so only the last element's movie is
				// returned.
				for (int i = 0; i < mArray.length(); i++) {
					String sJSONString = mArray.getString(i);
					mMovie = mMovieParser.parse(sJSONString);
				}
				
			}
		} catch (Exception e) {
			// Errors are printed and passed on to the caller as a JSONException.
			e.printStackTrace();
			throw new JSONException(e.toString());
		}

		return mMovie;

	}

}
