/*
 * Settings list that picks an online or offline preference layout from Networking.internet_access
 * and uses one listener for taps and one for switch changes. Taps open web pages, call back into
 * the hosting Preferences activity, or on phones fire a deep link intent. Switch changes mostly
 * open the matching system settings screen rather than changing state directly. onResume then
 * re-reads notification, Bluetooth and location state so the switches match the system. Activity
 * and permission results arrive through the host activity, which forwards them here.
 */
package com.valrorix.androidapplication.preferences;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;

import com.valrorix.androidapplication.App;
import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.helpers.Networking;
import com.valrorix.androidapplication.view.IapPreference;
import com.valrorix.androidapplication.view.LoginPreference;
import com.ralsabex.nativecore.Analytics;
import com.google.android.gms.common.api.GoogleApiClient;
import com.urbanairship.UAirship;

public class PreferencesFragment extends PreferenceFragmentCompat implements
        Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {
    /** Request constants **/
    public static final int REQUEST_LOCATION = 1112;
    public static final int REQUEST_BLUEZ = 1113;
    public static final int REQUEST_APIS = 1114;
    /**
     * The only request code this class checks, in onRequestPermissionsResult.
     */
    public static final int REQUEST_LOCATION_PERMISSION = 1115;
    /** Modifiable preferences **/
    private TwoStatePreference notifications, gps, bluez, nightMode;
    /** Api client */
    private GoogleApiClient googleApiClient;
    /** Subscribe preference for in app purchases */
    private IapPreference subscribe;

    /*
    Lifecycle
     */

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The flag is read when the list is built; when offline, views() and clicks() touch only
        // the info entry, and the switch fields stay null.
        int resource = Networking.internet_access ? R.xml.preferences : R.xml.preferences_offline;
        setPreferencesFromResource(resource, rootKey);
        // Set controller
        views();
        clicks();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refresh things that may have changed
        if (notifications != null && Networking.internet_access) {
            notifications.setChecked(hasNotifications());
            bluez.setChecked(hasBluezActive());
            gps.setChecked(hasLocationPermission());
            subscribe.refresh();
        }
    }

    private boolean shouldAbort() {
        return getActivity() == null || getActivity().isFinishing();
    }

    private void views() {
        if (!Networking.internet_access) return;
        // Check preferences
        notifications = (TwoStatePreference)findPreference("notifications");
        gps = findPreference("gps");
        bluez = findPreference("bluez");
        subscribe = findPreference("subscribe");
        nightMode = findPreference("night_mode");
        nightMode.setChecked(App.currentNightMode(getActivity()));
        // Account
        LoginPreference account = findPreference("login");
        account.setFragmentManager(getChildFragmentManager());
        // If not supported, hide TTS option
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Preference tts = findPreference("tts");
            tts.setVisible(false);
        }
    }

    private void clicks() {
        if (!Networking.internet_access) {
            findPreference("info").setOnPreferenceClickListener(this);
            return;
        }
        // Clicks
        String[] clicks = new String[]{"alerts", "rate", "info", "faq", "us", "tts",
                "text", "terms", "privacy", "other_apps", "help", "terms_subscriber"};
        // Every key in this list must exist in the online layout, since the listener is set
        // without a null check.
        for (String click : clicks) findPreference(click).setOnPreferenceClickListener(this);
        // Changes
        notifications.setOnPreferenceChangeListener(this);
        gps.setOnPreferenceChangeListener(this);
        bluez.setOnPreferenceChangeListener(this);
        nightMode.setOnPreferenceChangeListener(this);
    }

    private boolean hasLocationPermission() {
        return getActivity() != null &&
                !getActivity().isFinishing() &&
                ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        // A key with no case does nothing.
        switch (key) {
            case "alerts":
                // On tablets the activity shows the screen in its content pane; on phones a deep
                // link intent opens it.
                if (App.isTablet) ((Preferences)getActivity()).alerts();
                else deepLink("endi://preferences/alerts");
                break;
            case "rate":
                rate();
                break;
            case "info":
                ((Preferences)getActivity()).info();
                Analytics.event(getContext(), "App_Info", "", null);
                break;
            case "faq":
                App.openUrl(getContext(), "https://micuenta.news-site.example/preguntas-frecuentes");
                Analytics.event(getContext(), "App_FAQ", "", null);
                break;
            case "help":
                ((Preferences)getActivity()).help();
                Analytics.event(getContext(), "App_Help", "", null);
                break;
            case "us":
                App.openUrl(getContext(), "https://www.news-site.example/sobre-nosotros/");
                break;
            case "tts":
                if (App.isTablet) ((Preferences)getActivity()).tts();
                else deepLink("endi://preferences/tts");
                break;
            case "text":
                if (App.isTablet) ((Preferences)getActivity()).text();
                else deepLink("endi://preferences/text");
                break;
            case "terms":
                App.openUrl(getContext(), "https://www.news-site.example/legales/terminos-condiciones/");
                Analytics.event(getContext(), "App_Terms", "", null);
                break;
            case "terms_subscriber":
                App.openUrl(getContext(), "https://www.news-site.example/legales/terminos-condiciones-suscriptor");
                Analytics.event(getContext(), "App_Terms_Subscriber", "", null);
                break;
            case "privacy":
                App.openUrl(getContext(), "https://www.news-site.example/legales/privacidad/");
                Analytics.event(getContext(), "App_Privacy", "", null);
                break;
            case "other_apps":
                ((Preferences)getActivity()).otherApps();
                break;
        }
        // Returning false leaves the preference's default click handling to run as well.
        return false;
    }

    /*
    Intent startup
     */

    private void deepLink(String link) {
        if (getActivity() == null) return;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        getActivity().startActivity(intent);
    }

    private void rate() {
        // Built from the running package name, so the store page is the one for the installed app.
        String append = "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName();
        final Uri playUri = Uri.parse(append);
        // Dialog
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.prefs_rate_title)
                .setMessage(R.string.prefs_rate_msg)
                .setPositiveButton(R.string.prefs_rate_yes, (dialog1, which) -> {
                    Intent intent = new Intent(Intent.ACTION_VIEW, playUri);
                    getActivity().startActivity(intent);
                    // The rating event is only logged when the user agrees.
                    Analytics.event(getActivity(), "App_Rating", "", null);
                    dialog1.dismiss();
                })
                .setNegativeButton(R.string.prefs_rate_no, (dialog12, which) -> dialog12.dismiss())
                .show();
    }

    /*
    Changed state
     */

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Change listeners are only set on two-state switches, so the new value is always a
        // Boolean.
        boolean state = (boolean) newValue;
        String key = preference.getKey();
        switch (key) {
            case "gps":
                // Turning the switch on asks for the permission at runtime; turning it off opens
                // the app details screen, since the user can only revoke a granted permission
                // there.
                if (state && !hasLocationPermission()) {
                    askForLocation();
                } else if (!state && hasLocationPermission()) {
                    Uri uri = Uri.parse(String.format("package:%s", getActivity().getPackageName()));
                    Intent intent = Intent.createChooser(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri), null);
                    getActivity().startActivity(intent);
                }
                break;
            case "bluez":
                // Bluetooth settings only open when the switch disagrees with the adapter's state;
                // the switch takes the new value anyway, and onResume resets it from the adapter.
                if ((state && !hasBluezActive()) ||
                (!state && hasBluezActive())) {
                    Intent intent = Intent.createChooser(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS), null);
                    getActivity().startActivity(intent);
                }
                break;
            case "notifications":
                // From Lollipop on, the switch is compared with the system notification setting
                // and the app's notification settings open on a mismatch; below that, the UAirship
                // push manager flag is set directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    boolean enabled = NotificationManagerCompat.from(getActivity()).areNotificationsEnabled();
                    if ((state && !enabled) || (!state && enabled)) {
                        Context context = getContext();
                        Intent intent = new Intent();
                        final String packageName = context.getPackageName();
                        // Android O and later take the package through EXTRA_APP_PACKAGE; older
                        // versions get it through the app_package and app_uid extras.
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            intent.setAction(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                            intent.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, packageName);
                        } else {
                            intent.setAction(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                            intent.putExtra("app_package", packageName);
                            intent.putExtra("app_uid", context.getApplicationInfo().uid);
                        }
                        getActivity().startActivity(intent);
                    }
                } else {
                    UAirship.shared().getPushManager().setUserNotificationsEnabled(state);
                }
                break;
            case "night_mode":
                Preferences activity = (Preferences) getActivity();
                Analytics.event(activity, "Night_Mode", "Switch", state ? "ON": "OFF");
                // The preference saves the new value only after this returns; refreshNightMode reads
                // it, so it is saved first.
                ((TwoStatePreference) preference).setChecked(state);
                App.refreshNightMode(activity);
                // Restart activity
                Intent intent = activity.getIntent();
                // Relaunching the same intent without animation and finishing this one rebuilds
                // the screen in the new mode.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                activity.startActivity(intent);
                activity.finish();
                break;
        }
        // Always allow change
        return true;
    }

    private void askForLocation() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            String[] rationale = {Manifest.permission.ACCESS_FINE_LOCATION};
            // The result comes back to the activity, which passes it on to this fragment's
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(getActivity(), rationale, REQUEST_LOCATION_PERMISSION);
        }
    }

    /** If app has notifications active */
    private boolean hasNotifications() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return NotificationManagerCompat.from(getActivity()).areNotificationsEnabled();
        } else {
            return UAirship.shared().getPushManager().getUserNotificationsEnabled();
        }
    }

    /** If bluetooth is active */
    private boolean hasBluezActive() {
        // The default adapter is null on devices without Bluetooth, which count as off.
        BluetoothAdapter bla = BluetoothAdapter.getDefaultAdapter();
        return bla != null && bla.isEnabled();
    }

    /*
    Callbacks
     */

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (subscribe != null) subscribe.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The activity may be finishing when the result comes in.
        if (shouldAbort()) return;
        // The switch is set from the actual permission state, so a denied request turns it back
        // off.
        if (requestCode == REQUEST_LOCATION_PERMISSION) {
            // Refresh
            gps.setChecked(hasLocationPermission());
        }
    }
}
