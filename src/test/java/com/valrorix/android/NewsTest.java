package com.valrorix.android;

import android.content.Intent;

import com.valrorix.android.activities.groups.ENDTabActivityGroup;
import com.valrorix.android.activities.noticias.ENDNewsDetailsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import host.DataServer;
import host.Device;
import host.HostRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Version A's news tab: the list of a category, an article, and paging to the next article. */
@RunWith(HostRunner.class)
public class NewsTest {
    @Rule public DataServer data = new DataServer();

    static String item(String id, String title) {
        return "{\"id\":\"" + id + "\",\"title\":\"" + title + "\",\"intro\":\"Entrada " + id + "\",\"body\":\"Cuerpo " + id
                + "\",\"author\":\"Redacción\",\"pub_date\":\"2026-12-16 10:00:00\"}";
    }

    @Test
    public void aTappedItemOpensItsArticleAndNextPagesToTheFollowingOne() throws Exception {
        data.put("api.news.example/news/list/portada/index", "[" + item("T1", "Primera nota") + "," + item("T2", "Segunda nota") + "]");
        data.put("api.news.example/news/portada/T1/index", "[" + item("T1", "Primera nota") + "]");
        data.put("api.news.example/news/portada/T2/index", "[" + item("T2", "Segunda nota") + "]");
        Device device = new Device();
        device.start(new Intent(RuntimeEnvironment.getApplication(), ENDTabActivityGroup.class));

        device.tap("Primera nota");
        assertEquals(ENDNewsDetailsActivity.class, device.current().getClass());
        assertTrue(device.texts().toString(), device.texts().containsAll(java.util.List.of("Primera nota", "Cuerpo T1", "Redacción")));

        device.tap("Siguiente");
        assertTrue(device.texts().toString(), device.texts().containsAll(java.util.List.of("Segunda nota", "Cuerpo T2")));
        assertFalse(device.texts().contains("Primera nota"));
    }
}
