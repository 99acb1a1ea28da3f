package com.valrorix.androidapplication.photozoom;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.valrorix.androidapplication.R;
import com.ralsabex.nativecore.PhotoZoomView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;

import host.DataServer;
import host.Device;
import host.HostRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class PhotoZoomTest {
    static final String ARTICLE = "api.news.example/content/fetch/article-detail-v1@articleId_P4201";
    static final String CAPTION = "La escalera de caracol del faro, recién pintada.";

    @Rule public DataServer data = new DataServer();

    @Before
    public void returningReader() {
        Device.returningReader();
    }

    @Test
    public void anArticleImageOpensTheZoomWithItsCaptionAndShareSendsIt() throws Exception {
        data.put(ARTICLE, Files.readString(Path.of("stubs/data", ARTICLE)));
        Device device = new Device();
        device.start(new Intent(Intent.ACTION_VIEW, Uri.parse("endi://news/P4201")));
        device.tap(CAPTION);

        Activity zoom = device.current();
        assertEquals(PhotoZoom.class, zoom.getClass());
        assertTrue(device.texts().toString(), device.texts().containsAll(List.of("Cerrar", "Compartir", CAPTION)));
        assertNotNull(((PhotoZoomView) zoom.findViewById(R.id.image)).getController());

        device.find("Compartir").performClick();
        Intent chooser = null;
        for (int i = 0; i < 100 && chooser == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(zoom).getNextStartedActivity();
            if (next != null && Intent.ACTION_CHOOSER.equals(next.getAction())) chooser = next;
            Thread.sleep(20);
        }
        assertNotNull(chooser);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(chooser + " " + chooser.getExtras(), send);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith(CAPTION + " http://short.example/"));

        device.tap("Cerrar");
        assertEquals("com.valrorix.androidapplication.news.News", device.current().getClass().getName());
    }
}
