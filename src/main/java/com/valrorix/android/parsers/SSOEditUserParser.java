/*
 * Turns the server's JSON reply to a user-update request into an SSOUpdateUserDetails. The reply
 * must carry a "status" key. Without that key, or when the text is not a JSON object, the method
 * returns null. A status of OK marks the update successful and copies "result" as the user id. A
 * status of VALIDATION_ERROR marks it failed and passes each per-field message list under
 * request.Validation_Messages to the matching error setter. Any other status returns the object
 * with nothing set.
 */
package com.valrorix.android.parsers;

import com.valrorix.android.businessentities.SSOUpdateUserDetails;

import org.json.JSONArray;
import org.json.JSONObject;

public class SSOEditUserParser{

	/**
	 * Parsing errors are printed, not thrown. A failure after the status check returns the object
	 * with whatever was set before the failure.
	 */
	public SSOUpdateUserDetails parseRegisterUserResult(String responseString){

		SSOUpdateUserDetails userDetails = null;

		try {
			JSONObject jsonObject=new JSONObject(responseString);
			if(jsonObject.has("status"))
			{
				userDetails = new SSOUpdateUserDetails();
				// Success is set here even when "result" is absent, unlike the registration
				// parser.
				if(jsonObject.getString("status").equals("OK"))
				{
					userDetails.setUpdateSuccess(true);

					if(jsonObject.has("result"))
					{
						userDetails.setUserId(jsonObject.getString("result"));
					}
				}
				if(jsonObject.getString("status").equals("VALIDATION_ERROR"))
				{
					userDetails.setUpdateSuccess(false);
					if(jsonObject.has("request"))
					{
						JSONObject jsonObject2=jsonObject.getJSONObject("request");
						if(jsonObject2.has("Validation_Messages")){
							JSONObject object=jsonObject2.getJSONObject("Validation_Messages");

							if(object.has("email"))
							{
								// The field's value is read as text and parsed again as an array.
								// Each message goes to the setter with a trailing space, so
								// ["a","b"] gives the calls "a " then "b ".
								JSONArray array=new JSONArray(object.getString("email"));


								if(array!=null && array.length()!=0)
								{

									for(int i=0;i<array.length();i++)
									{

										userDetails.setEmailError(array.getString(i)+" ");
									}
								}




							}
							if(object.has("username"))
							{
								JSONArray array=new JSONArray(object.getString("username"));

								if(array!=null && array.length()!=0)
								{

									for(int i=0;i<array.length();i++)
									{

										userDetails.setUserNameError(array.getString(i)+" ");

										// When a message contains this fixed sentence, a second
										// setter call follows with a fixed replacement sentence,
										// right after the call for the original message.
										if(array.getString(i).contains("Este nombre de usuario ya esta registrado con una cuenta en este proveedor"))
										{
											userDetails.setUserNameError("Este nombre de usuario no está disponible. Intenta con otro. ");

										}

									}
								}

							}
							if(object.has("address:residential"))
							{

								JSONArray array=new JSONArray(object.getString("address:residential"));

								if(array!=null && array.length()!=0)
								{

									for(int i=0;i<array.length();i++)
									{

										userDetails.setPostalCodeError(array.getString(i)+" ");
									}

								}
							}
							if(object.has("first_name"))
							{

								JSONArray array=new JSONArray(object.getString("first_name"));

								if(array!=null && array.length()!=0)
								{

									for(int i=0;i<array.length();i++)
									{

										userDetails.setFirstNameError(array.getString(i)+" ");
									}
								}

							}


							if(object.has("last_name"))
							{

								JSONArray array=new JSONArray(object.getString("last_name"));
								if(array!=null && array.length()!=0)
								{

									for(int i=0;i<array.length();i++)
									{

										userDetails.setLastNameError(array.getString(i)+" ");
									}
								}

							}

						}


					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userDetails;
	}
}
