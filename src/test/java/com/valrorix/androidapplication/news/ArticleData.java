package com.valrorix.androidapplication.news;

import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import host.DataServer;
import host.Device;

import static org.junit.Assert.assertEquals;

/** The article tests' data (src/test/resources/i3b) and the way a reader reaches the article: Home, then its headline. */
public class ArticleData {
    public static final String FETCH = "api.news.example/content/fetch/";
    public static final String HEADLINE = "Abre el nuevo mercado de la plaza";

    /** Gives the server the test data files named by their paths. */
    public static void give(DataServer data, String... paths) throws IOException {
        for (String p : paths) {
            try (InputStream in = ArticleData.class.getResourceAsStream("/i3b/" + p)) {
                data.put(p, new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
    }

    /** A returning reader opens the app and taps the article's headline on Home. */
    public static Device openArticle(DataServer data) throws Exception {
        giveArticle(data);
        return open();
    }

    public static void giveArticle(DataServer data) throws IOException {
        give(data, FETCH + "mobile-apps-end-home-v2", FETCH + "article-detail-v1@B3-101",
                FETCH + "article-related-content-v2@B3-101", "api.cxense.com/public/widget/data",
                "recommendations.fentario.example/recommendations@B3-101");
    }

    public static Device open() throws Exception {
        Device.returningReader();
        Device device = new Device();
        device.start(Device.launcher());
        shown(device, java.util.List.of(HEADLINE));
        device.tap(HEADLINE);
        assertEquals(News.class, device.current().getClass());
        return device;
    }

    /** The texts on screen once it shows those given: a busy machine answers late, so the screen settles until then. */
    public static java.util.List<String> shown(Device device, java.util.List<String> texts) throws InterruptedException {
        for (int i = 0; i < 10 && !device.texts().containsAll(texts); i++) device.settle();
        return device.texts();
    }
}
