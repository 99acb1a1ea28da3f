package com.ralsabex.nativecore;

import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.valrorix.androidapplication.helpers.PaywallTest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Path;

import host.DataServer;
import host.Device;
import host.HostRunner;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** An article's share sheet through the link shortener, its ad slot and its analytics, each through its stand-in. */
@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class ShareAdsAnalyticsTest {
    @Rule public DataServer data = new DataServer();

    @Before
    public void returningReader() throws Exception {
        Device.returningReader();
        // A long article, so that it has a scroll-to-reveal ad slot.
        String paragraph = "{\"type\":\"text\",\"content\":\"" + "Las obras del puerto avanzan según el plan previsto. ".repeat(6) + "\"}";
        String elements = String.join(",", java.util.Collections.nCopies(8, paragraph));
        data.put(PaywallTest.ARTICLE + "S5C1", PaywallTest.article("S5C1", "standard", PaywallTest.date(0))
                .replace("{\"type\":\"text\",\"content\":\"Texto de la nota.\"}", elements));
    }

    static String log(String tag) {
        return ShadowLog.getLogsForTag(tag).toString();
    }

    @Test
    public void shareShortensEachArticlesLinkFirst() throws Exception {
        Device device = new Device();
        String[] shared = new String[2];
        String[][] articles = {{"P4201", "El faro restaurado abre a los visitantes"}, {"S5C101", "La feria del libro abre sus puertas"}};
        for (int i = 0; i < 2; i++) {
            String path = PaywallTest.ARTICLE + articles[i][0];
            data.put(path, Files.readString(Path.of("stubs/data", path)));
            device.start(new Intent(Intent.ACTION_VIEW, Uri.parse("endi://news/" + articles[i][0])));
            device.tap("Compartir");
            shared[i] = ((Intent) device.handedOff.get(i).getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
            assertTrue(shared[i], shared[i].startsWith(articles[i][1] + " http://short.example/"));
        }
        assertNotEquals(shared[0].substring(shared[0].lastIndexOf(' ')), shared[1].substring(shared[1].lastIndexOf(' ')));
    }

    @Test
    public void anArticleBuildsItsAdUnitAndTargetingAndReachesEachAnalyticsStandIn() throws Exception {
        Device device = new Device();
        device.start(new Intent(Intent.ACTION_VIEW, Uri.parse("endi://news/S5C1")));
        String ads = log("AdLoader(stand-in)");
        assertTrue(ads, ads.contains("/123456789/valrorix.com/noticias/scroller") && ads.contains("contentId=S5C1"));
        assertTrue(log("Analytics"), log("Analytics").contains("screen: News_Detail"));
        assertTrue(log("ParselyTracker(stand-in)"), log("ParselyTracker(stand-in)").contains("/noticias/notas/S5C1/"));
        assertTrue(log("CxenseSdk(stand-in)"), log("CxenseSdk(stand-in)").contains("getUserSegmentIds"));
    }
}
