package com.valrorix.androidapplication.content;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.news.ArticleData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import host.DataServer;
import host.Device;
import host.HostRunner;

import static com.valrorix.androidapplication.news.ArticleData.FETCH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h400dp")
public class ContentActivityTest {
    @Rule public DataServer data = new DataServer();

    static Device topic() throws Exception {
        Device.returningReader();
        Device device = new Device();
        device.start(new Intent(RuntimeEnvironment.getApplication(), ContentActivity.class)
                .putExtra("content_id_str", "B3-501").putExtra("content_name", "Mercados"));
        return device;
    }

    static int scrollToTheEnd(Device device) throws Exception {
        RecyclerView list = device.current().findViewById(R.id.recycler);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        device.settle();
        return list.getAdapter().getItemCount();
    }

    @Test
    public void pagesOfTenLoadOnScrollUntilAShortPage() throws Exception {
        ArticleData.give(data, FETCH + "latest-articles-tag-v1@B3-501_from_0", FETCH + "latest-articles-tag-v1@B3-501_from_10");
        // A third page that must never be asked for: the second page is short, so it is the last.
        data.put(FETCH + "latest-articles-tag-v1@B3-501_from_20",
                "{\"articles\":[" + HomeTeaser.json("B3-799", "Nunca pedida") + "]}");
        Device device = topic();
        // Ten items and the ad row after the sixth.
        assertEquals(11, ((RecyclerView) device.current().findViewById(R.id.recycler)).getAdapter().getItemCount());

        assertEquals(15, scrollToTheEnd(device));
        assertEquals(15, scrollToTheEnd(device));
        assertTrue(device.texts().toString(), device.texts().contains("Mercados: nota 14"));
    }

    @Test
    public void aPullAfterTheLastPageLoadsTheLaterPagesAgain() throws Exception {
        ArticleData.give(data, FETCH + "latest-articles-tag-v1@B3-501_from_0", FETCH + "latest-articles-tag-v1@B3-501_from_10");
        Device device = topic();
        assertEquals(15, scrollToTheEnd(device));
        ((RecyclerView) device.current().findViewById(R.id.recycler)).scrollToPosition(0);
        device.settle();
        device.pull();
        assertEquals(15, scrollToTheEnd(device));
    }

    @Test
    public void anEmptyFirstPageShowsTheErrorAndRetryFetchesAgain() throws Exception {
        data.put(FETCH + "latest-articles-tag-v1@B3-501_from_0", "{\"articles\":[]}");
        Device device = topic();
        assertTrue(device.texts().toString(), device.texts().contains("Reintentar"));

        ArticleData.give(data, FETCH + "latest-articles-tag-v1@B3-501_from_0");
        device.tap("Reintentar");
        assertTrue(device.texts().toString(), device.texts().contains("Mercados: nota 1"));
    }

    /** One list item of the feeds. */
    static class HomeTeaser {
        static String json(String id, String headline) {
            return "{\"id\":\"" + id + "\",\"contentType\":\"story\",\"headline\":\"" + headline + "\",\"canonicalUrl\":\"/noticias/notas/"
                    + id + "/\",\"displayDate\":\"2026-12-16T14:30:00.000Z\",\"authors\":[]}";
        }
    }
}
