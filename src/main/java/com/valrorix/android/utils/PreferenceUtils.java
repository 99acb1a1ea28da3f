package com.valrorix.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * This utility enables the developer to get the user preferences with simply and clean code.
 */
public class PreferenceUtils {

	/**
	 * Indicate if the twitter token and secret are stored in the twitter user credentials preferences.
	 * 
	 * @return true when both the token and the secret are non-empty
	 */
	public static boolean isUserCredentialsAvailable(Context context){
		// This opens the private credentials file, which is separate from the default
		// preferences used for the title bar.
		SharedPreferences credentials  = context.getSharedPreferences("Twitter_user_credentials",Context.MODE_PRIVATE);
		if(credentials != null){
			// A missing key reads as "", so credentials count as available only when both token
			// and secret hold text.
			if(credentials.getString("Twitter_token", "") != null && credentials.getString("Twitter_token", "").length() > 0){
				if(credentials.getString("Twitter_secret", "") != null && credentials.getString("Twitter_secret", "").length() > 0){
					return true;
				}
			}
		}
		return false;
	}
}
