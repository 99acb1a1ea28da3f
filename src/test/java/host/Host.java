package host;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.session.MediaSessionManager;
import android.os.Process;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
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
        mediaSessions(app);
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

    /**
     * Robolectric's media session service lets a controller's transport controls (play, pause, stop, playFromMediaId,
     * playFromSearch, rewind, sendCustomAction ...) fall into nothing; the host's passes each on to the session's
     * callback, as Android's session service does.
     */
    static void mediaSessions(Application app) {
        try {
            MediaSessionManager manager = app.getSystemService(MediaSessionManager.class);
            Field f = MediaSessionManager.class.getDeclaredField("mService");
            f.setAccessible(true);
            Object service = f.get(manager);
            if (Proxy.isProxyClass(service.getClass()) && Proxy.getInvocationHandler(service) instanceof Forward) return;
            f.set(manager, proxy("android.media.session.ISessionManager", new Forward(service) {
                @Override Object call(Method m, Object[] args) throws Throwable {
                    Object session = super.call(m, args);
                    if (!m.getName().equals("createSession")) return session;
                    Object callback = args[1];
                    Object[] metadata = new Object[1];
                    return proxy("android.media.session.ISession", new Forward(session) {
                        @Override Object call(Method m, Object[] args) throws Throwable {
                            if (m.getName().equals("setMetadata")) metadata[0] = args[0];
                            Object controller = super.call(m, args);
                            return m.getName().equals("getController") ? transport(controller, callback, metadata) : controller;
                        }
                    });
                }
            }));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * ISessionController.x(packageName, args...) goes to ISessionCallback.onX(packageName, pid, uid, args...); its
     * getMetadata answers what the session set last.
     */
    private static Object transport(Object controller, Object callback, Object[] metadata) throws ClassNotFoundException {
        return proxy("android.media.session.ISessionController", new Forward(controller) {
            @Override Object call(Method m, Object[] args) throws Throwable {
                if (m.getName().equals("getMetadata")) return metadata[0];
                String name = m.getName().replaceFirst("^send", "");
                name = "on" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
                if (args != null && args.length > 0 && args[0] instanceof String) {
                    for (Method on : Class.forName("android.media.session.ISessionCallback").getMethods()) {
                        if (on.getName().equals(name) && on.getParameterCount() == args.length + 2) {
                            Object[] a = new Object[args.length + 2];
                            a[0] = args[0];
                            a[1] = Process.myPid();
                            a[2] = Process.myUid();
                            System.arraycopy(args, 1, a, 3, args.length - 1);
                            return on.invoke(callback, a);
                        }
                    }
                }
                return super.call(m, args);
            }
        });
    }

    private static Object proxy(String iface, Forward handler) throws ClassNotFoundException {
        Class<?> c = Class.forName(iface);
        return Proxy.newProxyInstance(c.getClassLoader(), new Class<?>[] {c}, handler);
    }

    private static class Forward implements InvocationHandler {
        final Object target;

        Forward(Object target) {
            this.target = target;
        }

        Object call(Method m, Object[] args) throws Throwable {
            return target == null ? null : m.invoke(target, args);
        }

        @Override
        public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
            try {
                return call(m, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }
    }
}
