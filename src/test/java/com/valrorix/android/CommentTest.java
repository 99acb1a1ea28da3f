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

import static org.junit.Assert.assertTrue;

/** Version A's comments: an article's thread on the comments service's stand-in, with post, reply, like and order. */
@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h740dp-hdpi")
public class CommentTest {
    @Rule public DataServer data = new DataServer();

    static final String API = "disqus.com/api/3.0/";

    static String post(String id, String author, String message, int likes) {
        return "{\"id\":\"" + id + "\",\"thread\":\"T7\",\"message\":\"" + message + "\",\"createdAt\":\"2026-12-16T10:00:00\",\"likes\":"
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
    public void theThreadListsItsCommentsInEitherOrderAndTakesLikesAndReplies() throws Exception {
        data.put(API + "threads/details.json@link_N1", "{\"code\":0,\"response\":{\"id\":\"T7\",\"likes\":3,\"dislikes\":1}}");
        data.put(API + "threads/listPosts.json@T7_desc", "{\"code\":0,\"response\":[" + post("P2", "luis", "Segundo comentario", 0) + "," + post("P1", "marta", "Primer comentario", 2) + "]}");
        data.put(API + "threads/listPosts.json@T7_asc", "{\"code\":0,\"response\":[" + post("P1", "marta", "Primer comentario", 2) + "," + post("P2", "luis", "Segundo comentario", 0) + "]}");
        data.put(API + "posts/vote.json", "{\"code\":0,\"response\":{\"post\":{\"id\":\"P1\",\"thread\":\"T7\",\"likes\":3}}}");
        data.put(API + "posts/create.json@parent_P1", "{\"code\":0,\"response\":" + post("P3", "lectora", "@marta Estoy de acuerdo", 0) + "}");
        data.put(API + "threads/vote.json", "{\"code\":0,\"response\":{\"thread\":{\"id\":\"T7\",\"likes\":4,\"dislikes\":1}}}");
        data.put(API + "threads/vote.json@vote_-1", "{\"code\":0,\"response\":{\"thread\":{\"id\":\"T7\",\"likes\":3,\"dislikes\":2}}}");
        Device device = signedIn("https://www.news-portal.example/noticias/N1", "N1");
        java.util.List<String> texts = device.texts();
        assertTrue(texts.toString(), texts.contains("3 likes") && texts.indexOf("Segundo comentario") < texts.indexOf("Primer comentario"));

        device.tap("El más reciente primero");
        device.tap("El más antiguo primero");
        texts = device.texts();
        assertTrue(texts.toString(), texts.indexOf("Primer comentario") < texts.indexOf("Segundo comentario") && texts.contains("2 likes"));

        device.tap("Me gusta el comentario");
        assertTrue(device.texts().toString(), device.texts().contains("3 likes"));

        device.tap("Responder");
        device.type("Tu respuesta", "Estoy de acuerdo");
        device.tap("Responder");
        assertTrue(device.texts().toString(), device.texts().contains("@marta Estoy de acuerdo"));

        device.tap("Me gusta");
        assertTrue(device.texts().toString(), device.texts().contains("4 likes"));
        device.tap("No me gusta");
        assertTrue(device.texts().toString(), device.texts().contains("2 dislikes"));
    }

    @Test
    public void aFirstCommentCreatesTheThreadUnderTheArticlesIdentifier() throws Exception {
        data.put(API + "threads/details.json", "{\"code\":2,\"response\":\"Invalid argument, 'thread': Unable to find thread\"}");
        data.put(API + "threads/create.json@identifier_N2", "{\"code\":0,\"response\":{\"id\":\"T8\",\"likes\":0,\"dislikes\":0}}");
        data.put(API + "posts/create.json@thread_T8", "{\"code\":0,\"response\":" + post("P9", "lectora", "Muy buena nota", 0) + "}");
        Device device = signedIn("https://www.news-portal.example/noticias/nota-dos", "N2");
        device.type("Escribe tu comentario", "Muy buena nota");
        device.tap("Publicar");
        assertTrue(device.texts().toString(), device.texts().contains("Muy buena nota") && device.texts().contains("lectora"));
    }
}
