/*
 * Turns the server's JSON reply to a registration request into an SSORegisterUserDetails. A reply
 * without "status", or text that is not a JSON object, gives null. OK with a "result" marks
 * registration successful and stores the user id. VALIDATION_ERROR marks it failed, clears a
 * per-field flag and sends each message under request.Validation_Messages to the matching error
 * setter. Any other status returns the object untouched.
 */
package com.valrorix.android.parsers;

import com.valrorix.android.businessentities.SSORegisterUserDetails;

import org.json.JSONArray;
import org.json.JSONObject;

public class SSORegisterUserParser{


	/**
	 * Parse errors are printed rather than thrown, so a failure after the status check returns a
	 * partly filled object.
	 */
	public SSORegisterUserDetails parseRegisterUserResult(String responseString){
		SSORegisterUserDetails userDetails = null;

		try {
			JSONObject jsonObject=new JSONObject(responseString);
			if(jsonObject.has("status"))
			{
				userDetails = new SSORegisterUserDetails();
				if(jsonObject.getString("status").equals("OK"))
				{

					// Success is set only when "result" is present, so an OK reply without it
					// leaves the success flag at its default.
					if(jsonObject.has("result"))
					{

						userDetails.setUserId(jsonObject.getString("result"));
						userDetails.setRegistraionSuccess(true);
					}
				}
				if(jsonObject.getString("status").equals("VALIDATION_ERROR"))
				{
					userDetails.setRegistraionSuccess(false);
					if(jsonObject.has("request"))
					{
						JSONObject jsonObject2=jsonObject.getJSONObject("request");

						if(jsonObject2.has("Validation_Messages"))
						{
							JSONObject object=jsonObject2.getJSONObject("Validation_Messages");

							if(object.has("email"))
							{
								// The matching Correct flag is cleared for email, username,
								// first_name and last_name, but not for address:residential.
								userDetails.setEmailCorrect(false);
								// The value is read as text and re-parsed as an array. Each
								// message reaches the setter with a trailing space appended.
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
								userDetails.setUserNameCorrect(false);
								JSONArray array=new JSONArray(object.getString("username"));

								if(array!=null && array.length()!=0)
								{

									for(int i=0;i<array.length();i++)
									{

										userDetails.setUserNameError(array.getString(i)+" ");

										// A message containing this fixed sentence triggers an
										// extra setter call with a fixed replacement sentence,
										// made after the call for the original message.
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
								userDetails.setFirstNameCorrect(false);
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
								userDetails.setLastNameCorrect(false);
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
