package com.valrorix.android;

import android.content.Intent;

import com.valrorix.android.activities.groups.ENDTabActivityGroup;
import com.valrorix.android.activities.videos.ENDVideoPlaybackActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import host.DataServer;
import host.Device;
import host.HostRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Version A's video tab: the categories and videos (thumbnails from the video lookup), then playback. */
@RunWith(HostRunner.class)
public class VideosTest {
    @Rule public DataServer data = new DataServer();

    @Test
    public void theVideosTabListsTheVideosAndATapPlaysOne() throws Exception {
        data.put("api.news.example/climate/TJSJ/index", "{\"temperature\":\"81\",\"icon\":\"sunny\"}");
        data.put("api.news.example/videos/categories/index", "[{\"id\":\"V1\",\"name\":\"NOTICIAS\"}]");
        data.put("api.news.example/videos/list/V1/index",
                "[{\"id\":\"77\",\"title\":\"Video de prueba\",\"pub_date\":\"2026-12-16\",\"url\":\"http://cdn.news.example/video/t77.mp4\"}]");
        data.put("api.news.example/brightcove/videos/77/index", "{\"thumbnailURL\":\"http://cdn.news.example/images/none.png\"}");
        Device device = new Device();
        device.start(new Intent(RuntimeEnvironment.getApplication(), ENDTabActivityGroup.class).putExtra("selectedtab", 2));
        assertTrue(device.texts().toString(), device.texts().containsAll(java.util.List.of("NOTICIAS", "Video de prueba")));

        device.tap("Video de prueba");
        assertEquals(ENDVideoPlaybackActivity.class, device.current().getClass());
        assertEquals("http://cdn.news.example/video/t77.mp4", device.current().getIntent().getStringExtra("VIDEO_URL"));
    }
}
