package com.valrorix.androidapplication.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.valrorix.androidapplication.activities.ENDSplashActivity;
import com.valrorix.androidapplication.fragments.CazaNoticiasLoginFragment;
import com.valrorix.androidapplication.model.CazaNoticiasUpload;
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
import static org.junit.Assert.assertFalse;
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
        device.tap("Cerrar");
        device.tap("Caza Noticias");
        device.tap("Cerrar"); // Caza Noticias' first-use tutorial
        return device;
    }

    /** The reader's details, the terms accepted, and Enviar. */
    static void sendAsTheReader(Device device) throws Exception {
        device.type("Tu nombre", "Lectora Prueba");
        device.type("Tu correo", "lectora@correo.example");
        device.type("Tu teléfono", "7875550199");
        device.tap("Aceptar los términos");
        device.tap("Enviar");
    }

    @Test
    public void aTextWithItsTagsAndTheReadersDetailsIsMailedAndListedAsSent() throws Exception {
        Device device = cazaNoticias();
        device.tap("Enviar texto");
        device.tap("Toca aquí para escribir");
        assertTrue(device.type("Escribe aquí", "Se cayó un árbol en la calle Luna"));
        device.tap("OK");
        device.tap("Continuar");
        device.tap("Denuncia");
        device.tap("Clima");
        device.tap("Continuar");
        sendAsTheReader(device);

        for (int i = 0; i < 50 && !device.texts().contains("Enviado"); i++) device.settle();
        List<String> texts = device.texts();
        assertTrue(texts.toString(), texts.containsAll(List.of("Se cayó un árbol en la calle Luna", "Denuncia, Clima", "Enviado")));
        assertEquals(List.of("Lectora Prueba", "lectora@correo.example", "787-555-0199"), Preferences.getUserInfo());
        String mail = sent("POST " + MAIL);
        assertTrue(mail, mail.contains("Lectora Prueba") && mail.contains("787-555-0199") && mail.contains("lectora@correo.example")
                && mail.contains("Denuncia, Clima") && mail.contains("Se cayó un árbol en la calle Luna"));
    }

    @Test
    public void theReadersDetailsKeepTheirTextWhenTheScreenIsRecreated() throws Exception {
        Device device = cazaNoticias();
        device.tap("Enviar texto");
        device.tap("Toca aquí para escribir");
        device.type("Escribe aquí", "Se cayó un árbol en la calle Luna");
        device.tap("OK");
        device.tap("Continuar");
        device.tap("Denuncia");
        device.tap("Continuar");
        CineTest.recreate(device);
        CazaNoticiasLoginFragment details = (CazaNoticiasLoginFragment) ((ValroRixActivity) device.current()).getSupportFragmentManager().findFragmentByTag("CAZA_NOTICIAS_LOGIN");
        assertTrue(details.goBack()); // back to the text's screen, which reads the upload's type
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

    /** The photo's tag, the reader's comment and details sent; waits for the row's "Enviado". */
    private static void tagCommentAndSend(Device device, String tag, String comment) throws Exception {
        device.tap(tag);
        device.tap("Continuar");
        device.tap("Toca aquí para escribir");
        device.type("Escribe aquí", comment);
        device.tap("OK");
        device.tap("Continuar");
        sendAsTheReader(device);
        for (int i = 0; i < 50 && !device.texts().contains("Enviado"); i++) device.settle();
    }

    @Test
    public void aPhotoFromTheCameraIsStoredAndMailedWithTheComment() throws Exception {
        Device device = cazaNoticias();
        device.tap("Enviar foto");
        device.tap("Tomar foto");
        takePhoto(device);
        assertTrue(device.texts().toString(), device.texts().contains("Foto 1"));
        tagCommentAndSend(device, "Accidentes", "Choque en la avenida");
        assertTrue(device.texts().toString(), device.texts().containsAll(List.of("Foto 1", "Accidentes", "Enviado")));
        String stored = null;
        for (java.util.Map.Entry<String, byte[]> r : data.received()) {
            if (r.getKey().startsWith("PUT gfrmedia-user-content.s3.amazonaws.com/valrorix/")) stored = r.getKey();
        }
        assertTrue(stored, stored != null && stored.endsWith(".jpg"));
        assertTrue(sent("POST " + MAIL).contains("Choque en la avenida"));
    }

    @Test
    public void aPhotoFromTheGalleryIsStoredAsThePickedFile() throws Exception {
        Device device = cazaNoticias();
        device.picked = new File("stubs/data/cdn.news.example/images/ak-carnaval.png");
        device.tap("Enviar foto");
        device.tap("Escoger de la galería");
        assertTrue(device.texts().toString(), device.texts().contains("Foto 1"));
        tagCommentAndSend(device, "Eventos", "Desfile en la plaza");
        byte[] stored = null;
        for (java.util.Map.Entry<String, byte[]> r : data.received()) {
            if (r.getKey().startsWith("PUT gfrmedia-user-content.s3.amazonaws.com/valrorix/")) stored = r.getValue();
        }
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(device.picked.toPath()), stored));
    }

    static File video(long bytes) throws Exception {
        File f = File.createTempFile("vc-video", ".mp4");
        f.deleteOnExit();
        try (java.io.RandomAccessFile r = new java.io.RandomAccessFile(f, "rw")) {
            r.setLength(bytes);
        }
        return f;
    }

    @Test
    public void fivePhotosAtMost() throws Exception {
        Device device = cazaNoticias();
        device.tap("Enviar foto");
        device.tap("Tomar foto");
        takePhoto(device);
        for (int i = 2; i <= 5; i++) {
            assertTrue(device.tap("Añade otra foto."));
            device.tap("Tomar foto");
            takePhoto(device);
        }
        assertTrue(device.texts().toString(), device.texts().contains("Foto 5"));
        assertFalse(device.texts().contains("Añade otra foto."));

        device.tap("Quitar");
        assertFalse(device.texts().contains("Foto 5"));
        assertTrue(device.texts().toString(), device.texts().contains("Añade otra foto."));
    }

    @Test
    public void aVideoOfAtMostFiveMiBIsTakenALargerOneIsFlagged() throws Exception {
        String tooLarge = RuntimeEnvironment.getApplication().getString(com.valrorix.androidapplication.R.string.caza_noticias_video_size_exceeded);
        Device device = cazaNoticias();
        device.tap("Enviar video");
        device.picked = video(5 * 1024 * 1024);
        device.tap("Escoger de la galería");
        assertTrue(device.texts().toString(), device.texts().contains("Video"));
        assertFalse(device.texts().contains(tooLarge));

        device.tap("Cambiar");
        device.picked = video(5 * 1024 * 1024 + 1);
        device.tap("Escoger de la galería");
        assertTrue(device.texts().toString(), device.texts().contains(tooLarge));
    }

    private static void sendText(Device device, String text) throws Exception {
        device.tap("Enviar texto");
        device.tap("Toca aquí para escribir");
        device.type("Escribe aquí", text);
        device.tap("OK");
        device.tap("Continuar");
        device.tap("Continuar");
        sendAsTheReader(device);
        for (int i = 0; i < 50 && device.texts().contains("Toca aquí para escribir"); i++) device.settle();
    }

    @Test
    public void resendAndDropActOnTheFailedUploadsOwnRow() throws Exception {
        Device device = cazaNoticias();
        // An earlier upload of the reader's is still on its way, in the first row.
        CazaNoticiasUpload earlier = new CazaNoticiasUpload();
        earlier.type = CazaNoticiasUpload.CazaNoticiasUploadType.CazaNoticiasUploadTypeText;
        earlier.comment = "Envío anterior";
        earlier.tags = new java.util.ArrayList<>();
        ((ValroRixActivity) device.current()).mUploads.add(earlier);

        data.stop(); // the mail service can't be reached
        sendText(device, "Texto que falla");
        for (int i = 0; i < 50 && !device.texts().contains("No se pudo enviar."); i++) device.settle();
        assertTrue(device.texts().toString(), device.texts().containsAll(List.of("Envío anterior", "No se pudo enviar.")));

        data.start();
        resend(device);
        for (int i = 0; i < 50 && !device.texts().contains("Enviado"); i++) device.settle();
        assertTrue(device.texts().toString(), device.texts().containsAll(List.of("Envío anterior", "Texto que falla", "Enviado")));
        assertFalse(device.texts().contains("No se pudo enviar."));

        data.stop();
        sendText(device, "Otro texto que falla");
        for (int i = 0; i < 50 && !device.texts().contains("No se pudo enviar."); i++) device.settle();
        device.tap("No enviar");
        assertTrue(device.texts().toString(), device.texts().contains("Envío anterior"));
        assertFalse(device.texts().toString(), device.texts().contains("No se pudo enviar."));
    }

    /** Taps the resend icon (a picture only) of the row that failed. */
    private static void resend(Device device) throws Exception {
        android.view.ViewGroup rows = device.current().findViewById(com.valrorix.androidapplication.R.id.lloUploadItemContainer);
        for (int i = 0; i < rows.getChildCount(); i++) {
            android.view.View row = rows.getChildAt(i);
            if (row.findViewById(com.valrorix.androidapplication.R.id.caza_noticias_error_lbl).isShown()) {
                row.findViewById(com.valrorix.androidapplication.R.id.caza_noticias_loading).performClick();
            }
        }
        device.settle();
    }

    /** The body of the last request of that method and host/path that the stand-in server received. */
    private String sent(String request) {
        String body = "";
        for (java.util.Map.Entry<String, byte[]> r : data.received()) {
            if (r.getKey().equals(request)) body = new String(r.getValue(), java.nio.charset.StandardCharsets.UTF_8);
        }
        return body;
    }
}
