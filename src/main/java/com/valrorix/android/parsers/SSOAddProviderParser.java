package com.valrorix.android.parsers;

import com.valrorix.android.businessentities.SSOAddProviderDetails;

import org.json.JSONObject;

/**
 * This class is used to parse the SSO response to adding a social provider.
 */

public class SSOAddProviderParser {

	/**
	 * Created once and returned by every call, so repeated calls on one instance fill and return
	 * the same object.
	 */
	private SSOAddProviderDetails providerDetails;

	public SSOAddProviderParser() {
		// INITIALIZING
		providerDetails = new SSOAddProviderDetails();
	}

	/**
	 * Parses the SSO response to adding a social provider.
	 */
	public SSOAddProviderDetails parseAddProviderResult(String response) {

		try {

			JSONObject jsonObject = new JSONObject(response);

			// Fetching "status"
			if (jsonObject.has("status")) {
				// Details are filled only when the status is exactly "OK" and "result" exists.
				// Otherwise, and on any error, the object keeps the values it already had.
				String status = jsonObject.getString("status");

				// Fetching "result"
				if (status.equals("OK")) {
					if (jsonObject.has("result")) {
						
						// "result" is read as text and parsed again as an object.
						JSONObject providerDetailsJSONObject = new JSONObject(
								jsonObject.getString("result"));

						// Fetching "user_id"
						if (providerDetailsJSONObject
								.has("user_id")) {
							providerDetails
									.setUserId(providerDetailsJSONObject
											.getString("user_id"));
						}

						// Fetching "provider_identifier"
						if (providerDetailsJSONObject
								.has("provider_identifier")) {
							providerDetails
									.setProviderIdentifier(providerDetailsJSONObject
											.getString("provider_identifier"));
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return providerDetails;
	}

}
