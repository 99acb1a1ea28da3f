package com.valrorix.android;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.valrorix.android.activities.configuration.ENDConfigurationActivity;
import com.valrorix.android.activities.configuration.ENDConfigurationCNActivity;
import com.valrorix.android.businessentities.Horoscope;
import com.valrorix.android.databasemanagers.HoroscopeDBManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import host.Device;
import host.HostRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Version A's configuration: the Caza Noticias name, e-mail and phone, and the favourite sign. */
@RunWith(HostRunner.class)
public class ConfigurationTest {

    @Before
    public void setUp() {
        HoroscopeTest.freshDatabase();
    }

    static String pref(String key) {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString(key, null);
    }

    @Test
    public void theCazaNoticiasFieldsAreEditedAndKept() throws Exception {
        Device device = new Device();
        device.start(new Intent(RuntimeEnvironment.getApplication(), ENDConfigurationActivity.class));
        device.tap("Caza Noticias");
        device.tap("Nombre");
        assertTrue(device.texts().toString(), device.texts().contains("Nombre de Caza Noticias"));
        device.type("Valor", "Ana Hernández");
        device.tap("Listo");
        device.tap("Celular");
        device.type("Valor", "787-555-0101");
        device.tap("Listo");
        assertEquals(ENDConfigurationCNActivity.class, device.current().getClass());
        assertTrue(device.texts().toString(), device.texts().containsAll(java.util.List.of("Ana Hernández", "787-555-0101")));
        assertEquals("Ana Hernández", pref(ENDConfigurationCNActivity.NAME));
        assertEquals("787-555-0101", pref(ENDConfigurationCNActivity.PHONE_NUMBER));
    }

    @Test
    public void theFavouriteSignIsPickedFromTheStoredHoroscopes() throws Exception {
        HoroscopeDBManager db = new HoroscopeDBManager(RuntimeEnvironment.getApplication());
        for (String[] s : new String[][] {{"AH1", "Aries"}, {"AH2", "Tauro"}}) {
            Horoscope h = new Horoscope();
            h.setHoroscopeId(s[0]);
            h.setSign(s[1]);
            db.insertData(h);
        }
        Device device = new Device();
        device.start(new Intent(RuntimeEnvironment.getApplication(), ENDConfigurationActivity.class));
        device.tap("Horóscopo");
        device.tap("Mi signo");
        assertTrue(device.texts().toString(), device.texts().containsAll(java.util.List.of("Aries", "Tauro")));
        device.tap("Tauro");
        assertTrue(device.texts().toString(), device.texts().contains("Tauro"));
        assertEquals("Tauro", pref("MY_HOROSCOPE_SIGN"));
    }
}
