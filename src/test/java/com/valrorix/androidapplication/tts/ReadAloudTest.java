package com.valrorix.androidapplication.tts;

import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.widget.SeekBar;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.news.News;
import com.valrorix.androidapplication.podcast.PodcastList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.List;
import java.util.concurrent.TimeUnit;

import host.DataServer;
import host.Device;
import host.HostRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class ReadAloudTest {
    static final String ARTICLE = "{\"id\":\"A1\",\"contentType\":\"story\",\"headline\":\"Titular\",\"canonicalUrl\":\"/noticias/notas/A1/\","
            + "\"displayDate\":\"2026-12-16T14:30:00.000Z\",\"primarySection\":{\"id\":\"/noticias\",\"name\":\"Noticias\",\"slug\":\"noticias\"},"
            + "\"subsection\":{\"id\":\"/noticias/locales\",\"name\":\"Locales\",\"slug\":\"locales\"},\"authors\":[],\"adPromo\":\"\",\"description\":\"\",\"contentElements\":["
            + "{\"type\":\"text\",\"content\":\"<p>Uno</p>\"},{\"type\":\"text\",\"content\":\"<p>Dos</p>\"},{\"type\":\"text\",\"content\":\"<p>Tres</p>\"}]}";

    @Rule public DataServer data = new DataServer();

    @Before
    public void returningReader() throws Exception {
        Device.returningReader();
        data.put("api.news.example/content/fetch/article-detail-v1@A1", "{\"article\":" + ARTICLE + "}");
        data.put("api.news.example/content/fetch/article-related-content-v2@A1", "{\"articles\":[]}");
        data.put("api.cxense.com/public/widget/data", "{\"items\":[]}");
    }

    static int waitFor(Device device, int state) throws InterruptedException {
        for (int i = 0; i < 300 && state(device) != state; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        return state(device);
    }

    static int state(Device device) {
        MediaControllerCompat c = MediaControllerCompat.getMediaController(device.current());
        return c == null || c.getPlaybackState() == null ? -1 : c.getPlaybackState().getState();
    }

    static List<String> spoken(TextToSpeech engine) {
        return shadowOf(engine).getSpokenTextList();
    }

    @Test
    public void readAloudSpeaksTheArticleToItsLastParagraphThenPauses() throws Exception {
        Device device = new Device();
        device.start(new Intent(RuntimeEnvironment.getApplication(), News.class).putExtra("news_id", "A1"));
        device.current().findViewById(R.id.tts).performClick();

        assertEquals(PlaybackStateCompat.STATE_PAUSED, waitFor(device, PlaybackStateCompat.STATE_PAUSED));
        List<String> said = spoken(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertEquals(said.toString(), "Locales. ", said.get(0));
        // every paragraph once, the last one included, each closed by a single ". "
        List<String> last = new java.util.ArrayList<>();
        for (String p : said.subList(said.size() - 3, said.size())) last.add(p.replace("\n", ""));
        assertEquals(said.toString(), List.of("Uno. ", "Dos. ", "Tres. "), last);
        // the playlist's progress extras: the last entry of the playlist, no track skipping
        android.os.Bundle extras = MediaControllerCompat.getMediaController(device.current()).getPlaybackState().getExtras();
        assertTrue(extras.getBoolean("disable_fwd") && extras.getBoolean("disable_prev"));
    }

    @Test
    public void pausingStopsTheSpeechAndPlayGoesOnFromTheInterruptedEntry() throws Exception {
        Device device = new Device();
        device.start(new Intent(RuntimeEnvironment.getApplication(), News.class).putExtra("news_id", "A1"));
        device.current().findViewById(R.id.tts).performClick();
        waitFor(device, PlaybackStateCompat.STATE_PLAYING);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS); // "Locales. " said, "Titular. " being said
        device.current().findViewById(R.id.play_area).performClick();
        assertEquals(PlaybackStateCompat.STATE_PAUSED, waitFor(device, PlaybackStateCompat.STATE_PAUSED));
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        assertEquals(List.of("Locales. ", "Titular. "), spoken(engine));

        device.current().findViewById(R.id.play_area).performClick();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state(device));
        assertEquals(List.of("Titular. "), spoken(ShadowTextToSpeech.getLastTextToSpeechInstance()));
    }

    @Test
    public void playOnTheMiniPlayerOfAnotherScreenReadsTheArticleAgainWithAFreshEngine() throws Exception {
        String cdn = "podcasts-cdn.example/podcasts/";
        data.put(cdn + "podcast.json", "{\"podcast\":[]}");
        data.put(cdn + "episodes-top-podcasts.json", "{\"episodes\":[{\"id\":\"E1\",\"title\":\"Episodio\",\"content\":\"Episodio\",\"logo\":\"https://" + cdn
                + "l.png\",\"media_url\":\"https://" + cdn + "e1.mp3\",\"publish_time\":1765900800}],\"count\":\"1\"}");
        Device device = new Device();
        device.start(new Intent(RuntimeEnvironment.getApplication(), News.class).putExtra("news_id", "A1"));
        device.current().findViewById(R.id.tts).performClick();
        waitFor(device, PlaybackStateCompat.STATE_PAUSED);
        TextToSpeech first = ShadowTextToSpeech.getLastTextToSpeechInstance();

        device.start(new Intent(Intent.ACTION_VIEW, Uri.parse("endi://podcasts")));
        assertEquals(PodcastList.class, device.current().getClass());
        assertTrue(device.texts().toString(), device.texts().contains("Titular"));
        device.current().findViewById(R.id.play_area).performClick();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

        TextToSpeech second = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertNotSame(first, second);
        assertTrue(shadowOf(first).isShutdown());
        assertEquals("Locales. ", spoken(second).get(0));
    }

    @Test
    public void aReaderStoppedWhileItsEngineStartsSaysNothing() {
        TTSReader reader = new TTSReader(RuntimeEnvironment.getApplication(), new java.util.Locale("es", "US"));
        reader.read("Hola", () -> { });
        reader.stop();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(List.of(), spoken(reader.getEngine()));
    }

    @Test
    public void theReadAloudSettingsShowAndKeepRateAndPitch() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putFloat("reader_rate", 1.3f).commit();
        Device device = new Device();
        device.start(new Intent(Intent.ACTION_VIEW, Uri.parse("endi://preferences/tts")));
        SeekBar rate = device.current().findViewById(R.id.rate), pitch = device.current().findViewById(R.id.pitch);
        assertEquals(2, rate.getProgress());
        assertEquals(1, pitch.getProgress());

        pitch.setProgress(0);
        ShadowLooper.idleMainLooper();
        assertEquals(0.7f, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getFloat("reader_pitch", 1f), 0.001f);
    }

    @Test
    public void theOlderReadAloudScreenShowsAndSpeaksTheArticle() throws Exception {
        Device device = new Device();
        device.start(new Intent(RuntimeEnvironment.getApplication(), TTS.class).putExtra("news", ARTICLE));
        assertTrue(device.texts().toString(), device.texts().contains("Titular"));
        assertTrue(spoken(ShadowTextToSpeech.getLastTextToSpeechInstance()).toString(),
                spoken(ShadowTextToSpeech.getLastTextToSpeechInstance()).size() > 0);
        // closing the screen shuts its speech engine down
        device.tap("Cerrar");
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown());
    }
}
