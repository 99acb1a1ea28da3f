package com.valrorix.androidapplication.photo;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.valrorix.androidapplication.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;

import host.DataServer;
import host.Device;
import host.HostRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class PhotoTest {
    static final String DETAIL = "api.news.example/content/fetch/article-detail-v1@articleId_P4-101";
    static final String GALLERIES = "api.news.example/content/fetch/latest-galleries-section-v1@sectionId_fotogalerias";

    @Rule public DataServer data = new DataServer();

    /** The shipped data folder's file, served by this test's own server. */
    void serve(String path) throws Exception {
        data.put(path, Files.readString(Path.of("stubs/data", path)));
    }

    @Before
    public void returningReader() {
        Device.returningReader();
    }

    Device openGallery() throws Exception {
        serve(DETAIL);
        serve(GALLERIES);
        Device device = new Device();
        device.start(new Intent(Intent.ACTION_VIEW, Uri.parse("endi://photogalleries/P4-101")));
        return device;
    }

    @Test
    public void aGalleryLinkShowsCoverTextAndOtherGalleriesAndTheCoverOpensThePagerAndGrid() throws Exception {
        Device device = openGallery();
        assertEquals(Photo.class, device.current().getClass());
        List<String> texts = device.texts();
        assertTrue(texts.toString(), texts.containsAll(List.of("Ver fotos", "Un día de trabajo comunitario",
                "Vecinos de todas las edades se unen para mejorar su barrio.", "Más galerías",
                "Otoño en el jardín botánico", "La regata de veleros")));
        // The gallery on screen is left out of the related ones.
        assertEquals(1, texts.stream().filter("Un día de trabajo comunitario"::equals).count());

        device.tap("Ver fotos");
        assertEquals(Gallery.class, device.current().getClass());
        assertTrue(device.texts().toString(), device.texts().containsAll(
                List.of("1 de 7", "Voluntarios siembran árboles en el parque del barrio.")));

        device.tap("Ver todas");
        RecyclerView grid = device.current().findViewById(R.id.recycler);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(7, grid.getAdapter().getItemCount());

        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        device.settle();
        assertEquals(View.GONE, grid.getVisibility());
        assertTrue(device.texts().toString(), device.texts().containsAll(
                List.of("3 de 7", "La feria de artesanos abre sus puertas.")));
    }

    @Test
    public void eachPageIsCountedOnceAfterGridTapsAndTheSixthPhotoShowsTheOverlayAd() throws Exception {
        Device device = openGallery();
        device.tap("Ver fotos");
        Gallery gallery = (Gallery) device.current();
        ViewPager pager = gallery.findViewById(R.id.pager);
        for (int i = 0; i < 2; i++) {
            device.tap("Ver todas");
            RecyclerView grid = gallery.findViewById(R.id.recycler);
            grid.findViewHolderForAdapterPosition(1).itemView.performClick();
            device.settle();
        }
        ShadowLog.clear();
        pager.setCurrentItem(3);
        device.settle();
        long tracked = ShadowLog.getLogsForTag("ParselyHelper").stream()
                .filter(l -> l.msg.contains("/fotogalerias/p4-101/#4")).count();
        assertEquals(1, tracked);
        assertEquals(View.GONE, gallery.findViewById(R.id.ad_overlay).getVisibility());

        pager.setCurrentItem(5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.ad_overlay).getVisibility());
        // It closes itself after ten seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.GONE, gallery.findViewById(R.id.ad_overlay).getVisibility());
    }

    @Test
    public void aFailingGalleryShowsTheErrorAndRetryLoadsIt() throws Exception {
        Device device = new Device();
        device.start(new Intent(Intent.ACTION_VIEW, Uri.parse("endi://photogalleries/P4-101")));
        assertTrue(device.texts().toString(), device.texts().contains("Reintentar"));
        assertFalse(device.texts().contains("Ver fotos"));

        serve(DETAIL);
        device.tap("Reintentar");
        assertTrue(device.texts().toString(), device.texts().contains("Un día de trabajo comunitario"));
    }
}
