package com.valrorix.android.helpers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** JSON arrays of strings as the parsers keep them. */
public class ENDParserHelper {

	/** The array's items joined with ", ". */
	public static String convertJsonArrayToString(JSONObject object, String key) throws JSONException {
		JSONArray array = object.getJSONArray(key);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < array.length(); i++) {
			if (i > 0) {
				sb.append(", ");
			}
			sb.append(array.getString(i));
		}
		return sb.toString();
	}

	public static ArrayList<String> convertJsonArrayToArrayList(JSONObject object, String key) throws JSONException {
		JSONArray array = object.getJSONArray(key);
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getString(i));
		}
		return list;
	}
}
