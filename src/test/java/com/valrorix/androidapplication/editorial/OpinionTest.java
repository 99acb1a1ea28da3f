package com.valrorix.androidapplication.editorial;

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
public class OpinionTest {
    @Rule public DataServer data = new DataServer();

    @Test
    public void opinionItemsOpenTheColumnWithItsAuthorBlockAndTheEditorial() throws Exception {
        ArticleData.give(data, FETCH + "article-detail-v1@B3-201", FETCH + "article-detail-v1@B3-301");
        Device device = ArticleData.openArticle(data);

        device.tap("Columna: la plaza es de todos");
        assertEquals(Column.class, device.current().getClass());
        assertTrue(device.texts().toString(), device.texts().containsAll(List.of("Columna: la plaza es de todos",
                "Marta Colón", "Marta Colón escribe cada semana sobre la vida en la plaza.")));
        assertTrue(device.texts().stream().anyMatch(t -> t.startsWith("Texto de la columna sobre la plaza")));
        device.pressBack();

        device.tap("Editorial: un mercado que suma");
        assertEquals(Editorial.class, device.current().getClass());
        assertTrue(device.texts().toString(), device.texts().contains("Editorial: un mercado que suma"));
        assertTrue(device.texts().stream().anyMatch(t -> t.startsWith("Texto del editorial sobre el mercado.")));
    }
}
