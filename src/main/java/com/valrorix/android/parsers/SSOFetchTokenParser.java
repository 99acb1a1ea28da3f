package com.valrorix.android.parsers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the token that the sign-in service's token URL answers, in the service's form
 * {"status":"OK","result":TOKEN}. Any other status gives null.
 */
public class SSOFetchTokenParser {

	public String parseSSOTokenFetchResult(String response) throws JSONException {
		JSONObject object = new JSONObject(response);
		if (!"OK".equals(object.optString("status"))) {
			return null;
		}
		return object.getString("result");
	}
}
