package com.ralsabex.nativecore.helpers;

import android.util.Log;

import com.parsely.parselyandroid.ParselyTracker;

/**
 * Page views for Parse.ly. GfrApplication sets the referrer that marks hits as coming from the app
 * and the site's base URL; screens then track either full URLs or site paths such as "/horoscopo/".
 */
public class ParselyHelper {

    private static final String TAG = "ParselyHelper";

    private static String sUrlRef = null;
    private static String sBaseUrl = null;

    public static void setUrlRef(String urlRef) {
        sUrlRef = urlRef;
    }

    public static void setBaseUrl(String baseUrl) {
        sBaseUrl = baseUrl;
    }

    /**
     * Does nothing, apart from a log line, while the tracker is not set up (no Parse.ly site key).
     */
    public void track(String url) {
        if (url == null || url.isEmpty()) return;
        ParselyTracker tracker = ParselyTracker.sharedInstance();
        if (tracker == null) {
            Log.d(TAG, String.format("Parse.ly off, not tracked: %s", url));
            return;
        }
        String fullUrl = fullUrl(url);
        Log.d(TAG, String.format("track: %s (ref %s)", fullUrl, sUrlRef));
        tracker.trackPageview(fullUrl, sUrlRef, null, null);
    }

    /**
     * A path is joined to the base URL with one slash between them: "https://site.example/" and
     * "/horoscopo/" give "https://site.example/horoscopo/". Absolute URLs, and paths while no base
     * URL is set, are kept as they are.
     */
    static String fullUrl(String url) {
        if (url.startsWith("http://") || url.startsWith("https://") || sBaseUrl == null || sBaseUrl.isEmpty()) {
            return url;
        }
        String base = sBaseUrl.endsWith("/") ? sBaseUrl.substring(0, sBaseUrl.length() - 1) : sBaseUrl;
        return url.startsWith("/") ? base + url : base + "/" + url;
    }
}
