package com.valrorix.android;

import android.app.ActivityGroup;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import com.valrorix.android.activities.groups.ENDTabActivityGroup;
import com.valrorix.android.activities.horoscope.ENDHoroscopeActivity;
import com.valrorix.android.activities.horoscope.ENDHoroscopeDetailActivity;
import com.valrorix.android.database.DatabaseHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import host.DataServer;
import host.Device;
import host.HostRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Version A's horoscope tab: the list (the favourite sign first, offline from SQLite) and a sign's detail. */
@RunWith(HostRunner.class)
public class HoroscopeTest {
    @Rule public DataServer data = new DataServer();

    static String sign(String id, String sign, String text) {
        return "{\"id\":\"" + id + "\",\"sign\":\"" + sign + "\",\"signperiod\":{\"start\":\"2026-03-21\",\"end\":\"2026-04-19\"},"
                + "\"horoscope_today\":\"Horóscopo de hoy, 17 de diciembre. " + text + " Palabra Sagrada: Calma\"}";
    }

    /** A fresh install: the app's database helper opens this test's own database. */
    static void freshDatabase() {
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "databaseHelper", null);
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "db", null);
    }

    @Before
    public void setUp() throws Exception {
        freshDatabase();
        data.put("api.news.example/climate/TJSJ/index", "{\"temperature\":\"81\",\"icon\":\"sunny\"}");
        data.put("api.news.example/horoscopes/list/index", "[{\"Updated\":\"2026-12-17 06:00:00\"},"
                + sign("AH1", "Aries", "Empiece un proyecto.") + "," + sign("AH2", "Tauro", "La paciencia rinde.") + ","
                + sign("AH3", "Géminis", "Una conversación abre puertas.") + "]");
    }

    static Intent tab(int index) {
        return new Intent(RuntimeEnvironment.getApplication(), ENDTabActivityGroup.class).putExtra("selectedtab", index);
    }

    @Test
    public void aSignOpensItsDetailAndTheSignChosenThereComesFirst() throws Exception {
        Device device = new Device();
        device.start(tab(6));
        List<String> texts = device.texts();
        assertTrue(texts.toString(), texts.indexOf("Aries") < texts.indexOf("Tauro") && texts.indexOf("Tauro") < texts.indexOf("Géminis"));

        device.tap("Géminis");
        assertEquals(ENDHoroscopeDetailActivity.class, device.current().getClass());
        assertTrue(device.texts().toString(), device.texts().contains("Soy de Géminis")
                && device.texts().stream().anyMatch(t -> t.contains("Una conversación abre puertas.")));

        device.tap("Soy de Géminis");
        device.tap("Seleccionar otros signos");
        assertEquals(ENDTabActivityGroup.class, device.current().getClass());
        assertEquals("Géminis", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString(ENDHoroscopeActivity.MY_FAV_SIGN, ""));
        texts = device.texts();
        assertTrue(texts.toString(), texts.indexOf("Géminis") >= 0 && texts.indexOf("Géminis") < texts.indexOf("Aries")
                && texts.indexOf("Géminis") < texts.indexOf("Tauro"));
    }

    @Test
    public void theStoredFavouriteLeadsTheListAndOfflineTheListComesOnceFromTheDatabase() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(ENDHoroscopeActivity.MY_FAV_SIGN, "Tauro").commit();
        Device device = new Device();
        device.start(tab(6));
        List<String> texts = device.texts();
        assertTrue(texts.toString(), texts.indexOf("Tauro") >= 0 && texts.indexOf("Tauro") < texts.indexOf("Aries")
                && texts.indexOf("Aries") < texts.indexOf("Géminis"));

        // Offline, the list comes back from the cache each time the screen returns, once.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        data.delete("api.news.example/horoscopes/list/index");
        device.tap("Configuración");
        device.tap("Listo");
        android.widget.ListView list = ((ActivityGroup) device.current()).getLocalActivityManager().getCurrentActivity()
                .findViewById(com.facebook.android.R.id.horoscope_list);
        assertEquals(3, list.getAdapter().getCount());
    }
}
