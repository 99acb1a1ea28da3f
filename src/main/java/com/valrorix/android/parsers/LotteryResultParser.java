/*
 * Builds one LotteryResult from a JSON object. It copies "id" and "date" as strings and "winners"
 * as a list of strings, each only when its key is present. Any failure, including the
 * IllegalArgumentException raised by fetchArrayElements, is rethrown by parse as a JSONException.
 */
package com.valrorix.android.parsers;

import com.valrorix.android.businessentities.LotteryResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used to parse the JSON response with Lottery results information.
 */
public class LotteryResultParser extends AbstractParser<LotteryResult> {

	@Override
	public LotteryResult parse(String json) throws JSONException {

		try {

			JSONObject jsonObject = new JSONObject(json);
			LotteryResult result = new LotteryResult();

			if (jsonObject.has("id")) {

				String sId = jsonObject.getString("id");
				result.setId(sId);
			}
			if (jsonObject.has("date")) {

				String sDate = jsonObject.getString("date");
				result.setDate(sDate);
			}
			if (jsonObject.has("winners")) {

				List<String> winnerList = fetchArrayElements(
						"winners", jsonObject);
				result.setWinners(winnerList);
			}

			return result;

		} catch (Exception e) {
			throw new JSONException(e.getLocalizedMessage());
		}
	}

	/**
	 * Copies the array under key into a new list, keeping its order. A missing or non-array value
	 * becomes an IllegalArgumentException. An element that getString cannot read is printed and
	 * added as null, so the list length matches the array length.
	 */
	private List<String> fetchArrayElements(String key, JSONObject jsonObject) {

		List<String> endValues = new ArrayList<String>();

		JSONArray array = null;
		try {
			array = jsonObject.getJSONArray(key);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}

		for (int j = 0; j < array.length(); j++) {
			String value = null;
			try {
				value = array.getString(j);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			endValues.add(value);
		}
		return endValues;

	}

}
