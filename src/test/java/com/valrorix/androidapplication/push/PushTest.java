package com.valrorix.androidapplication.push;

import com.urbanairship.UAirship;
import com.urbanairship.actions.ActionArguments;
import com.urbanairship.actions.ActionValue;
import com.urbanairship.push.NotificationInfo;
import com.valrorix.androidapplication.news.ArticleData;
import com.valrorix.androidapplication.news.News;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

import host.DataServer;
import host.Device;
import host.HostRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Opening a push notification: the open is logged and its link opens through App.openUrl. */
@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class PushTest {
    static final String ACTION = "open_external_url_action";
    /** The predicate's "push received" situation, on which it opens nothing; any other is an open. */
    static final int RECEIVED = 1, OPENED = 2;

    @Rule public DataServer data = new DataServer();

    @Test
    public void openingANotificationLogsItAndOpensItsLink() throws Exception {
        ArticleData.giveArticle(data);
        Device device = ArticleData.open();
        device.pressBack();

        // The test plays the push SDK on a tap: the app's listener first, then, as it leaves the
        // open to the default handling, the notification's link action through the app's predicate.
        String link = "https://www.news-site.example/noticias/notas/B3-101/";
        NotificationInfo info = new NotificationInfo(Map.of(ACTION, new ActionValue(link)));
        ShadowLog.clear();
        UAirship airship = UAirship.shared();
        assertFalse(airship.getPushManager().getNotificationListener().onNotificationOpened(info));
        assertTrue(ShadowLog.getLogsForTag("Analytics").toString().contains("Open_Push"));

        ActionArguments received = new ActionArguments(RECEIVED, info.getActions().get(ACTION));
        assertFalse(airship.getActionRegistry().getEntry(ACTION).getPredicate().apply(received));
        device.settle();
        assertEquals(com.valrorix.androidapplication.home.Home.class, device.current().getClass());

        ActionArguments opened = new ActionArguments(OPENED, info.getActions().get(ACTION));
        assertFalse(airship.getActionRegistry().getEntry(ACTION).getPredicate().apply(opened));
        device.settle();
        assertEquals(News.class, device.current().getClass());
        assertTrue(device.texts().toString(), device.texts().contains(ArticleData.HEADLINE));
    }
}
