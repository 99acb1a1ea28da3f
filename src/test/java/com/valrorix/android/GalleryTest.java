package com.valrorix.android;

import android.content.Intent;

import com.valrorix.android.activities.fotos.ENDGalleryDetailViewActivity;
import com.valrorix.android.activities.fotos.ENDGalleryGridViewActivity;
import com.valrorix.android.activities.groups.ENDTabActivityGroup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import host.DataServer;
import host.Device;
import host.HostRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Version A's photo tab: the categories and galleries, then a gallery's photos page by page. */
@RunWith(HostRunner.class)
public class GalleryTest {
    @Rule public DataServer data = new DataServer();

    static String photo(String id, String title, String caption) {
        return "{\"id\":\"" + id + "\",\"category\":\"Noticias\",\"category_id\":\"G1\",\"title\":\"" + title
                + "\",\"description\":\"" + caption + "\",\"pub_date\":\"2026-12-16\",\"mod_date\":\"2026-12-16\",\"author\":\"Foto\",\"views\":\"1\","
                + "\"small_thumb\":{\"url\":\"http://cdn.news.example/images/none.png\",\"caption\":\"" + caption + "\"},\"big_thumb\":{\"url\":\"http://cdn.news.example/images/none.png\",\"caption\":\"" + caption + "\"}}";
    }

    @Test
    public void theFotosTabListsTheGalleriesAndAGalleryPagesToItsLastPhoto() throws Exception {
        data.put("api.news.example/climate/TJSJ/index", "{\"temperature\":\"81\",\"icon\":\"sunny\"}");
        data.put("api.news.example/photogalleries/categories/index", "[{\"id\":\"G1\",\"category\":\"Noticias\"}]");
        data.put("api.news.example/photogalleries/list/G1/index", "[" + photo("P1", "Galería de prueba", "Resumen") + "]");
        data.put("api.news.example/photogalleries/P1/index",
                "[" + photo("P1-1", "Galería de prueba", "Primera foto") + "," + photo("P1-2", "Galería de prueba", "Segunda foto") + "]");
        Device device = new Device();
        device.start(new Intent(RuntimeEnvironment.getApplication(), ENDTabActivityGroup.class).putExtra("selectedtab", 1));
        assertTrue(device.texts().toString(), device.texts().containsAll(java.util.List.of("Noticias", "Galería de prueba", "16/12/2026")));

        device.tap("Galería de prueba");
        assertEquals(ENDGalleryDetailViewActivity.class, device.current().getClass());
        assertTrue(device.texts().toString(), device.texts().containsAll(java.util.List.of("1 de 2", "Siguiente", "Anterior")));

        device.tap("Siguiente");
        assertTrue(device.texts().toString(), device.texts().containsAll(java.util.List.of("2 de 2")));
        device.tap("Siguiente");
        assertTrue(device.texts().toString(), device.texts().contains("2 de 2"));
    }

    @Test
    public void theGalleriesSwitchToThumbnailsAndBackToTheList() throws Exception {
        data.put("api.news.example/photogalleries/categories/index", "[{\"id\":\"G1\",\"category\":\"Noticias\"}]");
        data.put("api.news.example/photogalleries/list/G1/index", "[" + photo("P1", "Galería de prueba", "Resumen") + "]");
        Device device = new Device();
        device.start(new Intent(RuntimeEnvironment.getApplication(), ENDTabActivityGroup.class).putExtra("selectedtab", 1));
        device.tap("Ver en miniaturas");
        assertEquals(ENDGalleryGridViewActivity.class, device.current().getClass());
        device.tap("Ver en lista");
        assertEquals(ENDTabActivityGroup.class, device.current().getClass());
        assertTrue(device.texts().toString(), device.texts().contains("Galería de prueba"));
    }
}
