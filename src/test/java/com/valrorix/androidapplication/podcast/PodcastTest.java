package com.valrorix.androidapplication.podcast;

import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import host.DataServer;
import host.Device;
import host.HostRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class PodcastTest {
    static final String CDN = "podcasts-cdn.example/podcasts/";

    @Rule public DataServer data = new DataServer();

    static String episode(String id, String title, String podcast, long time) {
        return "{\"id\":\"" + id + "\",\"title\":\"" + title + "\",\"content\":\"<p>" + title + "</p>\",\"podcast_name\":\"" + podcast
                + "\",\"media_url\":\"https://" + CDN + "audio/" + id + ".mp3\",\"permalink_url\":\"https://www.valrorix.com/podcast/P1\","
                + "\"publish_time\":" + time + ",\"status\":\"publish\",\"type\":\"episode\"}";
    }

    static String podcast(String id, String name, String episodesUrl) {
        return "{\"id\":\"" + id + "\",\"name\":\"" + name + "\"" + (episodesUrl == null ? "" : ",\"episodes\":\"" + episodesUrl + "\"") + "}";
    }

    static String episodes(String... eps) {
        return "{\"episodes\":[" + String.join(",", eps) + "],\"count\":\"" + eps.length + "\"}";
    }

    @Before
    public void returningReader() throws Exception {
        ShadowLog.stream = System.out;
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("pref_onboarding_v2", true).commit();
        data.put(CDN + "podcast.json", "{\"podcast\":[" + podcast("P1", "Voces", "https://" + CDN + "episodes/P1.json") + ","
                + podcast("P2", "Ciencia", "https://" + CDN + "episodes/P2.json") + "]}");
        data.put(CDN + "episodes/P1.json", episodes(episode("E11", "Mercado", "Voces", 1765900800), episode("E12", "Plazas", "Voces", 1765296000)));
        data.put(CDN + "episodes/P2.json", episodes(episode("E21", "Lluvia", "Ciencia", 1765987200)));
        data.put(CDN + "episodes-top-podcasts.json", episodes(episode("E11", "Mercado", "Voces", 1765900800),
                episode("E21", "Lluvia", "Ciencia", 1765987200)));
    }

    static int state(Device device) {
        MediaControllerCompat c = MediaControllerCompat.getMediaController(device.current());
        return c == null || c.getPlaybackState() == null ? -1 : c.getPlaybackState().getState();
    }

    @Test
    public void theListShowsThePodcastsWithTheirCountsAndATapPlaysTheEpisode() throws Exception {
        Device device = new Device();
        device.start(new Intent(Intent.ACTION_VIEW, Uri.parse("endi://podcasts")));
        assertEquals(PodcastList.class, device.current().getClass());
        assertTrue(device.texts().toString(), device.texts().containsAll(java.util.List.of("Voces", "Ciencia", "2 episodios", "1 episodio")));
        // newest first
        java.util.List<String> t = device.texts();
        assertTrue(t.toString(), t.indexOf("Lluvia") < t.indexOf("Mercado"));

        device.tap("Lluvia");
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state(device));
        System.out.println("TEXTS " + device.texts());
        MediaControllerCompat c = MediaControllerCompat.getMediaController(device.current());
        System.out.println("DBG meta " + c.getMetadata() + " " + (c.getMetadata() == null ? "" : c.getMetadata().getDescription().getTitle()));
        android.view.View w = device.current().findViewById(com.valrorix.androidapplication.R.id.podcast_widget);
        System.out.println("DBG widget " + w + " vis " + (w == null ? -1 : w.getVisibility()) + " y " + (w == null ? 0 : w.getY()) + " h " + (w == null ? 0 : w.getHeight()) + " shown " + (w != null && w.isShown()));
    }
}
