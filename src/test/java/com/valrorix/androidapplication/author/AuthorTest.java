package com.valrorix.androidapplication.author;

import android.view.ViewGroup;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.news.ArticleData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.List;

import host.DataServer;
import host.Device;
import host.HostRunner;

import static com.valrorix.androidapplication.news.ArticleData.FETCH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h6000dp")
public class AuthorTest {
    @Rule public DataServer data = new DataServer();

    @Test
    public void theBylineOpensTheAuthorPageWithBioLinksPodcastsAndArticles() throws Exception {
        ArticleData.give(data, FETCH + "latest-articles-author-v1@B3-401");
        Device device = ArticleData.openArticle(data);

        device.tap("Marta Colón");
        assertEquals(AuthorActivity.class, device.current().getClass());
        assertTrue(device.texts().toString(), device.texts().containsAll(List.of("Marta Colón",
                "Periodista de la sección local desde 2015.", "Periodista", "Voces de la plaza",
                "Abre el nuevo mercado de la plaza", "El plan de la plaza sigue en marcha")));
        // The e-mail and the twitter link, as icons.
        ViewGroup links = device.current().findViewById(R.id.social_container_horizontal);
        assertEquals(2, links.getChildCount());
    }
}
