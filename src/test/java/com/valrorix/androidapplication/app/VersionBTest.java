package com.valrorix.androidapplication.app;

import android.content.Intent;

import com.valrorix.androidapplication.activities.ENDSplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import host.DataServer;
import host.Device;
import host.HostRunner;

import static org.junit.Assert.assertEquals;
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
        data.put(API + "news/alerts/index", "[{\"id\":\"VB9\",\"category\":\"Noticias\",\"pub_date\":\"hoy\",\"message\":\"Alerta uno\",\"tag\":\"noticias\"}]");
        data.put("api.video.example/v1/live_events/find_by_publisher/valrorix/index",
                "{\"items\":[{\"name\":\"Evento en vivo\",\"description\":\"d\",\"link_url\":\"\",\"live_channel\":{\"embed_code\":\"\"},\"event_thumbnail_url\":\"\"}]}");
        Device device = new Device();
        device.start(new Intent(RuntimeEnvironment.getApplication(), ENDSplashActivity.class));
        device.tap("tutorial_close_btn"); // the first start's tutorial

        assertEquals(ValroRixActivity.class, device.current().getClass());
        assertTrue(device.texts().toString(), device.texts().containsAll(
                java.util.List.of("Noticia principal", "Intro VB1", "Segunda noticia", "Evento en vivo")));
        assertEquals(1, com.valrorix.androidapplication.utils.Preferences.getInt("ALERT_QUEUE"));
    }
}
