package com.valrorix.androidapplication.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.valrorix.androidapplication.App;
import com.valrorix.androidapplication.content.ContentActivity;
import com.valrorix.androidapplication.editorial.Column;
import com.valrorix.androidapplication.editorial.Editorial;
import com.valrorix.androidapplication.news.News;
import com.valrorix.androidapplication.photo.Photo;
import com.valrorix.androidapplication.video.Video;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import host.HostRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
public class ArticleHelperRoutingTest {
    static final String SITE = "https://www.news-site.example";

    static void routes(String url, Class<?> screen, String extra, Object value) {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new ArticleHelper().detailIntent(context, Uri.parse(url));
        assertEquals(url, screen.getName(), intent.getComponent().getClassName());
        assertEquals(url, value, intent.getExtras().get(extra));
    }

    @Test
    public void siteUrlsAndPathsOpenTheirScreens() {
        routes(SITE + "/noticias/notas/a3-1/", News.class, "news_uri", "/noticias/notas/a3-1/");
        routes("https://news-site.example/noticias/notas/a3-1/", News.class, "news_uri", "/noticias/notas/a3-1/");
        routes("/noticias/notas/a3-1/", News.class, "news_uri", "/noticias/notas/a3-1/");
        routes(SITE + "/videos/el-puerto-3101", Video.class, "id", 3101);
        routes(SITE + "/fotogalerias/a3-g1/", Photo.class, "uri", "/fotogalerias/a3-g1/");
        routes(SITE + "/opinion/editorial/a3-e1/", Editorial.class, "news_uri", "/opinion/editorial/a3-e1/");
        routes(SITE + "/opinion/columna/a3-c1/", Column.class, "news_uri", "/opinion/columna/a3-c1/");
    }

    @Test
    public void otherHostsAndPathsAreNotRouted() {
        Context context = RuntimeEnvironment.getApplication();
        for (String url : new String[]{"https://other.example/noticias/notas/a3-1/", SITE + "/deportes/", SITE + "/videos/sin-numero"}) {
            assertNull(url, new ArticleHelper().detailIntent(context, Uri.parse(url)));
        }
    }

    static Intent openUrl(String url) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        App.openUrl(activity, url);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void appOpenUrlOpensTheSiteInTheAppAndOtherLinksOutside() {
        Intent article = openUrl(SITE + "/noticias/notas/a3-1/");
        assertEquals(News.class.getName(), article.getComponent().getClassName());
        assertEquals("/noticias/notas/a3-1/", article.getStringExtra("news_uri"));

        Intent topic = openUrl(SITE + "/topicos/tema/a3-tg1");
        assertEquals(ContentActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("a3-tg1", topic.getStringExtra("content_id_str"));

        for (String url : new String[]{SITE + "/deportes/", "https://other.example/noticias/notas/a3-1/"}) {
            Intent outside = openUrl(url);
            assertEquals(url, Intent.ACTION_VIEW, outside.getAction());
            assertEquals(url, Uri.parse(url), outside.getData());
        }
    }
}
