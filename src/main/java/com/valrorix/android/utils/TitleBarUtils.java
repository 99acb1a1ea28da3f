package com.valrorix.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * This utility enables the developer to change the temperature information with a simple and clean code.
 *
 */
public class TitleBarUtils {
	
	/**
	 * These keys are shared by the matching save and get methods, so renaming one hides values
	 * that were already stored.
	 */
	private static final String TEMP_VALUE = "Temp_value";
	private static final String TEMP_ICON = "Temp_icon";
	
	/**
	 * Get the stored weather icon for the title bar.
	 * @return the stored icon value, or an empty String if none is stored
	 */
	public static String getTitleBarTemperatureIcon(Context context){
		// Reads the default preferences file, not the Twitter credentials file.
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		String output = preferences.getString(TEMP_ICON, "");
		// Any null is mapped to an empty String, so callers never receive null.
		if(output == null ){
			output = "";
		}
		return output;
	}
	
	/**
	 * Get the weather temperature information to show the user into the title bar component.
	 * @return the stored temperature value, or an empty String if none is stored
	 */
	public static String getTitleBarTemperatureValue(Context context){
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		String output = preferences.getString(TEMP_VALUE, "");
		if(output == null ){
			output = "";
		}
		return output;
	}
	
	/**
	 * Saves the icon value to update into the main title bar
	 * @param icon the temperature icon
	 */
	public static void saveTitleBarTemperatureIcon(Context context, String icon){
		SharedPreferences myPrefs =  PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		prefsEditor.putString(TEMP_ICON, icon);
		// commit() writes synchronously on the calling thread. Its success result is ignored.
		prefsEditor.commit();
	}
	
	/**
	 * Saves the temperature value to update into the title bar.
	 * @param tempValue the temperature value
	 */
	public static void saveTitleBarTemperatureValue(Context context, String tempValue){
		SharedPreferences myPrefs =  PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		prefsEditor.putString(TEMP_VALUE, tempValue);
		prefsEditor.commit();
	}
}
