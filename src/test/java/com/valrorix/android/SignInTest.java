package com.valrorix.android;

import android.content.Context;
import android.content.Intent;

import com.valrorix.android.activities.groups.ENDTabActivityGroup;
import com.valrorix.android.activities.singlesignon.ENDLoginActivity;
import com.valrorix.android.activities.singlesignon.ENDRegisterActivtiy;
import com.valrorix.android.activities.singlesignon.ENDSettingsActivity;
import com.valrorix.android.app.ENDDataStore;
import com.valrorix.android.businessentities.UserProfile;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import host.DataServer;
import host.Device;
import host.HostRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Version A's sign-in: the Engage form, the registration through the sign-in service, and the settings tab. */
@RunWith(HostRunner.class)
@Config(qualifiers = "h1600dp") // a tall screen shows the whole form
public class SignInTest {
    @Rule public DataServer data = new DataServer();

    @Before
    public void setUp() throws Exception {
        HoroscopeTest.freshDatabase();
        data.put("api.news.example/climate/TJSJ/index", "{\"temperature\":\"81\",\"icon\":\"sunny\"}");
        data.put("sso.example/v1/index", "{\"status\":\"OK\",\"result\":\"AHTOKEN1\"}");
        data.put("sso.example/v1/auth@token_AHTOKEN1", "{\"status\":\"OK\",\"result\":{\"access_key\":\"AHKEY\",\"access_secret\":\"AHSECRET\","
                + "\"user_info\":{\"first_name\":\"Ana\",\"last_name\":\"Hernández\",\"email\":\"ana@correo.example\"}}}");
        data.put("sso.example/v1/check_email", "{\"status\":\"OK\",\"result\":[\"\"]}");
        data.put("sso.example/v1/users/index", "{\"status\":\"OK\",\"result\":\"AH500\"}");
        data.put("sso.example/v1/users/AH500", "{\"status\":\"OK\",\"result\":\"AH500\"}");
    }

    static String userId() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("SSO_UserID", Context.MODE_PRIVATE).getString("SSO_USERID", null);
    }

    /** Ana fills the sign-in form and is asked to confirm her details. */
    static Device signedInThroughTheForm() throws Exception {
        Device device = new Device();
        device.start(new Intent(RuntimeEnvironment.getApplication(), ENDLoginActivity.class));
        device.tap("Entrar");
        device.type("Nombre", "Ana Hernández");
        device.type("E-mail", "ana@correo.example");
        device.tap("Entrar");
        assertTrue(device.texts().toString(), device.texts().contains("Favor de confirmar y completar la información a continuación."));
        return device;
    }

    @Test
    public void aNewReaderSignsInThroughTheFormRegistersAndReachesTheTabs() throws Exception {
        Device device = signedInThroughTheForm();
        device.tap("Continuar");
        assertEquals(ENDRegisterActivtiy.class, device.current().getClass());
        assertTrue(device.texts().toString(), device.texts().containsAll(java.util.List.of("Ana", "Hernández", "ana@correo.example", "AnaHernández",
                "Puerto Rico")));

        device.type("Código postal", "00901");
        device.tap("Subscriptor END");
        device.tap("Enviar");
        assertEquals(ENDTabActivityGroup.class, device.current().getClass());
        assertEquals("AH500", userId());
        String sent = java.net.URLDecoder.decode(new String(data.received().get(data.received().size() - 1).getValue(), "UTF-8"), "UTF-8");
        assertTrue(sent, sent.contains("\"country\":\"Puerto Rico\"") && sent.contains("\"Subscriptor END\":\"true\""));
        assertEquals("Hernández", ENDDataStore.getUserProfile(RuntimeEnvironment.getApplication()).getLastname());
    }

    @Test
    public void aReaderWithAnEmptyBirthdaySignsIn() throws Exception {
        data.put("sso.example/v1/auth@token_AHTOKEN1", "{\"status\":\"OK\",\"result\":{\"access_key\":\"AHKEY\",\"access_secret\":\"AHSECRET\","
                + "\"user_info\":{\"first_name\":\"Ana\",\"last_name\":\"Hernández\",\"email\":\"ana@correo.example\",\"birthday\":\"\"}}}");
        signedInThroughTheForm();
    }

    @Test
    public void theRegistrationFormAsksForEveryFieldAndShowsTheServiceChecks() throws Exception {
        data.put("sso.example/v1/users/index", "{\"status\":\"VALIDATION_ERROR\",\"request\":{\"Validation_Messages\":"
                + "{\"username\":[\"Ya está en uso\"],\"email\":[\"No es válido\"]}}}");
        Device device = new Device();
        device.start(new Intent(RuntimeEnvironment.getApplication(), ENDRegisterActivtiy.class)
                .putExtra("firstname", "Ana").putExtra("lastname", "Hernández").putExtra("email", "ana@correo.example"));
        device.tap("Enviar");
        assertTrue(device.texts().toString(), device.texts().contains("Los campos no pueden dejarse en blanco."));
        device.tap("OK");

        device.type("Código postal", "00901");
        device.tap("Enviar");
        assertTrue(device.texts().toString(), device.texts().stream().anyMatch(t ->
                t.contains("Email: No es válido") && t.contains("Nombre de usuario: Ya está en uso")));
        assertEquals(ENDRegisterActivtiy.class, device.current().getClass());
        assertNull(userId());
    }

    @Test
    public void settingsEditTheProfileShowTheTermsAndLogOut() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("SSO_UserID", Context.MODE_PRIVATE).edit().putString("SSO_USERID", "AH500").commit();
        UserProfile profile = new UserProfile();
        profile.setFirstname("Ana");
        profile.setLastname("Hernández");
        profile.setEmail("ana@correo.example");
        profile.setUsername("anah");
        profile.setPostalCode("00901");
        profile.setGender("f");
        profile.setCountryIndex(176);
        profile.setYearIndex(81);
        ENDDataStore.saveUserProfile(profile, app);

        Device device = new Device();
        device.start(new Intent(app, ENDSettingsActivity.class));
        assertTrue(device.texts().toString(), device.texts().containsAll(java.util.List.of("Ana", "Hernández", "anah", "00901")));
        device.tap("Términos y condiciones");
        assertTrue(device.texts().toString(), device.texts().stream().anyMatch(t -> t.startsWith("Términos y condiciones: el uso")));
        device.tap("Cerrar");

        device.type("Usuario", "anahernandez");
        device.tap("Guardar");
        assertTrue(device.texts().toString(), device.texts().contains("El perfil de usuario ha sido editado con éxito."));
        assertEquals("anahernandez", ENDDataStore.getUserProfile(app).getUsername());
        device.tap("Ok");
        assertEquals(ENDTabActivityGroup.class, device.current().getClass());

        device.start(new Intent(app, ENDSettingsActivity.class));
        device.tap("Cerrar sesión");
        assertNull(userId());
    }
}
