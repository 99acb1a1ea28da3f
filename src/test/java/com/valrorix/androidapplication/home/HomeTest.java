package com.valrorix.androidapplication.home;

import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import host.DataServer;
import host.Device;
import host.HostRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class HomeTest {
    static final String HOME = "api.news.example/content/fetch/mobile-apps-end-home-v2";

    @Rule public DataServer data = new DataServer();

    static String teaser(String id, String headline, String section) {
        return "{\"id\":\"" + id + "\",\"contentType\":\"story\",\"headline\":\"" + headline + "\","
                + "\"canonicalUrl\":\"/" + section + "/notas/" + id + "/\",\"displayDate\":\"2026-12-16T14:30:00.000Z\","
                + "\"primarySection\":{\"id\":\"/" + section + "\",\"name\":\"" + section + "\",\"slug\":\"" + section + "\"},"
                + "\"authors\":[],\"adPromo\":\"\",\"description\":\"\",\"contentElements\":[],\"assetType\":\"image\"}";
    }

    static String feed() {
        return "{\"sections\":[{\"section\":\"/\",\"sectionName\":\"Portada\",\"items\":["
                + teaser("A1", "Portada uno", "noticias") + "," + teaser("A2", "Portada dos", "noticias") + "]},"
                + "{\"section\":\"/deportes\",\"sectionName\":\"Deportes\",\"items\":["
                + teaser("D1", "Deportes uno", "deportes") + "]}]}";
    }

    @Before
    public void returningReader() {
        Device.returningReader();
    }

    @Test
    public void startShowsTheFeaturedBlockAndEachSectionOfTheFeed() throws Exception {
        data.put(HOME, feed());
        Device device = new Device();
        device.start(Device.launcher());

        assertEquals(Home.class, device.current().getClass());
        assertTrue(device.texts().toString(), device.texts().containsAll(
                java.util.List.of("Portada uno", "Portada dos", "Deportes uno", "Inicio", "Secciones")));
    }

    @Test
    public void aFailingFeedShowsTheErrorAndRetryFetchesAgain() throws Exception {
        Device device = new Device();
        device.start(Device.launcher());
        assertTrue(device.texts().toString(), device.texts().contains("Reintentar"));
        assertFalse(device.texts().contains("Portada uno"));

        data.put(HOME, feed());
        device.tap("Reintentar");

        assertTrue(device.texts().toString(), device.texts().contains("Portada uno"));
        assertFalse(device.texts().contains("Reintentar"));
    }
}
