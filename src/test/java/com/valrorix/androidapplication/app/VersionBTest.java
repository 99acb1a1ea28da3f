package com.valrorix.androidapplication.app;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.activities.ENDSplashActivity;
import com.valrorix.androidapplication.fragments.LiveStreamFragment;
import com.valrorix.androidapplication.fragments.SectionFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import host.DataServer;
import host.Device;
import host.HostRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class VersionBTest {
    static final String API = "api.news.example/v2/";

    @Rule public DataServer data = new DataServer();

    static String news(String id, String title) {
        return "{\"id\":\"" + id + "\",\"title\":\"" + title + "\",\"intro\":\"Intro " + id + "\",\"image_bg\":\"\",\"image_sm\":\"\",\"video\":\"\"}";
    }

    @Test
    public void theSplashLoadsTheFrontPageAndTheShellShowsItWithTheLiveEventAndTheUnreadAlerts() throws Exception {
        data.put(API + "news/list/portada/index", "[" + news("VB1", "Noticia principal") + "," + news("VB2", "Segunda noticia") + "]");
        data.put(API + "news/alerts/index", "[{\"id\":\"VB9\",\"category\":\"Noticias\",\"pub_date\":\"2026-12-17 8:00:00\",\"message\":\"Alerta uno\",\"tag\":\"noticias\"}]");
        data.put("api.video.example/v1/live_events/find_by_publisher/valrorix/index",
                "{\"items\":[{\"name\":\"Evento en vivo\",\"description\":\"d\",\"link_url\":\"\",\"live_channel\":{\"embed_code\":\"\"},\"event_thumbnail_url\":\"\"}]}");
        Device device = new Device();
        device.start(new Intent(RuntimeEnvironment.getApplication(), ENDSplashActivity.class));
        device.tap("Cerrar"); // the first start's tutorial

        assertEquals(ValroRixActivity.class, device.current().getClass());
        assertTrue(device.texts().toString(), device.texts().containsAll(
                java.util.List.of("Noticia principal", "Intro VB1", "Segunda noticia", "Evento en vivo")));
        assertEquals(1, com.valrorix.androidapplication.utils.Preferences.getInt("ALERT_QUEUE"));
    }
    @Test
    public void aOneStoryFrontPageShowsItAsTheMainStory() throws Exception {
        data.put(API + "news/list/portada/index", "[" + news("VU1", "Única noticia") + "]");
        Device device = new Device();
        device.start(new Intent(RuntimeEnvironment.getApplication(), ENDSplashActivity.class));
        device.tap("Cerrar");
        assertTrue(device.texts().toString(), device.texts().containsAll(java.util.List.of("Única noticia", "Intro VU1")));
    }

    @Test
    public void aChosenAlertIsMarkedReadAndOpensItsArticle() throws Exception {
        data.put(API + "news/list/portada/index", "[" + news("VB1", "Noticia principal") + "]");
        data.put(API + "news/alerts/index", "[{\"id\":\"VB9\",\"category\":\"Noticias\",\"pub_date\":\"2026-12-17 8:00:00\",\"message\":\"Alerta uno\",\"tag\":\"noticias\"}]");
        data.put(API + "news/puertoricohoy/VB9/index", "[{\"id\":\"VB9\",\"title\":\"Detalle de la alerta\",\"intro\":\"i\",\"body\":\"Cuerpo de la alerta\",\"author\":\"Redacción\","
                + "\"url\":\"http://www.newsportal.example/n-VB9.html\",\"pub_date\":\"12/17/2026 08:00:00 AM\",\"images\":[],\"video\":\"\"}]");
        Device device = new Device();
        device.start(new Intent(RuntimeEnvironment.getApplication(), ENDSplashActivity.class));
        device.tap("Cerrar");
        assertFalse(com.valrorix.androidapplication.utils.Preferences.getBoolean("Alerta uno"));

        device.tap("Alertas");
        device.tap("Cerrar"); // the alerts' first-use tutorial
        assertTrue(device.texts().toString(), device.texts().contains("Alerta uno"));
        device.tap("Alerta uno");

        assertEquals(ValroRixActivity.class, device.current().getClass());
        assertTrue(com.valrorix.androidapplication.utils.Preferences.getBoolean("Alerta uno"));
        assertTrue(device.texts().toString(), device.texts().contains("Detalle de la alerta"));
    }

    @Test
    public void eachSectionAndTheLivePageKeepTheirOwnContentWhenTheScreenIsRecreated() throws Exception {
        data.put(API + "news/list/portada/index", "[" + news("VB1", "Noticia principal") + "]");
        data.put(API + "news/list/deportes/index", "[" + news("VD1", "Deporte uno") + "]");
        data.put(API + "news/list/negocios/index", "[" + news("VN1", "Negocio uno") + "]");
        data.put(MultimediaTest.VIDEOS + "valrorix/index", MultimediaTest.items(MultimediaTest.video("VB11", "Video de portada", 41)));
        data.put("api.video.example/v1/live_events/find_by_publisher/newsdesk/index",
                "{\"items\":[{\"name\":\"Evento en vivo\",\"description\":\"d\",\"live_channel\":{\"embed_code\":\"\"},\"event_thumbnail_url\":\"\"}]}");
        Device device = new Device();
        device.start(new Intent(RuntimeEnvironment.getApplication(), ENDSplashActivity.class));
        device.tap("Cerrar");
        device.tap("Menú");
        device.tap("Videos");
        device.tap("Evento en vivo");
        device.tap("Menú");
        device.tap("Deportes");
        device.tap("Negocios"); // from the other sections' pager
        CineTest.endProcess(LiveStreamFragment.class);
        CineTest.recreate(device);

        List<String> titles = new ArrayList<>();
        for (Fragment f : ((ValroRixActivity) device.current()).getSupportFragmentManager().getFragments()) {
            int id = f instanceof SectionFragment ? R.id.titlebar_title
                    : f instanceof LiveStreamFragment ? R.id.video_item_title : 0;
            if (id != 0) titles.add(((TextView) f.getView().findViewById(id)).getText().toString());
        }
        assertEquals(List.of("Evento en vivo", "Deportes", "Negocios"), titles);
    }
}
