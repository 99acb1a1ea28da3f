package com.valrorix.androidapplication.section;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import androidx.test.platform.app.InstrumentationRegistry;

import com.valrorix.androidapplication.DeepLink;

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

import static com.valrorix.androidapplication.section.SectionTestData.SECTION;
import static com.valrorix.androidapplication.section.SectionTestData.articles;
import static com.valrorix.androidapplication.section.SectionTestData.teaser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class BrandedContentTest {
    @Rule public DataServer data = new DataServer();

    @Before
    public void returningReader() {
        Device.returningReader();
    }

    @Test
    public void theBrandStudioLinkListsTheSectionUnderItsDisclaimer() throws Exception {
        data.put(SECTION + "@brandstudio", articles(teaser("B1", "Rutas en bicicleta", "/brandstudio"),
                teaser("B2", "Ahorrar energía", "/brandstudio")));
        Device device = new Device();
        device.start(new Intent(Intent.ACTION_VIEW, Uri.parse("endi://brandstudio")));

        assertEquals(BrandedContentActivity.class, device.current().getClass());
        List<String> texts = device.texts();
        assertTrue(texts.toString(), texts.containsAll(List.of("Contenido patrocinado",
                "Contenido creado por nuestro equipo de Brand Studio para nuestros anunciantes.", "Rutas en bicicleta", "Ahorrar energía")));
        assertTrue(texts.indexOf("Contenido patrocinado") < texts.indexOf("Rutas en bicicleta"));
    }

    @Test
    public void aNewLinkToTheOpenScreenIsReadAsItsOwn() throws Exception {
        data.put(SECTION + "@brandstudio", articles(teaser("B1", "Rutas en bicicleta", "/brandstudio")));
        Device device = new Device();
        device.start(new Intent(Intent.ACTION_VIEW, Uri.parse("endi://suplementos")));
        Activity screen = device.current();
        assertEquals(BrandedContentActivity.class, screen.getClass());

        // The brand studio link is a section id, not the curated feed of the first link.
        Intent next = DeepLink.resolve(screen, Uri.parse("endi://brandstudio"));
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(screen, next);
        device.settle();
        assertTrue(device.texts().toString(), device.texts().contains("Rutas en bicicleta"));
    }
}
