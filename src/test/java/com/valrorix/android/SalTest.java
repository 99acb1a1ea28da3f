package com.valrorix.android;

import android.content.Intent;

import com.valrorix.android.activities.groups.ENDTabActivityGroup;
import com.valrorix.android.activities.sal.ENDSalActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import host.DataServer;
import host.Device;
import host.HostRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Version A's Sal.pr tab: the weather bar and the two links. */
@RunWith(HostRunner.class)
public class SalTest {
    @Rule public DataServer data = new DataServer();

    @Test
    public void theWeatherBarShowsTheTemperatureAndEachLinkOpensItsSite() throws Exception {
        data.put("api.news.example/climate/TJSJ/index", "{\"temperature\":\"77\",\"icon\":\"sunny\"}");
        Device device = new Device();
        device.start(new Intent(RuntimeEnvironment.getApplication(), ENDTabActivityGroup.class).putExtra("selectedtab", 5));
        assertTrue(device.texts().toString(), device.texts().containsAll(List.of("77", "www.sal.pr", "wap.sal.pr")));

        device.tap("www.sal.pr");
        assertEquals("http://www.sal.pr/", device.handedOff.get(0).getDataString());
        device.tap("wap.sal.pr");
        assertEquals("http://wap.sal.pr/", device.handedOff.get(1).getDataString());

        device.start(new Intent(RuntimeEnvironment.getApplication(), ENDSalActivity.class));
        device.tap("77");
        assertEquals(ENDTabActivityGroup.class, device.current().getClass());
        assertEquals(7, device.current().getIntent().getIntExtra("selectedtab", -1));
    }
}
