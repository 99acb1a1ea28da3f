package com.valrorix.androidapplication.section;

import android.preference.PreferenceManager;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class SectionDetailTest {
    @Rule public DataServer data = new DataServer();

    @Before
    public void returningReader() {
        Device.returningReader();
    }

    @Test
    public void theSectionsMenuOpensASectionWithATabPerSubsection() throws Exception {
        data.put(SECTION + "@noticias", articles(teaser("T1", "Parque junto al río", "/noticias"),
                teaser("T2", "Cursos de verano", "/noticias")));
        data.put(SECTION + "@noticias_locales", articles(teaser("T3", "Huerto comunitario", "/noticias")));
        Device device = new Device();
        device.start(Device.launcher());
        device.tap("Secciones");
        device.tap("Noticias");

        assertEquals(SectionDetail.class, device.current().getClass());
        assertTrue(device.texts().toString(), device.texts().containsAll(
                List.of("Todas", "Locales", "Política", "Mundo", "Parque junto al río", "Cursos de verano")));

        device.tap("Locales");
        assertTrue(device.texts().toString(), device.texts().contains("Huerto comunitario"));
    }

    @Test
    public void aSectionThatCameBackEmptyShowsItsStoriesAgainAfterAPull() throws Exception {
        data.put(SECTION + "@noticias", articles(teaser("T1", "Parque junto al río", "/noticias")));
        Device device = new Device();
        device.start(Device.launcher());
        device.tap("Secciones");
        device.tap("Noticias");
        data.put(SECTION + "@noticias", articles());
        device.pull();
        assertTrue(device.texts().toString(), device.texts().contains("No hay contenido disponible."));

        data.put(SECTION + "@noticias", articles(teaser("T2", "Cursos de verano", "/noticias")));
        device.pull();
        assertTrue(device.texts().toString(), device.texts().contains("Cursos de verano"));
        assertFalse(device.texts().toString(), device.texts().contains("No hay contenido disponible."));
    }

    @Test
    public void theOpinionLinkListsColumnsAndEditorials() throws Exception {
        data.put(SECTION + "@opinion_columna", articles(teaser("O1", "Una mirada a los parques", "/opinion/columna")));
        data.put(SECTION + "@opinion_editorial", articles(teaser("O2", "Transporte para todos", "/opinion/editorial")));
        Device device = new Device();
        device.start(new android.content.Intent(android.content.Intent.ACTION_VIEW,
                android.net.Uri.parse("endi://opinion")));

        assertEquals(SectionDetail.class, device.current().getClass());
        assertTrue(device.texts().toString(), device.texts().containsAll(
                List.of("Columnas", "Editoriales", "Una mirada a los parques", "Transporte para todos")));
    }

    @Test
    public void theVideosLinkShowsTheVideoAndLiveListsOfTheMediaApi() throws Exception {
        data.put("media-api.example/v1/videos/find_by_publisher/valrorix/index", "{\"vanity_url\":\"videos\",\"items\":["
                + "{\"id\":71,\"external_id\":71,\"active\":true,\"length\":60,\"title\":\"Desfile en la avenida\","
                + "\"short_description\":\"\",\"long_description\":\"\",\"still_url\":\"\",\"thumbnail_url\":\"\","
                + "\"video_url\":\"https://cdn.news.example/v/71.mp4\",\"published_date\":\"2026-12-16T10:00:00Z\","
                + "\"categories\":[{\"id\":1,\"name\":\"Noticias\",\"parent_id\":0,\"depth\":0,\"vanity_url\":\"noticias\"}]}]}");
        data.put("media-api.example/v1/live_events/find_by_publisher/valrorix/index", "{\"items\":[{\"id\":75,"
                + "\"name\":\"Sesión del concejo\",\"description\":\"\",\"start_date\":\"2026-12-16T10:00:00Z\","
                + "\"event_thumbnail_url\":\"\",\"live_channel\":{\"embed_code\":\"<div></div>\"}}]}");
        Device device = new Device();
        device.start(new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse("endi://videos")));

        assertEquals(SectionDetail.class, device.current().getClass());
        assertTrue(device.texts().toString(), device.texts().containsAll(List.of("Videos", "En vivo", "Desfile en la avenida")));

        // The live subsection reads the live events list.
        device.tap("En vivo");
        assertTrue(device.texts().toString(), device.texts().contains("Sesión del concejo"));
    }
}
