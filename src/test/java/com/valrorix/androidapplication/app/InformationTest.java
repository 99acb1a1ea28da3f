package com.valrorix.androidapplication.app;

import android.content.Intent;

import com.valrorix.androidapplication.activities.ENDSplashActivity;
import com.valrorix.androidapplication.activities.tutorial.TutorialAlertasActivity;
import com.valrorix.androidapplication.activities.tutorial.TutorialCazaNoticiasActivity;
import com.valrorix.androidapplication.activities.tutorial.TutorialCineActivity;
import com.valrorix.androidapplication.activities.tutorial.TutorialMenuActivity;
import com.valrorix.androidapplication.activities.tutorial.TutorialPhotoGalleryActivity;
import com.valrorix.androidapplication.activities.tutorial.TutorialUltimaHoraActivity;
import com.valrorix.androidapplication.utils.Preferences;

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

/** Version B's information screen (from the menu) and the tutorial that it restarts. */
@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class InformationTest {
    @Rule public DataServer data = new DataServer();

    Device information() throws Exception {
        data.put(VersionBTest.API + "news/alerts/index", "[{\"id\":\"VS310\",\"category\":\"Noticias\",\"pub_date\":\"2026-12-17 8:00:00\",\"message\":\"Alerta VS\",\"tag\":\"noticias\"}]");
        data.put(VersionBTest.API + "news/list/portada/index", "[" + VersionBTest.news("VS301", "Noticia principal") + "," + VersionBTest.news("VS302", "Segunda noticia") + "]");
        Device device = new Device();
        device.start(new Intent(RuntimeEnvironment.getApplication(), ENDSplashActivity.class));
        device.tap("Cerrar");
        device.tap("Menú");
        device.tap("Información");
        return device;
    }

    @Test
    public void theInformationScreenShowsAboutTermsPrivacyOtherAppsAndRating() throws Exception {
        Device device = information();
        device.tap("Sobre esta aplicación");
        assertTrue(device.texts().toString(), device.texts().containsAll(List.of("La aplicación", "Versión", "4.40.2")));
        device.tap("Atrás");
        device.tap("Términos y condiciones");
        assertTrue(device.texts().toString(), device.texts().contains("[web] Términos de uso"));
        device.tap("Atrás");
        device.tap("Política de privacidad");
        assertTrue(device.texts().toString(), device.texts().contains("[web] Política de privacidad"));
        assertFalse(device.texts().contains("[web] Términos de uso"));
        device.tap("Atrás");

        device.tap("Otras aplicaciones");
        device.tap("Primera Hora"); // not installed: its store page
        assertEquals("https://play.google.com/store/apps/details?id=com.primera.android&hl=en", device.handedOff.get(0).getDataString());
        device.tap("Atrás");
        device.tap("Evalúa esta aplicación");
        device.tap("Evaluar");
        assertEquals("market://details?id=com.valrorix.androidapplication", device.handedOff.get(1).getDataString());
        assertTrue(device.texts().toString(), device.texts().contains("Ver tutorial"));
    }

    void next(Device device, Class<?> tutorial) throws Exception {
        assertEquals(tutorial, device.current().getClass());
        device.tap("Continuar");
    }

    @Test
    public void theTutorialRestartsFromInformationAndGoesThroughTheScreensInTurn() throws Exception {
        data.put(VersionBTest.API + "news/list/ultimahora/index", "[{\"id\":\"VS311\",\"title\":\"Última VS\",\"mod_date\":\"12/17/2026 09:00:00 AM\"}]");
        data.put(VersionBTest.API + "movies/index", "[]");
        data.put(VersionBTest.API + "movies/theaters/index", "[]");
        Device device = information();
        device.tap("Ver tutorial");
        assertTrue(Preferences.isTutorialMode());
        next(device, TutorialMenuActivity.class);
        next(device, TutorialAlertasActivity.class);
        next(device, TutorialUltimaHoraActivity.class);
        for (int step = 0; step < 3; step++) next(device, TutorialCazaNoticiasActivity.class);
        device.settle(); // the cinema's tutorial comes after its own start
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(9)); // its continue button shows at the end of its show
        next(device, TutorialCineActivity.class);
        assertFalse(Preferences.canShowTutorial("showCineTutorial"));
        assertTrue(Preferences.canShowTutorial("showPhotoGalleryTutorial"));
    }

    @Test
    public void closingATutorialOfTheChainLeavesTheTutorialForTheInformationScreen() throws Exception {
        Device device = information();
        device.tap("Ver tutorial");
        device.tap("Continuar");
        assertEquals(TutorialAlertasActivity.class, device.current().getClass());
        device.tap("Cerrar");
        assertFalse(Preferences.isTutorialMode());
        assertTrue(device.texts().toString(), device.texts().containsAll(List.of("Ver tutorial", "Evalúa esta aplicación")));

        Preferences.setTutorialMode(true); // the gallery's tutorial, last of the chain, ends the tutorial mode either way
        device.start(new Intent(RuntimeEnvironment.getApplication(), TutorialPhotoGalleryActivity.class));
        assertTrue(device.texts().toString(), device.texts().contains("Presiona la cuadrícula para ver todas las fotos de la galería."));
        device.tap("Cerrar");
        assertFalse(Preferences.isTutorialMode());
    }
}
