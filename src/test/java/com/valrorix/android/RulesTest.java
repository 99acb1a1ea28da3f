package com.valrorix.android;

import com.valrorix.android.businessentities.DisqusPostItems;
import com.valrorix.android.businessentities.DisqusThreadItem;
import com.valrorix.android.businessentities.GalleryCollection;
import com.valrorix.android.businessentities.GalleryItem;
import com.valrorix.android.businessentities.Lotteries;
import com.valrorix.android.businessentities.LotteryGame;
import com.valrorix.android.businessentities.LotteryResult;
import com.valrorix.android.businessentities.NewsCollection;
import com.valrorix.android.businessentities.Theater;
import com.valrorix.android.databasemanagers.GalleryDBManager;
import com.valrorix.android.databasemanagers.LotteryDBManager;
import com.valrorix.android.databasemanagers.TheaterDBManager;
import com.valrorix.android.helpers.TheatersSortByCity;
import com.valrorix.android.helpers.TheatersSortByDistance;
import com.valrorix.android.helpers.TheatersSortByName;
import com.valrorix.android.net.HashUtils;
import com.valrorix.android.net.HmacSha1Signature;
import com.valrorix.android.parsers.DisqusLikeCommentParser;
import com.valrorix.android.parsers.DisqusPostsParser;
import com.valrorix.android.parsers.DisqusThreadParser;
import com.valrorix.android.parsers.DisqusVoteParser;
import com.valrorix.android.parsers.LotteryParser;
import com.valrorix.android.parsers.NewsCollectionParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import host.HostRunner;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Rules version A's screens rest on: the feed parsers, the database managers, the upload hash and comment signature, the theater orders. */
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

    static Theater theater(String name, double distance, String city) {
        Theater t = new Theater();
        t.setName(name);
        t.setDistance(distance);
        t.setCity(city);
        return t;
    }

    @Test
    public void theatersSortByNameByDistanceAndByCity() {
        List<Theater> list = new ArrayList<>(Arrays.asList(theater("Caribe", 3.5, "Ponce"), theater("Bahía", 12, "Bayamon"), theater("Arecibo", 0.8, "San Juan")));
        list.sort(new TheatersSortByName());
        assertEquals("Arecibo", list.get(0).getName());
        assertEquals("Caribe", list.get(2).getName());
        list.sort(new TheatersSortByDistance());
        assertEquals(Arrays.asList("Arecibo", "Caribe", "Bahía"), Arrays.asList(list.get(0).getName(), list.get(1).getName(), list.get(2).getName()));
        list.sort(new TheatersSortByCity());
        assertEquals(Arrays.asList("Bahía", "Caribe", "Arecibo"), Arrays.asList(list.get(0).getName(), list.get(1).getName(), list.get(2).getName()));
    }

    @Test
    public void theCommentParsersReadTheThreadItsPostsAndTheVotes() throws Exception {
        DisqusThreadItem thread = new DisqusThreadParser().parse("{\"code\":0,\"response\":{\"id\":\"T7\",\"likes\":3,\"dislikes\":1}}");
        assertEquals(Arrays.asList("0", "T7", "3", "1"), Arrays.asList(thread.getCode(), thread.getThreadId(), thread.getLikes(), thread.getDislikes()));
        DisqusThreadItem missing = new DisqusThreadParser().parse("{\"code\":2,\"response\":\"Invalid argument\"}");
        assertEquals("2", missing.getCode());
        assertNull(missing.getThreadId());

        String post = "{\"id\":\"P1\",\"thread\":\"T7\",\"parent\":\"P0\",\"message\":\"Hola\",\"likes\":2,\"author\":{\"name\":\"marta\",\"avatar\":{\"permalink\":\"http://cdn.news.example/a.png\"}}}";
        DisqusPostItems list = new DisqusPostsParser().parse("{\"code\":0,\"response\":[" + post + "," + post.replace("P1", "P2") + "]}");
        assertEquals(2, list.size());
        assertNull(list.getResponseString());
        assertEquals(Arrays.asList("P1", "T7", "P0", "Hola", "2", "marta", "http://cdn.news.example/a.png"), Arrays.asList(list.get(0).getPostID(),
                list.get(0).getThread(), list.get(0).getParent(), list.get(0).getMessage(), list.get(0).getLike(), list.get(0).getAuthorName(), list.get(0).getAvatarImageUrl()));
        DisqusPostItems created = new DisqusPostsParser().parse("{\"code\":0,\"response\":" + post + "}");
        assertEquals("0", created.getResponseCode());
        assertEquals("P1", created.get(0).getPostID());

        DisqusThreadItem vote = (DisqusThreadItem) new DisqusVoteParser().parse("{\"code\":0,\"response\":{\"thread\":{\"id\":\"T7\",\"likes\":4,\"dislikes\":2}}}");
        assertEquals(Arrays.asList("T7", "4", "2"), Arrays.asList(vote.getThreadId(), vote.getLikes(), vote.getDislikes()));
        DisqusThreadItem like = new DisqusLikeCommentParser().parse("{\"code\":0,\"response\":{\"post\":{\"id\":\"P1\",\"thread\":\"T7\",\"likes\":3}}}");
        assertEquals(Arrays.asList("0", "T7", "3"), Arrays.asList(like.getCode(), like.getThreadId(), like.getLikes()));
    }

    @Test
    public void theLotteryParserKeepsTheGamesInTheirOrderUnderTheUpdatedDate() throws Exception {
        Lotteries lotteries = new LotteryParser().parse("[{\"Updated\":\"2026-12-16 21:00:00\"},"
                + "{\"Tradicional\":[{\"id\":\"L1\",\"date\":\"2026-12-16\",\"winners\":[\"41523\",\"07291\"]}]},"
                + "{\"Loto\":[{\"id\":\"L2\",\"date\":\"2026-12-16\",\"winners\":[\"04\",\"11\"]}]}]");
        assertEquals("2026-12-16 21:00:00", lotteries.getUpdatedDate());
        assertEquals(Arrays.asList("Tradicional", "Loto"), Arrays.asList(lotteries.get(0).getGameName(), lotteries.get(1).getGameName()));
        assertEquals(Arrays.asList("41523", "07291"), lotteries.get(0).getLotteryResults().get(0).getWinners());
    }

    static GalleryItem gallery(String category, String id, String title) {
        GalleryItem g = new GalleryItem();
        g.setCategoryId(category);
        g.setGalleryItemId(id);
        g.setItemTitle(title);
        g.setBigThumbCaption("");
        return g;
    }

    @Test
    public void theDatabaseManagersReadBackWhatTheyStore() throws Exception {
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        GalleryDBManager galleries = new GalleryDBManager(context);
        galleries.insertData(gallery("G1", "P1", "Uno"));
        galleries.insertData(gallery("G1", "P2", "Dos"));
        galleries.insertData(gallery("G2", "P3", "Tres"));
        GalleryCollection g1 = (GalleryCollection) galleries.getData("G1");
        assertEquals(Arrays.asList("Uno", "Dos"), Arrays.asList(g1.get(0).getItemTitle(), g1.get(1).getItemTitle()));
        assertNull(g1.get(0).getBigThumbCaption());
        galleries.deleteRecordsFrom("G1");
        assertEquals(0, ((GalleryCollection) galleries.getData("G1")).size());
        assertEquals(1, ((GalleryCollection) galleries.getData("G2")).size());

        TheaterDBManager theaters = new TheaterDBManager(context);
        int favourites = theaters.getFavTheaters().size(); // the app's one database outlives a test
        theaters.updateFavourie("AARKF", "Y");
        assertTrue(theaters.getFavTheaters().stream().anyMatch(t -> t.getName().equals("Arecibo")));
        assertEquals(favourites + 1, theaters.getFavTheaters().size());
        theaters.updateFavourie("AARKF", "N");
        assertEquals(favourites, theaters.getFavTheaters().size());

        LotteryDBManager lottery = new LotteryDBManager(context);
        LotteryResult drawing = new LotteryResult();
        drawing.setId("L1");
        drawing.setDate("2026-12-16");
        drawing.setWinners(Arrays.asList("41523"));
        lottery.insertData(drawing, "2026-12-16 21:00:00", "Tradicional", "0");
        LotteryGame game = (LotteryGame) lottery.getData("Tradicional");
        assertEquals(Arrays.asList("Tradicional", "2026-12-16 21:00:00", "L1", "2026-12-16"), Arrays.asList(game.getGameName(), game.getUpdatedDate(),
                game.getLotteryResults().get(0).getId(), game.getLotteryResults().get(0).getDate()));
    }

    @Test
    public void theCommentSignatureIsTheBase64UserWithItsHmacSha1AndTime() throws Exception {
        String user = "{\"id\":\"U1\",\"username\":\"lectora\",\"email\":\"lectora@correo.example\",\"avatar\":\"\"}";
        String[] parts = new HmacSha1Signature("secreto").getSHA1Digest(user).split(" ");
        assertEquals(3, parts.length);
        assertEquals(java.util.Base64.getEncoder().encodeToString(user.getBytes("UTF-8")), parts[0]);
        javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA1");
        mac.init(new javax.crypto.spec.SecretKeySpec("secreto".getBytes("UTF-8"), "HmacSHA1"));
        assertEquals(hex(mac.doFinal((parts[0] + " " + parts[2]).getBytes("UTF-8"))), parts[1]);
        assertEquals(System.currentTimeMillis() / 1000, Long.parseLong(parts[2]), 5);
    }
}
