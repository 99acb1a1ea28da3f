package com.ralsabex.nativecore;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.ralsabex.nativecore.helpers.OpenwebHelper;
import com.valrorix.androidapplication.helpers.PaywallTest;
import com.valrorix.androidapplication.news.News;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import host.DataServer;
import host.Device;
import host.HostRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Comments on an article through the comments SDK's facade, with SSO through the sign-in stand-in. */
@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class CommentsTest {
    static final String COMMENTS = "comments.landazo.example/comments@conversation_story-S5C1";
    static final String SSO = "prod-sso.example/sso";

    @Rule public DataServer data = new DataServer();

    @Before
    public void returningReader() throws Exception {
        Device.returningReader();
        data.put(PaywallTest.ARTICLE + "S5C1", PaywallTest.article("S5C1", "standard", PaywallTest.date(0)));
        data.put(COMMENTS, "{\"comments\":[{\"author\":\"Marta\",\"text\":\"Buena noticia.\"}]}");
        data.put(SSO, "{\"statusCode\":200,\"msg\":\"OK\",\"code_b\":\"S5-B\",\"isValidSig\":true}");
    }

    @Test
    public void aGuestReadsTheConversationSignsInToPostAndThenPosts() throws Exception {
        Device device = new Device();
        device.start(new Intent(Intent.ACTION_VIEW, Uri.parse("endi://news/S5C1")));
        device.tap("Comentarios");
        assertTrue(device.texts().toString(), device.texts().contains("Marta: Buena noticia."));

        device.type("Escribe un comentario", "Mi comentario");
        device.tap("Publicar");
        assertEquals(UserActivity.class, device.current().getClass());
        device.type("Email", "lectora@mail.example");
        device.tap("Sign in");
        assertEquals(News.class, device.current().getClass());
        // Not posted yet: the text is still only in the field.
        assertTrue(device.find("Mi comentario") instanceof EditText);

        device.tap("Publicar");
        assertTrue(device.texts().toString(), device.texts().containsAll(List.of("Marta: Buena noticia.", "Mi comentario")));
        assertTrue(!(device.find("Mi comentario") instanceof EditText));

        device.pressBack();
        device.tap("Comentarios");
        assertTrue(device.texts().toString(), device.texts().contains("S5-B: Mi comentario"));
    }

    /** withSSO: logout, the account, startSSO, the SSO server's code_b, completeSSO; one answer, on the main thread. */
    @Test
    public void ssoCallsBackOnceOnTheMainThreadWithItsOutcome() throws Exception {
        Device device = new Device();
        device.start(new Intent(Intent.ACTION_VIEW, Uri.parse("endi://news/S5C1")));
        assertEquals(List.of(false), sso(device));

        device.current().startActivity(new Intent(device.current(), UserActivity.class)
                .putExtra(UserActivity.EXTRA_START_SCREEN, "gigya-login-screen"));
        device.settle();
        device.tap("Sign in");
        assertEquals(List.of(true), sso(device));

        data.delete(SSO);
        assertEquals(List.of(false), sso(device));
    }

    static List<Boolean> sso(Device device) throws Exception {
        List<Boolean> answers = new ArrayList<>();
        new OpenwebHelper().withSSO(ok -> {
            assertEquals(Looper.getMainLooper(), Looper.myLooper());
            answers.add(ok);
            return null;
        });
        device.settle();
        return answers;
    }
}
