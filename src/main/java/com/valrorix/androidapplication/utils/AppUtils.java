/*
 * Collects stateless helpers for the app. These cover mappings between section names, menu and
 * layout ids, API method names and ad categories, and a fixed table from town name to station
 * code. There are also view and screen-size helpers, checks for installed packages, small flags
 * and credentials kept in the default SharedPreferences, delayed tasks on a Handler, and
 * extraction of a stream url from HTML. The section-name strings tie the mappings together:
 * getCategory(int) turns a menu id into a name, which getApiMethod, getAdCategory and
 * getCategory(String) then translate further.
 */
package com.valrorix.androidapplication.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.TouchDelegate;
import android.view.View;

import com.valrorix.androidapplication.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AppUtils {

    /**
     * Names are compared ignoring case. Five names get fixed method names, and any other name
     * falls through to its lowercase form, so "Deportes" gives "deportes". A null section throws
     * NullPointerException.
     */
    public static String getApiMethod(String section) {
        if (section.equalsIgnoreCase("Noticias"))
            return "puertoricohoy";
        else if (section.equalsIgnoreCase("Internacionales"))
            return "mundiales";
        else if (section.equalsIgnoreCase("Caza Noticias"))
            return "cazanoticias";
        else if (section.equalsIgnoreCase("Estilos de vida"))
            return "estilodevida";
        else if (section.equalsIgnoreCase("Última Hora"))
            return "ultimahora";
        else
            return section.toLowerCase();
    }

    /**
     * Only four ad categories can come out. "Estilos de vida" shares "entretenimiento", and any
     * unlisted name, including "Internacionales", falls back to "noticias".
     */
    public static String getAdCategory(String section) {
        if (section.equalsIgnoreCase("Noticias"))
            return "noticias";
        else if (section.equalsIgnoreCase("Entretenimiento"))
            return "entretenimiento";
        else if (section.equalsIgnoreCase("Estilos de vida"))
            return "entretenimiento";
        else if (section.equalsIgnoreCase("Deportes"))
            return "deportes";
        else if (section.equalsIgnoreCase("Negocios"))
            return "negocios";
        else
            return "noticias";
    }

    /**
     * Turns a menu item id into the display name the other helpers expect; an unknown id gives
     * "Noticias".
     */
    public static String getCategory(int item) {
        String category;

        switch (item) {
            case R.id.menu_category_noticias:
                category = "Noticias";
                break;
            case R.id.menu_category_deportes:
                category = "Deportes";
                break;
            case R.id.menu_category_entretenimiento:
                category = "Entretenimiento";
                break;
            case R.id.menu_category_estilos:
                category = "Estilos de vida";
                break;
            case R.id.menu_category_internacionale:
                category = "Internacionales";
                break;
            case R.id.menu_category_negocios:
                category = "Negocios";
                break;
            default:
                category = "Noticias";
        }

        return category;
    }

    /**
     * Maps a display name to a section layout id. "Internacionales" and any other unlisted name
     * give 0, so a caller has to check for 0 before using the result as a view id.
     */
    public static int getCategory(String category) {
        int item;

        if (category.equalsIgnoreCase("Noticias"))
            item = R.id.section_noticias;
        else if (category.equalsIgnoreCase("Deportes"))
            item = R.id.section_deportes;
        else if (category.equalsIgnoreCase("Entretenimiento"))
            item = R.id.section_entretenimiento;
        else if (category.equalsIgnoreCase("Estilos de vida"))
            item = R.id.section_estilos;
        else if (category.equalsIgnoreCase("Negocios"))
            item = R.id.section_negocios;
        else
            item = 0;

        return item;
    }

    /**
     * Reverses getCategory(String) for its five ids and gives "Noticias" for anything else,
     * including 0.
     */
    public static String getPhotoCategory(int id) {
        String item;
        switch (id) {
            case R.id.section_noticias:
                item = "Noticias";
                break;

            case R.id.section_deportes:
                item = "Deportes";
                break;

            case R.id.section_entretenimiento:
                item = "Entretenimiento";
                break;

            case R.id.section_estilos:
                item = "Estilos de vida";
                break;

            case R.id.section_negocios:
                item = "Negocios";
                break;

            default:
                item = "Noticias";
                break;
        }

        return item;
    }

    /**
     * Maps the five listed numeric ids to section names and every other id to "Noticias".
     */
    public static String getVideoCategory(int id) {
        String category;
        switch (id) {
            case 25:
                category = "Noticias";
                break;
            case 41:
                category = "Deportes";
                break;
            case 49:
                category = "Entretenimiento";
                break;
            case 55:
                category = "Estilos de vida";
                break;
            case 36:
                category = "Negocios";
                break;
            default:
                category = "Noticias";
        }
        return category;
    }

    /**
     * Fills the map only while it is empty, so calling it again on a filled map leaves the
     * existing entries alone. Several towns share a code. Lookups are exact HashMap lookups, so
     * the key has to match a town name here in case, spacing and accents, for example "Bayamón".
     */
    public static void setStations(HashMap<String, String> station) {
        if (station.isEmpty()) {
            station.put("Adjuntas", "USPR01");
            station.put("Aguada", "TJCP");
            station.put("Aguadilla", "TJBQ");
            station.put("Aguas Buenas", "USPR02");
            station.put("Aguirre", "USPR02");
            station.put("Aibonito", "USPR07");
            station.put("Añasco", "TJMZ");
            station.put("Angeles", "PUAR");
            station.put("Arecibo", "PUAR");
            station.put("Arroyo", "01PR");
            station.put("Bajadero", "04PR");
            station.put("Barceloneta", "PUAR");
            station.put("Barranquitas", "USPR07");
            station.put("Bayamón", "USPR07");
            station.put("Boqueron", "TJEN");
            station.put("Cabo Rojo", "TJMZ");
            station.put("Caguas", "07PR");
            station.put("Camuy", "04PR");
            station.put("Canóvanas", "07PR");
            station.put("Carolina", "07PR");
            station.put("Castaner", "USPR01");
            station.put("Cataño", "TJSJ");
            station.put("Cayey", "USPR07");
            station.put("Ceiba", "TJNR");
            station.put("Ciales", "03PR");
            station.put("Cidra", "USPR07");
            station.put("Coamo", "USPR02");
            station.put("Comerío", "USPR02");
            station.put("Corozal", "TJCO");
            station.put("Coto Laurel", "TJPS");
            station.put("Culebra", "USPR03");
            station.put("Dorado", "06PR");
            station.put("Ensenada", "TJEN");
            station.put("Fajardo", "05PR");
            station.put("Florida", "USPR06");
            station.put("Fort Buchanan", "TJSJ");
            station.put("Garrochales", "PUAR");
            station.put("Guayama", "TJGU");
            station.put("Guayanilla", "USPR04");
            station.put("Guaynabo", "TJSJ");
            station.put("Gurabo", "07PR");
            station.put("Hatillo", "04PR");
            station.put("Hormigueros", "TJMZ");
            station.put("Humacao", "02PR");
            station.put("Isabela", "TJBQ");
            station.put("Jayuya", "USPR01");
            station.put("Juana Díaz", "TJPS");
            station.put("Juncos", "02PR");
            station.put("La Plata", "USPR02");
            station.put("Lajas", "TJEN");
            station.put("Lares", "USPR06");
            station.put("Las Marías", "TJMZ");
            station.put("Las Piedras", "X92");
            station.put("Loíza", "TJLA");
            station.put("Luquillo", "TJLA");
            station.put("Manatí", "03PR");
            station.put("Maricao", "USPR01");
            station.put("Maunabo", "X92");
            station.put("Mayagüez", "TMAY");
            station.put("Mercedita", "TPON");
            station.put("Moca", "TJBQ");
            station.put("Morovis", "USPR02");
            station.put("Naguabo", "02PR");
            station.put("Naranjito", "USPR02");
            station.put("Orocovis", "USPR07");
            station.put("Palmer", "TJLA");
            station.put("Patillas", "01PR");
            station.put("Peñuelas", "X69");
            station.put("Ponce", "TPON");
            station.put("Puerto Real", "05PR");
            station.put("Punta Santiago", "02PR");
            station.put("Quebradillas", "TJBQ");
            station.put("Rincón", "TJCP");
            station.put("Rio Blanco", "02PR");
            station.put("Rio Grande", "TJLA");
            station.put("Roosevelt Roads", "TJNR");
            station.put("Rosario", "TJEN");
            station.put("Sabana Grande", "USPR04");
            station.put("Sabana Hoyos", "PUAR");
            station.put("Sabana Seca", "06PR");
            station.put("Saint Just", "07PR");
            station.put("Salinas", "TJGU");
            station.put("San Antonio", "TJBQ");
            station.put("San Germán", "USPR04");
            station.put("San Juan", "TJSJ");
            station.put("San Lorenzo", "02PR");
            station.put("San Sebastián", "TJMZ");
            station.put("Santa Isabel", "TJPS");
            station.put("Toa Alta", "06PR");
            station.put("Toa Baja", "06PR");
            station.put("Trujillo Alto", "07PR");
            station.put("Utuado", "USPR05");
            station.put("Vega Alta", "03PR");
            station.put("Vega Baja", "03PR");
            station.put("Vieques", "TJMA");
            station.put("Villalba", "USPR06");
            station.put("Yabucoa", "X92");
            station.put("Yauco", "USPR04");
        }
    }

    public static ArrayList<String> getVideoSections() {
        return getPhotoSections(true);
    }

    public static ArrayList<String> getPhotoSections(boolean addTodos) {
        ArrayList<String> result = new ArrayList<String>();

        if (addTodos) {
            result.add("Todos");
        }

        result.add("Noticias");
        result.add("Negocios");
        result.add("Deportes");
        result.add("Entretenimiento");
        result.add("Estilos de vida");

        return result;
    }

    /**
     * Widens smallView's tap area by extraPadding on every side, using a TouchDelegate set on
     * bigView. The work is posted to bigView so it runs on a later pass of the UI thread, usually
     * after layout has given the views their bounds. The hit rect is in the coordinates of
     * smallView's parent, so bigView should be that parent. A later call on the same bigView
     * replaces its delegate. Example: hit rect (20,20,60,60) with padding 10 becomes
     * (10,10,70,70).
     */
    public static void expandTouchArea(final View bigView, final View smallView, final int extraPadding) {
        bigView.post( new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                smallView.getHitRect(rect);

                rect.top -= extraPadding;
                rect.left -= extraPadding;
                rect.right += extraPadding;
                rect.bottom += extraPadding;
                bigView.setTouchDelegate(new TouchDelegate( rect, smallView));
            }
        });
    }

    /**
     * Divides by the density scale, which is densityDpi over 160. At 480 dpi the scale is 3, so
     * 300 px become 100 dp.
     */
    public static float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

    /**
     * The three size checks compare the width kept by Preferences with fixed thresholds. A width
     * of 1080 makes both isXLarge and isLarge true, and a width strictly between 480 and 720 makes
     * all three false.
     */
    public static boolean isXLarge() {
        return Preferences.getWidth() >= 1080f;
    }

    public static boolean isLarge() {
        return Preferences.getWidth() >= 720f;
    }

    public static boolean isSmall() {
        return Preferences.getWidth() <= 480f;
    }

    /**
     * getApplicationInfo throws NameNotFoundException when the package is not installed, so the
     * flag becomes true only when the lookup succeeds.
     */
    public static boolean isFacebookInstalled(Context context) {
        boolean isFacebookInstalled = false;

        try {
            context.getPackageManager().getApplicationInfo("com.facebook.katana", 0);
            isFacebookInstalled = true;
        } catch (PackageManager.NameNotFoundException ignore) {

        }

        return isFacebookInstalled;
    }

    /**
     * Uses the same lookup as isFacebookInstalled, with a different package name.
     */
    public static boolean isTwitterInstalled(Context context) {
        boolean isTwitterInstalled = false;

        try {
            context.getPackageManager().getApplicationInfo("com.twitter.android", 0);
            isTwitterInstalled = true;
        } catch (PackageManager.NameNotFoundException ignore) {

        }

        return isTwitterInstalled;
    }

    /**
     * Reads the flag that setAppToBackground writes to the default preferences; it reads as false
     * until it has first been written.
     */
    public static boolean isAppInBackground(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean isAppInBackgorund = prefs.getBoolean("onBackground", false);

        return isAppInBackgorund;
    }

    /**
     * commit writes synchronously, so a following isAppInBackground call in any component of the
     * app sees the new value.
     */
    public static void setAppToBackground(Context context, boolean status) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean("onBackground", status);
        prefsEditor.commit();
    }

    /**
     * Pairs with setMediaMode through the "MEDIA_MODE" key and reads as false until it has been
     * set.
     */
    public static boolean isMediaMode(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean isMediaMode = prefs.getBoolean("MEDIA_MODE", false);

        return isMediaMode;
    }

    public static void setMediaMode(Context context, boolean enabled) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean("MEDIA_MODE", enabled);
        prefsEditor.commit();
    }

    /**
     * Stores both values in one commit. getAccessKey and getAccessSecret return null until this
     * has run once.
     */
    public static void setTwitterAccess(Context context, String key, String secret) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString("access-key", key);
        prefsEditor.putString("access-secret", secret);
        prefsEditor.commit();
    }

    public static String getAccessKey(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        return prefs.getString("access-key", null);
    }

    public static String getAccessSecret(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        return prefs.getString("access-secret", null);
    }

    /**
     * Returns true for null or the empty string; a string of spaces counts as present.
     */
    public static boolean isNull(String field) {
        return (field != null) ? field.isEmpty() : true;
    }

    public static void delay(Runnable task, int seconds) {
        // new Handler() binds to the calling thread's Looper, so call this from a thread that has
        // one, such as the main thread.
        Handler handler = new Handler();
        // Seconds become milliseconds, so 2 seconds post the task 2000 ms later.
        handler.postDelayed(task, seconds * 1000);
    }

    /**
     * Works like the int form, with the same Looper requirement, but the product is truncated
     * toward zero, so 0.25 gives 250 ms.
     */
    public static void delay(Runnable task, double seconds) {
        Handler handler = new Handler();
        handler.postDelayed(task, (int) (seconds * 1000));
    }

    /**
     * Finds the first space-separated token of the given HTML that starts with "src"
     * and returns its value without the leading src=" and the closing quote.
     *
     * @param source HTML snippet containing the stream element
     * @return the stream url, or null if no src attribute is found
     */
    public static String getLiveStreamUrl(String source) {
        String url = null;
        String items[] = source.split(" ");

        for( String item : items ) {
            // Requiring more than five characters skips a token that has nothing after the quote
            // position.
            if (item.startsWith("src") && item.length() > 5) {
                // The quote character is read from index 4, so single and double quotes both work.
                // For the token src="abc" the opening quote is at index 4 and the closing one at
                // 8, so substring(5, 8) gives abc.
                int end = item.indexOf(item.charAt(4), 5);
                url = item.substring(5, end > 0 ? end : item.length()-1);
                break;
            }
        }

        return url;
    }

}
