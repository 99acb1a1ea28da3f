/*
 * Parses one theater's show-time record into MovieShowTimes. Theater id and name are copied as
 * strings. The nested "showtimes" value is read as a string and handed to ShowTimeParser. Errors
 * from either level end up as a JSONException.
 */
package com.valrorix.android.parsers;

import com.valrorix.android.businessentities.MovieShowTimes;
import com.valrorix.android.businessentities.ShowTimes;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used to parse the JSON response with the show times of a
 * movie at a theater.
 */
public class MovieShowTimeParser extends AbstractParser<MovieShowTimes> {
	/**
	 * Reassigned at the start of every parse call, so an object returned earlier is not changed by
	 * later calls on the same parser.
	 */
	MovieShowTimes movieShowTimes;

	@Override
	public MovieShowTimes parse(String json) throws JSONException {

		movieShowTimes = new MovieShowTimes();
		try {

			JSONObject mObject = new JSONObject(json);

			if (mObject.has("theater_id")) {

				String sTheaterId = mObject.getString("theater_id");
				movieShowTimes.setTheaterId(sTheaterId);
			}

			if (mObject.has("theater_name")) {

				String sTheaterName = mObject
						.getString("theater_name");
				movieShowTimes.setTheaterName(sTheaterName);
			}

			if (mObject.has("showtimes")) {

				String sShowTimeDetails = mObject
						.getString("showtimes");
				ShowTimes mShowTimes;
				try {
					ShowTimeParser showTimeParser = new ShowTimeParser();
					mShowTimes = showTimeParser.parse(sShowTimeDetails);
					movieShowTimes.setShowTimes(mShowTimes);
				} catch (Exception e) {
					// This JSONException is caught by the outer catch and wrapped again with the
					// same message.
					throw new JSONException(e.getLocalizedMessage());
				}

			}
		} catch (Exception e) {
			throw new JSONException(e.getLocalizedMessage());
		}

		return movieShowTimes;

	}

}
