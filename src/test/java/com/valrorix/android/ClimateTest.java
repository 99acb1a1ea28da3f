package com.valrorix.android;

import android.app.ActivityGroup;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.List;

import host.DataServer;
import host.Device;
import host.HostRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Version A's weather tab: local stations, the radar image, US (state, then city) and international, each with its forecast. */
@RunWith(HostRunner.class)
@Config(qualifiers = "h1600dp") // a tall screen shows the whole page
public class ClimateTest {
    @Rule public DataServer data = new DataServer();

    static String detail(String temperature, String legend, String day) {
        return "{\"updated\":\"2026-12-17 05:00\",\"temperature\":\"" + temperature + "\",\"icon\":\"sunny\",\"legend\":\"" + legend
                + "\",\"high\":\"88\",\"low\":\"70\",\"humidity\":\"65\",\"pressure\":\"30.01\",\"wind\":\"E 9 mph\",\"visibility\":\"10\","
                + "\"radar\":\"http://cdn.news.example/images/ah-radar.png\",\"forecast\":[{\"day\":\"" + day
                + "\",\"icon\":\"rain\",\"legend\":\"Aguaceros\",\"high\":\"85\",\"low\":\"71\"}]}";
    }

    @Before
    public void setUp() throws Exception {
        HoroscopeTest.freshDatabase();
        data.put("api.news.example/climate/TJSJ/index", "{\"temperature\":\"81\",\"icon\":\"sunny\"}");
        data.put("api.news.example/climate/detail/TJSJ/index", detail("83", "Despejado en San Juan", "Sábado"));
        data.put("api.news.example/climate/detail/TJBQ/index", detail("79", "Brisa en Aguadilla", "Sábado"));
        data.put("api.news.example/climate/detail/KMIA/index", detail("75", "Nubes en Miami", "Domingo"));
        data.put("api.news.example/climate/detail/KMCO/index", detail("68", "Frío en Orlando", "Domingo"));
        data.put("api.news.example/climate/detail/LEMD/index", detail("48", "Niebla en Madrid", "Lunes"));
    }

    static boolean shows(Device device, String text) {
        return device.texts().stream().anyMatch(t -> t.contains(text));
    }

    @Test
    public void eachModeShowsItsStationAndTheInternationalRefreshFetchesTheSameCityAgain() throws Exception {
        Device device = new Device();
        device.start(HoroscopeTest.tab(7));
        assertTrue(device.texts().toString(), shows(device, "San Juan, PR") && shows(device, "Despejado en San Juan")
                && shows(device, "83°") && shows(device, "Sábado") && shows(device, "Aguaceros"));

        device.tap("Radar");
        assertFalse(device.texts().toString(), shows(device, "Despejado en San Juan"));

        device.tap(" Estados Unidos ");
        assertTrue(device.texts().toString(), shows(device, "Miami, Florida") && shows(device, "Nubes en Miami") && shows(device, "Domingo"));

        device.tap("Internacional");
        assertTrue(device.texts().toString(), device.texts().containsAll(List.of("España", "Madrid", "Niebla en Madrid", "48°", "Lunes")));

        data.put("api.news.example/climate/detail/LEMD/index", detail("50", "Sol en Madrid", "Lunes"));
        device.tap("Actualizar");
        assertTrue(device.texts().toString(), device.texts().containsAll(List.of("Madrid", "Sol en Madrid", "50°")));
    }

    @Test
    public void aLocalStationIsPickedByItsPlaceInTheListAndAUsCityByItsStationInTheDatabase() throws Exception {
        Device device = new Device();
        device.start(HoroscopeTest.tab(7));
        Spinner cities = ((ActivityGroup) device.current()).getLocalActivityManager().getCurrentActivity()
                .findViewById(com.facebook.android.R.id.clima_spinner);
        cities.setSelection(1);
        device.settle();
        assertTrue(device.texts().toString(), shows(device, "Aguadilla, PR") && shows(device, "Brisa en Aguadilla"));
        assertFalse(device.texts().toString(), shows(device, "Despejado en San Juan"));

        device.tap(" Estados Unidos ");
        cities.setSelection(1);
        device.settle();
        assertTrue(device.texts().toString(), shows(device, "Orlando, Florida") && shows(device, "Frío en Orlando"));
    }
}
