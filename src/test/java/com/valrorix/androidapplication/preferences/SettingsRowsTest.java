package com.valrorix.androidapplication.preferences;

import android.app.UiModeManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.ralsabex.nativecore.widgets.ResizableTextView;
import com.valrorix.androidapplication.BuildConfig;
import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.helpers.Networking;
import com.valrorix.androidapplication.news.ArticleData;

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

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rows of Settings ("Ajustes"): switches, text size, read aloud, rate, information, links, other apps, help, offline. */
@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class SettingsRowsTest {
    @Rule public DataServer data = new DataServer();

    @Before
    public void online() throws Exception {
        // A change of night mode re-themes every screen AppCompat holds in a static list, which still names the
        // screens of earlier tests in this JVM (gone with their application); only this test's screens belong there.
        java.lang.reflect.Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        delegates.setAccessible(true);
        ((java.util.Collection<?>) delegates.get(null)).clear();
        Networking.internet_access = true;
        data.put(SettingsTest.HOME, SettingsTest.FEED);
        SettingsTest.returningReader();
    }

    static Device settings() throws Exception {
        Device device = new Device();
        device.start(Device.launcher());
        device.tap("Ajustes");
        assertEquals(Preferences.class, device.current().getClass());
        return device;
    }

    static Intent last(Device device) {
        return device.handedOff.get(device.handedOff.size() - 1);
    }

    /** The intent a chooser wraps, or the intent itself. */
    static Intent target(Intent intent) {
        return Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
    }

    /** The article's resizable text view that starts with the text. */
    static ResizableTextView paragraph(android.view.View v, String start) {
        if (v instanceof ResizableTextView && ((TextView) v).getText().toString().startsWith(start)) return (ResizableTextView) v;
        if (!(v instanceof android.view.ViewGroup)) return null;
        for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            ResizableTextView found = paragraph(((android.view.ViewGroup) v).getChildAt(i), start);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void switchesSendToTheSystemSettingsAskForLocationAndNightModeRethemes() throws Exception {
        Device device = settings();
        device.tap("Recibir notificaciones");
        assertEquals(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS, last(device).getAction());
        device.tap("Bluetooth");
        assertEquals(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS, target(last(device)).getAction());

        device.tap("Ubicación");
        assertArrayEquals(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, device.permissionPrompt());
        device.tap(Device.ALLOW);
        assertEquals(null, device.permissionPrompt());

        device.tap("Modo oscuro");
        assertEquals(Preferences.class, device.current().getClass());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals(UiModeManager.MODE_NIGHT_YES, RuntimeEnvironment.getApplication().getSystemService(UiModeManager.class).getNightMode());
        assertEquals(Configuration.UI_MODE_NIGHT_YES, device.current().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        device.tap("Modo oscuro");
        assertEquals(UiModeManager.MODE_NIGHT_NO, RuntimeEnvironment.getApplication().getSystemService(UiModeManager.class).getNightMode());
        assertEquals(Configuration.UI_MODE_NIGHT_NO, device.current().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
    }

    @Test
    public void theArticleTextFollowsTheTextSizeAndReadAloudOpensItsSettings() throws Exception {
        ArticleData.giveArticle(data);
        Device device = settings();
        device.tap("Lectura en voz alta");
        assertEquals(com.valrorix.androidapplication.tts.Preferences.class, device.current().getClass());
        device.pressBack();

        device.tap("Tamaño del texto");
        assertEquals(TextSize.class, device.current().getClass());
        ((SeekBar) device.current().findViewById(R.id.seek)).setProgress(2);
        assertEquals(1.2f, ResizableTextView.getZoom(device.current()), 0.001f);
        device.pressBack();
        device.tap("Inicio");
        device.tap(ArticleData.HEADLINE);
        TextView body = paragraph(device.current().getWindow().getDecorView(), "El mercado de la plaza abrió sus puertas");
        float base = 17 * body.getResources().getDisplayMetrics().scaledDensity;
        assertEquals(base * 1.2f, body.getTextSize(), 0.5f);
    }

    @Test
    public void aboutRowsShowTheInformationPageAndOpenTheirLinks() throws Exception {
        Device device = settings();
        device.tap("Información");
        assertTrue(device.texts().toString(), device.texts().stream().anyMatch(t -> t.startsWith("[web] Versión " + BuildConfig.VERSION_NAME + ", actualizada el ")));
        device.pressBack();

        String[][] links = {{"Preguntas frecuentes", "https://micuenta.news-site.example/preguntas-frecuentes"},
                {"Sobre nosotros", "https://www.news-site.example/sobre-nosotros/"},
                {"Términos y condiciones", "https://www.news-site.example/legales/terminos-condiciones/"},
                {"Política de privacidad", "https://www.news-site.example/legales/privacidad/"}};
        for (String[] link : links) {
            device.tap(link[0]);
            assertEquals(link[0], link[1], String.valueOf(target(last(device)).getData()));
        }

        device.tap("Califica la aplicación");
        device.tap("Calificar");
        assertEquals("https://play.google.com/store/apps/details?id=" + device.current().getPackageName(), String.valueOf(last(device).getData()));

        device.tap("Otras aplicaciones");
        device.tap("ePaper");
        assertTrue(String.valueOf(last(device).getData()).startsWith("https://play.google.com/store/apps/details?id="));
    }

    @Test
    public void helpMailsAReportAndCallsThePhone() throws Exception {
        Device device = settings();
        device.tap("Ayuda");
        device.tap("Escríbenos y te ayudaremos con la aplicación o tu cuenta.");
        Intent mail = target(last(device));
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"mobilesupport@company.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT), mail.getStringExtra(Intent.EXTRA_TEXT).contains(BuildConfig.VERSION_NAME));

        device.tap("Llámanos al 555-010-0100.");
        assertEquals(Intent.ACTION_DIAL, last(device).getAction());
        assertEquals("tel:5550100100", String.valueOf(last(device).getData()));
    }

    @Test
    public void offlineSettingsOnlyShowTheInformationRow() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Networking.internet_access = false;
        Device device = new Device();
        device.start(new Intent(RuntimeEnvironment.getApplication(), Preferences.class));
        List<String> texts = device.texts();
        assertTrue(texts.toString(), texts.contains("Información"));
        assertFalse(texts.toString(), texts.contains("Modo oscuro"));
        device.tap("Información");
        assertTrue(device.texts().toString(), device.texts().stream().anyMatch(t -> t.startsWith("[web] Versión ")));
    }
}
