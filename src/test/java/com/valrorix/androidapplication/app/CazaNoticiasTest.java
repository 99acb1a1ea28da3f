package com.valrorix.androidapplication.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.valrorix.androidapplication.activities.ENDSplashActivity;
import com.valrorix.androidapplication.utils.Preferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import host.DataServer;
import host.Device;
import host.HostRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class CazaNoticiasTest {
    static final String API = "api.news.example/v2/";
    static final String MAIL = "mail.news.example/api/1.0/messages/send.json";

    @Rule public DataServer data = new DataServer();

    private Device cazaNoticias() throws Exception {
        data.put(API + "news/list/portada/index", "[" + VersionBTest.news("VC1", "Portada de prueba") + "]");
        Device device = new Device();
        device.start(new Intent(RuntimeEnvironment.getApplication(), ENDSplashActivity.class));
        device.tap("tutorial_close_btn");
        device.tap("Caza Noticias");
        device.tap("tutorial_close_btn"); // Caza Noticias' first-use tutorial
        return device;
    }

    @Test
    public void aTextWithItsTagsAndTheReadersDetailsIsMailedAndListedAsSent() throws Exception {
        data.put(MAIL, "[{\"email\":\"redaccion@news.example\",\"status\":\"sent\"}]");
        Device device = cazaNoticias();
        device.tap("Enviar texto");
        device.tap("Toca aquí para escribir");
        assertTrue(device.type("Escribe aquí", "Se cayó un árbol en la calle Luna"));
        device.tap("OK");
        device.tap("Continuar");
        device.tap("Denuncia");
        device.tap("Clima");
        device.tap("Continuar");
        device.type("Tu nombre", "Lectora Prueba");
        device.type("Tu correo", "lectora@correo.example");
        device.type("Tu teléfono", "7875550199");
        device.tap("Aceptar los términos");
        device.tap("Enviar");

        for (int i = 0; i < 50 && !device.texts().contains("Enviado"); i++) device.settle();
        List<String> texts = device.texts();
        assertTrue(texts.toString(), texts.containsAll(List.of("Se cayó un árbol en la calle Luna", "Denuncia, Clima", "Enviado")));
        assertEquals(List.of("Lectora Prueba", "lectora@correo.example", "787-555-0199"), Preferences.getUserInfo());
    }

    /** The camera app that the screen handed the capture to writes a photo where it was asked and answers OK. */
    static void takePhoto(Device device) throws Exception {
        Intent capture = device.handedOff.get(device.handedOff.size() - 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        File out = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        out.getParentFile().mkdirs();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", out);
        shadowOf(device.current()).receiveResult(capture, Activity.RESULT_OK, new Intent());
        device.settle();
    }

    @Test
    public void aPhotoFromTheCameraIsStoredAndMailedWithTheComment() throws Exception {
        data.put(MAIL, "[{\"email\":\"redaccion@news.example\",\"status\":\"queued\"}]");
        Device device = cazaNoticias();
        device.tap("Enviar foto");
        device.tap("Tomar foto");
        takePhoto(device);
        assertTrue(device.texts().toString(), device.texts().contains("Foto 1"));
        device.tap("Accidentes");
        device.tap("Continuar");
        device.tap("Toca aquí para escribir");
        device.type("Escribe aquí", "Choque en la avenida");
        device.tap("OK");
        device.tap("Continuar");
        device.type("Tu nombre", "Lectora Prueba");
        device.type("Tu correo", "lectora@correo.example");
        device.type("Tu teléfono", "7875550199");
        device.tap("Aceptar los términos");
        device.tap("Enviar");

        for (int i = 0; i < 50 && !device.texts().contains("Enviado"); i++) device.settle();
        assertTrue(device.texts().toString(), device.texts().containsAll(List.of("Foto 1", "Accidentes", "Enviado")));
    }
}
