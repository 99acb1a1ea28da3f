/*
 * Activity for the settings screen. It shows a loading view while Networking checks connectivity,
 * then places PreferencesFragment in the main container. The fragment calls back into public
 * methods such as info, otherApps, text, tts and help, which push a titled inner fragment through
 * innerFragment. Each back stack entry's name is also the toolbar title, and onBackPressed
 * restores the title of the entry that will be on top. On tablets inner screens use a separate
 * content container and toolbar, and the account fragment is shown or hidden as the stack unwinds.
 * Activity and permission results are forwarded to the preferences fragment.
 */
package com.valrorix.androidapplication.preferences;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.valrorix.androidapplication.App;
import com.valrorix.androidapplication.Main;
import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.helpers.Networking;
import com.valrorix.androidapplication.helpers.NotificationHelper;
import com.valrorix.androidapplication.view.SingleToolbar;
import com.google.android.material.appbar.AppBarLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;

public class Preferences extends Main {
    /**
     * pianoTemplateFull is a full-screen overlay container; while it is visible, back only hides
     * it, and innerFragment hides it before pushing a screen.
     */
    private View loading, pianoTemplateFull;
    private SingleToolbar toolbar;

    private PreferencesFragment preferencesFragment;
    private AppBarLayout appBarLayout;

    /**
     * Account screen title, used as the fragment tag looked up on tablets and as the back stack
     * name compared in onBackPressed.
     */
    private String userFragmentTag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = findViewById(toolbarId());

        appBarLayout = findViewById(R.id.appbar);

