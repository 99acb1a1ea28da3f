package com.valrorix.android;

import android.content.Context;
import android.content.Intent;

import com.valrorix.android.activities.comments.ENDCommentActivity;
import com.valrorix.android.app.ENDDataStore;
import com.valrorix.android.businessentities.UserProfile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import host.DataServer;
import host.Device;
import host.HostRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Version A's comments: an article's thread on the comments service's stand-in, with post, reply, like and order. */
@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h740dp-hdpi")
public class CommentTest {
    @Rule public DataServer data = new DataServer();

    static final String API = "disqus.com/api/3.0/";

    static String post(String id, String author, String message, int likes) {
        return "{\"id\":\"" + id + "\",\"thread\":\"T7\",\"message\":\"" + message + "\",\"createdAt\":\"2020-12-16T10:00:00\",\"likes\":"
                + likes + ",\"dislikes\":0,\"author\":{\"name\":\"" + author + "\"}}";
    }

    static Device signedIn(String url, String id) throws Exception {
        UserProfile profile = new UserProfile();
        profile.setUsername("lectora");
        profile.setEmail("lectora@correo.example");
        ENDDataStore.saveUserProfile(profile, RuntimeEnvironment.getApplication());
        RuntimeEnvironment.getApplication().getSharedPreferences("SSO_UserID", Context.MODE_PRIVATE).edit().putString("SSO_USERID", "U1").commit();
        Device device = new Device();
        device.start(new Intent(RuntimeEnvironment.getApplication(), ENDCommentActivity.class)
                .putExtra("news_url", url).putExtra("news_id", id).putExtra("title", "Nota").putExtra("message", "Entrada"));
        return device;
    }

    @Test
    public void theReadersCommentAndReplyAreKeptInTheThreadWithLikesAndBothOrders() throws Exception {
        data.put(API + "threads/details.json@link_N1", "{\"code\":0,\"response\":{\"id\":\"T7\",\"likes\":3,\"dislikes\":1}}");
        data.put(API + "threads/listPosts.json@T7", "{\"code\":0,\"response\":[" + post("P1", "marta", "Primer comentario", 5) + ","
                + post("P2", "luis", "Segundo comentario", 0) + "]}");
        Device device = signedIn("https://www.news-portal.example/noticias/N1", "N1");
        java.util.List<String> texts = device.texts();
        assertTrue(texts.toString(), texts.contains("3 likes") && texts.indexOf("Segundo comentario") < texts.indexOf("Primer comentario"));

        device.type("Escribe tu comentario", "Mi propio comentario");
        device.tap("Publicar");
        assertTrue(device.texts().toString(), device.texts().containsAll(java.util.List.of("Mi propio comentario", "lectora")));
        device.tap("Responder"); // the first row's: the reader's own comment
        device.type("Tu respuesta", "Y lo sostengo");
        device.tap("Responder");

        device.tap("El más reciente primero");
        device.tap("El más antiguo primero");
        texts = device.texts();
        assertTrue(texts.toString(), texts.indexOf("Primer comentario") < texts.indexOf("Segundo comentario")
                && texts.indexOf("Segundo comentario") < texts.indexOf("Mi propio comentario")
                && texts.indexOf("Mi propio comentario") < texts.indexOf("@lectora Y lo sostengo"));

        device.tap("Me gusta el comentario");
        device.tap("El más antiguo primero");
        device.tap("El más reciente primero");
        assertTrue(device.texts().toString(), device.texts().contains("6 likes"));

        device.tap("Me gusta");
        assertTrue(device.texts().toString(), device.texts().contains("4 likes"));
        device.tap("No me gusta");
        assertTrue(device.texts().toString(), device.texts().contains("2 dislikes"));
    }

    @Test
    public void aCommentWithoutAnAuthorIsShownAndLikedAndTheClosedScreenLeavesNoImageObserver() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        data.put(API + "threads/details.json@link_N4", "{\"code\":0,\"response\":{\"id\":\"T8\",\"likes\":0,\"dislikes\":0}}");
        data.put(API + "threads/listPosts.json@T8", "{\"code\":0,\"response\":[{\"id\":\"P4\",\"thread\":\"T8\",\"message\":\"Sin autor\",\"createdAt\":\"2020-12-16T10:00:00\",\"likes\":2,\"dislikes\":0}]}");
        Device device = signedIn("https://www.news-portal.example/noticias/N4", "N4");
        assertTrue(device.texts().toString(), device.texts().containsAll(java.util.List.of("Sin autor", "2 likes")));
        device.tap("Me gusta el comentario");
        assertTrue(device.texts().toString(), device.texts().contains("3 likes"));
        device.current().finish();
        device.settle();
        assertEquals(0, ((com.valrorix.android.app.ValroRixApp) RuntimeEnvironment.getApplication()).getResourceManager().countObservers());
    }

    @Test
    public void aReaderWhoIsNotSignedInLikesTheArticle() throws Exception {
        Device device = new Device();
        device.start(new Intent(RuntimeEnvironment.getApplication(), ENDCommentActivity.class)
                .putExtra("news_url", "https://www.news-portal.example/noticias/N3").putExtra("news_id", "N3").putExtra("title", "Nota").putExtra("message", "Entrada"));
        device.tap("Me gusta");
        assertTrue(device.texts().toString(), device.texts().contains("1 likes"));
    }

    @Test
    public void aFirstCommentCreatesTheThreadUnderTheArticlesIdentifier() throws Exception {
        Device device = signedIn("https://www.news-portal.example/noticias/nota-dos", "N2");
        device.type("Escribe tu comentario", "Muy buena nota");
        device.tap("Publicar");
        assertTrue(device.texts().toString(), device.texts().contains("Muy buena nota") && device.texts().contains("lectora"));
        String create = "";
        for (java.util.Map.Entry<String, byte[]> r : data.received()) {
            if (r.getKey().equals("POST " + API + "threads/create.json")) create = new String(r.getValue(), java.nio.charset.StandardCharsets.ISO_8859_1);
        }
        assertTrue(create, create.contains("title=Nota") && create.contains("identifier=N2"));

        device = signedIn("https://www.news-portal.example/noticias/nota-dos", "N2");
        assertTrue(device.texts().toString(), device.texts().contains("Muy buena nota"));
    }
}
