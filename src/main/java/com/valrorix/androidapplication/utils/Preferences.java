/*
 * Keeps app settings in the default SharedPreferences through one static prefs handle and one
 * shared editor. init or reset must run first, since every other method dereferences these fields
 * and throws NullPointerException before that. Each setter writes through the shared editor and
 * commits at once. Each getter reads with a fixed default, so an absent key still yields a value.
 */
package com.valrorix.androidapplication.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Date;

public class Preferences 
{ 
  
    static Context context;
    static SharedPreferences prefs;
    static SharedPreferences.Editor editor;

    /**
     * Sets the fields and writes the launch defaults (LAUNCHED true, TUTORIAL_MODE false,
     * launch_tries 0) on every call, then stamps PORTADA_CACHE with the current time.
     */
    public static void init(Context ctx)
    {
    	context = ctx;
    	prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
    	editor.putBoolean("LAUNCHED", true);
    	editor.putBoolean("TUTORIAL_MODE", false);
    	editor.putInt("launch_tries", 0);
    	editor.commit();
    	
    	// This must come after the editor is assigned above, because setCache writes through that
    	// editor.
    	setCache("PORTADA_CACHE");
    }
    
    /**
     * Unlike init, this only fills the fields when they are still null and writes no defaults, so
     * stored values stay as they are.
     */
    public static void reset(Context ctx){
    	if (prefs == null){
	    	context = ctx;
	    	prefs = PreferenceManager.getDefaultSharedPreferences(context);
	        editor = prefs.edit();
    	}
    }
    
    public static boolean isNull(){
    	return prefs == null; 
    }
    
    /**
     * Sets six tutorial keys to false. canShowTutorial defaults to true, so an unlisted key still
     * reads as showable.
     */
    public static void turnTutorialOff(){
    	editor.putBoolean("showMenuTutorial", false);
    	editor.putBoolean("showAlertsTutorial", false);
    	editor.putBoolean("showCazaNoticiasTutorial", false);
    	editor.putBoolean("showCineTutorial", false);
    	editor.putBoolean("showPhotoGalleryTutorial", false);
    	editor.putBoolean("showUltimaHoraTutorial", false);
    	editor.commit();
    }

    public static void setTutorialMode(boolean isTutorialMode){
    	editor.putBoolean("TUTORIAL_MODE", isTutorialMode);
    	editor.commit();
    }
    
    public static void doShowTutorial(String tutorialType, boolean doShow){
    	editor.putBoolean(tutorialType, doShow);
    	editor.commit();
    }
    
    public static void doShowAlertIcon(boolean doShow){
    	editor.putBoolean("ALERT_ICON", doShow);
    	editor.commit();
    }
    
    public static void canShowInterstitial(boolean canShow){
    	editor.putBoolean("SHOW_INTERSTITIAL", canShow);
    	editor.commit();
    }
    
    /**
     * USER_INFO is the flag that getUserInfo checks; the three strings alone don't make it return
     * a list.
     */
    public static void saveUserInfo(String name, String email, String phone){
    	editor.putString("NAME", name);
    	editor.putString("EMAIL", email);
    	editor.putString("PHONE", phone);
    	editor.putBoolean("USER_INFO", true);
    	editor.commit();
    }
    
    /**
     * The key is chosen by the caller and holds epoch milliseconds, which isCacheExpired later
     * compares against.
     */
    public static void setCache(String cache){
    	editor.putLong(cache, new Date().getTime());
    	editor.commit(); 
    }
    
    public static void setGridView(boolean isGridView){
    	editor.putBoolean("GRIDVIEW", isGridView);
    	editor.commit();
    }
    
    public static void setTextSize(String size){
    	editor.putString("DETALLE_NOTICIA", size);
    	editor.commit();
    }
    
    /**
     * Uses kind itself as the key, so the value is read back with getTextSize(kind), which
     * defaults to 17.
     */
    public static void setTextSize(String kind, int size) {
    	editor.putInt(kind, size);
    	editor.commit();
    }
    
    public static void setWidth(float width){
    	editor.putFloat("width", width);
    	editor.commit();
    }
    
    public static void putBoolean(String key, boolean value){
    	editor.putBoolean(key, value);
    	editor.commit();
    }
    
    public static void putLong(String key, long value){
    	editor.putLong(key, value);
    	editor.commit();
    }
    
    public static void putInt(String key, int value){
    	editor.putInt(key, value);
    	editor.commit();
    }
    
    public static void putString(String key, String value){
    	editor.putString(key, value);
    	editor.commit();
    }
    
    public static boolean canShowAlertIcon(){
    	return prefs.getBoolean("ALERT_ICON", true);
    }
    
    public static boolean justLaunched(){
    	return prefs.getBoolean("LAUNCHED", false);
    }
    
    public static boolean isTutorialMode(){
    	return prefs.getBoolean("TUTORIAL_MODE", false);
    }
    
    public static boolean canShowTutorial(String tutorialType){
    	return prefs.getBoolean(tutorialType, true);
    }
    
    public static boolean canShowInterstitial(){
    	return prefs.getBoolean("SHOW_INTERSTITIAL", false);
    }
    
    /**
     * A missing key defaults to now, so the difference is about 0 and the result is false.
     * Example: minutes 5 gives 300000 ms, and a stamp 360000 ms old is expired. The int product
     * overflows above 35791 minutes.
     */
    public static boolean isCacheExpired(String cache, int minutes){
    	long time = prefs.getLong(cache, new Date().getTime());
    	return ((new Date().getTime() - time) > minutes*60*1000);
    }
    
    public static boolean isGridView(){
    	return prefs.getBoolean("GRIDVIEW", false);
    }
    
    public static String getTextSize(){
    	return prefs.getString("DETALLE_NOTICIA", "NORMAL");
    }
    
    public static int getTextSize(String kind){
    	return prefs.getInt(kind, 17);
    }
    
    /**
     * Returns null unless saveUserInfo has set USER_INFO. Otherwise the list is in the order name,
     * email, phone, and its entries may be null.
     */
    public static ArrayList<String> getUserInfo() {
    	ArrayList<String> userInfo = null;
		if (prefs.getBoolean("USER_INFO", false)) {
			userInfo = new ArrayList<String>();
			userInfo.add(prefs.getString("NAME", null));
			userInfo.add(prefs.getString("EMAIL", null));
			userInfo.add(prefs.getString("PHONE", null));
		}
    	return userInfo;
    }
    
    public static float getWidth(){
    	return prefs.getFloat("width", 0f);
    }
    
    /**
     * These generic getters default to 0, 0, null and false for absent keys. A stored value of the
     * wrong type throws ClassCastException.
     */
    public static int getInt(String key){
    	return prefs.getInt(key, 0);
    }
    
    public static long getLong(String key){
    	return prefs.getLong(key, 0);
    }
    
    public static String getString(String key){
    	return prefs.getString(key, null);
    }
    
    public static boolean getBoolean(String key){
    	return prefs.getBoolean(key, false);
    }
}
