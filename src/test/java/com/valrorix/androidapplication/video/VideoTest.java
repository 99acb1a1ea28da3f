package com.valrorix.androidapplication.video;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valrorix.androidapplication.App;
import com.valrorix.androidapplication.R;
import com.ralsabex.nativecore.models.mvp.MvpListModel;
import com.ralsabex.nativecore.models.mvp.VideoModel;
import com.ralsabex.nativecore.video.VideoWebView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import host.DataServer;
import host.Device;
import host.HostRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class VideoTest {
    static final String MVP = "media-api.example/v1/";
    static final String TITLE = "Recorrido por el nuevo paseo tablado";

    @Rule public DataServer data = new DataServer();

    void serve(String path) throws Exception {
        data.put(path, Files.readString(Path.of("stubs/data", path)));
    }

    @Before
    public void returningReader() throws Exception {
        Device.returningReader();
        serve(MVP + "videos/4101/index");
        serve(MVP + "videos/find_by_publisher/valrorix/locales/index");
    }

    static String playerPage(VideoWebView wv) {
        return shadowOf(wv).getLastLoadDataWithBaseURL().data;
    }

    static VideoWebView player(Device device) {
        return device.current().findViewById(R.id.wv);
    }

    /** Adds up the adapter's notices into a row count, as its RecyclerView does. */
    static class Rows extends RecyclerView.AdapterDataObserver {
        int count;
        Rows(RecyclerView.Adapter<?> adapter) {
            count = adapter.getItemCount();
            adapter.registerAdapterDataObserver(this);
        }
        @Override public void onItemRangeChanged(int start, int n) { assertTrue(start + n <= count); }
        @Override public void onItemRangeInserted(int start, int n) { assertTrue(start <= count); count += n; }
        @Override public void onItemRangeRemoved(int start, int n) { assertTrue(start + n <= count); count -= n; }
    }

    @Test
    public void aVideoItemOnHomeOpensThePlayerTextAndRelatedVideos() throws Exception {
        data.put("api.news.example/content/fetch/mobile-apps-end-home-v2", "{\"sections\":[]}");
        serve(MVP + "videos/find_by_publisher/valrorix/index");
        Device device = new Device();
        device.start(Device.launcher());
        device.tap(TITLE);

        assertEquals(Video.class, device.current().getClass());
        // The related videos (a random draw of the category's) come in their own request.
        for (int i = 0; i < 10 && !device.texts().contains("Más videos"); i++) device.settle();
        List<String> texts = device.texts();
        assertTrue(texts.toString(), texts.containsAll(List.of("Locales", TITLE,
                "El nuevo paseo tablado une la playa con el centro del pueblo y abre al público este fin de semana.",
                "Más videos")));
        // Related videos are drawn at random from the category, never the one on screen.
        assertTrue(texts.toString(), texts.contains("Así se prepara el festival de invierno")
                || texts.contains("Mercado agrícola de los sábados"));
        // The video on screen is not among the related ones.
        assertEquals(1, texts.stream().filter(TITLE::equals).count());
        String page = playerPage(player(device));
        assertTrue(page, page.contains("id: 4101,") && page.contains("aspectRatio: \"16:9\""));
    }

    /** The page's part: answers the app's question about the player with the page's state. */
    static Thread pageAnswers(VideoWebView wv, String paused) {
        Thread t = new Thread(() -> {
            long end = System.currentTimeMillis() + 5000;
            while (System.currentTimeMillis() < end) {
                String url = shadowOf(wv).getLastLoadedUrl();
                if (url != null && url.contains("VideoWebViewJS.state(")) {
                    wv.js.state(paused);
                    return;
                }
                try { Thread.sleep(5); } catch (InterruptedException e) { return; }
            }
        });
        t.start();
        return t;
    }

    @Test
    public void leavingAPlayingVideoGoesToPictureInPictureAndBackRestoresTheRows() throws Exception {
        App.hasPicInPic = true;
        Device device = new Device();
        device.start(new Intent(Intent.ACTION_VIEW, Uri.parse("endi://video/4101")));
        Video video = (Video) device.current();
        RecyclerView recycler = video.findViewById(R.id.recycler);
        // The related videos (a random draw of the category's) come in their own request.
        for (int i = 0; i < 10 && !device.texts().contains("Más videos"); i++) device.settle();
        assertTrue(device.texts().toString(), device.texts().contains("Más videos"));
        Rows rows = new Rows(recycler.getAdapter());

        Thread page = pageAnswers(player(device), "false");
        video.onBackPressed();
        page.join();
        assertTrue(video.isInPictureInPictureMode());
        assertFalse(video.isFinishing());
        // The system tells the screen that it is now in picture-in-picture.
        video.onPictureInPictureModeChanged(true, new Configuration());
        device.settle();
        assertEquals(1, recycler.getChildCount());
        assertEquals(1, rows.count);
        assertEquals(View.GONE, video.findViewById(R.id.toolbar).getVisibility());

        video.onPictureInPictureModeChanged(false, new Configuration());
        device.settle();
        assertTrue(device.texts().toString(), device.texts().containsAll(List.of(TITLE, "Más videos")));
        assertEquals(recycler.getAdapter().getItemCount(), rows.count);
        assertEquals(View.VISIBLE, video.findViewById(R.id.toolbar).getVisibility());
    }

    @Test
    public void relatedVideosAddTheirRowsUnderAVideoWithNoCategories() throws Exception {
        Device device = new Device();
        device.start(new Intent(Intent.ACTION_VIEW, Uri.parse("endi://video/4101")));
        RecyclerView recycler = device.current().findViewById(R.id.recycler);
        JsonObject json = JsonParser.parseString(Files.readString(Path.of("stubs/data", MVP + "videos/4101/index"))).getAsJsonObject();
        json.add("categories", new JsonArray());
        VideoAdapter adapter = new VideoAdapter(new Gson().fromJson(json, VideoModel.class));
        recycler.setAdapter(adapter);
        device.settle();
        Rows rows = new Rows(adapter);

        MvpListModel<VideoModel> list = new Gson().fromJson(Files.readString(Path.of("stubs/data", MVP + "videos/find_by_publisher/valrorix/locales/index")),
                new TypeToken<MvpListModel<VideoModel>>() {}.getType());
        adapter.setRelated(new ArrayList<>(list.items.subList(1, list.items.size())));
        assertEquals(adapter.getItemCount(), rows.count);
        device.settle();
        assertTrue(device.texts().toString(), device.texts().containsAll(List.of("Más videos", "Mercado agrícola de los sábados")));
    }

    @Test
    public void leavingAPausedVideoClosesTheScreen() throws Exception {
        App.hasPicInPic = true;
        Device device = new Device();
        device.start(new Intent(Intent.ACTION_VIEW, Uri.parse("endi://video/4101")));
        Video video = (Video) device.current();
        Thread page = pageAnswers(player(device), "true");
        video.onBackPressed();
        page.join();
        assertFalse(video.isInPictureInPictureMode());
        assertTrue(video.isFinishing());
    }

    @Test
    public void aLiveStreamPlaysItsChannelsEmbedCode() throws Exception {
        serve(MVP + "live_events/4190/index");
        Device device = new Device();
        device.start(new Intent(RuntimeEnvironment.getApplication(), Video.class)
                .putExtra(Video.EXTRA_ID, 4190).putExtra(Video.EXTRA_LIVE, true));
        assertTrue(device.texts().toString(), device.texts().containsAll(
                List.of("En vivo", "En vivo: sesión del concejo municipal", "Transmisión de la sesión ordinaria del concejo.")));
        String page = playerPage(player(device));
        assertTrue(page, page.contains("<div class=\"live-player\" data-channel=\"4190\"></div>"));
    }

    @Test
    public void theFullScreenPlayerLoadsTheVideoWithTheSponsorsAdTags() throws Exception {
        Device device = new Device();
        device.start(new Intent(RuntimeEnvironment.getApplication(), VideoPlayer.class)
                .putExtra(VideoPlayer.KEY_ID, 4101).putExtra(VideoPlayer.KEY_AD_SPONSOR, "Cooperativa local"));
        String page = playerPage(device.current().findViewById(R.id.webview));
        assertTrue(page, page.contains("id: 4101,"));
        assertFalse(page, page.contains("videoAdTag: \"\""));
    }

    @Test
    public void aFailingVideoShowsTheErrorAndRetryLoadsIt() throws Exception {
        data.delete(MVP + "videos/4101/index");
        Device device = new Device();
        device.start(new Intent(Intent.ACTION_VIEW, Uri.parse("endi://video/4101")));
        assertTrue(device.texts().toString(), device.texts().contains("Reintentar"));

        serve(MVP + "videos/4101/index");
        device.tap("Reintentar");
        assertTrue(device.texts().toString(), device.texts().contains(TITLE));
    }
}
