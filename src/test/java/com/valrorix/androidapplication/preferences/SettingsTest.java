package com.valrorix.androidapplication.preferences;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.SeekBar;

import com.valrorix.androidapplication.R;

import com.valrorix.androidapplication.Update;
import com.valrorix.androidapplication.home.Home;
import com.valrorix.androidapplication.offers.Offers;
import com.valrorix.androidapplication.onboarding.Onboarding;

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

/** Settings ("Ajustes"), the first start's onboarding, the update prompt and the offers tab. */
@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class SettingsTest {
    public static final String HOME = "api.news.example/content/fetch/mobile-apps-end-home-v2";
    public static final String FEED = "{\"sections\":[{\"section\":\"/\",\"sectionName\":\"Portada\",\"items\":[{\"id\":\"S5H1\","
            + "\"contentType\":\"story\",\"headline\":\"Portada uno\",\"canonicalUrl\":\"/noticias/notas/s5h1/\","
            + "\"displayDate\":\"2026-12-16T14:30:00.000Z\",\"primarySection\":{\"id\":\"/noticias\",\"name\":\"Noticias\","
            + "\"slug\":\"noticias\"},\"authors\":[],\"adPromo\":\"\",\"description\":\"\",\"contentElements\":[],\"assetType\":\"image\"}]}]}";

    @Rule public DataServer data = new DataServer();

    @Before
    public void feed() throws Exception {
        data.put(HOME, FEED);
    }

    static void returningReader() {
        Device.returningReader();
    }

    @Test
    public void settingsShowsItsRowsAndTextSizeKeepsATapAtTheFarEndOfItsBar() throws Exception {
        returningReader();
        Device device = new Device();
        device.start(Device.launcher());
        device.tap("Ajustes");
        assertEquals(Preferences.class, device.current().getClass());
        assertTrue(device.texts().toString(), device.texts().containsAll(List.of(
                "Iniciar sesión", "Suscríbete", "Recibir notificaciones", "Alertas", "Tamaño del texto", "Lectura en voz alta", "Modo oscuro")));
        device.tap("Tamaño del texto");
        assertEquals(TextSize.class, device.current().getClass());

        SeekBar bar = device.current().findViewById(R.id.seek);
        bar.setProgress(0);
        bar.setProgress(2);
        device.current().finish();
        device.settle();
        device.tap("Tamaño del texto");
        assertEquals(2, ((SeekBar) device.current().findViewById(R.id.seek)).getProgress());
    }

    @Test
    public void onboardingShowsOnTheFirstStartOnly() throws Exception {
        Device device = new Device();
        device.start(Device.launcher());
        assertEquals(Onboarding.class, device.current().getClass());
        device.tap("Continuar sin cuenta");
        assertEquals(Home.class, device.current().getClass());

        device.current().finish();
        device.settle();
        device.start(Device.launcher());
        assertEquals(Home.class, device.current().getClass());
    }

    @Test
    public void aForcedUpdateCannotBeDismissed() throws Exception {
        returningReader();
        Device device = new Device();
        device.start(new Intent(RuntimeEnvironment.getApplication(), Update.class)
                .putExtra("extra_url", "https://store.example/app").putExtra("extra_force", true));
        assertFalse(device.texts().contains("No, gracias"));
        device.pressBack();
        assertEquals(Update.class, device.current().getClass());

        device.current().finish();
        device.settle();
        device.start(new Intent(RuntimeEnvironment.getApplication(), Update.class).putExtra("extra_url", "https://store.example/app"));
        device.tap("No, gracias");
        assertEquals(null, device.current());
    }

    @Test
    public void offersTabListsTheMessageCenterInbox() throws Exception {
        returningReader();
        data.put("inbox.airship.example/messages", "{\"messages\":[{\"title\":\"Oferta de prueba\",\"read\":false}]}");
        Device device = new Device();
        device.start(Device.launcher());
        device.tap("Ofertas");
        assertEquals(Offers.class, device.current().getClass());
        assertTrue(device.texts().toString(), device.texts().contains("Oferta de prueba"));
    }
}
