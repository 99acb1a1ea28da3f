package com.valrorix.android.parsers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used to parse the SSO response to checking a user's email.
 */

public class SSOCheckEmailParser {

	/**
	 * Returns the provider part of the first result entry, or null when the status is not "OK",
	 * the result is empty, or a JSONException occurs.
	 */
	public String parseCheckEmailDetails(String response) {

		String provider = null;

		try {
			JSONObject jobject = new JSONObject(response);

			// Fetching "status"
			if (jobject.has("status")) {
				
				String status = jobject.getString("status");
				
				// Fetching "result"
				if (status.equals("OK")) {

					if (jobject.has("result")) {

						JSONArray result = jobject
								.getJSONArray("result");

						// FORMAT: [provider#id]
						if (result != null && result.length() > 0) {

							// Fetching first element...
							if (result.getString(0).length() > 0) {

								String stringToParse = result.getString(0);
								// SPLIT INTO PARTS...
								int position = 2;
								// A limit of 2 splits only at the first "#". For example,
								// "prov#12#x" gives "prov", and a string without "#" is returned
								// whole.
								String[] separated = stringToParse.split("#",
										position);

								// settings social provider...
								provider = separated[0];
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return provider;
	}
}
