package host;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Locale;

import static org.robolectric.Shadows.shadowOf;

/** The host's part of Android that Robolectric leaves to the caller. */
public final class Host {
    private Host() {
    }

    /** Binding to the app's media browser service reaches the service itself, created as Android would create it. */
    @SuppressWarnings("unchecked")
    public static void bindServices() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("android.media.browse.MediaBrowserService").setPackage(app.getPackageName());
        for (ResolveInfo info : app.getPackageManager().queryIntentServices(bind, 0)) {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(info.serviceInfo.name);
            Service service = Robolectric.buildService(cls, bind).create().get();
            shadowOf(app).setComponentNameAndServiceForBindService(
                    new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name), service.onBind(bind));
        }
    }

    /**
     * The device's audio: its media player plays any stream as ten minutes of sound, and its speech engine has the
     * Spanish and English (US) voices installed.
     */
    public static void audio() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
        for (String lang : new String[] {"es", "en"}) {
            ShadowTextToSpeech.addLanguageAvailability(new Locale(lang));
            ShadowTextToSpeech.addLanguageAvailability(new Locale(lang, "US"));
        }
    }
}
