package com.valrorix.androidapplication.app;

import android.content.Intent;
import android.widget.TextView;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.activities.ENDSplashActivity;
import com.valrorix.androidapplication.utils.Preferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import host.DataServer;
import host.Device;
import host.HostRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Version B's shell: pull to refresh, the update check, the article's tools, recommendations. */
@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class VersionBShellTest {
    static final String API = VersionBTest.API;
    static final String ARTICLE_URL = "http://www.newsportal.example/noticias/sala-VS201.html";

    @Rule public DataServer data = new DataServer();

    static String article(String id, String title, String body) {
        return "[{\"id\":\"" + id + "\",\"section_id\":\"1\",\"author\":\"Ana Rivera\",\"title\":\"" + title + "\",\"url\":\"http://www.newsportal.example/noticias/sala-" + id + ".html\","
                + "\"intro\":\"Intro " + id + "\",\"body\":\"" + body + "\",\"pub_date\":\"12/17/2026 09:30:00 AM\",\"images\":[],\"video\":\"\"}]";
    }

    /** The splash, then the shell with the front page (its first start's tutorial closed). */
    Device shell() throws Exception {
        Device device = new Device();
        device.start(new Intent(RuntimeEnvironment.getApplication(), ENDSplashActivity.class));
        device.tap("Cerrar");
        return device;
    }

    void frontPage(String... news) throws Exception {
        StringBuilder b = new StringBuilder("[");
        for (int i = 0; i < news.length; i++) b.append(i > 0 ? "," : "").append(VersionBTest.news("VS" + (101 + i), news[i]));
        data.put(API + "news/list/portada/index", b.append("]").toString());
    }

    @Test
    public void aPullOnTheFrontPageLoadsItAgain() throws Exception {
        frontPage("Primera portada", "Segunda de la primera");
        Device device = shell();
        assertTrue(device.texts().toString(), device.texts().contains("Primera portada"));

        frontPage("Portada renovada", "Segunda renovada");
        device.pull();
        assertTrue(device.texts().toString(), device.texts().containsAll(List.of("Portada renovada", "Segunda renovada")));
        assertFalse(device.texts().contains("Primera portada"));
    }

    static String update(String version, boolean force) {
        return "[{\"status\":\"ok\"},{},{},{\"AndroidVersion\":\"23\",\"new_version\":\"" + version + "\",\"force\":" + force
                + ",\"alert_message\":\"Hay una versión nueva.\",\"AlertURL\":\"market://details?id=com.valrorix.androidapplication\",\"AlertTitle\":\"Actualice la aplicación\"}]";
    }

    @Test
    public void aNewerVersionIsOfferedAndItsButtonLeadsToTheStore() throws Exception {
        frontPage("Noticia principal", "Segunda noticia");
        data.put(API + "updates/index", update("99.0", false));
        Device device = shell();
        assertTrue(device.texts().toString(), device.texts().containsAll(List.of("Actualice la aplicación", "Hay una versión nueva.", "Close")));

        device.tap("OK");
        assertEquals("market://details?id=com.valrorix.androidapplication", device.handedOff.get(0).getDataString());
        assertEquals(ValroRixActivity.class, device.current().getClass());
    }

    @Test
    public void anOfferIsMadeOnceADayOnlyForANewerVersionAndAForcedOneCannotBeDeclined() throws Exception {
        frontPage("Noticia principal", "Segunda noticia");
        data.put(API + "updates/index", update("4.3", false)); // installed: 4.40.2
        assertFalse(shell().texts().contains("Actualice la aplicación"));
        data.put(API + "updates/index", update("4.5", false)); // 40 is more than 5
        assertFalse(shell().texts().contains("Actualice la aplicación"));

        data.put(API + "updates/index", update("4.41", false));
        assertTrue(shell().texts().contains("Actualice la aplicación"));
        assertFalse("declined today", shell().texts().contains("Actualice la aplicación"));

        data.put(API + "updates/index", update("4.41", true));
        Device device = shell();
        assertTrue(device.texts().contains("Actualice la aplicación"));
        assertFalse(device.texts().contains("Close"));
        device.tap("OK");
        assertNull("the shell closes", device.current());
    }

    /** The front page, then the article VS201 from its second row. */
    Device article() throws Exception {
        frontPage("Portada", "Museo abre una sala");
        data.put(API + "news/portada/VS102/index", article("VS201", "Museo abre una sala", "Cuerpo del artículo VS201."));
        data.put(API + "news/list/puertoricohoy/index", "[" + VersionBTest.news("VS202", "Relacionada uno") + "," + VersionBTest.news("VS201", "Museo abre una sala")
                + "," + VersionBTest.news("VS203", "Relacionada dos") + "]");
        Device device = shell();
        device.tap("Museo abre una sala");
        return device;
    }

    @Test
    public void anArticleShowsItsTextRelatedNewsOtherSectionsAndRecommendations() throws Exception {
        data.put("recommendations.fentario.example/recommendations@APP_1", "[{\"content\":\"Lectura recomendada\",\"sourceName\":\"Diario\",\"url\":\"http://www.newsportal.example/n-VS204.html\",\"thumbnail\":\"\"}]");
        data.put("recommendations.fentario.example/recommendations@APP_2", "[{\"content\":\"Contenido patrocinado\",\"sourceName\":\"Marca\",\"url\":\"https://sponsor.example/vs\",\"thumbnail\":\"\"}]");
        Device device = article();
        List<String> texts = device.texts();
        assertTrue(texts.toString(), texts.containsAll(List.of("Museo abre una sala", "Intro VS201", "Ana Rivera", "Cuerpo del artículo VS201.",
                "Relacionada uno", "Relacionada dos", "Entretenimiento", "Lectura recomendada", "Contenido patrocinado")));

        data.put(API + "news/puertoricohoy/VS203/index", article("VS203", "Relacionada dos", "Cuerpo VS203."));
        device.tap("Relacionada dos");
        assertTrue(device.texts().toString(), device.texts().contains("Cuerpo VS203."));
        device.tap("Contenido patrocinado");
        assertEquals(com.valrorix.androidapplication.activities.BrowserActivity.class, device.current().getClass());
    }

    /** The size of the shown article body that reads so, in sp. */
    static float bodySp(Device device, String body) {
        TextView view = (TextView) device.find(body);
        assertEquals(R.id.lblSectionNewDetailBody, view.getId());
        return view.getTextSize() / view.getResources().getDisplayMetrics().scaledDensity;
    }

    @Test
    public void theTextSizeStepsRoundAndTheChoiceIsKeptForTheNextArticle() throws Exception {
        Device device = article();
        String body = "Cuerpo del artículo VS201.";
        assertEquals(17, bodySp(device, body), 0.01);
        device.tap("Aumentar Tamaño de letras");
        assertEquals(19, bodySp(device, body), 0.01);
        device.tap("Aumentar Tamaño de letras");
        assertEquals(21, bodySp(device, body), 0.01);
        assertEquals("LARGE", Preferences.getTextSize());

        data.put(API + "news/puertoricohoy/VS202/index", article("VS202", "Relacionada uno", "Cuerpo VS202."));
        device.tap("Relacionada uno");
        assertEquals(21, bodySp(device, "Cuerpo VS202."), 0.01);
        device.tap("Disminuir Tamaño de letras");
        assertEquals(17, bodySp(device, "Cuerpo VS202."), 0.01);
    }

    @Test
    public void eachArticlesShareSendsAShortLinkOfItsOwn() throws Exception {
        Device device = article();
        device.tap("Enviar por correo");
        data.put(API + "news/puertoricohoy/VS202/index", article("VS202", "Relacionada uno", "Cuerpo VS202."));
        device.tap("Relacionada uno");
        device.tap("Enviar por correo");
        Intent mail = device.handedOff.get(0);
        assertEquals("mailto:", mail.getDataString());
        assertEquals("Museo abre una sala", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String first = mail.getStringExtra(Intent.EXTRA_TEXT), second = device.handedOff.get(1).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(first + " / " + second, first.matches("(?s).*: http://short\\.example/\\w+") && second.matches("(?s).*: http://short\\.example/\\w+")
                && !first.substring(first.lastIndexOf(": ")).equals(second.substring(second.lastIndexOf(": "))));
    }

    static String alerts(int n) {
        StringBuilder b = new StringBuilder("[");
        for (int i = 1; i <= n; i++) {
            b.append(i > 1 ? "," : "").append("{\"id\":\"VS4").append(i).append("\",\"category\":\"Noticias\",\"pub_date\":\"2026-12-17 8:00:00\",\"message\":\"Alerta ")
                    .append(i).append("\",\"tag\":\"noticias\"}");
        }
        return b.append("]").toString();
    }

    @Test
    public void onlyAlertsNotYetReadCountForTheBadgeAndItStopsAtFive() throws Exception {
        frontPage("Noticia principal", "Segunda noticia");
        data.put(API + "news/alerts/index", alerts(3));
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("Alerta 1", true).putBoolean("Alerta 3", true).commit();
        shell();
        assertEquals(1, Preferences.getInt("ALERT_QUEUE"));

        data.put(API + "news/alerts/index", alerts(7));
        shell();
        assertEquals(5, Preferences.getInt("ALERT_QUEUE"));
    }

    @Test
    public void anOrganicRecommendationOpensInTheAppTheSitesArticleThatItsLinkLeadsTo() throws Exception {
        com.sun.net.httpserver.HttpServer clicks = com.valrorix.androidapplication.services.core.FetchServiceTest
                .redirectingTo("http://www.newsportal.example/noticias/faro-VS204.html"); // the recommendation's click link
        try {
            data.put("recommendations.fentario.example/recommendations@APP_1", "[{\"content\":\"Lectura recomendada\",\"sourceName\":\"Diario\",\"url\":\"http://127.0.0.1:"
                    + clicks.getAddress().getPort() + "/click\",\"thumbnail\":\"\"}]");
            data.put("recommendations.fentario.example/recommendations@APP_2", "[]");
            data.put("www.newsportal.example/noticias/faro-VS204.html", "<html></html>");
            data.put(API + "news/portada/VS204/index", article("VS204", "El faro recién pintado", "Cuerpo VS204."));
            Device device = article();
            device.tap("Lectura recomendada");
            assertTrue(device.texts().toString(), device.texts().containsAll(List.of("El faro recién pintado", "Cuerpo VS204.")));
        } finally {
            clicks.stop(0);
        }
    }
}
