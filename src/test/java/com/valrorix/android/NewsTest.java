package com.valrorix.android;

import android.content.Intent;

import com.valrorix.android.activities.configuration.ENDConfigurationActivity;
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
        device.tap("NO");

        device.tap("Primera nota");
        assertEquals(ENDNewsDetailsActivity.class, device.current().getClass());
        assertTrue(device.texts().toString(), device.texts().containsAll(java.util.List.of("Primera nota", "Cuerpo T1", "Redacción")));

        device.tap("Siguiente");
        assertTrue(device.texts().toString(), device.texts().containsAll(java.util.List.of("Segunda nota", "Cuerpo T2")));
        assertFalse(device.texts().contains("Primera nota"));
    }

    @Test
    public void theFirstStartAsksOnceForPushAndTheLotteryCategoryShowsThePanel() throws Exception {
        data.put("api.news.example/news/list/portada/index", "[" + item("T1", "Primera nota") + "]");
        data.put("api.news.example/lottery/index", "[{\"Updated\":\"2026-12-16 21:00:00\"},"
                + "{\"Tradicional\":[{\"id\":\"L1\",\"date\":\"2026-12-16\",\"winners\":[\"41523\",\"07291\"]}]},"
                + "{\"Loto\":[{\"id\":\"L2\",\"date\":\"2026-12-16\",\"winners\":[\"04\",\"11\",\"19\"]}]}]");
        Device device = new Device();
        device.start(new Intent(RuntimeEnvironment.getApplication(), ENDTabActivityGroup.class));
        assertTrue(device.texts().toString(), device.texts().containsAll(java.util.List.of("Enable Push Notification?", "YES", "NO")));
        device.tap("YES");
        assertTrue(device.texts().toString(), device.texts().contains("Primera nota"));

        device.tap("Lotería");
        assertTrue(device.texts().toString(), device.texts().containsAll(java.util.List.of("Tradicional", "1er Premio", "41523", "07291")));
        assertFalse(device.texts().contains("Primera nota"));

        device = new Device();
        device.start(new Intent(RuntimeEnvironment.getApplication(), ENDTabActivityGroup.class));
        assertFalse(device.texts().toString(), device.texts().contains("Enable Push Notification?"));
    }

    @Test
    public void theClosedNewsTabLeavesNoImageObserverBehind() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        data.put("api.news.example/news/list/portada/index", "[" + item("T1", "Primera nota") + "]");
        Device device = new Device();
        device.start(new Intent(RuntimeEnvironment.getApplication(), ENDTabActivityGroup.class));
        device.tap("NO");
        assertTrue(device.texts().toString(), device.texts().contains("Primera nota"));
        device.current().finish();
        device.settle();
        assertEquals(0, ((com.valrorix.android.app.ValroRixApp) RuntimeEnvironment.getApplication()).getResourceManager().countObservers());
    }

    @Test
    public void anArticleZoomsItsTextAndSharesItsLinkByMail() throws Exception {
        data.put("api.news.example/news/list/portada/index", "[" + item("T1", "Primera nota") + "]");
        data.put("api.news.example/news/portada/T1/index", "[" + item("T1", "Primera nota").replace("}", ",\"url\":\"https://www.news-portal.example/notaiphone/T1\"}") + "]");
        Device device = new Device();
        device.start(new Intent(RuntimeEnvironment.getApplication(), ENDTabActivityGroup.class));
        device.tap("NO");
        device.tap("Primera nota");
        android.widget.TextView body = (android.widget.TextView) device.current().findViewById(com.facebook.android.R.id.body01);
        float size = body.getTextSize();
        device.tap("A-");
        assertEquals(size - 2, body.getTextSize(), 0.01);
        device.tap("A+");
        device.tap("A+");
        assertEquals(size + 2, body.getTextSize(), 0.01);

        device.tap("Compartir");
        assertTrue(device.texts().toString(), device.texts().containsAll(java.util.List.of("Compartir", "E-Mail", "Twitter", "Facebook")));
        device.tap("E-Mail");
        Intent mail = device.handedOff.get(device.handedOff.size() - 1);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Primera nota", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(String.valueOf(mail.getCharSequenceExtra(Intent.EXTRA_TEXT)).contains("https://www.news-portal.example/notamovil/T1/"));
    }

    @Test
    public void theTitleBarRefreshesTheListAndOpensTheConfiguration() throws Exception {
        data.put("api.news.example/news/list/portada/index", "[" + item("T1", "Primera nota") + "]");
        data.put("api.news.example/climate/TJSJ/index", "{\"temperature\":\"81\",\"icon\":\"sunny\"}");
        Device device = new Device();
        device.start(new Intent(RuntimeEnvironment.getApplication(), ENDTabActivityGroup.class));
        device.tap("NO");
        assertTrue(device.texts().toString(), device.texts().containsAll(java.util.List.of("81", "Primera nota")));

        data.put("api.news.example/news/list/portada/index", "[" + item("T3", "Nota nueva") + "," + item("T1", "Primera nota") + "]");
        data.put("api.news.example/climate/TJSJ/index", "{\"temperature\":\"83\",\"icon\":\"sunny\"}");
        device.tap("Actualizar");
        assertTrue(device.texts().toString(), device.texts().containsAll(java.util.List.of("83", "Nota nueva", "Primera nota")));

        device.tap("Configuración");
        assertEquals(ENDConfigurationActivity.class, device.current().getClass());
    }
}
