package com.valrorix.androidapplication.home;

import android.preference.PreferenceManager;

import com.valrorix.androidapplication.R;
import com.ralsabex.nativecore.models.arc.TeaserModel;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import host.DataServer;
import host.Device;
import host.HostRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class AlertsTest {
    static final String ALERTS = "api.news.example/content/fetch/mobile-apps-alerts-v1";

    @Rule public DataServer data = new DataServer();

    static String alerts(String... headlines) {
        StringBuilder b = new StringBuilder("{\"items\":[");
        for (int i = 0; i < headlines.length; i++) {
            b.append(i > 0 ? "," : "").append(HomeTest.teaser("A3AL" + i, headlines[i], "noticias"));
        }
        return b.append("]}").toString();
    }

    static boolean dot(Device device) {
        return device.current().findViewById(R.id.alerts).isSelected();
    }

    @Before
    public void returningReader() throws Exception {
        Device.returningReader();
        data.put(HomeTest.HOME, HomeTest.feed());
    }

    @Test
    public void theBellOpensTheAlertsWhichAreThenReadAndTheDotClears() throws Exception {
        data.put(ALERTS, alerts("Alerta uno", "Alerta dos"));
        Device device = new Device();
        device.start(Device.launcher());
        assertTrue(dot(device));

        device.current().findViewById(R.id.alerts).performClick();
        device.settle();
        assertEquals(Alerts.class, device.current().getClass());
        assertTrue(device.texts().toString(), device.texts().containsAll(List.of("Alerta uno", "Alerta dos")));
        String read = PreferenceManager.getDefaultSharedPreferences(device.current()).getString("endi_alerts", "");
        assertEquals(DigestUtils.md5Hex("Alerta uno") + "," + DigestUtils.md5Hex("Alerta dos"), read);

        device.pressBack();
        assertEquals(Home.class, device.current().getClass());
        assertFalse(dot(device));
    }

    @Test
    public void onlyAlertsNotYetReadCount() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("endi_alerts", DigestUtils.md5Hex("Alerta uno")).commit();
        List<TeaserModel> items = List.of(teaser("Alerta uno"), teaser("Alerta dos"), teaser("Alerta tres"));

        assertEquals(2, Alerts.getUnreadEndiAlerts(RuntimeEnvironment.getApplication(), items));
        Alerts.setReadedEndiAlerts(RuntimeEnvironment.getApplication(), items);
        assertEquals(0, Alerts.getUnreadEndiAlerts(RuntimeEnvironment.getApplication(), items));
    }

    @Test
    public void noAlertsOrAFailingAlertsFeedShowNoDot() throws Exception {
        Device device = new Device();
        device.start(Device.launcher());
        assertFalse(dot(device));

        data.put(ALERTS, alerts());
        device.current().findViewById(R.id.alerts).performClick();
        device.settle();
        assertEquals(Alerts.class, device.current().getClass());
        assertTrue(device.texts().toString(), device.texts().contains("No tienes notificaciones."));
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(device.current()).getString("endi_alerts", ""));
    }

    static TeaserModel teaser(String headline) {
        return new com.google.gson.Gson().fromJson(HomeTest.teaser("A3X", headline, "noticias"), TeaserModel.class);
    }
}
