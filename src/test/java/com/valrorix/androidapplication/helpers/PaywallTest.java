package com.valrorix.androidapplication.helpers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.iap.IapActivity;
import com.valrorix.androidapplication.news.News;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Instant;
import java.time.temporal.ChronoUnit;

import host.DataServer;
import host.Device;
import host.HostRunner;
import io.piano.android.composer.showtemplate.ComposerJs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The paywall on a news article: Piano's Composer stand-in answers as for a reader without a subscription. */
@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class PaywallTest {
    public static final String ARTICLE = "api.news.example/content/fetch/article-detail-v1@articleId_";
    static final String TEMPLATE = "<html><body><h2>Solo para suscriptores</h2></body></html>";

    @Rule public DataServer data = new DataServer();

    public static String article(String id, String restriction, String date) {
        return "{\"article\":{\"id\":\"" + id + "\",\"contentType\":\"story\",\"headline\":\"Titular " + id + "\","
                + "\"canonicalUrl\":\"/noticias/notas/" + id + "/\",\"displayDate\":\"" + date + "\",\"publishedDate\":\"" + date + "\","
                + "\"primarySection\":{\"id\":\"/noticias\",\"name\":\"Noticias\",\"slug\":\"noticias\"},"
                + "\"subsection\":{\"id\":\"/noticias/locales\",\"name\":\"Locales\",\"slug\":\"locales\"},"
                + "\"authors\":[],\"adPromo\":\"\",\"socialShare\":{\"title\":\"t\",\"description\":\"d\",\"url\":\"https://www.news-site.example/x/\"},"
                + "\"description\":\"\",\"contentElements\":[{\"type\":\"text\",\"content\":\"Texto de la nota.\"}],\"assetType\":\"image\",\"contentRestriction\":\"" + restriction + "\"}}";
    }

    /** The content API's date form, days ago. */
    public static String date(int daysAgo) {
        return java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(java.time.ZoneOffset.UTC)
                .format(Instant.now().minus(daysAgo, ChronoUnit.DAYS));
    }

    @Before
    public void returningReader() throws Exception {
        Device.returningReader();
        data.put("api.piano.io/templates/paywall.html", TEMPLATE);
        data.put("api-prod.example/prod/user-reference-v3", "{\"userRef\":\"S5-REF\"}");
        data.put(ARTICLE + "S5P1", article("S5P1", "premium", date(0)));
    }

    Device open(String id) throws Exception {
        Device device = new Device();
        device.start(new Intent(Intent.ACTION_VIEW, Uri.parse("endi://news/" + id)));
        return device;
    }

    static WebView template(Activity a) {
        return a.findViewById(R.id.piano_template_container_full);
    }

    /** What a template page sends through its "PianoAndroid" bridge. */
    static void templateSends(Device device, String event) throws Exception {
        ((ComposerJs) shadowOf(template(device.current())).getJavascriptInterface("PianoAndroid")).customEvent(event);
        device.settle();
    }

    @Test
    public void premiumArticleShowsThePaywallTemplateAndSubscribeOpensUnpaidBilling() throws Exception {
        Device device = open("S5P1");
        assertEquals(News.class, device.current().getClass());
        assertTrue(device.texts().toString(), device.texts().containsAll(java.util.List.of("Titular S5P1", "[web] Solo para suscriptores")));
        assertEquals(View.VISIBLE, template(device.current()).getVisibility());

        templateSends(device, "{\"eventName\":\"deeplink\",\"params\":{\"action\":\"endi://subscribe/TM0000000001\"}}");
        // IapActivity asks a guest to sign in first; Play billing then answers unpaid and the paywall stays.
        assertEquals(IapActivity.class, device.current().getClass());
        assertEquals("digital_monthly", device.current().getIntent().getStringExtra("extra_sku"));
        device.tap("Sign in");
        assertEquals(News.class, device.current().getClass());
        assertTrue(device.texts().toString(), device.texts().contains("[web] Solo para suscriptores"));
    }

    @Test
    public void contentCategoryIsPremiumFreeArchiveAfter89DaysOrStandard() throws Exception {
                data.put(ARTICLE + "S5F1", article("S5F1", "free", date(0)));
        data.put(ARTICLE + "S5A1", article("S5A1", "standard", date(91)));
        data.put(ARTICLE + "S5N1", article("S5N1", "standard", date(88)));
        String[][] cases = {{"S5P1", "premium"}, {"S5F1", "free"}, {"S5A1", "archive"}, {"S5N1", "standard"}};
        for (String[] c : cases) {
            ShadowLog.clear();
            Device device = open(c[0]);
            String request = ShadowLog.getLogsForTag("Composer(stand-in)").toString();
            assertTrue(c[0] + ": " + request, request.contains("contentCategory=" + c[1]));
            assertEquals(c[0], "premium".equals(c[1]), template(device.current()).getVisibility() == View.VISIBLE);
            device.current().finish();
            device.settle();
        }
    }

    @Test
    public void closeLetsTheReaderThroughAndGoBackLeavesTheArticle() throws Exception {
        Device device = open("S5P1");
        templateSends(device, "{\"eventName\":\"closetemplate\"}");
        assertEquals(News.class, device.current().getClass());
        assertEquals(View.GONE, template(device.current()).getVisibility());

        device = open("S5P1");
        Activity news = device.current();
        templateSends(device, "{\"eventName\":\"goback\"}");
        assertTrue(news.isFinishing() || news.isDestroyed());
    }

    @Test
    public void aCountryChosenInTheTemplateReachesTheReloadedRequest() throws Exception {
        Device device = open("S5P1");
        ShadowLog.clear();
        templateSends(device, "{\"eventName\":\"country\",\"params\":{\"action\":\"NON-PR\"}}");
        String request = ShadowLog.getLogsForTag("Composer(stand-in)").toString();
        assertTrue(request, request.contains("location=NON-PR"));
    }

    @Test
    public void loginFromTheTemplateChecksAccessAgainAndShowsTheTemplateToAReaderWithout() throws Exception {
        Device device = open("S5P1");
        ShadowLog.clear();
        templateSends(device, "{\"eventName\":\"deeplink\",\"params\":{\"action\":\"endi://login/wall\"}}");
        assertTrue(device.texts().toString(), device.texts().contains("Sign in"));
        device.tap("Sign in");
        String log = ShadowLog.getLogsForTag("PianoHelper").toString();
        assertTrue(log, log.contains("userHasGenericAccess --> false"));
        String request = ShadowLog.getLogsForTag("Composer(stand-in)").toString();
        assertTrue(request, request.contains("isRegistered=true"));
        assertEquals(View.VISIBLE, template(device.current()).getVisibility());
        assertNotEquals(null, device.current());
    }
}
