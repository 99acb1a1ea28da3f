package com.valrorix.androidapplication.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valrorix.androidapplication.DeepLink;
import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.Tapped;
import com.valrorix.androidapplication.news.News;
import com.valrorix.androidapplication.view.ContentElementHtml;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import host.DataServer;
import host.Device;
import host.HostRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h6000dp")
public class HomeFeedTest {
    static final String HOME = HomeTest.HOME;
    static final String VIDEOS = "media-api.example/v1/videos/find_by_publisher/valrorix/index";

    @Rule public DataServer data = new DataServer();

    static String special(String id, String type, String headline, String more) {
        return "{\"id\":\"" + id + "\",\"contentType\":\"" + type + "\",\"headline\":\"" + headline + "\"," + more + "}";
    }

    static String feed(String top) {
        return "{\"sections\":[{\"section\":\"/\",\"sectionName\":\"Portada\",\"items\":["
                + HomeTest.teaser("A3F1", top, "noticias") + "," + HomeTest.teaser("A3F2", "Portada dos", "noticias") + ","
                + special("A3T1", "ticker", "Última hora", "\"subheadline\":\"Cierra la autopista norte\",\"canonicalUrl\":\"endi://news/A3T1\"") + ","
                + special("A3H1", "html", "Encuesta", "\"embedCode\":\"<p>Encuesta</p>\"") + ","
                + special("A3L1", "liveVideo", "En vivo: la legislatura", "\"embedCode\":\"A3-LIVE-1\"") + "]},"
                + "{\"section\":\"/deportes\",\"sectionName\":\"Deportes\",\"items\":["
                + HomeTest.teaser("A3D1", "Deportes uno", "deportes") + "," + HomeTest.teaser("A3D2", "Deportes dos", "deportes") + "]}]}";
    }

    static String video(int id, String title) {
        return "{\"id\":" + id + ",\"title\":\"" + title + "\",\"short_description\":\"\",\"video_url\":\"https://www.news-site.example/videos/v-" + id
                + "\",\"still_url\":\"\",\"published_date\":\"2026-12-16T12:00:00Z\",\"categories\":[]}";
    }

    @Before
    public void returningReader() throws Exception {
        Device.returningReader();
        data.put(VIDEOS, "{\"items\":[" + video(3101, "Video uno") + "," + video(3102, "Video dos") + "]}");
    }

    static List<Integer> rowTypes(Device device) {
        HomeAdapter adapter = (HomeAdapter) ((RecyclerView) device.current().findViewById(R.id.recycler)).getAdapter();
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) types.add(adapter.getItemViewType(i));
        return types;
    }

    @Test
    public void startShowsTickerFeaturedHtmlLiveVideosAndSections() throws Exception {
        data.put(HOME, feed("Portada uno"));
        Device device = new Device();
        device.start(Device.launcher());

        assertTrue(device.texts().toString(), device.texts().containsAll(List.of("Última hora", "Cierra la autopista norte",
                "Portada uno", "Portada dos", "En vivo: la legislatura", "Video uno", "Video dos", "Deportes uno", "Deportes dos")));
        ContentElementHtml html = device.current().findViewById(R.id.html);
        assertEquals(View.VISIBLE, html.getVisibility());
        assertEquals("<p>Encuesta</p>", shadowOf(html.getWebView()).getLastLoadDataWithBaseURL().data);

        // The ticker's endi:// link goes to DeepLink, which opens the article.
        Intent ticker = Tapped.intent(device, "Última hora");
        assertEquals(Uri.parse("endi://news/A3T1"), ticker.getData());
        Intent article = DeepLink.resolve(device.current(), ticker.getData());
        assertEquals(News.class.getName(), article.getComponent().getClassName());
        assertEquals("A3T1", article.getStringExtra("news_id"));
    }

    @Test
    public void theVideoBlockGoesRightAfterTheFeaturedBlockWithItsFillerAndAd() throws Exception {
        data.put(HOME, feed("Portada uno"));
        Device device = new Device();
        device.start(Device.launcher());

        // Ticker, top, headless, html, reveal ad, live, ad | videos: featured, normal, filler, ad | Deportes: same.
        assertEquals(List.of(5, 4, 11, 13, 7, 14, 3, 1, 2, 12, 3, 1, 2, 12, 3), rowTypes(device));
    }

    @Test
    @Config(instrumentedPackages = "com.valrorix.androidapplication.home") // Home reads the host's clock
    public void resumingRefetchesTheFeedOnlyAfterFiveMinutes() throws Exception {
        data.put(HOME, feed("Portada uno"));
        Device device = new Device();
        device.start(Device.launcher());
        data.put(HOME, feed("Portada nueva"));

        device.tap("Lo último");
        device.pressBack();
        assertEquals(Home.class, device.current().getClass());
        assertTrue(device.texts().toString(), device.texts().contains("Portada uno"));

        device.tap("Lo último");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        device.pressBack();
        assertTrue(device.texts().toString(), device.texts().contains("Portada nueva"));
        assertFalse(device.texts().contains("Portada uno"));
    }

    @Test
    @Config(qualifiers = "sw600dp-w800dp-h6000dp")
    public void aTabletShowsTheFeedInTheTabletAdapterWithTheRevealAdAfterTheFeaturedBlock() throws Exception {
        data.put(HOME, feed("Portada uno"));
        Device device = new Device();
        device.start(Device.launcher());

        RecyclerView recycler = device.current().findViewById(R.id.recycler);
        HomeAdapterTablet adapter = (HomeAdapterTablet) recycler.getAdapter();
        assertTrue(device.texts().toString(), device.texts().containsAll(List.of("Última hora", "Portada uno",
                "Video uno", "Deportes uno", "Deportes dos")));
        int reveal = adapter.getAdRevealPos();
        assertEquals(HomeAdapterTablet.view_ad_reveal, adapter.getItemViewType(reveal));
        assertEquals(HomeAdapterTablet.view_category_first, adapter.getItemViewType(reveal + 1));
        assertEquals(HomeAdapterTablet.view_ad, adapter.getItemViewType(adapter.getItemCount() - 1));
    }
}
