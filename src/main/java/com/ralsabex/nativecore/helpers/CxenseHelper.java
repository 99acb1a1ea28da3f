/*
 * Reports in-app page views to the Cxense SDK and keeps a navigation history in default shared
 * preferences, so each tracked page can carry the previous one as its referrer. init must run
 * first, because it stores the credentials and site IDs that the credentials provider,
 * eventBuilder and getUserSegments read, and it clears the history. Saving a location appends it
 * to the stored comma-joined list. Unless the save is silent, it also builds a page-view event
 * whose login state and hashed user ID are filled in once User.current answers. A flag set by
 * enablePushTracking marks only the next tracked page view, and getUserSegments asks the SDK for
 * the segment IDs of the current user or device.
 */
package com.ralsabex.nativecore.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.ralsabex.nativecore.GfrApplication;
import com.ralsabex.nativecore.User;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.installations.FirebaseInstallations;

import io.piano.android.cxense.CredentialsProvider;
import io.piano.android.cxense.CxenseSdk;
import io.piano.android.cxense.LoadCallback;
import io.piano.android.cxense.model.CustomParameter;
import io.piano.android.cxense.model.ExternalUserId;
import io.piano.android.cxense.model.PageViewEvent;
import io.piano.android.cxense.model.UserIdentity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

public class CxenseHelper {
    public static final String NO = "n";
    public static final String YES = "y";
    public static final String NO_EXT = "No";
    public static final String YES_EXT = "Yes";
    public static boolean isInitialized = false;

    private static final String TAG = CxenseHelper.class.getSimpleName();
    private static boolean sIsPushNotification = false;
    private static String sUser, sApikey, sSiteApikey;
    private static String sSiteGroupId;
    private static SharedPreferences sPrefs;
    private static final String PREFS_HISTORY = "cxense_history";

    /**
     * Takes positional arguments in the order site group ID, user name, API key, site API key.
     * With fewer than four arguments it throws partway through and leaves isInitialized false.
     */
    public static void init(final GfrApplication application, String... args) {
        sSiteGroupId = args[0];
        sUser = args[1];
        sApikey = args[2];
        sSiteApikey = args[3];

        CxenseSdk.getInstance().getConfiguration().setCredentialsProvider(new CredentialsProvider() {
            @Override public String getUsername() { return sUser; }
            @Override public String getApiKey() { return sApikey; }
            @Override public String getDmpPushPersistentId() {
                // Tasks.await blocks the calling thread until the Firebase installation ID
                // resolves. Any failure, including being called on the main thread, returns null
                // instead of an ID.
                Task<String> instanceId = FirebaseInstallations.getInstance().getId();
                try {
                    return Tasks.await(instanceId);
                } catch(Exception e) {
                    return null;
                }
            }
        });

        // Every init starts with an empty history, so the first tracked page has no referrer.
        clearLocations(application.getApplicationContext());
        isInitialized = true;
    }

    /**
     * Caches the default preferences on first use. Each method that touches sPrefs reaches it
     * through here, directly or through getHistory.
     */
    private static void refreshPrefs(Context c) {
        if(sPrefs == null) sPrefs = PreferenceManager.getDefaultSharedPreferences(c);
    }

    /**
     * Entries are URI-encoded so that a comma inside a location cannot split it when getHistory
     * reads the list back; for example, a,b is stored as a%2Cb.
     */
    private static String joinLocations(List<String> locations) {
        List<String> encoded = new ArrayList<>();
        for(String s : locations) encoded.add(Uri.encode(s));
        return TextUtils.join(",", encoded);
    }

    public static synchronized void clearLocations(Context c) {
        refreshPrefs(c);
        sPrefs.edit().putString(PREFS_HISTORY, "").apply();
    }

    public static ArrayList<String> getHistory(Context c) {
        refreshPrefs(c);
        // The history is one comma-joined string of encoded entries. Splitting an empty value gives a single empty
        // entry, which the filter below drops.
        String[] locations = sPrefs.getString(PREFS_HISTORY, "").split(",");
        ArrayList<String> result = new ArrayList<>();
        for(String s : locations) if(s != null && !s.isEmpty()) result.add(Uri.decode(s));
        return result;
    }

    public static void saveLocation(Context c, String location) {
        doSaveLocation(c, location, false);
    }

    public static void saveLocationSilently(Context c, String location) {
        doSaveLocation(c, location, true);
    }

    /**
     * Reads the history, appends the new entry and writes the whole list back. The referrer is the
     * entry just before the new one, so saving B onto history [A] tracks B with referrer A.
     * Duplicates are kept, and getHistory must run first because it initialises sPrefs.
     */
    private static void doSaveLocation(Context c, String location, boolean silently) {
        List<String> locations = getHistory(c);
        locations.add(location);
        if(!silently) {
            String previous = null;
            if(locations.size() > 1) previous = locations.get(locations.size() - 2);
            trackCxenseLocation(c, location, previous);
        }
        sPrefs.edit().putString(PREFS_HISTORY, joinLocations(locations)).apply();
    }

