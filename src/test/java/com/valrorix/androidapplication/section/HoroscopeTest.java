package com.valrorix.androidapplication.section;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.valrorix.androidapplication.R;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import host.DataServer;
import host.Device;
import host.HostRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class HoroscopeTest {
    static final String[] SIGNS = {"Aries", "Tauro", "Géminis", "Cáncer", "Leo", "Virgo", "Libra", "Escorpión",
            "Sagitario", "Capricornio", "Acuario", "Piscis"};
    static final String[] STARTS = {"03-20", "04-19", "05-20", "06-21", "07-22", "08-22", "09-22", "10-23", "11-21",
            "12-21", "01-19", "02-18"};

    @Rule public DataServer data = new DataServer();

    @Before
    public void returningReader() {
        Device.returningReader();
    }

    @Test
    public void theHoroscopeLinkShowsTheTwelveSignsThenASignsText() throws Exception {
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            entries.add("{\"name\":\"" + SIGNS[i] + "\",\"startDate\":\"2026-" + STARTS[i] + "\",\"description\":\"Texto de "
                    + SIGNS[i] + "\",\"luckyNumbers\":\"" + i + "\",\"opportunity\":\"Idea de " + SIGNS[i] + "\"}");
        }
        data.put("api.news.example/content/fetch/horoscope-v1", "{\"horoscope\":[" + String.join(",", entries) + "]}");
        Device device = new Device();
        device.start(new Intent(Intent.ACTION_VIEW, Uri.parse("endi://horoscope")));

        assertEquals(Horoscope.class, device.current().getClass());
        assertTrue(device.texts().toString(), device.texts().containsAll(List.of(SIGNS)));

        device.tap("Tauro");
        assertTrue(device.texts().toString(), device.texts().containsAll(List.of("Tauro", "Texto de Tauro", "Idea de Tauro")));

        Horoscope screen = (Horoscope) device.current();
        screen.getSupportFragmentManager().findFragmentByTag("horoscope").requireView().findViewById(R.id.share).performClick();
        Intent shared = null;
        for (int i = 0; i < 100 && shared == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null && Intent.ACTION_CHOOSER.equals(next.getAction())) shared = next;
        }
        assertEquals(Intent.ACTION_CHOOSER, shared.getAction());
        Intent send = shared.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Tauro "));
    }
}
