/*
 * Boots app-wide services and keeps static state that the activities share. onCreate applies night
 * mode, registers Airship push and URL handling, seeds an empty menu, and starts a Remote Config
 * load whose completion fills the static menu, notification categories, brandstudio and
 * pianoEnabled fields; each later checkConfig call re-reads them. The first Main activity after
 * process start calls onCreateActivity, and the justCreated flag limits onboarding, the update
 * prompt and startup analytics to that one call. openUrl sends links either into in-app screens or
 * out to a Custom Tab or chooser, and getFrescoPipelineConfig sizes the image caches and adds a
 * cookie to image requests for the API and CDN hosts.
 */
package com.valrorix.androidapplication;

import android.annotation.SuppressLint;
import android.app.UiModeManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.valrorix.androidapplication.content.ContentActivity;
import com.valrorix.androidapplication.helpers.AdPreloaderHelper;
import com.valrorix.androidapplication.helpers.ArticleHelper;
import com.valrorix.androidapplication.helpers.Networking;
import com.valrorix.androidapplication.helpers.NotificationHelper;
import com.valrorix.androidapplication.helpers.PianoEndiHelper;
import com.valrorix.androidapplication.model.BrandStudioConf;
import com.valrorix.androidapplication.model.MenuModel;
import com.valrorix.androidapplication.model.ServicesConfigModel;
import com.valrorix.androidapplication.model.UpdatesModel;
import com.valrorix.androidapplication.onboarding.Onboarding;
import com.valrorix.androidapplication.podcast.PodcastDetail;
import com.valrorix.androidapplication.podcast.PodcastList;
import com.valrorix.androidapplication.push.EndiAirshipNotificationListener;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.ralsabex.nativecore.Analytics;
import com.ralsabex.nativecore.Api;
import com.ralsabex.nativecore.GfrApplication;
import com.ralsabex.nativecore.User;
import com.ralsabex.nativecore.UserActivity;
import com.ralsabex.nativecore.helpers.OpenwebHelper;
import com.ralsabex.nativecore.helpers.PianoHelper;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.urbanairship.UAirship;
import com.urbanairship.actions.ActionArguments;
import com.urbanairship.channel.AirshipChannel;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class App extends GfrApplication {
    /**
     * Set from the is_tablet resource in onCreate and again on every onCreateActivity call, so it
     * follows the current resource configuration; fixOrientation reads it.
     */
    public static boolean isTablet;
    /**
     * Starts false and only changes in checkConfig, and only when BuildConfig.PIANO_ENABLED is
     * set.
     */
    public static boolean pianoEnabled;
    /**
     * Filled once by refreshPicInPicPref during onCreate; always false below Android N.
     */
    public static boolean hasPicInPic;
    /**
     * Parsed from the "brandstudio" remote config key on each checkConfig completion, so it is
     * null until the first one finishes.
     */
    public static BrandStudioConf brandstudio;

    /**
     * Set true in onCreate and cleared by the first onCreateActivity, so the startup work there
     * runs once per process and not on later activity recreations.
     */
    protected static boolean justCreated = false;

    public static boolean isPianoEnabled() {
        return App.pianoEnabled;
    }

    // TODO: should most of this methods probably work on a custom Activity class?
    public static void onCreateActivity(final Main main) {
        isTablet = main.getResources().getBoolean(R.bool.is_tablet);
        if (justCreated) {
            justCreated = false;
            // TODO: onboarding deberia chequearse en cada cambio de orientacion?
            if (! isTablet) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
                if (!prefs.getBoolean("pref_onboarding_v2", false)) {
                    main.startActivity(new Intent(main, Onboarding.class));
                }
            }
            updates(main);
            analytics(main);
        }
    }

    public static void checkConfig() {
        checkConfig(null);
    }

    /**
     * Loads remote config, parses its keys into the static fields, then runs callback, which may
     * be null. The listener runs whether or not the fetch succeeded, so values come from the
     * active config or the XML defaults.
     */
    public static void checkConfig(final Runnable callback) {
        remoteConfig(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {
                final FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
                String menuParam = config.getString("android_menu_v3");
                // Replaces the placeholder menu that onCreate seeds, on every completion.
                menu = new Gson().fromJson(menuParam, MenuModel.class);

                // A LinkedHashMap keeps the categories in the order they appear in the JSON
                // object.
                Type mapType = new TypeToken<LinkedHashMap<String, String>>(){}.getType();
                notificationCategories = new Gson().fromJson(config.getString("android_notification_categories"), mapType);

                brandstudio = new Gson().fromJson(config.getString("brandstudio"), BrandStudioConf.class);

                ServicesConfigModel servicesConf = new Gson().fromJson(config.getString("services"), ServicesConfigModel.class);
                // With the build flag off, pianoEnabled keeps its previous value.
                if (BuildConfig.PIANO_ENABLED) {
                    pianoEnabled = servicesConf.piano.enabled;
                }
                if (pianoEnabled) {
                    // putAll only merges, so repeated checkConfig calls add or overwrite terms but
                    // never drop ones that have left the config.
                    PianoEndiHelper.terms.putAll(servicesConf.piano.terms);
                    PianoHelper.getInstance().skuMap.putAll(PianoEndiHelper.getTermsForPianoHelper());
                }

                // Runs last, so callbacks can rely on menu, brandstudio and pianoEnabled being
                // updated.
                if (callback != null) callback.run();
            }
        });
    }

    /**
     * Applies XML defaults and a one-hour minimum fetch interval, then fetches and activates.
     * Within 3600 seconds of a successful fetch, the cached values are activated without a network
     * call.
     */
    private static void remoteConfig(final OnCompleteListener<Boolean> oncomplete)
    {
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(3600)
            .build();
        final FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        Task<Void> defaultsTask = config.setDefaultsAsync(R.xml.firebase_rc_defaults);
        Task<Void> configSettingsTask = config.setConfigSettingsAsync(configSettings);
        Tasks.whenAllComplete(defaultsTask, configSettingsTask)
        .addOnCompleteListener(new OnCompleteListener<List<Task<?>>>() {
            @Override
            public void onComplete(@NonNull Task<List<Task<?>>> task) {
                // Starts only once both setup tasks are done; whenAllComplete also completes if
                // either fails, so the fetch still runs.
                config.fetchAndActivate().addOnCompleteListener(oncomplete);
            }
        });
    }

    public static void openUrl(Context context, String url) {
        // Null or empty strings are ignored: nothing opens and nothing is logged.
        if (url == null || url.isEmpty()) return;

        openUrl(context, Uri.parse(url));
    }

    /**
     * Routes a URI to an in-app screen when it belongs to the site and matches a known path;
     * otherwise logs it and opens it externally.
     */
    public static void openUrl(Context context, Uri uri)
    {
        Log.d("DEBUG", String.format("App.openUrl: %s", uri));

        // The host is matched by substring, so any host containing the site name qualifies; other
        // hosts and a null URI go straight to external handling.
        if (uri != null && uri.getHost() != null && uri.getHost().contains("news-site.example")) {
            List<String> pathElements = uri.getPathSegments();

            ArticleHelper articleHelper = new ArticleHelper();
            // ArticleHelper is tried first; the path switch runs only when it returns null.
            Intent intent = articleHelper.detailIntent(context, uri);
            if (intent == null && pathElements != null && pathElements.size() > 0) {
                // Example: /podcast/abc opens PodcastDetail with id "abc", /podcast alone opens
                // PodcastList, and /topicos/a/b opens ContentActivity with content_id_str "b", the
                // last segment. /topicos alone or any other first segment leaves intent null and
                // falls through to the browser.
                switch (pathElements.get(0)) {
                    case "topicos":
                        if (pathElements.size() > 1) {
                            intent = new Intent(context, ContentActivity.class);
                            intent.putExtra("content_id_str", pathElements.get(pathElements.size() - 1));
                        }
                        break;
                    case "podcast":
                        if (pathElements.size() > 1) {
                            intent = new Intent(context, PodcastDetail.class);
                            intent.putExtra("id", pathElements.get(1));
                        } else {
                            intent = new Intent(context, PodcastList.class);
                        }
                        break;
                }
            }

            if (intent != null) {
                // solo debera pasar cuando se llame desde Airship
                boolean appContextInvokingThis = context.equals(context.getApplicationContext());
                if (appContextInvokingThis) {
                    // starting from the application context needs a new task
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                // Returning here skips both the External_Link event and the browser launch.
                return;
            }
        }

        // Logged only for links opened outside the app, including site URLs with no in-app match.
        Analytics.event(context, "External_Link", "URL", String.format("%s", uri));

        try {
            // Throwing reuses the catch path, so below Lollipop the URL always goes to the system
            // chooser.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) throw new Exception("Unsupported operation");

            // Initialize the builder
            final CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setToolbarColor(context.getResources().getColor(R.color.primary));
            // Build and launch it
            builder.build().launchUrl(context, uri);
        } catch (Exception e) {
            // Also reached when building or launching the Custom Tab throws.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            Intent chooser = Intent.createChooser(intent, null);

            // solo debera pasar cuando se llame desde Airship
            boolean appContextInvokingThis = context.equals(context.getApplicationContext());
            if (appContextInvokingThis) {
                // starting from the application context needs a new task
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The chooser is the intent actually started, so it needs the new-task flag as
                // well as the wrapped intent.
                chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(chooser);
        }
    }

    /**
     * Locks phone activities to portrait; tablets keep whatever orientation they have.
     */
    public static void fixOrientation(final AppCompatActivity activity) {
        Runnable runnable = () -> {
            if (isTablet) return;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        };

        // From Android O on, translucent and fullscreen themes keep their orientation
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            TypedValue typedValue = new TypedValue();
            activity.getTheme().resolveAttribute(android.R.attr.windowIsTranslucent, typedValue, true);
            // Any nonzero resolved value counts as the attribute being set.
            boolean translucent = typedValue.data != 0;
            TypedValue fullscreen = new TypedValue();
            activity.getTheme().resolveAttribute(android.R.attr.windowFullscreen, fullscreen, true);
            boolean fullscreenActivity = (fullscreen.data != 0);
            // Such activities are left unlocked on Android O and later.
            if (translucent || fullscreenActivity) return;
        }
        runnable.run();
    }

    /**
     * Reuses checkConfig so the update check runs only after remote config has loaded, then parses
     * the "update" key into UpdatesModel.Version.
     */
    private static void updates(final Main main) {
        checkConfig(new Runnable() {
            @Override
            public void run() {
                final FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
                String updateConf = config.getString("update");
                UpdatesModel.Version version = new Gson().fromJson(updateConf, UpdatesModel.Version.class);
                // A missing key or an AndroidVersion of zero or less means no prompt.
                if (version != null && version.AndroidVersion > 0) {
                    try {
                        promptForUpdate(main, version);
                    } catch (Exception e) {
                        // Exceptions from the prompt are printed and swallowed, so the config
                        // callback still returns normally.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private static final String PREF_UPDATE = "lastOpened";
    /**
     * Shows the Update screen when the device meets the minimum SDK and the configured build is
     * newer. Non-forced prompts are limited to one per 24-hour span after the last one.
     */
    protected static void promptForUpdate(final Main main, final UpdatesModel.Version version) throws Exception {
        // Devices whose SDK is below the configured minimum are never prompted.
        if (Build.VERSION.SDK_INT < version.AndroidVersion) return;
        // Continues only when newBuildVersion is greater than 164.
        if (164 >= version.newBuildVersion) return;

        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(main);

        // -1 marks "never prompted before"; it differs from 0, so a first prompt is always shown.
        long diff = -1;
        Date lastUpdateDate = new Date(pref.getLong(PREF_UPDATE, 0));
        if (lastUpdateDate.getTime() != 0) {
            // Example: a prompt stored 10 hours ago gives 36,000,000 ms, which is 0 days, so a
            // non-forced prompt is skipped; after 30 hours it is 1 day and the prompt appears
            // again.
            long ms = lastUpdateDate.getTime() - Calendar.getInstance().getTimeInMillis();
            diff = TimeUnit.MILLISECONDS.toDays(Math.abs(ms));
        }
        // Forced updates ignore the daily limit.
        if (!version.force && diff == 0) return;

        Intent intent = new Intent(main, Update.class);
        if (!version.force) {
            // Only non-forced prompts store the timestamp, so forced prompts come back on every
            // launch.
            pref.edit().putLong(PREF_UPDATE, new Date(System.currentTimeMillis()).getTime()).apply();
        } else {
            intent.putExtra("extra_force", true);
        }
        intent.putExtra("extra_url", version.AlertURL);
        intent.putExtra("extra_msg", version.alert_message);
        main.startActivity(intent);
    }


    /* Analytics */

    private static void analytics(Context context) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter returns null on devices without Bluetooth, and that is reported as
        // OFF.
        Analytics.event(context, "Bluetooth_Status", "Status", adapter != null && adapter.isEnabled() ? "ON" : "OFF");
        Analytics.event(context, "Night_Mode", "Status", currentNightMode(context) ? "ON" : "OFF");
    }

    /**
     * Returns the night_mode setting saved in the default preferences. The system night flag is
     * only the fallback when no setting was ever stored.
     */
    @SuppressLint("WrongConstant")
    public static boolean currentNightMode(Context context) {
        /*
        UiModeManager.MODE_NIGHT_AUTO = 0
        UiModeManager.MODE_NIGHT_NO = 1
        UiModeManager.MODE_NIGHT_YES = 2
        UiModeManager.MODE_NIGHT_CUSTOM = 3
        Configuration.UI_MODE_NIGHT_UNDEFINED = 0
        Configuration.UI_MODE_NIGHT_NO = 0x10
        Configuration.UI_MODE_NIGHT_YES = 0x20
        */
        int nightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("night_mode",
                nightMode == Configuration.UI_MODE_NIGHT_YES);
    }

    /**
     * Pushes the same choice to the AppCompat default and to the system UiModeManager so the two
     * agree.
     */
    public static void refreshNightMode(Context context) {
        boolean nightMode = currentNightMode(context);
        // APPCOMPAT
        if (nightMode) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        // ANDROID SYSTEM
        UiModeManager uiModeManager = ContextCompat.getSystemService(context, UiModeManager.class);
        if (nightMode) {
            uiModeManager.setNightMode(UiModeManager.MODE_NIGHT_YES);
        } else {
            uiModeManager.setNightMode(UiModeManager.MODE_NIGHT_NO);
        }
    }

    /**
     * Exits the process with status 1 when the androidx test registry class is on the classpath;
     * otherwise it does nothing.
     */
    private void stopIfReleaseTesting() {
        boolean instrumentationTesting = false;
        try {
            Class.forName("androidx.test.InstrumentationRegistry");
            instrumentationTesting = true;
        } catch (ClassNotFoundException ignored) { }
        if (instrumentationTesting) {
            System.exit(1);
        }
    }

    @Override
    public void onCreate() {
        // Runs before any other setup, so under instrumentation no services start.
        stopIfReleaseTesting();

        refreshNightMode(this);

        super.onCreate();
        // Lets the first Main activity created after this run the one-time startup work in
        // onCreateActivity.
        justCreated = true;
        isTablet = getResources().getBoolean(R.bool.is_tablet);
        new Networking(this);

        // The callback runs once Airship is ready, so listener and predicate registration waits
        // for it.
        UAirship.shared(new UAirship.OnReadyCallback() {
            @Override
            public void onAirshipReady(UAirship airship) {
                airship.getPushManager().setNotificationListener(new EndiAirshipNotificationListener(App.this));
                airship.getActionRegistry().getEntry("open_external_url_action").setPredicate((ActionArguments args) -> {
                    // The URL is opened here; the default action never runs
                    if (args == null) return false;
                    if (args.getSituation() == 1) return false;
                    if (args.getValue() == null || args.getValue().getString() == null) return false;
                    // Uses the application context, so openUrl adds FLAG_ACTIVITY_NEW_TASK before
                    // starting an activity.
                    openUrl(App.this, Uri.parse(args.getValue().getString()));

                    return false;
                });
            }
        });

        // Placeholder with an empty element list, so code that reads App.menu before remote config
        // arrives gets an empty list rather than null.
        menu = new MenuModel();
        menu.elements = new ArrayList<>();
        // After config loads, and only when pianoEnabled is true and a user is signed in, the
        // subscribed tag is synced with the user's generic access.
        checkConfig(() -> {
            if (!isPianoEnabled()) return;

            User.current(account -> {
                // Signed-out users leave the tags untouched.
                if (account == null) return null;
                else {
                    PianoHelper.getInstance().userHasGenericAccess(b -> {
                        updateUairshipTags(b);
                        return null;
                    });
                }
                return null;
            });
        });

        // Every API call passes through here. Responses outside the 2xx range are logged as
        // Error_API with the full URL, and the response is returned unchanged.
        Api.globalInterceptors.add(chain -> {
            Response res = chain.proceed(chain.request());
            String url = chain.request().url().toString();
            if (!res.isSuccessful()) {
                Analytics.event(getApplicationContext(), "Error_API", "URI", url);
            }
            return res;
        });

        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        addFirebaseUserEvent();
        refreshPicInPicPref(this);
        openwebLoginDelegate();
        // Notification channels are created on every process start.
        new NotificationHelper(this).createChannels(null);
    }

    /**
     * Installs the delegate that the Openweb helper calls to ask for a login: it opens
     * UserActivity on its login screen with the registration source from resources.
     */
    private void openwebLoginDelegate() {
        OpenwebHelper.loginDelegate = (context) -> {
            Intent intent = new Intent(context, UserActivity.class);
            intent.putExtra("extra_start_screen", "gigya-login-screen");
            intent.putExtra("extra_reg_source", context.getString(R.string.key_gigya_regsource));
            context.startActivity(intent);
            return null;
        };
    }

    public static MenuModel menu;
    public static Map<String, String> notificationCategories;
    public static boolean newsNextFree = false;

    /**
     * Picture-in-picture support is read from the package manager on Android N and later; earlier
     * versions are treated as unsupported.
     */
    private static void refreshPicInPicPref(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            hasPicInPic = context.getPackageManager().hasSystemFeature(
                    PackageManager.FEATURE_PICTURE_IN_PICTURE);
        } else {
            hasPicInPic = false;
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Every trim level, however mild, clears the preloaded ads.
        AdPreloaderHelper.clear();
    }

    /**
     * For a signed-in user, logs a Firebase sign_up event if the account was registered less than
     * 60,000 ms ago, and a login event otherwise. Example: registered 30 seconds ago gives
     * sign_up; two minutes ago gives login. The login provider goes in the method parameter.
     */
    private void addFirebaseUserEvent() {
        User.current(account -> {
            if (account == null) return null;

            long registered = account.getRegisteredTimestamp();
            long current = System.currentTimeMillis();

            String eventId = FirebaseAnalytics.Event.LOGIN;
            boolean firstReg = current - registered < 60000;
            if (firstReg) eventId = FirebaseAnalytics.Event.SIGN_UP;
            Analytics.firebaseEvent(this, eventId, FirebaseAnalytics.Param.METHOD + "=" + account.getLoginProvider());
            return null;
        });
    }

    /**
     * Adds the subscribed channel tag when the user has generic access and removes it when not;
     * setTags runs only when the set actually changed, which avoids an update when tags are
     * already correct.
     */
    private void updateUairshipTags(boolean hasGenericAccess) {
        AirshipChannel channel = UAirship.shared().getChannel();
        Set<String> tags = channel.getTags();
        boolean changed = false;
        if (hasGenericAccess && !tags.contains("subscribed")) {
            tags.add("subscribed");
            changed = true;
        } else if (!hasGenericAccess && tags.contains("subscribed")) {
            tags.remove("subscribed");
            changed = true;
        }
        if (changed) channel.setTags(tags);
    }

    /**
     * Builds the Fresco pipeline on an OkHttp client with small memory and disk caches.
     */
    @Override
    protected ImagePipelineConfig getFrescoPipelineConfig() {
        // The supplier returns the same params object on every call: 5 MiB (5,242,880 bytes)
        // across at most 30 bitmaps, and a 2 MiB, 10-entry eviction queue.
        Supplier<MemoryCacheParams> cacheParamsSupplier = new Supplier<MemoryCacheParams>() {
            final int maxCacheSize = 5 * 1024 * 1024;
            final int maxCacheEntries = 30;
            final int maxEvictionQueueSize = 2 * 1024 * 1024;
            final int maxEvictionQueueEntries = 10;
            // 2 * 1024 is 2,048 bytes, the largest single entry the memory cache accepts.
            final int maxCacheEntrySize = 2 * 1024;
            private MemoryCacheParams p = new MemoryCacheParams(
                    maxCacheSize, maxCacheEntries,
                    maxEvictionQueueSize, maxEvictionQueueEntries,
                    maxCacheEntrySize
            );
            @Override
            public MemoryCacheParams get() {
                return p;
            }
        };

        // Disk cache capped at 5 MiB in the endi-img-cache directory; setVersion sets the cache
        // version number.
        final DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(this)
                .setMaxCacheSize(5 * 1024 * 1024)
                .setBaseDirectoryName("endi-img-cache")
                .setVersion(3)
                .build();

        // Connect and read each time out after 10 seconds.
        OkHttpClient.Builder clientBuilder = new OkHttpClient().newBuilder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS);

        final String authCookie = getString(R.string.key_endi_api_cookie);
        // The cookie interceptor is added only when the cookie resource is non-empty.
        if (authCookie.length() > 0) {
            final List<String> endHosts = Arrays.asList(
                    // the cookie is sent only to the API and CDN hosts
                    Uri.parse(getString(R.string.key_endi_api_url)).getHost(),
                    Uri.parse(getString(R.string.key_endi_api_cdn)).getHost()
            );
            clientBuilder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Interceptor.Chain chain) throws IOException {
                    Request request = chain.request();
                    // The host must match exactly. An image on the API or CDN host gets the Cookie
                    // header, and a subdomain of either does not.
                    if (endHosts.contains(request.url().host())) {
                        request = chain.request()
                            .newBuilder()
                            .addHeader("Cookie", authCookie)
                            .build();
                    }
                    return chain.proceed(request);
                }
            });
        }

        // The Java transcoder is selected for resizing and transcoding images.
        return OkHttpImagePipelineConfigFactory
                .newBuilder(this, clientBuilder.build())
                .setBitmapMemoryCacheParamsSupplier(cacheParamsSupplier)
                .setMainDiskCacheConfig(diskCacheConfig)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .build();
    }

}
