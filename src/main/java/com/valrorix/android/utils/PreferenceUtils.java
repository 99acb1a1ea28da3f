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
		// Mode 0 opens the private credentials file, which is separate from the default
		// preferences used for the title bar.
		SharedPreferences accessToken  = context.getSharedPreferences("Twitter_user_credentials",0);
		if(accessToken != null){
			// A missing key reads as "", so credentials count as available only when both token
			// and secret hold text.
			if(accessToken.getString("Twitter_token", "") != null && accessToken.getString("Twitter_token", "").length() > 0){
				if(accessToken.getString("Twitter_secret", "") != null && accessToken.getString("Twitter_secret", "").length() > 0){
					return true;
				}
			}
		}
		return false;
	}
}
