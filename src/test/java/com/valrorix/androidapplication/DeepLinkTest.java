package com.valrorix.androidapplication;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.valrorix.androidapplication.author.AuthorActivity;
import com.valrorix.androidapplication.content.ContentActivity;
import com.valrorix.androidapplication.home.Home;
import com.valrorix.androidapplication.iap.IapActivity;
import com.valrorix.androidapplication.news.News;
import com.valrorix.androidapplication.onboarding.Onboarding;
import com.valrorix.androidapplication.photo.Photo;
import com.valrorix.androidapplication.podcast.PodcastDetail;
import com.valrorix.androidapplication.podcast.PodcastList;
import com.valrorix.androidapplication.preferences.TextSize;
import com.valrorix.androidapplication.purchase.PurchaseActivity;
import com.valrorix.androidapplication.section.BrandedContentActivity;
import com.valrorix.androidapplication.section.Horoscope;
import com.valrorix.androidapplication.section.SectionDetail;
import com.valrorix.androidapplication.section.Sections;
import com.valrorix.androidapplication.video.Video;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import host.DataServer;
import host.Device;
import host.HostRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
public class DeepLinkTest {
    @Rule public DataServer data = new DataServer();

    @Test
    public void aHomeLinkOpensHomeAndDeepLinkIsGone() throws Exception {
        Device.returningReader();
        data.put(HomeFeed.HOME, HomeFeed.feed());
        Device device = new Device();
        device.start(new Intent(Intent.ACTION_VIEW, Uri.parse("endi://home")));

        assertEquals(Home.class, device.current().getClass());
        assertTrue(device.texts().toString(), device.texts().contains("Portada uno"));
        device.pressBack();
        assertNull(device.current());
    }

    /** Opens the link through DeepLink and returns what DeepLink started; DeepLink must have finished. */
    static Intent opened(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        Activity deepLink = Robolectric.buildActivity(DeepLink.class, view).setup().get();
        assertTrue(link, deepLink.isFinishing());
        return shadowOf(deepLink).getNextStartedActivity();
    }

    static void opens(String link, Class<?> screen, Object... extras) {
        Intent intent = opened(link);
        assertEquals(link, screen.getName(), intent.getComponent().getClassName());
        Bundle b = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        assertEquals(link, extras.length / 2, b.size());
        for (int i = 0; i < extras.length; i += 2) assertEquals(link, extras[i + 1], b.get((String) extras[i]));
    }

    @Test
    public void articlesAndSections() {
        opens("endi://news/A3N1", News.class, "news_id", "A3N1");
        opens("endi://news", Sections.class);
        opens("endi://news/deportes", SectionDetail.class, "section", "deportes");
        opens("endi://news/deportes/beisbol", SectionDetail.class, "section", "deportes", "subcat", "beisbol");
        opens("endi://news/deportes/beisbol/liga", SectionDetail.class, "section", "deportes");
        opens("endi://opinion", SectionDetail.class, "section", "opinion");
        opens("endi://opinion/columns", SectionDetail.class, "section", "opinion", "subcat", "columna");
        opens("endi://horoscope", Horoscope.class);
        opens("endi://brandstudio/marca", BrandedContentActivity.class, "extra_path", "/brandstudio/marca");
        opens("endi://suplementos", BrandedContentActivity.class, "extra_path", "/suplementos", "extra_is_curated", true);
        opens("endi://author/A3AU1", AuthorActivity.class, "author_id", "A3AU1");
        opens("endi://topics/A3TG1/Tema", ContentActivity.class, "content_id_str", "A3TG1", "content_name", "Tema");
        opens("endi://topicos/A3TG1", ContentActivity.class, "content_id_str", "A3TG1");
        opens("endi://content/premium", ContentActivity.class, "content_type", "premium",
                "content_name", RuntimeEnvironment.getApplication().getString(R.string.content_premium_title));
    }

    @Test
    public void mediaPodcastsAndPurchases() {
        opens("endi://videos", SectionDetail.class, "section", "videos");
        opens("endi://video/3101", Video.class, "id", 3101);
        opens("endi://photogalleries", SectionDetail.class, "section", "photogalleries");
        opens("endi://photogallery/A3G1", Photo.class, "id", "A3G1");
        opens("endi://podcasts", PodcastList.class);
        opens("endi://podcast/A3P1", PodcastDetail.class, "id", "A3P1");
        opens("endi://offer/A3CL?code=A3CODE", PurchaseActivity.class, "extra_client", "A3CL", "extra_code", "A3CODE");
        opens("endi://offer/A3CL", PurchaseActivity.class, "extra_client", "A3CL");
        opens("endi://purchase/digital_monthly", IapActivity.class, "extra_sku", "digital_monthly");
    }

    @Test
    public void appScreens() {
        opens("endi://home", Home.class);
        opens("endi://login", Home.class, "show_login", true);
        opens("endi://register", Home.class, "show_register", true);
        opens("endi://help", Home.class, "link", "https://account.newsportal.example/preguntas-frecuentes");
        opens("endi://content", Home.class, "link", "https://account.newsportal.example/preguntas-frecuentes");
        opens("endi://onboarding", Onboarding.class);
        opens("endi://preferences", com.valrorix.androidapplication.preferences.Preferences.class);
        opens("endi://preferences/text", TextSize.class);
        opens("endi://preferences/tts", com.valrorix.androidapplication.tts.Preferences.class);
        assertEquals(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS, opened("endi://preferences/alerts").getAction());
    }

    @Test
    public void unknownOrIncompleteLinksOpenNothing() {
        for (String link : new String[]{"endi://unknown/x", "endi://videos/no-id", "endi://author", "endi://offer",
                "endi://purchase", "endi://topics"}) {
            assertNull(link, opened(link));
        }
    }
}
