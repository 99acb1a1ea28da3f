/*
 * Sends each app event to two analytics libraries at once, Flurry and Google Analytics. start
 * opens a Flurry session, stores a Google Analytics tracker in a static field that every log
 * method shares, and starts EasyTracker activity tracking. stop ends the Flurry session and the
 * EasyTracker tracking. Every log method builds a Flurry parameter map that holds the action under
 * the key "Parameters". When the tracker is set, it also sends a Google Analytics event whose
 * category is the event name and whose action is the same string.
 */
package com.valrorix.androidapplication.utils;

import android.app.Activity;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsManager {

    /**
     * Only start sets this field and no method clears it. After the first start, the log methods
     * keep sending to Google Analytics even after stop, and one tracker serves every activity.
     */
    private static Tracker tracker;

    /**
     * Call this with the activity being started and pair it with stop on the same activity. Each
     * call replaces the stored tracker with the one the library returns for the same tracking id.
     */
    public static void start(Activity activity) {
        FlurryAgent.onStartSession(activity, "FLURRY_API_KEY");

        tracker = GoogleAnalytics.getInstance(activity).getTracker("GA_TRACKING_ID");

        EasyTracker.getInstance(activity).activityStart(activity);
    }

    public static void stop(Activity activity) {
        // Leaves the tracker field set, so Google Analytics events still go out between stop and
        // the next start.
        FlurryAgent.onEndSession(activity);
        EasyTracker.getInstance(activity).activityStop(activity);
    }

    /**
     * Use this form when the caller supplies the event name. For about "Portada" and action
     * "Abrir" it logs the Flurry event "Portada" with {Parameters=Abrir}. It also sends a Google
     * Analytics event with category "Portada", action "Abrir", and no label or value.
     */
    public static void logEvent(String about, String action) {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("Parameters", action);
        FlurryAgent.logEvent(about, parameters);

        // This null check lets every log method run before any start call; in that case the Google
        // Analytics send is skipped and only Flurry gets the event.
        if (tracker != null) {
            tracker.send(MapBuilder.createEvent(about, action, null, null).build());
        }
    }

    /**
     * Logs the page to Flurry as a plain event with no parameters, and to Google Analytics as an
     * app view hit.
     */
    public static void logPage(String name) {
        FlurryAgent.logEvent(name);

        if (tracker != null) {
            // The screen name is set on the shared tracker only for this one app view and cleared
            // straight after, so later event hits from the other methods do not carry it.
            tracker.set("&cd", name);

            tracker.send(MapBuilder.createAppView().build());

            tracker.set("&cd", null);
        }
    }

    /**
     * Follows the same pattern as logEvent but with a fixed event name; the other fixed-name
     * methods below differ only in that name.
     */
    public static void logMenuEvent(String action) {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("Parameters", action);
        FlurryAgent.logEvent("Menú", parameters);

        if (tracker != null) {
            tracker.send(MapBuilder.createEvent("Menú", action, null, null).build());
        }
    }

    public static void logHomeEvent(String action) {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("Parameters", action);
        FlurryAgent.logEvent("Portada", parameters);

        if (tracker != null) {
            tracker.send(MapBuilder.createEvent("Portada", action, null, null).build());
        }
    }

    /**
     * The section is appended to the event name, so section "Deportes" gives "Sección Deportes".
     * Each section therefore shows up as its own event in both libraries.
     */
    public static void logSectionEvent(String section, String action) {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("Parameters", action);
        FlurryAgent.logEvent("Sección " + section, parameters);

        if (tracker != null) {
            tracker.send(MapBuilder.createEvent("Sección " + section, action, null, null).build());
        }
    }

    public static void logNewsDetailEvent(String action) {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("Parameters", action);
        FlurryAgent.logEvent("Detalle Noticia", parameters);

        if (tracker != null) {
            tracker.send(MapBuilder.createEvent("Detalle Noticia", action, null, null).build());
        }
    }

    public static void logAlertEvent(String action) {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("Parameters", action);
        FlurryAgent.logEvent("Alertas", parameters);

        if (tracker != null) {
            tracker.send(MapBuilder.createEvent("Alertas", action, null, null).build());
        }
    }

    public static void logCazaNoticiasEvent(String action) {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("Parameters", action);
        FlurryAgent.logEvent("Caza Noticias", parameters);

        if (tracker != null) {
            tracker.send(MapBuilder.createEvent("Caza Noticias", action, null, null).build());
        }
    }

    public static void logUltimaHoraEvent(String action) {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("Parameters", action);
        FlurryAgent.logEvent("Última Hora", parameters);

        if (tracker != null) {
            tracker.send(MapBuilder.createEvent("Última Hora", action, null, null).build());
        }
    }

    public static void logMultimediaEvent(String action) {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("Parameters", action);
        FlurryAgent.logEvent("Multimedia", parameters);

        if (tracker != null) {
            tracker.send(MapBuilder.createEvent("Multimedia", action, null, null).build());
        }
    }

    /**
     * The separator is an en dash, not a hyphen, so anything that matches these event names, such
     * as "Videos – Deportes", has to use the same character.
     */
    public static void logVideoEvent(String section, String action) {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("Parameters", action);
        FlurryAgent.logEvent("Videos – " + section, parameters);

        if (tracker != null) {
            tracker.send(MapBuilder.createEvent("Videos – " + section, action, null, null).build());
        }
    }

    public static void logVideoDetailEvent(String action) {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("Parameters", action);
        FlurryAgent.logEvent("Detalle Video", parameters);

        if (tracker != null) {
            tracker.send(MapBuilder.createEvent("Detalle Video", action, null, null).build());
        }
    }

    /**
     * Builds "Fotogalerías – " plus the section, with the same en dash as logVideoEvent.
     */
    public static void logPhotoGalleryEvent(String section, String action) {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("Parameters", action);
        FlurryAgent.logEvent("Fotogalerías – " + section, parameters);

        if (tracker != null) {
            tracker.send(MapBuilder.createEvent("Fotogalerías – " + section, action, null, null).build());
        }
    }

    public static void logPhotoGalleryDetailEvent(String action) {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("Parameters", action);
        FlurryAgent.logEvent("Detalle Fotogalería", parameters);

        if (tracker != null) {
            tracker.send(MapBuilder.createEvent("Detalle Fotogalería", action, null, null).build());
        }
    }

    public static void logHoroscopeEvent(String action) {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("Parameters", action);
        FlurryAgent.logEvent("Horóscopo", parameters);

        if (tracker != null) {
            tracker.send(MapBuilder.createEvent("Horóscopo", action, null, null).build());
        }
    }

    public static void logLotteryEvent(String action) {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("Parameters", action);
        FlurryAgent.logEvent("Lotería", parameters);

        if (tracker != null) {
            tracker.send(MapBuilder.createEvent("Lotería", action, null, null).build());
        }
    }

    public static void logWeatherEvent(String action) {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("Parameters", action);
        FlurryAgent.logEvent("Clima", parameters);

        if (tracker != null) {
            tracker.send(MapBuilder.createEvent("Clima", action, null, null).build());
        }
    }

    public static void logCinemaEvent(String action) {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("Parameters", action);
        FlurryAgent.logEvent("Cine", parameters);

        if (tracker != null) {
            tracker.send(MapBuilder.createEvent("Cine", action, null, null).build());
        }
    }

    public static void logInfoEvent(String action) {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("Parameters", action);
        FlurryAgent.logEvent("Información", parameters);

        if (tracker != null) {
            tracker.send(MapBuilder.createEvent("Información", action, null, null).build());
        }
    }

    /**
     * The parameter is named label, but it is sent as the Google Analytics event action and as the
     * Flurry "Parameters" value, the same way the other methods send their action argument.
     */
    public static void logLivestreamEvent(String label) {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("Parameters", label);
        FlurryAgent.logEvent("Detalle Video en Vivo", parameters);

        if (tracker != null) {
            tracker.send(MapBuilder.createEvent("Detalle Video en Vivo", label, null, null).build());
        }
    }

    /**
     * Adding another event type follows this same pattern: a Flurry event with the map, then a
     * Google Analytics event guarded by the tracker check.
     */
    public static void logTutorialEvent(String action) {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("Parameters", action);
        FlurryAgent.logEvent("Tutorial", parameters);

        if (tracker != null) {
            tracker.send(MapBuilder.createEvent("Tutorial", action, null, null).build());
        }
    }

}
