package com.valrorix.androidapplication.home;

import android.preference.PreferenceManager;
import android.view.View;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.preferences.Preferences;
import com.ralsabex.nativecore.User;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import host.DataServer;
import host.Device;
import host.HostRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Sign-in through the Gigya stand-in's form from Home's toolbar, the reader in Settings, and logout. */
@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class SignInTest {
    @Rule public DataServer data = new DataServer();

    @Before
    public void returningReader() throws Exception {
        Device.returningReader();
        // The app keeps the connectivity state in a static field, which an earlier test in this JVM may have left
        // offline; this device is online.
        com.valrorix.androidapplication.helpers.Networking.internet_access = true;
        data.put(com.valrorix.androidapplication.preferences.SettingsTest.HOME, com.valrorix.androidapplication.preferences.SettingsTest.FEED);
    }

    @Test
    public void signInShowsTheReaderInHomesToolbarAndSettingsAndLogoutSignsOut() throws Exception {
        Device device = new Device();
        device.start(Device.launcher());
        assertEquals(View.VISIBLE, device.current().findViewById(R.id.login).getVisibility());

        device.tap("Iniciar sesión");
        device.type("Email", "lectora@mail.example");
        device.type("Name", "Lectora Prueba");
        device.tap("Sign in");
        assertEquals(View.GONE, device.current().findViewById(R.id.login).getVisibility());
        assertEquals(View.VISIBLE, device.current().findViewById(R.id.thumb).getVisibility());

        device.tap("Ajustes");
        assertEquals(Preferences.class, device.current().getClass());
        assertTrue(device.texts().toString(), device.texts().containsAll(java.util.List.of("Lectora Prueba", "Cerrar sesión")));
        device.tap("Cerrar sesión");
        device.tap("Cerrar sesión");
        assertTrue(device.texts().toString(), device.texts().contains("Iniciar sesión") && !device.texts().contains("Lectora Prueba"));

        device.tap("Inicio");
        assertEquals(View.VISIBLE, device.current().findViewById(R.id.login).getVisibility());
    }

    @Test
    public void aSignInFromOnboardingReachesTheListenersAfterIt() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("pref_onboarding_v2", false).commit();
        Device device = new Device();
        device.start(Device.launcher());
        java.util.List<User.Account> heard = new java.util.ArrayList<>();
        User.addStatusListener(heard::add);
        device.tap("Ya tengo una cuenta");
        device.type("Email", "lectora@mail.example");
        device.type("Name", "Lectora Prueba");
        device.tap("Sign in");
        assertEquals(1, heard.size());
    }
}
