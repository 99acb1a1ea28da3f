package com.valrorix.android;

import com.valrorix.android.businessentities.Lotteries;
import com.valrorix.android.parsers.LotteryParser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import host.DataServer;
import host.Device;
import host.HostRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Version A's lottery tab: the results by game, the feed's parser, and a failed fetch. */
@RunWith(HostRunner.class)
@Config(qualifiers = "h1600dp") // a tall screen shows the whole page
public class LotteryTest {
    @Rule public DataServer data = new DataServer();

    static final String FEED = "[{\"Updated\":\"2026-12-16 21:00:00\"},"
            + "{\"Tradicional\":[{\"id\":\"AH701\",\"date\":\"2026-12-16\",\"winners\":[\"41523\",\"07291\"]}]},"
            + "{\"Loto\":[{\"id\":\"AH702\",\"date\":\"2026-12-16\",\"winners\":[\"04\",\"11\",\"19\"]}]},"
            + "{\"Revancha\":[{\"id\":\"AH703\",\"date\":\"2026-12-16\",\"winners\":[\"02\",\"15\"]}]},"
            + "{\"Pega 2\":[{\"id\":\"AH704\",\"date\":\"2026-12-16\",\"winners\":[\"3 8\"]}]},"
            + "{\"Pega 3\":[{\"id\":\"AH705\",\"date\":\"2026-12-16\",\"winners\":[\"5 1 9\"]}]},"
            + "{\"Pega 4\":[{\"id\":\"AH706\",\"date\":\"2026-12-15\",\"winners\":[\"2 7 4 6\"]}]}]";

    @Before
    public void setUp() throws Exception {
        HoroscopeTest.freshDatabase();
        data.put("api.news.example/climate/TJSJ/index", "{\"temperature\":\"81\",\"icon\":\"sunny\"}");
    }

    @Test
    public void theTabShowsTheResultsOfEachGame() throws Exception {
        data.put("api.news.example/lottery/index", FEED);
        Device device = new Device();
        device.start(HoroscopeTest.tab(8));
        List<String> texts = device.texts();
        assertTrue(texts.toString(), texts.containsAll(List.of("1er Premio", "41523", "2do Premio", "07291",
                "04-11-19", "02-15", "38", "519", "2746", "12/15/2026", "Loto", "Pega 4")));
        assertTrue(texts.toString(), texts.indexOf("04-11-19") < texts.indexOf("Revancha") && texts.indexOf("Revancha") < texts.indexOf("02-15"));
    }

    @Test
    public void aFailedFetchShowsNoEmptyGames() throws Exception {
        Device device = new Device();
        device.start(HoroscopeTest.tab(8));
        List<String> texts = device.texts();
        assertFalse(texts.toString(), texts.contains("Loto") || texts.contains("Revancha") || texts.contains("Pega 2"));
    }

    @Test
    public void theParserTakesTheDateFromTheFirstElementAndTheGamesInOrder() throws Exception {
        Lotteries lotteries = new LotteryParser().parse(FEED);
        assertEquals("2026-12-16 21:00:00", lotteries.getUpdatedDate());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < lotteries.size(); i++) names.add(lotteries.get(i).getGameName());
        assertEquals(List.of("Tradicional", "Loto", "Revancha", "Pega 2", "Pega 3", "Pega 4"), names);
        assertEquals("AH702", lotteries.get(1).getLotteryResults().get(0).getId());
        assertEquals(List.of("04", "11", "19"), lotteries.get(1).getLotteryResults().get(0).getWinners());

        // A game of another name is kept without a name or results; an empty feed gives no lotteries.
        Lotteries other = new LotteryParser().parse("[{\"Updated\":\"x\"},{\"Quiniela\":[{\"id\":\"AH709\"}]}]");
        assertEquals(1, other.size());
        assertNull(other.get(0).getGameName());
        assertNull(new LotteryParser().parse("[]"));
    }
}
