/*
 * Parses a JSON array in which every element, including the first, is an opinion. Each one goes
 * through OpinionParser and is added to an OpinionCollection in array order. An empty array
 * returns null, and a failure in any element aborts the whole parse with a JSONException.
 */
package com.valrorix.android.parsers;

import com.valrorix.android.businessentities.Opinion;
import com.valrorix.android.businessentities.OpinionCollection;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * This class is used to parse the JSON response with Opinion Information.
 */
public class OpinionCollectionParser extends AbstractParser<OpinionCollection> {

	@Override
	public OpinionCollection parse(String json) throws JSONException {

		OpinionCollection opNotas = null;

		try {

			JSONArray jsonArray = new JSONArray(json);

			if (jsonArray != null && jsonArray.length() > 0) {

				opNotas = new OpinionCollection();
				// A single parser is reused for all elements because OpinionParser builds a new
				// Opinion locally on each call.
				OpinionParser opParser = new OpinionParser();

				for (int i = 0; i < jsonArray.length(); i++) {

					String jsonString = jsonArray.getString(i);
					Opinion opinionDetails = opParser.parse(jsonString);
					opNotas.add(opinionDetails);

				}
			
			}
		} catch (Exception e) {
			throw new JSONException(e.getLocalizedMessage());
		}

		return opNotas;

	}
}
