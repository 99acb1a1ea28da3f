package com.valrorix.android;

import com.valrorix.android.businessentities.NewsCollection;
import com.valrorix.android.businessentities.Theater;
import com.valrorix.android.helpers.TheatersSortByDistance;
import com.valrorix.android.helpers.TheatersSortByName;
import com.valrorix.android.net.HashUtils;
import com.valrorix.android.parsers.NewsCollectionParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import host.HostRunner;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Rules version A's screens rest on: the news feed parser, the upload hash, the theater orders. */
@RunWith(HostRunner.class)
public class RulesTest {

    @Test
    public void theNewsParserReadsEachItemAndTheLargeImageOfItsNestedObject() throws Exception {
        NewsCollection news = (NewsCollection) new NewsCollectionParser().parse(
                "[{\"id\":\"N1\",\"title\":\"Uno\",\"intro\":\"I1\",\"author\":\"A\",\"pub_date\":\"2026-12-16\","
                        + "\"image_lg\":{\"url\":\"http://cdn.news.example/l.png\",\"caption\":\"C\"}},"
                        + "{\"id\":\"N2\",\"title\":\"Dos\",\"pub_date\":\"2026-12-15\",\"date\":\"2026-12-14\"}]");
        assertEquals(2, news.size());
        assertEquals("Uno", news.get(0).getTitle());
        assertEquals("http://cdn.news.example/l.png", news.get(0).getImageURLlg());
        assertEquals("2026-12-14", news.get(1).getDate());
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    @Test
    public void theUploadHashIsSha256OfTheSizeHashAndTheKeyAndSecretHash() throws Exception {
        MessageDigest sha = MessageDigest.getInstance("SHA-256");
        String size = hex(sha.digest("1234".getBytes("UTF-8")));
        String key = hex(sha.digest("k1YOUR_SHARED_SECRET".getBytes("UTF-8")));
        assertEquals(hex(sha.digest((size + key).getBytes("UTF-8"))), HashUtils.getHash("k1", "1234"));
    }

    static Theater theater(String name, double distance) {
        Theater t = new Theater();
        t.setName(name);
        t.setDistance(distance);
        return t;
    }

    @Test
    public void theatersSortByNameAndByDistance() {
        List<Theater> list = new ArrayList<>(Arrays.asList(theater("Caribe", 3.5), theater("Bahía", 12), theater("Arecibo", 0.8)));
        list.sort(new TheatersSortByName());
        assertEquals("Arecibo", list.get(0).getName());
        assertEquals("Caribe", list.get(2).getName());
        list.sort(new TheatersSortByDistance());
        assertEquals(Arrays.asList("Arecibo", "Caribe", "Bahía"), Arrays.asList(list.get(0).getName(), list.get(1).getName(), list.get(2).getName()));
    }
}