    public static void popLocation(Context c, String location) {
        ArrayList<String> locations = getHistory(c);
        // Removes the entry only when the given location is the newest one. An older match or an
        // absent location leaves the history unchanged, so popping A from [A, B] does nothing.
        int index = locations.lastIndexOf(location);
        if(index > -1 && index == locations.size() - 1) {
            locations.remove(index);
            sPrefs.edit().putString(PREFS_HISTORY, joinLocations(locations)).apply();
        }
    }

    private static synchronized void trackCxenseLocation(Context c, String location, String ref) {
        String locationUrl = null;
        try {
            Uri uri = Uri.parse(location);
            // Only schemes starting with http are tracked. A parse failure or a location without a
            // scheme ends tracking without sending an event.
            if(uri.getScheme().startsWith("http")) {
                locationUrl = uri.toString();
            }
        } catch(Exception e) { e.printStackTrace(); return; }
        if(locationUrl == null) return;

        String referrer = null;
        // The referrer is optional. A bad or non-http previous entry, or one equal to the current
        // page, is dropped without any error.
        try {
            Uri uri = Uri.parse(ref);
            if(uri.getScheme().startsWith("http") && !uri.toString().equals(locationUrl)) {
                referrer = uri.toString();
            }
        } catch(Exception e) { }
        PageViewEvent.Builder bldr = eventBuilder();
        List<CustomParameter> params = new ArrayList<>();

        try {
            // Adds the app's version name as gfr-appv. If the package lookup fails, the event is
            // still sent without it.
            PackageInfo info = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
            params.add(new CustomParameter("gfr-appv", info.versionName));
        } catch(PackageManager.NameNotFoundException e) { e.printStackTrace(); }

        bldr.setLocation(locationUrl);
        if(referrer != null) bldr.setReferrer(referrer);

        final PageViewEvent.Builder bldrRef = bldr;
        final List<CustomParameter> paramsRef = params;
        // The event is built and pushed only inside this callback, so it goes out once the current
        // user is known. A logged-in user is sent as the SHA-1 hex digest of the UID under the gfr
        // ID type, not as the raw UID.
        User.current((current) -> {
            String uid = current != null ? current.getUID() : null;
            if(uid == null || uid.isEmpty()) {
                paramsRef.add(new CustomParameter("loggedIn", NO_EXT));
            } else {
                String sha1Hex = new String(Hex.encodeHex(DigestUtils.sha(uid)));
                List<ExternalUserId> extraIds = new ArrayList<>();
                extraIds.add(new ExternalUserId("gfr", sha1Hex));
                bldrRef.setExternalUserIds(extraIds);
                paramsRef.add(new CustomParameter("loggedIn", YES_EXT));
            }
            bldrRef.setCustomParameters(paramsRef);
            CxenseSdk.getInstance().pushEvents(bldrRef.build());
            return null;
        });
        // The flag is cleared right after eventBuilder read it for this event, so only one page
        // view is marked as coming from a push.
        if(sIsPushNotification) sIsPushNotification = false;
    }

    /**
     * Each event starts from the site API key stored by init, plus fixed app and platform
     * parameters.
     */
    public static synchronized PageViewEvent.Builder eventBuilder() {
        PageViewEvent.Builder bldr = new PageViewEvent.Builder(sSiteApikey);
        List<CustomParameter> params = new ArrayList<>();
        params.add(new CustomParameter("gfr-app", YES));
        params.add(new CustomParameter("platform", "Android"));
        if(sIsPushNotification) params.add(new CustomParameter("IsPushNotification", YES));

        bldr.setCustomParameters(params);
        return bldr;
    }

    public static void enablePushTracking() {
        sIsPushNotification = true;
    }

    public interface SegmentsCallback {
        void onSegments(List<String> segments);
    }

    /**
     * A logged-in user is looked up by the SHA-1 hex of the UID under gfr. Otherwise the SDK's
     * default user ID is used under cx, with an empty string when that ID is null. An error
     * reaches the callback as an empty list rather than as a failure.
     */
    public static void getUserSegments(Context c, String uid, SegmentsCallback callback) {
        boolean tryUid = uid != null && !uid.isEmpty();
        String userIdType = tryUid ? "gfr" : "cx";
        String userIdValue;
        if(tryUid) userIdValue = new String(Hex.encodeHex(DigestUtils.sha(uid)));
        else userIdValue = CxenseSdk.getInstance().getDefaultUserId();
        if(userIdValue == null) userIdValue = "";

        LoadCallback<List<String>> loadCallback = new LoadCallback<List<String>>() {
            @Override
            public void onError(Throwable error) {
                error.printStackTrace();
                callback.onSegments(new ArrayList<>());
            }
            @Override
            public void onSuccess(List<String> segments) {
                callback.onSegments(segments);
            }
        };

        List<UserIdentity> identities = Arrays.asList(new UserIdentity(userIdType, userIdValue));
        List<String> groupIds = Arrays.asList(sSiteGroupId);
        CxenseSdk.getInstance().getUserSegmentIds(identities, groupIds, loadCallback);
    }
}
