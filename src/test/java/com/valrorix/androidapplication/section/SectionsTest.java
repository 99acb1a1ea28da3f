package com.valrorix.androidapplication.section;

import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.valrorix.androidapplication.Tapped;
import com.valrorix.androidapplication.content.ContentActivity;
import com.valrorix.androidapplication.HomeFeed;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import host.DataServer;
import host.Device;
import host.HostRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h6000dp")
public class SectionsTest {
    @Rule public DataServer data = new DataServer();

    @Before
    public void returningReader() throws Exception {
        Device.returningReader();
        data.put(HomeFeed.HOME, HomeFeed.feed());
    }

    static Device sections() throws Exception {
        Device device = new Device();
        device.start(Device.launcher());
        device.tap("Secciones");
        assertEquals(Sections.class, device.current().getClass());
        return device;
    }

    static void opens(Device device, String item, Class<?> screen, String extra, Object value) {
        Intent intent = Tapped.intent(device, item);
        assertEquals(item, screen.getName(), intent.getComponent().getClassName());
        if (extra != null) assertEquals(item, value, intent.getExtras().get(extra));
    }

    @Test
    public void theMenuShowsEveryKindOfItemAndEachOpensItsTarget() throws Exception {
        Device device = sections();
        assertTrue(device.texts().toString(), device.texts().containsAll(List.of("Noticias", "Videos", "Fotogalerías",
                "Especiales", "Para suscriptores", "Horóscopo", "Servicios", "Clasificados", "Compra, vende y alquila",
                "Revistas", "Edición digital")));

        opens(device, "Noticias", SectionDetail.class, SectionDetail.EXTRA_SECTION, "noticias");             // news
        opens(device, "Videos", SectionDetail.class, SectionDetail.EXTRA_SECTION, "videos");                 // videos
        opens(device, "Fotogalerías", SectionDetail.class, SectionDetail.EXTRA_SECTION, "photogalleries");   // photo
        opens(device, "Especiales", SectionDetail.class, SectionDetail.EXTRA_SECTION, "especiales");         // endi-feed
        opens(device, "Para suscriptores", ContentActivity.class, "content_type", "premium");                // internal
        opens(device, "Horóscopo", Horoscope.class, null, null);                                             // internal
        assertNull(Tapped.intent(device, "Servicios"));                                                      // label

        // external: the site's page in the browser; an app link without the app or a store: its web link.
        Intent web = Tapped.intent(device, "Clasificados");
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(Uri.parse("https://www.news-site.example/clasificados/"), web.getData());
        Intent app = Tapped.intent(device, "Edición digital");
        assertEquals(Uri.parse("https://www.news-site.example/edicion-digital/"), app.getData());
    }

    @Test
    public void theSectionsTabLeavesASectionForTheMenu() throws Exception {
        Device device = sections();
        device.tap("Noticias");
        assertEquals(SectionDetail.class, device.current().getClass());

        device.tap("Secciones");
        assertEquals(Sections.class, device.current().getClass());
    }
}
