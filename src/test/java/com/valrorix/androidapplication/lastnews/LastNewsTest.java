package com.valrorix.androidapplication.lastnews;

import android.content.Intent;
import android.preference.PreferenceManager;

import androidx.recyclerview.widget.RecyclerView;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.Tapped;
import com.valrorix.androidapplication.editorial.Column;
import com.valrorix.androidapplication.editorial.Editorial;
import com.valrorix.androidapplication.HomeFeed;
import com.valrorix.androidapplication.news.News;
import com.valrorix.androidapplication.photo.Photo;

import org.junit.Before;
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
import static org.junit.Assert.assertTrue;

@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h6000dp")
public class LastNewsTest {
    static final String LATEST = "api.news.example/content/fetch/latest-content-v2";
    static final String[] TYPES = {"story", "opinion", "editorial", "gallery"};
    static final String[] PATHS = {"/noticias/notas/a3-%d/", "/opinion/columna/a3-%d/", "/opinion/editorial/a3-%d/", "/fotogalerias/a3-%d/"};

    @Rule public DataServer data = new DataServer();

    static String latest() {
        StringBuilder b = new StringBuilder("{\"articles\":[");
        for (int n = 1; n <= 20; n++) {
            b.append(n > 1 ? "," : "").append("{\"id\":\"A3LN").append(n).append("\",\"contentType\":\"").append(TYPES[(n - 1) % 4])
                    .append("\",\"headline\":\"Lo último ").append(n).append("\",\"canonicalUrl\":\"")
                    .append(String.format(PATHS[(n - 1) % 4], n)).append("\",\"displayDate\":\"2026-12-16T14:30:00.000Z\",\"authors\":[]}");
        }
        return b.append("]}").toString();
    }

    @Before
    public void returningReader() throws Exception {
        Device.returningReader();
        data.put(HomeFeed.HOME, HomeFeed.feed());
    }

    @Test
    public void theBottomNavShowsTwentyItemsWithAnAdAfterEveryFiveEachOpeningItsScreen() throws Exception {
        data.put(LATEST, latest());
        Device device = new Device();
        device.start(Device.launcher());
        device.tap("Lo último");
        assertEquals(LastNews.class, device.current().getClass());

        RecyclerView.Adapter<?> adapter = ((RecyclerView) device.current().findViewById(R.id.recycler)).getAdapter();
        List<Integer> ads = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) if (adapter.getItemViewType(i) == 2) ads.add(i);
        assertEquals(24, adapter.getItemCount());
        assertEquals(List.of(5, 11, 17, 23), ads);
        assertTrue(device.texts().toString(), device.texts().containsAll(List.of("Lo último 1", "Lo último 5", "Lo último 6")));

        Class<?>[] screens = {News.class, Column.class, Editorial.class, Photo.class};
        String[] extras = {"news_uri", "news_uri", "news_uri", "uri"};
        for (int n = 1; n <= 4; n++) {
            Intent opened = Tapped.intent(device, "Lo último " + n);
            assertEquals(screens[n - 1].getName(), opened.getComponent().getClassName());
            assertEquals(String.format(PATHS[n - 1], n), opened.getStringExtra(extras[n - 1]));
        }
    }

    @Test
    public void aFailingFeedShowsTheErrorAndRetryLoadsTheList() throws Exception {
        Device device = new Device();
        device.start(Device.launcher());
        device.tap("Lo último");
        assertTrue(device.texts().toString(), device.texts().contains("Reintentar"));

        data.put(LATEST, latest());
        device.tap("Reintentar");
        assertTrue(device.texts().toString(), device.texts().contains("Lo último 1"));
    }
}
