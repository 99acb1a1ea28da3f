package com.valrorix.android;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.valrorix.android.activities.cazanoticias.ENDCazaNoticiasActivity;
import com.valrorix.android.activities.cazanoticias.ENDCazaNoticiasComposeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import host.DataServer;
import host.Device;
import host.HostRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Version A's reader submissions: a photo picked from the gallery or taken, the form prefilled from the settings, the upload. */
@RunWith(HostRunner.class)
public class CazaNoticiasTest {
    @Rule public DataServer data = new DataServer();
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    /** The reader's settings and a photo from the device's gallery (a small PNG), or taken with its camera. */
    Device photo(String phone, boolean camera) throws Exception {
        data.put("api.news.example/climate/TJSJ/index", "{\"temperature\":\"84\",\"icon\":\"sunny\"}");
        data.put("upload.example/poster/hashed_upload/index", "{\"status\":\"OK\"}");
        File photo = folder.newFile("foto.png");
        Files.copy(new File("stubs/data/cdn.news.example/images/ak-carnaval.png").toPath(), photo.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("NAME", "Lectora Prueba").putString("EMAIL", "lectora@correo.example").putString("PHONE_NUMBER", phone).commit();
        Device device = new Device();
        device.picked = photo;
        device.start(new Intent(RuntimeEnvironment.getApplication(), ENDCazaNoticiasActivity.class));
        if (camera) {
            device.tap("Tomar foto");
            Intent capture = device.handedOff.get(device.handedOff.size() - 1);
            assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
            // The camera app hands back its small picture in the extra "data".
            org.robolectric.Shadows.shadowOf(device.current()).receiveResult(capture, android.app.Activity.RESULT_OK,
                    new Intent().putExtra("data", android.graphics.Bitmap.createBitmap(8, 6, android.graphics.Bitmap.Config.ARGB_8888)));
            device.settle();
        } else {
            device.tap("Galería");
            device.tap("Fotos");
        }
        assertEquals(ENDCazaNoticiasComposeActivity.class, device.current().getClass());
        return device;
    }

    static Map<String, String> fields(byte[] body) {
        Map<String, String> out = new HashMap<>();
        Matcher m = Pattern.compile("name=\"([^\"]*)\"(; filename=\"[^\"]*\")?\r\n(?:[^\r\n]+\r\n)*\r\n(.*?)\r\n--", Pattern.DOTALL)
                .matcher(new String(body, StandardCharsets.ISO_8859_1));
        while (m.find()) out.put(m.group(1), m.group(2) != null ? String.valueOf(m.group(3).length()) : new String(
                m.group(3).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        return out;
    }

    static String sha256Hex(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    @Test
    public void aPickedPhotoIsSentWithTheFormPrefilledFromTheSettingsAndItsHashFields() throws Exception {
        Device device = photo("787-555-0101", false);
        assertTrue(device.texts().toString(), device.texts().containsAll(List.of("Lectora Prueba", "787-555-0101", "lectora@correo.example")));
        device.type("Noticia", "Choque en la avenida");
        device.tap("Enviar");

        assertEquals(ENDCazaNoticiasActivity.class, device.current().getClass());
        assertEquals("Subido con éxito", ShadowToast.getTextOfLatestToast());
        assertEquals(1, data.received().size());
        assertEquals("POST upload.example/poster/hashed_upload/", data.received().get(0).getKey());
        Map<String, String> sent = fields(data.received().get(0).getValue());
        assertEquals("Lectora Prueba", sent.get("nombre"));
        assertEquals("787-555-0101", sent.get("telefono"));
        assertEquals("lectora@correo.example", sent.get("email"));
        assertEquals("Choque en la avenida", sent.get("descripcion"));
        assertEquals("android", sent.get("source"));
        // The hash covers the size of the file sent and the key sent with the shared secret.
        String size = sent.get("file");
        assertTrue(sent.toString(), Integer.parseInt(size) > 0);
        assertEquals(sha256Hex(sha256Hex(size) + sha256Hex(sent.get("key") + "YOUR_SHARED_SECRET")), sent.get("hash"));
    }

    @Test
    public void fromItsTabAVideoFromTheGalleryIsSentAsItsFile() throws Exception {
        data.put("upload.example/poster/hashed_upload/index", "{\"status\":\"OK\"}");
        Device device = new Device();
        device.picked = new File("stubs/data/cdn.news.example/images/vc/vc-video.mp4");
        device.start(new Intent(RuntimeEnvironment.getApplication(), com.valrorix.android.activities.groups.ENDTabActivityGroup.class)
                .putExtra("selectedtab", 4));
        device.tap("Galería");
        device.tap("Videos");
        assertEquals(ENDCazaNoticiasComposeActivity.class, device.current().getClass());
        device.type("Celular", "787-555-0101");
        device.tap("Enviar");

        assertEquals("Subido con éxito", ShadowToast.getTextOfLatestToast());
        assertEquals(String.valueOf(device.picked.length()), fields(data.received().get(0).getValue()).get("file"));
    }

    @Test
    public void aPhotoTakenWithTheCameraIsNotSentWithoutAPhoneNumber() throws Exception {
        Device device = photo("", true);
        device.tap("Enviar");
        assertEquals(ENDCazaNoticiasComposeActivity.class, device.current().getClass());
        assertEquals("Celular requiere", ShadowToast.getTextOfLatestToast());
        assertTrue(data.received().isEmpty());
    }
}