        loading = findViewById(R.id.loading);
        pianoTemplateFull = findViewById(R.id.piano_template_container_full);
        userFragmentTag = getString(R.string.prefs_account_side_title);
        // Load data
        App.checkConfig();
        loading.setVisibility(View.VISIBLE);
        // main() runs whatever the result, since the callback ignores connected;
        // PreferencesFragment reads Networking.internet_access itself to choose its online or
        // offline layout.
        new Networking(getApplicationContext()).has_internet(connected -> {
            loading.setVisibility(View.GONE);
            main();
        });
    }

    private void main() {
        preferencesFragment = new PreferencesFragment();
        if (!App.isTablet && toolbar != null) toolbar.setTitle(R.string.prefs_title);
        // Fragment
        try {
            // Commit throws if the activity state was already saved; the catch then closes the
            // activity instead of leaving an empty screen.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, preferencesFragment)
                    .commit();
        } catch (Exception e) {
            e.printStackTrace();
            finish(); // Cannot create fragment, finish
        }
    }

    @Override
    public View getLoadingView() {
        return loading;
    }

    @Override
    public void onBackPressed() {
        if (pianoTemplateFull.getVisibility() == View.VISIBLE) {
            pianoTemplateFull.setVisibility(View.GONE);
            return;
        }
        boolean isOnUserFragment = false;
        FragmentManager fragmentManager = getSupportFragmentManager();
        int count = fragmentManager.getBackStackEntryCount();
        // count is the stack size before the pop made by super.onBackPressed; with one entry the
        // pop returns to the root list, so the root title is put back.
        if (count == 1) {
            if (App.isTablet) toolbar.setTitle(R.string.alerts_prefs_title);
            else toolbar.setTitle(R.string.prefs_title);
        } else if (count > 1) {
            // With more entries, the one under the top becomes current and its name becomes the
            // title; for stack [Info, Help], count is 2, so entry 0, Info, is shown.
            FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(count - 2);
            String entryName = entry.getName();
            isOnUserFragment = entryName.equals(userFragmentTag);
            toolbar.setTitle(entryName);
        }
        if (App.isTablet) {
            // On tablets the account fragment stays in the manager: it is shown only when the
            // entry returned to is the account one, and hidden otherwise.
            Fragment userFragment = fragmentManager.findFragmentByTag(userFragmentTag);
            if (userFragment != null) {
                if (isOnUserFragment) {
                    fragmentManager.beginTransaction().show(userFragment).commit();
                } else {
                    fragmentManager.beginTransaction().hide(userFragment).commit();
                }
            }
        }
        // The pop happens here, after the title and visibility were set for the entry that will be
        // on top.
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded by hand so the subscribe preference inside the fragment gets purchase results.
        if (preferencesFragment != null) {
            preferencesFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected int getContentViewId() { return R.layout.preferences; }

    @Override
    protected boolean hasBottomNavigation() { return true; }

    @Override
    protected int getBottomNavSelectedItemId() { return R.id.prefs; }

    /**
     * Builds the about page: reads the raw information HTML, fills in the version name and last
     * update date, and opens the result in a WebViewFragment. Any exception while reading the
     * package info or the resource returns without showing anything.
     */
    public void info() {
        PackageInfo packageInfo = null;
        String html = null;
        BufferedReader reader;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // HTML
            InputStream raw = getResources().openRawResource(R.raw.information);
            reader = new BufferedReader(new InputStreamReader(raw));
            StringBuilder builder= new StringBuilder();
            String line;
            try {
                // readLine strips line endings, so the lines are joined with nothing between them.
                while ((line=reader.readLine()) !=null ) {
                    builder.append(line);
                }
            }
            catch (IOException e) {
                reader.close();
                return;
            }
            html = builder.toString();
            reader.close();
        } catch (Exception ignored) {
            return;
        }
        try { reader.close(); }
        catch (IOException ignored) { }
        // Params
        String about = getString(R.string.prefs_information_body);
        // Month
        String[] months = getResources().getStringArray(R.array.months);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(packageInfo.lastUpdateTime);
        // Calendar.MONTH is zero based, matching an index into the months array; only the first
        // three characters are kept, so each month entry needs at least three.
        String month = months[calendar.get(Calendar.MONTH)].substring(0, 3);
        // Substitute values of string
        String bodyContent = String.format(about,
                packageInfo.versionName,
                month,
                calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.YEAR)
        );
        if (appBarLayout != null) appBarLayout.setExpanded(true, true);
        WebViewFragment webViewFragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        // The HTML is a format string given two values: "night" when the default night mode is on,
        // else an empty string, then the about text, which already holds the version name, short
        // month, day and year.
        bundle.putString("data", String.format(html,
                AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES ? "night" : "",
                bodyContent));
        webViewFragment.setArguments(bundle);
        innerFragment(getString(R.string.prefs_about_info), webViewFragment);
    }

    public void otherApps() {
        innerFragment(getString(R.string.prefs_about_other), new OtherAppsFragment());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (preferencesFragment != null) {
            preferencesFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private int contentContainerId() {
        // On tablets inner screens go to a separate content container; on phones they replace the
        // preferences list in the main container.
        return App.isTablet ? R.id.content_container : R.id.container;
    }

    private int toolbarId() {
        return App.isTablet ? R.id.content_toolbar : R.id.toolbar;
    }

    public void innerFragment(String title, Fragment fragment) {
        // When the overlay is up, it is hidden after 300 ms and the enter and exit animations are
        // set to 0, so the new screen appears without sliding; the pop animations stay for back.
        boolean fullScreen = pianoTemplateFull.getVisibility() == View.VISIBLE;
        if (fullScreen) {
            pianoTemplateFull.postDelayed(() -> pianoTemplateFull.setVisibility(View.GONE), 300);
        }
        // The overlay and app bar are handled even if the title check then ends the call; a title
        // equal to the toolbar's current one stops the same screen from being pushed twice.
        if (appBarLayout != null) appBarLayout.setExpanded(true, true);
        // Title
        if (TextUtils.equals(toolbar.getTitle(), title)) return;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!fullScreen)
            transaction.setCustomAnimations(
                    R.anim.slide_in_left,
                    R.anim.slide_out_left,
                    R.anim.slide_in_right,
                    R.anim.slide_out_right
            );
        else
            transaction.setCustomAnimations(
                    0,
                    0,
                    R.anim.slide_in_right,
                    R.anim.slide_out_right
            );
        // The title becomes the back stack entry name, which onBackPressed reads to restore
        // titles.
        transaction.replace(contentContainerId(), fragment)
                .addToBackStack(title)
                .commit();
        toolbar.setTitle(title);
    }

    public void alerts() {
        NotificationHelper helper = new NotificationHelper(this);
        helper.preferences();
    }

    public void text() {
        innerFragment(getString(R.string.prefs_text), new TextSizeFragment());
    }

    public void tts() {
        com.valrorix.androidapplication.tts.PreferencesFragment fragment = new com.valrorix.androidapplication.tts.PreferencesFragment();
        innerFragment(getString(R.string.tts_title), fragment);
        // The TTS fragment's reader may not exist right after the commit, so this task checks
        // every 400 ms: a first try plus up to five retries, the last at about 2.4 s. Once the
        // reader exists it is initialised and reading starts; if it never appears, nothing
        // happens.
        Runnable task = new Runnable() {
            private int count = 0;
            @Override
            public void run() {
                if (fragment.getReader() == null ) {
                    if (count < 5) {
                        count += 1;
                        toolbar.postDelayed(this, 400);
                    }
                    return;
                }
                // init gets this activity and a completion callback that calls read on the
                // fragment.
                fragment.getReader().init(Preferences.this, () -> fragment.read());
            }
        };
        toolbar.postDelayed(task, 400);
    }

    public void login() {
        // The overlay is hidden after 250 ms, while the account title and the hidden loading view
        // take effect at once.
        pianoTemplateFull.postDelayed(() -> pianoTemplateFull.setVisibility(View.GONE), 250);
        toolbar.setTitle(userFragmentTag);
        loading.setVisibility(View.GONE);
    }

    public void help() {
        innerFragment(getString(R.string.prefs_general_help), new HelpFragment());
    }
}
