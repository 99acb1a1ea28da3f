/*
 * Extracts a provider name from a user-info reply. When status is OK, the "result" text is parsed
 * as an object and its "providers" array is scanned. Each entry with "provider_name" overwrites
 * the value, so providers A then B give B. Null is returned when a key is missing, the array is
 * empty or parsing fails.
 */
package com.valrorix.android.parsers;

import org.json.JSONArray;
import org.json.JSONObject;

public class SSOUserInfoParser {

	public String getProviderNameFromUserInfo(String responseString)
	{
		String providerName = null;
		try {
			JSONObject jsonObject=new JSONObject(responseString);
			if(jsonObject.has("status"))
			{
				if(jsonObject.getString("status").equals("OK"))
				{
					if(jsonObject.has("result"))
					{
						JSONObject jsonObject2=new JSONObject(jsonObject.getString("result"));
						if(jsonObject2.has("providers"))
						{
							JSONArray array=new JSONArray(jsonObject2.getString("providers"));

							if(array!=null && array.length()!=0)
							{
								for(int i=0;i<array.length();i++)
								{
									JSONObject jsonObject3=array.getJSONObject(i);
									if(jsonObject3.has("provider_name"))
									{
										providerName = jsonObject3.getString("provider_name");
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
		return providerName;
	}
}
