/*
 * Maps one JSON movie object onto a Movie, calling each setter only when its key is present.
 * String fields are read directly. ENDParserHelper flattens "actors" and "producers" to single
 * strings and "theaters" to a list. Running time and release date accept either a camelCase or a
 * snake_case key. Any failure becomes a JSONException carrying only the message.
 */
package com.valrorix.android.parsers;

import com.valrorix.android.businessentities.Movie;
import com.valrorix.android.helpers.ENDParserHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used to parse the JSON response with Movie Information.
 */
public class MovieParser extends AbstractParser<Movie> {

	@Override
	public Movie parse(String json) throws JSONException {

    // Any failure inside the try throws, so a partly filled Movie is never returned to the caller.
    Movie mMovie = new Movie();
		try {
      JSONObject mObject = new JSONObject(json);

      if (mObject.has("id")) {
        mMovie.setMovieId(mObject.getString("id"));
      }

      if (mObject.has("title")) {
        mMovie.setTitle(mObject.getString("title"));
      }

      if (mObject.has("image")) {
        mMovie.setImageUrl(mObject.getString("image"));
      }

      // ENDParserHelper is given the whole object and the key rather than the value, so it does
      // its own lookup of "actors".
      if (mObject.has("actors")) {
        // Actors
        String sActors = ENDParserHelper.convertJsonArrayToString(mObject,
            "actors");
        mMovie.setActors(sActors);
      }

      if (mObject.has("director")) {
        mMovie.setDirector(mObject.getString("director"));
      }

      if (mObject.has("producers")) {
        // Producers
        String sProducers = ENDParserHelper.convertJsonArrayToString(mObject,
            "producers");
        mMovie.setProducers(sProducers);
      }

      if (mObject.has("trailer")) {
        mMovie.setTrailer(mObject.getString("trailer"));
      }

      if (mObject.has("synopsis")) {
        mMovie.setSynopsis(mObject.getString("synopsis"));
      }

      // When both spellings are present, the camelCase key wins and the snake_case value is
      // ignored; release date below follows the same rule.
      if (mObject.has("runningTime")) {
        mMovie.setRunningTime(mObject.getString("runningTime"));
      } else if (mObject.has("running_time")) {
        mMovie.setRunningTime(mObject.getString("running_time"));
      }

      if (mObject.has("releaseDate")) {
        mMovie.setReleaseDate(mObject.getString("releaseDate"));
      } else if (mObject.has("release_date")) {
        mMovie.setReleaseDate(mObject.getString("release_date"));
      }

      if (mObject.has("theaters")) {
        // Theaters
        ArrayList<String> theaters = ENDParserHelper.convertJsonArrayToArrayList(mObject,
            "theaters");
        mMovie.setTheaters(theaters);
      }

      if (mObject.has("audience_rating")) {
        mMovie.setAudienceRating(mObject.getString("audience_rating"));
      }

    } catch (Exception e) {
      throw new JSONException(e.getLocalizedMessage());
    }

    return mMovie;

	}

}
