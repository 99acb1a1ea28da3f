package com.valrorix.androidapplication.view;

import android.preference.PreferenceManager;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;

import com.valrorix.androidapplication.helpers.Networking;
import com.valrorix.androidapplication.helpers.PianoEndiHelper;
import com.valrorix.androidapplication.model.PianoConfigModel;
import com.valrorix.androidapplication.preferences.Preferences;
import com.valrorix.androidapplication.preferences.SettingsTest;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import host.DataServer;
import host.Device;
import host.HostRunner;
import io.piano.android.api.PianoClient;
import io.piano.android.api.anon.model.AccessDTO;
import io.piano.android.api.anon.model.Term;
import io.piano.android.api.anon.model.UserSubscription;
import okhttp3.Request;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;

/**
 * IapPreference's grouping of a signed-in reader's Piano subscriptions by platform. The subscriptions and accesses
 * are built here and answered by test-only shadows of the Piano client; the stand-in itself answers none.
 */
@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h2400dp", instrumentedPackages = "io.piano.android.api",
        shadows = {IapGroupingTest.Subscriptions.class, IapGroupingTest.Accesses.class})
public class IapGroupingTest {
    static final int NONE = 0, ANDROID = 1, IOS = 2, OTHER = 3;
    static List<UserSubscription> subscriptions = new ArrayList<>();
    static List<AccessDTO> accesses = new ArrayList<>();

    @Rule public DataServer data = new DataServer();

    @After
    public void forget() {
        subscriptions = new ArrayList<>();
        accesses = new ArrayList<>();
        PianoEndiHelper.terms.clear();
    }

    /** A call answered at once with the data. */
    static <T> Call<PianoClient.ApiResult<T>> answer(T data) {
        return new Call<PianoClient.ApiResult<T>>() {
            public Response<PianoClient.ApiResult<T>> execute() { return Response.success(new PianoClient.ApiResult<>(data)); }
            public void enqueue(Callback<PianoClient.ApiResult<T>> callback) { callback.onResponse(this, execute()); }
            public boolean isExecuted() { return true; }
            public void cancel() { }
            public boolean isCanceled() { return false; }
            public Call<PianoClient.ApiResult<T>> clone() { return this; }
            public Request request() { return new Request.Builder().url("https://piano.example/").build(); }
            public Timeout timeout() { return Timeout.NONE; }
        };
    }

    @Implements(className = "io.piano.android.api.PianoClient$SubscriptionApi", isInAndroidSdk = false)
    public static class Subscriptions {
        @Implementation
        public Call<PianoClient.ApiResult<List<UserSubscription>>> list(String aid, String userToken, String userProvider, String userRef) {
            return answer(subscriptions);
        }
    }

    @Implements(className = "io.piano.android.api.PianoClient$AccessApi", isInAndroidSdk = false)
    public static class Accesses {
        @Implementation
        public Call<PianoClient.ApiResult<List<AccessDTO>>> list(String aid, int offset, int limit, Boolean active, Boolean expandBundled,
                                                                  Boolean crossApp, String userToken, String userProvider, String userRef) {
            return answer(accesses);
        }
    }

    static void term(String id, String platform, boolean active) {
        PianoConfigModel.PianoTermContainer term = new PianoConfigModel.PianoTermContainer();
        term.platform = platform;
        term.isActive = active;
        PianoEndiHelper.terms.put(id, term);
    }

    static UserSubscription sub(String termId, String status) {
        return new UserSubscription(new Term(termId), status);
    }

    /** Runs the preference's lookup (checkSubs, or checkAccess) and gives its type and whether the term is deprecated. */
    static Object[] group(Device device, IapPreference preference, String lookup) throws Exception {
        boolean[] done = {false};
        Method method = IapPreference.class.getDeclaredMethod(lookup, Runnable.class);
        method.setAccessible(true);
        method.invoke(preference, (Runnable) () -> done[0] = true);
        for (int i = 0; i < 100 && !done[0]; i++) {
            Thread.sleep(50);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertEquals(lookup, true, done[0]);
        return new Object[]{field(preference, "subscriptionType"), field(preference, "subscriptionDeprecated")};
    }

    static Object field(Object o, String name) throws Exception {
        Field f = IapPreference.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void subscriptionsAreGroupedByTheirTermsPlatform() throws Exception {
        Device.returningReader();
        Networking.internet_access = true;
        data.put(SettingsTest.HOME, SettingsTest.FEED);
        Device device = new Device();
        device.start(Device.launcher());
        device.tap("Iniciar sesión");
        device.type("Email", "lectora@mail.example");
        device.type("Name", "Lectora Prueba");
        device.tap("Sign in");
        device.tap("Ajustes");
        Preferences settings = (Preferences) device.current();
        Fragment list = settings.getSupportFragmentManager().findFragmentById(com.valrorix.androidapplication.R.id.container);
        IapPreference preference = ((PreferenceFragmentCompat) list).findPreference("subscribe");

        term("T5-AND", "android", true);
        term("T5-AND-OLD", "android", false);
        term("T5-IOS", "ios", true);
        term("T5-WEB", "web", true);

        assertEquals(List.of(NONE, true), List.of(group(device, preference, "checkSubs")));
        subscriptions = List.of(sub("T5-IOS", "active"), sub("T5-AND", "Active"), sub("T5-WEB", "active"));
        assertEquals(List.of(ANDROID, false), List.of(group(device, preference, "checkSubs")));
        subscriptions = List.of(sub("T5-AND-OLD", "active"), sub("T5-IOS", "active"));
        assertEquals(List.of(IOS, false), List.of(group(device, preference, "checkSubs")));
        subscriptions = List.of(sub("T5-AND-OLD", "active"), sub("T5-AND", "expired"));
        assertEquals(List.of(ANDROID, true), List.of(group(device, preference, "checkSubs")));
        subscriptions = List.of(sub("T5-IOS", "inactive"), sub("T5-WEB", "active"));
        assertEquals(List.of(OTHER, false), List.of(group(device, preference, "checkSubs")));

        // No store subscription: generic access counts as another platform's.
        subscriptions = List.of();
        accesses = List.of(new AccessDTO("T5-ACC", true));
        assertEquals(List.of(NONE, true), List.of(group(device, preference, "checkSubs")));
        assertEquals(List.of(OTHER, true), List.of(group(device, preference, "checkAccess")));
    }
}
