package com.valrorix.androidapplication.news;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.author.AuthorActivity;
import com.valrorix.androidapplication.content.ContentActivity;
import com.valrorix.androidapplication.photozoom.PhotoZoom;
import com.valrorix.androidapplication.view.ContentElementDivider;
import com.valrorix.androidapplication.view.ContentElementHtml;
import com.valrorix.androidapplication.view.ContentElementVideo;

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
public class NewsTest {
    @Rule public DataServer data = new DataServer();

    @Test
    public void aHeadlineOpensTheArticleWithEveryElementAndItsLists() throws Exception {
        Device device = ArticleData.openArticle(data);
        List<String> shown = List.of(
                ArticleData.HEADLINE, "Una bajada de prueba para el artículo.", "Marta Colón",
                "Horario y acceso", "Los primeros puestos", "Galería del mercado",
                "Queremos un mercado para todos.", "- La administradora", "Abre de martes a domingo", "Martes", "7:00",
                "Lee también: el plan de la plaza",
                "Una versión anterior daba otra hora de apertura.", "Mercados",
                "El plan de la plaza sigue en marcha",
                "Recomendada: feria de artesanía", "Patrocinado: recetas de temporada");
        List<String> texts = ArticleData.shown(device, shown);
        assertTrue(texts.toString(), texts.containsAll(shown));
        assertTrue(texts.stream().anyMatch(t -> t.startsWith("El mercado de la plaza abrió sus puertas")));
        // The elements that show no text of their own.
        View root = device.current().getWindow().getDecorView();
        for (Class<?> c : List.of(ContentElementVideo.class, ContentElementHtml.class, ContentElementDivider.class)) {
            assertTrue(c.getSimpleName(), shows(root, c));
        }
    }

    static boolean shows(View v, Class<?> c) {
        if (c.isInstance(v) && v.isShown()) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), c)) return true;
        }
        return false;
    }

    @Test
    public void theTagTheBylineAndTheImageOpenTheirScreens() throws Exception {
        ArticleData.give(data, FETCH + "latest-articles-tag-v1@B3-501_from_0", FETCH + "latest-articles-author-v1@B3-401");
        Device device = ArticleData.openArticle(data);

        device.tap("Mercados");
        assertEquals(ContentActivity.class, device.current().getClass());
        assertTrue(device.texts().toString(), device.texts().contains("Mercados: nota 1"));
        device.pressBack();

        device.tap("Marta Colón");
        assertEquals(AuthorActivity.class, device.current().getClass());
        assertEquals("B3-401", device.current().getIntent().getStringExtra(AuthorActivity.EXTRA_AUTHOR_ID));
        device.pressBack();

        device.current().findViewById(R.id.image).performClick();
        device.settle();
        Activity zoom = device.current();
        assertEquals(PhotoZoom.class, zoom.getClass());
        assertEquals("https://cdn.news.example/images/b3-main.png", zoom.getIntent().getStringExtra("extra_url"));
        assertEquals("Vista del mercado", zoom.getIntent().getStringExtra("extra_caption"));
        assertEquals(ArticleData.HEADLINE, zoom.getIntent().getStringExtra("extra_title"));
    }

    @Test
    public void theRevealAdRowKeepsItsPlaceWhenRelatedArticlesArrive() throws Exception {
        // An article whose words pass the first ad's mark only after the related rows' place.
        org.json.JSONObject body = new org.json.JSONObject(new String(NewsTest.class
                .getResourceAsStream("/i3b/" + FETCH + "article-detail-v1@B3-101").readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
        String words = "<p>" + "palabra ".repeat(120) + "</p>";
        body.getJSONObject("article").getJSONArray("contentElements").put(3, new org.json.JSONObject().put("type", "text").put("content", words));
        ArticleData.giveArticle(data);
        data.put(FETCH + "article-detail-v1@B3-101", body.toString());
        Device device = ArticleData.open();

        NewsAdapter adapter = (NewsAdapter) ((RecyclerView) device.current().findViewById(R.id.recycler)).getAdapter();
        assertTrue(ArticleData.shown(device, List.of("Columna: la plaza es de todos")).contains("Columna: la plaza es de todos"));
        assertEquals(9 /* the reveal row's type */, adapter.getItemViewType(adapter.getAdRevealPos()));
    }
}
