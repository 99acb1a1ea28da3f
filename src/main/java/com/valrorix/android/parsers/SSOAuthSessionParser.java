package com.valrorix.android.parsers;

import com.valrorix.android.businessentities.SSOAuthUserDetails;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class is used to parse the SSO authentication response.
 */

public class SSOAuthSessionParser {

	/**
	 * Created once and reused, so fields set from an earlier response remain when a later response
	 * lacks them.
	 */
	private SSOAuthUserDetails authUserDetails;

	public SSOAuthSessionParser() {
		// INITIALIZING "authUserDetails"
		authUserDetails = new SSOAuthUserDetails();
	}

	/**
	 * Parses the SSO authentication response.
	 * Returns null unless the status is "OK".
	 */
	public SSOAuthUserDetails parseAuthUserResult(String response) {

		// Any exception, a missing status or a status other than "OK" yields null. Fields set
		// before a failure stay on the reused object, but that object is not returned.
		try {

			JSONObject jsonObject = new JSONObject(response);

			// GETTING "status" FROM "json"
			if (jsonObject.has("status")) {
				String status = jsonObject.getString("status");

				// GETTING ALL DETAILS
				if (status.equals("OK")) {

					if (jsonObject.has("result")) {

						// Each nested section is read as text and parsed again as its own
						// JSONObject.
						JSONObject authDetails = new JSONObject(
								jsonObject.getString("result"));

						// GETTING "access_key"
						if (authDetails.has("access_key")) {
							// SETTING at "authUserDetails"
							authUserDetails.setAccessKey(authDetails
									.getString("access_key"));
						}

						// GETTING "access_secret"
						if (authDetails.has("access_secret")) {
							// SETTING at "authUserDetails"
							authUserDetails.setAccessSecret(authDetails
									.getString("access_secret"));
						}

						// GETTING "provider_name"
						if (authDetails.has("provider_name")) {
							// SETTING at "authUserDetails"
							authUserDetails.setProviderName(authDetails
									.getString("provider_name"));
						}

						// GETTING "provider_identifier"
						if (authDetails
								.has("provider_identifier")) {
							// SETTING at "authUserDetails"
							authUserDetails
									.setProviderIdentifier(authDetails
											.getString("provider_identifier"));
						}

						// GETTING "user_info"
						if (authDetails.has("user_info")) {

							JSONObject userInfoDetails = new JSONObject(
									authDetails.getString("user_info"));

							// GETTING "id"
							if (userInfoDetails.has("id")) {
								// SETTING at "authUserDetails"
								authUserDetails.setUserID(userInfoDetails
										.getString("id"));
							}

							// GETTING "first_name"
							if (userInfoDetails.has("first_name")) {
								// SETTING at "authUserDetails"
								authUserDetails
										.setFirstName(userInfoDetails
												.getString("first_name"));
							}

							// GETTING "last_name"
							if (userInfoDetails.has("last_name")) {
								// SETTING at "authUserDetails"
								authUserDetails
										.setLastName(userInfoDetails
												.getString("last_name"));
							}

							// GETTING "email"
							if (userInfoDetails.has("email")) {
								// SETTING at "authUserDetails"
								authUserDetails.setEmail(userInfoDetails
										.getString("email"));
							}

							// GETTING "username"
							if (userInfoDetails.has("username")) {
								// SETTING at "authUserDetails"
								authUserDetails.setUserName(userInfoDetails
										.getString("username"));
							}

							// GETTING "gender"
							if (userInfoDetails.has("gender")) {
								// SETTING at "authUserDetails"
								authUserDetails.setGender(userInfoDetails
										.getString("gender"));
							}

							// GETTING "birthday"
							if (userInfoDetails.has("birthday")) {

								String birthday = userInfoDetails
										.getString("birthday");
								// With a limit of 3, the string splits into at most three parts.
								// For example, "1980-05-17" gives ["1980","05","17"], and only
								// "17" is stored. With fewer than two dashes, the birthday is
								// not stored.
								int position = 3;
								String[] separated = birthday.split("-",
										position);

								if (separated.length > 2) {
									String birthdayDay = separated[2];
									// SETTING at "authUserDetails"
									authUserDetails.setBirthday(birthdayDay);
								}
							}

							// GETTING "address"
							if (userInfoDetails.has("address")) {

								JSONObject addressDetails = new JSONObject(
										userInfoDetails
												.getString("address"));

								// GETTING "residential"
								if (addressDetails
										.has("residential")) {

									JSONObject residentialDetails = new JSONObject(
											addressDetails
													.getString("residential"));

									// GETTING "country"
									if (residentialDetails
											.has("country")) {
										// SETTING at "authUserDetails"
										authUserDetails
												.setCountry(residentialDetails
														.getString("country"));
									}

									// GETTING "postalCode"
									if (residentialDetails
											.has("postalCode")) {
										// SETTING at "authUserDetails"
										authUserDetails
												.setPostalCode(residentialDetails
														.getString("postalCode"));
									}
								}
							}

							// GETTING "subscriptions"
							if (userInfoDetails
									.has("subscriptions")) {

								JSONObject subscriptionsDetails = new JSONObject(
										userInfoDetails
												.getString("subscriptions"));

								// GETTING "/idseguro/END/Default/Android/"
								if (subscriptionsDetails
										.has("/idseguro/END/Default/Android/")) {

									// This key is matched literally as a single key name, not as a
									// path.
									JSONObject androidSubscriptionsDetails = new JSONObject(
											subscriptionsDetails
													.getString("/idseguro/END/Default/Android/"));

									// GETTING "Boletines noticias"
									if (androidSubscriptionsDetails
											.has("Boletines noticias")) {

										// Only the exact string "true" gives true. Any other
										// value, such as "True" or "1", gives false, and an absent
										// key leaves the previous value.
										if (androidSubscriptionsDetails
												.getString(
														"Boletines noticias")
												.equals("true")) {
											// SETTING at "authUserDetails"
											authUserDetails
													.setReceiveNewsLetterByMail(true);
										} else {
											// SETTING at "authUserDetails"
											authUserDetails
													.setReceiveNewsLetterByMail(false);
										}
									}

									// GETTING "Boletines al celular"
									if (androidSubscriptionsDetails
											.has("Boletines al celular")) {
										if (androidSubscriptionsDetails
												.getString(
														"Boletines al celular")
												.equals("true")) {
											// SETTING at "authUserDetails"
											authUserDetails
													.setReceivePromotions(true);
										} else {
											// SETTING at "authUserDetails"
											authUserDetails
													.setReceivePromotions(false);
										}
									}

									// GETTING "Subscriptor END"
									if (androidSubscriptionsDetails
											.has("Subscriptor END")) {
										if (androidSubscriptionsDetails
												.getString(
														"Subscriptor END")
												.equals("true")) {
											// SETTING at "authUserDetails"
											authUserDetails
													.setSubscriber(true);
										} else {
											// SETTING at "authUserDetails"
											authUserDetails
													.setSubscriber(false);
										}
									}
								}
							}

							// GETTING "providers"
							if (userInfoDetails.has("providers")) {

								JSONArray mProviders = new JSONArray(userInfoDetails
										.getString("providers"));
								if (mProviders != null && mProviders.length() > 0) {
									// The array is sized to the provider count. Entries without
									// "provider_name" remain null, so positions match the JSON
									// array.
									String[] providers = new String[mProviders
											.length()];
									for (int x = 0; x < mProviders.length(); x++) {
										// An element that is not an object throws here, and the
										// whole parse returns null.
										JSONObject mObject = mProviders
												.getJSONObject(x);
										if (mObject.has("provider_name")) {
											providers[x] = mObject
													.getString("provider_name");
										}

									}
									// SETTING at "authUserDetails"
									authUserDetails.setProviders(providers);
								}
							}
						}
					}

					// This is returned for status "OK" even when "result" is missing, in which
					// case only values from earlier calls are present.
					return authUserDetails;
				}

			}
    } catch (Exception e) {
      e.printStackTrace();
    }

    return null;
  }
}
