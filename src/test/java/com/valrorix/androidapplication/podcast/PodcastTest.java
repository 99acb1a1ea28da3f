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
import org.robolectric.shadows.ShadowLooper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.provider.MediaStore;
import android.support.v4.media.MediaBrowserCompat;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.media.EndiMediaService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import host.DataServer;
import host.Device;
import host.HostRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class PodcastTest {
    static final String CDN = "podcasts-cdn.example/podcasts/";

    @Rule public DataServer data = new DataServer();

    static String episode(String id, String title, String podcast, long time) {
        return "{\"id\":\"" + id + "\",\"title\":\"" + title + "\",\"content\":\"<p>" + title + "</p>\",\"podcast_name\":\"" + podcast
                + "\",\"logo\":\"https://" + CDN + "logos/" + id + ".png\",\"media_url\":\"https://" + CDN + "audio/" + id + ".mp3\",\"permalink_url\":\"https://www.valrorix.com/podcast/P1\","
                + "\"publish_time\":" + time + ",\"status\":\"publish\",\"type\":\"episode\"}";
    }

    static String podcast(String id, String name, String episodesUrl) {
        return "{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"logo_art\":\"https://" + CDN + "logos/" + id + ".png\"" + (episodesUrl == null ? "" : ",\"episodes\":\"" + episodesUrl + "\"") + "}";
    }

    static String episodes(String... eps) {
        return "{\"episodes\":[" + String.join(",", eps) + "],\"count\":\"" + eps.length + "\"}";
    }

    @Before
    public void returningReader() throws Exception {
        Device.returningReader();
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
    }

    static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Clicks a view and lets a few seconds of the device's time pass (the player's clock runs with the looper's). */
    static void click(Device device, int id, long ms) throws Exception {
        device.current().findViewById(id).performClick();
        for (int i = 0; i < ms / 100; i++) {
            idle(100);
            Thread.sleep(5);
        }
    }

    static PlaybackStateCompat playback(Device device) {
        return MediaControllerCompat.getMediaController(device.current()).getPlaybackState();
    }

    @Test
    public void theDetailShowsThePodcastItsEpisodesAndKeepsTheFavourite() throws Exception {
        Device device = new Device();
        device.start(new Intent(Intent.ACTION_VIEW, Uri.parse("endi://podcast/P1")));
        assertEquals(PodcastDetail.class, device.current().getClass());
        assertTrue(device.texts().toString(), device.texts().containsAll(List.of("Voces", "Mercado", "Plazas")));

        device.current().findViewById(R.id.fav).performClick();
        Context app = RuntimeEnvironment.getApplication();
        Set<String> favs = PreferenceManager.getDefaultSharedPreferences(app).getStringSet(app.getString(R.string.pref_podcasts_favorites), null);
        assertEquals(Set.of("P1"), favs);
    }

    @Test
    public void anEpisodePlaysThroughTheSessionAndTheMiniPlayerFollowsItsProgress() throws Exception {
        Device device = new Device();
        device.start(new Intent(Intent.ACTION_VIEW, Uri.parse("endi://podcasts")));
        device.tap("Ver detalles");
        assertEquals(EpisodeDetail.class, device.current().getClass());
        assertTrue(device.texts().toString(), device.texts().contains("Lluvia"));

        click(device, R.id.play, 61000);
        PlaybackStateCompat s = playback(device);
        assertEquals(PlaybackStateCompat.STATE_PLAYING, s.getState());
        // ten minutes of audio, a minute played: 10 %
        assertEquals(600000L, s.getExtras().getLong("total"));
        assertEquals(10, s.getExtras().getInt("progress"));
        assertEquals(10, ((ProgressBar) device.current().findViewById(R.id.podcast_widget).findViewById(R.id.progress)).getProgress());
        assertEquals("10:00", ((TextView) device.current().findViewById(R.id.time_total)).getText().toString());

        // The media notification: the episode, Stop and Pause.
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(1);
        List<String> actions = new ArrayList<>();
        for (Notification.Action a : n.actions) actions.add(a.title.toString());
        assertEquals(List.of("Detener", "Pausa"), actions);

        long before = s.getPosition();
        click(device, R.id.next, 1000);
        assertTrue(playback(device).getPosition() + " after " + before, playback(device).getPosition() >= before + 10000);
        click(device, R.id.prev, 1000);
        assertTrue(playback(device).getPosition() < before + 10000);

        click(device, R.id.play_area, 500);
        assertEquals(PlaybackStateCompat.STATE_PAUSED, playback(device).getState());
        assertEquals(600000L, playback(device).getExtras().getLong("total"));
        assertEquals("10:00", ((TextView) device.current().findViewById(R.id.time_total)).getText().toString());
        click(device, R.id.stop, 500);
        assertEquals(PlaybackStateCompat.STATE_STOPPED, playback(device).getState());
        assertEquals(null, shadowOf(nm).getNotification(1));
    }

    @Test
    public void aDetailOpenedDuringPlaybackShowsOneMiniPlayer() throws Exception {
        Device device = new Device();
        device.start(new Intent(Intent.ACTION_VIEW, Uri.parse("endi://podcasts")));
        device.tap("Lluvia");
        device.start(new Intent(Intent.ACTION_VIEW, Uri.parse("endi://podcast/P1")));
        assertEquals(PodcastDetail.class, device.current().getClass());
        android.view.ViewGroup cl = device.current().findViewById(R.id.coordinator_layout);
        int widgets = 0;
        for (int i = 0; i < cl.getChildCount(); i++) if (cl.getChildAt(i).getId() == R.id.podcast_widget) widgets++;
        assertEquals(1, widgets);
    }

    static Map<String, List<String>> browsed = new HashMap<>();

    static List<String> children(MediaBrowserCompat browser, String parent) {
        browser.subscribe(parent, new MediaBrowserCompat.SubscriptionCallback() {
            @Override
            public void onChildrenLoaded(String parentId, List<MediaBrowserCompat.MediaItem> items) {
                List<String> titles = new ArrayList<>();
                for (MediaBrowserCompat.MediaItem i : items) titles.add(i.getMediaId() + "=" + i.getDescription().getTitle());
                browsed.put(parentId, titles);
            }
        });
        for (int i = 0; i < 100 && !browsed.containsKey(parent); i++) {
            idle(50);
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        return browsed.get(parent);
    }

    @Test
    public void theCarBrowsesLastEpisodesPodcastsToEpisodesAndFavourites() throws Exception {
        new Device();
        Context app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putStringSet(app.getString(R.string.pref_podcasts_favorites), Set.of("P2")).commit();
        MediaBrowserCompat car = new MediaBrowserCompat(app, new ComponentName(app, EndiMediaService.class),
                new MediaBrowserCompat.ConnectionCallback(), null);
        car.connect();
        idle(500);
        assertEquals(3, children(car, car.getRoot()).size());
        assertEquals(List.of("E11=Mercado", "E21=Lluvia"), children(car, "endi_media_last"));
        String p1 = "https://" + CDN + "episodes/P1.json";
        assertEquals(List.of(p1 + "=Voces", "https://" + CDN + "episodes/P2.json=Ciencia"), children(car, "endi_media_podcasts"));
        assertEquals(List.of("E11=Mercado", "E12=Plazas"), children(car, p1));
        assertEquals(List.of("https://" + CDN + "episodes/P2.json=Ciencia"), children(car, "endi_media_favorites"));
    }

    static String searched(String query) throws Exception {
        Device device = new Device();
        Context app = RuntimeEnvironment.getApplication();
        MediaBrowserCompat probe = new MediaBrowserCompat(app, new ComponentName(app, EndiMediaService.class),
                new MediaBrowserCompat.ConnectionCallback(), null);
        probe.connect();
        idle(500);
        MediaControllerCompat controller = new MediaControllerCompat(app, probe.getSessionToken());
        device.start(new Intent(MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH).putExtra(SearchManager.QUERY, query));
        for (int i = 0; i < 100 && (controller.getPlaybackState() == null
                || controller.getPlaybackState().getState() != PlaybackStateCompat.STATE_PLAYING); i++) {
            idle(100);
            Thread.sleep(20);
        }
        assertEquals(PlaybackStateCompat.STATE_PLAYING, controller.getPlaybackState().getState());
        return controller.getMetadata().getDescription().getTitle().toString();
    }

    @Test
    public void voiceSearchPlaysTheNamedPodcast() throws Exception {
        assertEquals("Lluvia", searched("ciencia"));
    }

    @Test
    public void voiceSearchWithoutAMatchingPodcastPlaysTheLatestEpisodes() throws Exception {
        assertEquals("Mercado", searched("deportes"));
    }

    @Test
    public void aListWhosePodcastsHaveNoEpisodesStillLoads() throws Exception {
        data.put(CDN + "podcast.json", "{\"podcast\":[" + podcast("P3", "Sin episodios", null) + "]}");
        Device device = new Device();
        device.start(new Intent(Intent.ACTION_VIEW, Uri.parse("endi://podcasts")));
        assertTrue(device.texts().toString(), device.texts().containsAll(List.of("Sin episodios", "Lluvia")));
    }
}
