package com.valrorix.androidapplication.app;

import android.content.Intent;
import android.widget.GridView;
import android.widget.Spinner;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.activities.ENDSplashActivity;
import com.valrorix.androidapplication.activities.movies.MovieTrailerWebViewActivity;
import com.valrorix.androidapplication.activities.photos.PhotoGalleryActivity;
import com.valrorix.androidapplication.activities.photos.ZoomPhotoActivity;
import com.valrorix.androidapplication.activities.videos.LiveStreamActivity;
import com.valrorix.androidapplication.activities.videos.VideoActivity;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Version B's videos, live events and photo galleries, reached from ValroRixActivity's menu. */
@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class MultimediaTest {
    static final String API = VersionBTest.API;
    static final String VIDEOS = "api.video.example/v1/videos/find_by_publisher/";
    static final String EMBED = "embed.video.mediagroup.example/newsdaily/";

    @Rule public DataServer data = new DataServer();
    Device device;

    static String video(String id, String title, int parent) {
        return "{\"id\":\"" + id + "\",\"title\":\"" + title + "\",\"short_description\":\"Sobre " + id + "\",\"source_creation_date\":\"2026-12-17T07:30:00\","
                + "\"s3_still_url\":\"\",\"categories\":[{\"id\":\"" + parent + "\",\"parent_id\":\"" + parent + "\",\"name\":\"c\"}]}";
    }

    static String items(String... videos) {
        return "{\"items\":[" + String.join(",", videos) + "]}";
    }

    @Before
    public void frontPage() throws Exception {
        data.put(API + "news/list/portada/index", "[" + VersionBTest.news("VM1", "Portada VM") + "]");
        data.put(VIDEOS + "valrorix/index", items(video("VM11", "Video de portada", 41)));
        data.put("api.video.example/v1/live_events/find_by_publisher/newsdesk/index", "{\"items\":[{\"name\":\"En vivo VM\",\"description\":\"Desde la plaza\","
                + "\"link_url\":\"http://m.news.example/vm\",\"live_channel\":{\"embed_code\":\"<iframe src=\\\"http://" + EMBED + "live/VM31.html\\\" width=\\\"640\\\"></iframe>\"},"
                + "\"event_thumbnail_url\":\"\"},"
                + "{\"name\":\"Otro en vivo VM\",\"description\":\"\",\"live_channel\":{\"embed_code\":\"\"},\"event_thumbnail_url\":\"\"}]}");
        data.put(API + "photogalleries/list/675852/index", "[{\"id\":\"VM21\",\"category_id\":\"675852\",\"title\":\"Galería VM\",\"small_thumb\":{\"url\":\"\"},"
                + "\"big_thumb\":{\"url\":\"\"},\"mod_date\":\"2026-12-17T06:45:00\"}]");
        data.put(API + "photogalleries/VM21/index", "[{\"id\":\"VM211\",\"url\":\"\",\"description\":\"Foto uno\"},"
                + "{\"id\":\"VM212\",\"url\":\"\",\"description\":\"Foto dos\"},{\"id\":\"VM213\",\"url\":\"\",\"description\":\"Foto tres\"}]");
        device = new Device();
        device.start(new Intent(RuntimeEnvironment.getApplication(), ENDSplashActivity.class));
        device.tap("Cerrar");
    }

    /** The menu's item; the menu opens at its top. */
    void menu(String item) throws Exception {
        device.tap("Menú");
        assertTrue(device.texts().toString(), device.tap(item));
    }

    /** The gallery's first-use tutorial has been seen (its small-screen layout is the tutorial's own matter). */
    static void gallerySeen() {
        com.valrorix.androidapplication.utils.Preferences.doShowTutorial("showPhotoGalleryTutorial", false);
    }

    List<String> texts() {
        return device.texts();
    }

    @Test
    public void theMenusVideosShowTheVideosAndTheLiveEventsAndThePhotoTabItsGalleries() throws Exception {
        data.put(VIDEOS + "valrorix/index", items(video("VM11", "Video de portada", 41), video("VM15", "Otro video de portada", 41)));
        menu("Videos");
        assertTrue(texts().toString(), texts().containsAll(List.of("Multimedia", "Todos", "En vivo VM", "EN VIVO", "Otro en vivo VM", "Video de portada",
                "Otro video de portada")));

        // From the videos the photo tab loads the galleries, then its spinner's first section, which the code names by
        // the section's id (AppUtils.getCategory).
        data.put(API + "photogalleries/list/" + R.id.section_noticias + "/index", "[{\"id\":\"VM22\",\"category_id\":\"675852\",\"title\":\"Galería de noticias VM\","
                + "\"small_thumb\":{\"url\":\"\"},\"big_thumb\":{\"url\":\"\"},\"mod_date\":\"2026-12-17T06:45:00\"},"
                + "{\"id\":\"VM23\",\"category_id\":\"675852\",\"title\":\"Otra galería VM\",\"small_thumb\":{\"url\":\"\"},\"big_thumb\":{\"url\":\"\"},\"mod_date\":\"2026-12-17T06:45:00\"}]");
        device.tap("Fotos");
        assertTrue(texts().toString(), texts().containsAll(List.of("Galería de noticias VM", "Otra galería VM")));
        assertFalse(texts().toString(), texts().contains("En vivo VM"));
    }

    @Test
    public void theSpinnersSectionPicksItsVideosAndOnlyTodosKeepsTheLiveEvents() throws Exception {
        data.put(VIDEOS + "newsdesk/deportes/index", items(video("VM12", "Video de deportes", 41)));
        data.put(VIDEOS + "newsdesk/estilosdevida/index", items(video("VM13", "Video de estilos", 55)));
        data.put(VIDEOS + "newsdesk/index", items(video("VM14", "Video de todos", 25)));
        menu("Videos");
        Spinner spinner = device.current().findViewById(R.id.multimedia_spinner);

        spinner.setSelection(3); // Deportes
        device.settle();
        assertTrue(texts().toString(), texts().contains("Video de deportes"));
        assertFalse(texts().toString(), texts().contains("En vivo VM"));

        spinner.setSelection(5); // Estilos de vida: its own path, not its lower-cased name
        device.settle();
        assertTrue(texts().toString(), texts().contains("Video de estilos"));

        spinner.setSelection(0); // Todos: the latest ten and the live events again
        device.settle();
        assertTrue(texts().toString(), texts().containsAll(List.of("Video de todos", "En vivo VM")));
    }

    @Test
    public void aVideoOfTodosOpensInItsOwnSectionWithThatSectionsVideosAndTheOtherSections() throws Exception {
        data.put(VIDEOS + "newsdesk/deportes/index", items(video("VM11", "Video de portada", 41), video("VM12", "Otro video de deportes", 41)));
        menu("Videos");
        device.tap("Video de portada");

        assertTrue(texts().toString(), texts().containsAll(List.of("Deportes", "Video de portada", "17 de diciembre de 2026", "Sobre VM11",
                "Otro video de deportes", "Entretenimiento")));
    }

    @Test
    public void aVideoFromTheSectionPagerBecomesTheVideoThatPlays() throws Exception {
        data.put(VIDEOS + "newsdesk/deportes/index", items(video("VM11", "Video de portada", 41), video("VM12", "Otro video de deportes", 41)));
        data.put(EMBED + "embed/VM12.html", "<html><body><p>Reproductor VM12</p></body></html>");
        menu("Videos");
        device.tap("Video de portada");
        device.tap("Otro video de deportes");
        assertTrue(texts().toString(), texts().contains("Sobre VM12"));

        device.tap("Reproducir video");
        assertEquals(VideoActivity.class, device.current().getClass());
        assertTrue(texts().toString(), texts().contains("[web] Reproductor VM12"));
    }

    @Test
    public void aLiveEventShowsItsPageAndPlaysTheSourceOfItsEmbedCode() throws Exception {
        data.put(EMBED + "live/VM31.html", "<html><body><p>Señal en vivo VM31</p></body></html>");
        menu("Videos");
        device.tap("En vivo VM");
        assertTrue(texts().toString(), texts().containsAll(List.of("En vivo VM", "EN VIVO", "Desde la plaza")));

        device.tap("Reproducir video");
        assertEquals(LiveStreamActivity.class, device.current().getClass());
        assertTrue(texts().toString(), texts().contains("[web] Señal en vivo VM31"));
    }

    @Test
    public void aLiveEventWhoseEmbedCodeEndsWithItsSourcePlaysThatSource() throws Exception {
        data.put("api.video.example/v1/live_events/find_by_publisher/newsdesk/index", "{\"items\":[{\"name\":\"En vivo VM\",\"description\":\"\","
                + "\"live_channel\":{\"embed_code\":\"<iframe width=\\\"640\\\" src=\\\"http://" + EMBED + "live/VM32.html\\\"></iframe>\"},\"event_thumbnail_url\":\"\"}]}");
        data.put(EMBED + "live/VM32.html", "<html><body><p>Señal en vivo VM32</p></body></html>");
        menu("Videos");
        device.tap("En vivo VM");
        device.tap("Reproducir video");
        assertTrue(texts().toString(), texts().contains("[web] Señal en vivo VM32"));
    }

    @Test
    public void aGalleryShowsItsPhotosInThePagerAndTheGrid() throws Exception {
        gallerySeen();
        menu("Fotos");
        device.tap("Galería VM");
        assertEquals(PhotoGalleryActivity.class, device.current().getClass());
        assertTrue(texts().toString(), texts().containsAll(List.of("1", "/3", "Foto uno")));

        device.tap("Foto siguiente");
        assertTrue(texts().toString(), texts().containsAll(List.of("2", "Foto dos")));

        device.tap("Cuadrícula");
        assertTrue(texts().toString(), texts().containsAll(List.of("Galería VM", "17 dic 2026", "3 fotos")));
    }

    @Test
    public void aPhotoTappedInTheGridOpensThePagerAtThatPhoto() throws Exception {
        gallerySeen();
        menu("Fotos");
        device.tap("Galería VM");
        device.tap("Cuadrícula");
        GridView grid = device.current().findViewById(R.id.photo_gallery_gridview);
        grid.getChildAt(2).performClick();
        device.settle();

        assertTrue(texts().toString(), texts().containsAll(List.of("3", "/3", "Foto tres")));
        assertFalse(texts().toString(), texts().contains("3 fotos"));
    }

    @Test
    public void aGalleryThatOpensInTheGridCountsThePhotosOpenedFromItAndSharesThem() throws Exception {
        gallerySeen();
        menu("Fotos");
        device.tap("Galería VM");
        device.tap("Cuadrícula");
        // The phone is turned: Android makes the screen again from its intent, in the view last chosen.
        device.start(device.current().getIntent());
        GridView grid = device.current().findViewById(R.id.photo_gallery_gridview);
        grid.getChildAt(1).performClick();
        device.settle();
        device.tap("Foto siguiente");
        assertTrue(texts().toString(), texts().containsAll(List.of("3", "/3", "Foto tres")));

        device.tap("Abrir Panel con Opciones para Compartir");
        device.tap("Compartir en Facebook");
        Intent shared = device.handedOff.get(device.handedOff.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT), shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nFoto tres"));
    }

    @Test
    public void theTrailerScreenShowsThePageItIsGiven() throws Exception {
        data.put(EMBED + "trailer/VM41.html", "<html><body><h1>Tráiler VM41</h1></body></html>");
        device.start(new Intent(RuntimeEnvironment.getApplication(), MovieTrailerWebViewActivity.class)
                .putExtra("VIDEO_ID", "http://" + EMBED + "trailer/VM41.html"));
        assertTrue(texts().toString(), texts().contains("[web] Tráiler VM41"));
    }

    @Test
    public void theZoomScreenShowsThePhotosCaptionAndHidesAnEmptyOne() throws Exception {
        device.start(new Intent(RuntimeEnvironment.getApplication(), ZoomPhotoActivity.class)
                .putExtra("url", "http://cdn.news.example/images/vm/VM51.png").putExtra("caption", "Pie de foto VM51"));
        assertTrue(texts().toString(), texts().contains("Pie de foto VM51"));

        device.start(new Intent(RuntimeEnvironment.getApplication(), ZoomPhotoActivity.class)
                .putExtra("url", "").putExtra("caption", ""));
        assertTrue(texts().toString(), texts().isEmpty());
    }
}
