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

import host.DataServer;
import host.Device;
import host.HostRunner;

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
    public void shareShortensTheLinkFirst() throws Exception {
        data.put("api-ssl.bitly.com/v3/shorten@S5C1", "{\"status_code\":200,\"data\":{\"url\":\"https://short.example/s5c1\"}}");
        Device device = new Device();
        device.start(new Intent(Intent.ACTION_VIEW, Uri.parse("endi://news/S5C1")));
        device.tap("Compartir");
        assertTrue(log("Share"), log("Share").contains("shortUrl: https://short.example/s5c1"));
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
