package com.valrorix.android;

import android.content.Intent;

import com.valrorix.android.activities.ENDLaunchActivity;
import com.valrorix.android.activities.groups.ENDTabActivityGroup;
import com.valrorix.android.activities.singlesignon.ENDLoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import host.DataServer;
import host.Device;
import host.HostRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Version A's start: the splash, the sign-in offer of the first run, then the tabs with the news list. */
@RunWith(HostRunner.class)
public class LaunchTest {
    @Rule public DataServer data = new DataServer();

    @Test
    public void firstRunOffersSignInThenTheTabsShowTheNewsAndTheWeather() throws Exception {
        data.put("api.news.example/news/list/portada/index",
                "[{\"id\":\"T1\",\"title\":\"Titular de prueba\",\"intro\":\"Entrada de prueba\",\"pub_date\":\"2026-12-16 10:00:00\"}]");
        data.put("api.news.example/climate/TJSJ/index", "{\"temperature\":\"81\",\"icon\":\"sunny\"}");
        Device device = new Device();
        device.start(new Intent(RuntimeEnvironment.getApplication(), ENDLaunchActivity.class));
        assertEquals(ENDLoginActivity.class, device.current().getClass());

        device.tap("Cancelar");
        assertEquals(ENDTabActivityGroup.class, device.current().getClass());
        assertTrue(device.texts().toString(), device.texts().contains("Enable Push Notification?"));
        device.tap("NO");
        assertTrue(device.texts().toString(), device.texts().containsAll(
                java.util.List.of("Titular de prueba", "Entrada de prueba", "81", "Portada", "Noticias", "Fotos", "Videos")));
    }
}
