/*
 * Base activity for the app's screens. It applies the saved night mode, inflates the subclass
 * layout, and builds a bottom navigation bar whose items are redrawn whenever the message-center
 * inbox changes and on later resumes. Taps on nav items are logged to analytics and then open the
 * matching activity. Click handlers read ids from view tags and open detail screens. Subclasses
 * turn on the error overlay, loading indicator and scroll-to-top by overriding id and view hooks
 * that default to off. A podcast media browser is connected in onCreate, resumed in onResume and
 * disconnected in onDestroy.
 */
package com.valrorix.androidapplication;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valrorix.androidapplication.editorial.Column;
import com.valrorix.androidapplication.editorial.Editorial;
import com.valrorix.androidapplication.helpers.AdPreloaderHelper;
import com.valrorix.androidapplication.helpers.LifecycleHelper;
import com.valrorix.androidapplication.helpers.Networking;
import com.valrorix.androidapplication.helpers.NotificationHelper;
import com.valrorix.androidapplication.helpers.OrientationHelperKt;
import com.valrorix.androidapplication.home.Home;
import com.valrorix.androidapplication.lastnews.LastNews;
import com.valrorix.androidapplication.media.EndiMediaBrowser;
import com.valrorix.androidapplication.media.EndiMediaService;
import com.valrorix.androidapplication.news.News;
import com.valrorix.androidapplication.offers.Offers;
import com.valrorix.androidapplication.photo.Photo;
import com.valrorix.androidapplication.podcast.EpisodeDetail;
import com.valrorix.androidapplication.podcast.PodcastDetail;
import com.valrorix.androidapplication.podcast.PodcastList;
import com.valrorix.androidapplication.preferences.Preferences;
import com.valrorix.androidapplication.section.Horoscope;
import com.valrorix.androidapplication.section.SectionDetail;
import com.valrorix.androidapplication.section.Sections;
import com.valrorix.androidapplication.video.Video;
import com.valrorix.androidapplication.view.Error;
import com.ralsabex.nativecore.Analytics;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.parsely.parselyandroid.ParselyTracker;
import com.urbanairship.messagecenter.Inbox.InboxListener;
import com.urbanairship.messagecenter.MessageCenter;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements the item-selected listener itself, so onNavigationItemSelected receives every tap on
 * a new bottom-nav item once setupBottomNavigation has registered it.
 */
abstract public class Main extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener {

    private BottomNavigationView nav;
    private Error error;
    /**
     * Records the mode applied in onCreate, so onResume can tell whether the night-mode setting
     * changed while the activity was paused.
     */
    private boolean isInNightMode = false;
    /**
     * Kept so onDestroy can remove the same instance from the shared inbox; otherwise the inbox
     * would keep this activity reachable.
     */
    private InboxListener inboxListener = null;

    /**
     * Set on the first onPause and never reset here, so the refresh and relaunch checks in
     * onResume are skipped on the first resume after creation and run on every later one.
     */
    protected boolean paused = false;
    protected EndiMediaBrowser podcastBrowser = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The default night mode is set ahead of super.onCreate, so the layout inflated below
        // already uses it.
        if (App.currentNightMode(this)) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            isInNightMode = true;
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        super.onCreate(savedInstanceState);
        App.fixOrientation(this);
        // The layout must be inflated before setupBottomNavigation, because that method looks up
        // R.id.nav in it.
        setContentView(getContentViewId());
        App.onCreateActivity(this);
        setupBottomNavigation();

        //  - Podcast MediaBrowser
        setPodcastMediaBrowser(getPodcastMediaBrowser());
    }

    private void setupBottomNavigation() {
        // Screens without a bottom bar leave nav null and register no inbox listener; onResume
        // checks nav for null before refreshing.
        if (!hasBottomNavigation()) return;
        nav = findViewById(R.id.nav);
        int c_i = getResources().getColor(R.color.primary);
        int c_na = getResources().getColor(R.color.text_secondary);
        // State lists are matched in order. A checked item gets the primary color, and the empty
        // state set that follows matches every other item, which gets the secondary text color.
        ColorStateList csl = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_checked},
                        new int[]{}
                },
                new int[]{
                        c_i,
                        c_na
                }
        );
        nav.setItemTextColor(csl);
        nav.setOnNavigationItemSelectedListener(this);
        // Reselecting Home on another screen acts as Back. Reselecting Sections finishes
        // SectionDetail, Horoscope and PodcastList, and opens Sections from PodcastDetail or
        // EpisodeDetail. Any other reselect falls through to scroll-to-top.
        nav.setOnNavigationItemReselectedListener(item -> {
            final int id = item.getItemId();
            switch (id) {
                case R.id.home:
                    if (!(Main.this instanceof Home)) {
                        onBackPressed();
                        return;
                    }
                    break;
                case R.id.sections:
                    if (Main.this instanceof SectionDetail) {
                        finish();
                        return;
                    } else if (Main.this instanceof Horoscope) {
                        finish();
                        return;
                    } else if (Main.this instanceof PodcastList) {
                        finish();
                        return;
                    } else if (Main.this instanceof PodcastDetail) {
                        startActivity(new Intent(Main.this, Sections.class));
                        return;
                    } else if (Main.this instanceof EpisodeDetail) {
                        startActivity(new Intent(Main.this, Sections.class));
                        return;
                    }
                    break;
            }

            // An id of 0 means the subclass has no list to scroll.
            final int id_recycler_view = getRecyclerViewId();
            if (id_recycler_view == 0) return;
            final RecyclerView rv = findViewById(id_recycler_view);
            if (rv == null) return;
            // If the animated scroll throws, the code falls back to an instant jump to the top.
            try {
                rv.smoothScrollToPosition(0);
            } catch (Exception e) {
                rv.scrollToPosition(0);
            }
            // The app bar is expanded as well, so a collapsed header shows again with the list at
            // the top.
            final AppBarLayout appbar = findViewById(R.id.appbar);
            if (appbar != null) {
                appbar.setExpanded(true, true);
            }
        });
        // A null tint keeps the icon drawables in their own colors, including the separate active
        // and unread offer icons picked in handleItem.
        nav.setItemIconTintList(null);
        // A change in the inbox can change the unread count, so the offers icon is redrawn.
        inboxListener = () -> Main.this.refreshNav();
        MessageCenter.shared().getInbox().addListener(inboxListener);
        refreshNav();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (paused) {
            if (nav != null) {
                refreshNav();
            }
            // If the night-mode setting changed while paused, the same intent is relaunched
            // without animation and this instance finishes, so the new one is created in the new
            // mode. The podcast browser is resumed only when the activity stays.
            if (isInNightMode != App.currentNightMode(this)) {
                Intent intent = getIntent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                finish();
            } else {
                if (podcastBrowser != null) {
                    podcastBrowser.onResume();
                }
            }
        }
        // Unlike the block above, this runs on every resume, including the first one.
        new NotificationHelper(this).checkPostNotificationPermission();
        LifecycleHelper.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        LifecycleHelper.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ad preloads are cleared for this activity when it is destroyed.
        AdPreloaderHelper.clear(this);
        if (inboxListener != null) {
            MessageCenter.shared().getInbox().removeListener(inboxListener);
            inboxListener = null;
        }
        if (podcastBrowser != null) {
            podcastBrowser.disconnect();
        }
        // Queued Parse.ly events are flushed so they are sent even though this screen is going
        // away.
        ParselyTracker.sharedInstance().flushEventQueue();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored once the activity is finishing.
        if(this.isFinishing()) {
            return;
        }
        // If an error overlay is visible, Back cancels it instead of leaving the screen. The field
        // is then cleared, so the next Back navigates as usual.
        if (error != null && error.getVisibility() == View.VISIBLE) {
            error.cancel();
            error = null;
            return;
        }
        // App.newsNextFree is reset on each Back that reaches the normal navigation path.
        App.newsNextFree = false;
        // An IllegalStateException from the framework's back handling is logged instead of
        // crashing the app.
        try {
            super.onBackPressed();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the item checked if it matches the subclass's selected id, picks its icon, and sets
     * whether it is enabled. Example: when offline, R.id.last is not in the {home, prefs} list, so
     * it is disabled, while home stays enabled.
     */
    private void handleItem(Menu menu, final int[] offline, MenuItem item) {
        final int id = item.getItemId();
        final boolean selected = id == getBottomNavSelectedItemId();
        if (selected) item.setChecked(selected);
        // The offers item has four icons, chosen by unread count and selection. Example: 3 unread
        // while not selected gives icn_offers_unread. When offline, offers falls back to its plain
        // icon from getIconResIdForMenuId.
        if (id == R.id.offers && Networking.internet_access) {
            final int unread = getUnreadOffers();
            item.setIcon(unread > 0 ? (selected ? R.drawable.icn_offers_active_unread : R.drawable.icn_offers_unread) : (selected ? R.drawable.icn_offers_active : R.drawable.icn_offers));
        } else {
            final int iconId = getIconResIdForMenuId(id);
            item.setIcon(iconId);
        }
        if (!Networking.internet_access) {
            boolean found = false;
            for (final int offline_allow : offline) {
                if (offline_allow == id) {
                    found = true;
                    break;
                }
            }
            item.setEnabled(found);
        } else {
            item.setEnabled(true);
        }
    }

    /**
     * Requires nav to be set, so it must only be called after setupBottomNavigation has run. All
     * items are redrawn in the callback. handleItem reads Networking.internet_access rather than
     * the callback argument.
     */
    protected void refreshNav() {
        final Menu menu = nav.getMenu();
        Networking networking = new Networking(this);
        // These are the only items left enabled when there is no internet access.
        final int offline[] = new int[]{R.id.home, R.id.prefs};
        networking.has_internet(new Networking.InternetCallback() {
            @Override
            public void onChecked(final boolean hasInternet) {
                for (int i = 0; i < menu.size(); i++) {
                    handleItem(menu, offline, menu.getItem(i));
                }
            }
        });
    }

    public BottomNavigationView getBottomNav() {
        return nav;
    }

    /**
     * Maps the item to a target activity and an analytics label, logs both, and returns true only
     * when a new activity is started. Returning false tells the bar not to show the item as
     * selected.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        final int id = item.getItemId();
        Class<?> class_ = null;
        String selection = null;
        switch (id) {
            case R.id.home:
                class_ = Home.class; selection = "Home";
                break;
            case R.id.sections:
                class_ = Sections.class; selection = "Secciones";
                break;
            case R.id.last:
                class_ = LastNews.class; selection = "Últimas";
                break;
            case R.id.offers:
                class_ = Offers.class; selection = "Ofertas";
                break;
            case R.id.prefs:
                class_ = Preferences.class; selection = "Preferencias";
                break;
        }
        // Ids that are not in the switch are ignored, and nothing is logged for them.
        if(class_ == null) return false;
        Map<String, String> params = new HashMap<>();
        params.put("Selection", selection);
        params.put("Orientation", OrientationHelperKt.analyticsOrientation(this));
        Analytics.eventMultiple(this, "Main_Navigation", params);
        Analytics.screen(this, selection);
        // Choosing Sections from SectionDetail goes back to the Sections screen beneath it instead
        // of opening a second copy.
        if(class_ == Sections.class && this instanceof SectionDetail) {
            finish();
            return false;
        } else if(class_.isInstance(this)) {
            return false;
        }
        goToActivity(class_);
        return true;
    }

    /**
     * Layout resource that onCreate inflates.
     */
    protected abstract int getContentViewId();
    /**
     * Returning false skips the whole bottom-nav setup.
     */
    protected abstract boolean hasBottomNavigation();
    /**
     * The nav item drawn as checked; subclasses override it for screens other than Home.
     */
    protected int getBottomNavSelectedItemId() { return R.id.home; }
    private void goToActivity(final Class<?> class_) {
        Intent intent = new Intent(this, class_);
        goToIntent(intent);
    }

    /**
     * Every screen launch in this class goes through this method, so subclasses can change how
     * launches are done.
     */
    public void goToIntent(Intent intent) {
        startActivity(intent);
    }

    /**
     * Does nothing while finishing or when the subclass has no error container. Codes 408 and 407
     * count as connection errors and show the no-internet icon with the Wi-Fi message; any other
     * code shows the API error. Example: 500 gives icn_error and error_api.
     */
    public void errorNetwork(final int error_code, @Nullable final Runnable f_retry, final Runnable f_cancel) {
        if(isFinishing() || getErrorContainerId() == 0) return;
        boolean connection_error = error_code == HttpURLConnection.HTTP_CLIENT_TIMEOUT || error_code == HttpURLConnection.HTTP_PROXY_AUTH;
        final int icon = connection_error ? R.drawable.icn_no_internet : R.drawable.icn_error;
        final int message = connection_error ? R.string.error_wifi : R.string.error_api;
        ViewGroup container = findViewById(getErrorContainerId());
        // The callbacks run later, when the user taps, so they check isFinishing again before
        // running the caller's code.
        error = Error.inside(container).setMessage(message).setIcon(icon).retry(() -> {
            if(isFinishing()) return;
            if (f_retry != null) {
                f_retry.run();
            }
        }).setOnCancelListener(() -> {
            if(isFinishing()) return;
            if (f_cancel != null) {
                f_cancel.run();
            }
        }).show();
    }

    /**
     * Taps are ignored while loading, which keeps one tap during a refresh from opening a screen.
     * The origin tag is passed along as extra_origin.
     */
    public void news(final View v) {
        if (isLoading()) return;
        final String activity_origin = (String) v.getTag(R.integer.tag_news_origin);
        String id;
        try {
            // A tag that is not a String throws ClassCastException, which is caught here, and
            // nothing opens.
            id = (String) v.getTag(R.integer.tag_news_id);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Intent intent = new Intent(this, News.class);
        intent.putExtra("news_id", id);
        intent.putExtra("extra_origin", activity_origin);
        goToIntent(intent);
    }

    public void column(View v) {
        if (isLoading()) return;
        String id;
        try {
            id = (String) v.getTag(R.integer.tag_news_id);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Intent intent = new Intent(this, Column.class);
        intent.putExtra("news_id", id);
        goToIntent(intent);
    }

    public void editorial(View v) {
        if (isLoading()) return;
        // A missing or non-String id leaves id null, so no screen opens.
        String id = null;
        try {
            id = (String) v.getTag(R.integer.tag_news_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(id == null) return;
        Intent intent = new Intent(this, Editorial.class);
        intent.putExtra("news_id", id);
        goToIntent(intent);
    }

    /**
     * A numeric video tag opens Video with an int id. A non-numeric, non-empty tag is treated as a
     * news id and passed to news(). Example: "123" opens Video 123, and "abc" opens News "abc". A
     * null tag makes parseInt throw NumberFormatException, then length() throws inside the inner
     * try, so nothing opens.
     */
    public void video(View v) {
        if (isLoading()) return;
        int video_id;
        try {
            video_id = Integer.parseInt((String) v.getTag(R.integer.tag_video_id));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            try {
                String id = (String) v.getTag(R.integer.tag_video_id);
                if (id.length() > 0) {
                    v.setTag(R.integer.tag_news_id, id);
                    news(v);
                }
            } catch (Exception ei) {
                ei.printStackTrace();
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Intent intent = new Intent(this, Video.class);
        intent.putExtra("id", video_id);
        goToIntent(intent);
    }

    public void photo(View v) {
        if (isLoading()) return;
        // The tag is passed as-is, so a missing tag gives a null id extra.
        final String id = (String) v.getTag(R.integer.tag_photo_id);
        Intent intent = new Intent(this, Photo.class);
        intent.putExtra("id", id);
        goToIntent(intent);
    }

    /**
     * A SwipeRefreshLayout shows its spinner; any other view is shown or hidden. Showing the
     * indicator also hides a visible error overlay.
     */
    public void loading(final boolean show) {
        final View v = getLoadingView();
        if (v == null) return;
        if (v instanceof SwipeRefreshLayout) {
            ((SwipeRefreshLayout) v).setRefreshing(show);
        } else {
            v.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if(show && error != null && error.getVisibility() == View.VISIBLE) {
            error.setVisibility(View.GONE);
        }
    }

    /**
     * Mirrors loading(): it reads the spinner state or the view's visibility. It returns false
     * when the subclass has no loading view.
     */
    public boolean isLoading() {
        final View v = getLoadingView();
        if (v == null) return false;
        if (v instanceof SwipeRefreshLayout) {
            return ((SwipeRefreshLayout) v).isRefreshing();
        }
        return v.getVisibility() == View.VISIBLE;
    }

    private int getUnreadOffers() {
        return MessageCenter.shared().getInbox().getUnreadCount();
    }

    /**
     * The defaults of 0 and null turn off the error overlay, the loading indicator and
     * scroll-to-top.
     */
    public int getErrorContainerId() { return 0; }
    public View getLoadingView() { return null; }
    public int getRecyclerViewId() { return 0; }

    /**
     * The browser connects as soon as it is set. A null browser skips the connection, and onResume
     * and onDestroy skip it too. A browser set over another takes over its widget, so the screen
     * keeps one mini-player.
     */
    protected void setPodcastMediaBrowser(@Nullable EndiMediaBrowser mediaBrowser) {
        if (podcastBrowser != null && mediaBrowser != null) {
            podcastBrowser.disconnect();
            mediaBrowser.setWidget(podcastBrowser.getWidget());
        }
        this.podcastBrowser = mediaBrowser;
        if (podcastBrowser != null) {
            podcastBrowser.connect(null);
        }
    }

    /**
     * By default the browser gets the podcast content type hint and an empty episode list.
     */
    protected EndiMediaBrowser getPodcastMediaBrowser() {
        Bundle args = new Bundle();
        args.putInt("hint_content_type", EndiMediaService.CONTENT_TYPE_PODCAST);
        ArrayList<Parcelable> episodesMetadata = new ArrayList<>();
        args.putParcelableArrayList("hint_episodes", episodesMetadata);
        return new EndiMediaBrowser(this, args, EndiMediaService.class);
    }

    @Nullable
    public static Main fromContext(final Context ctx) {
        if(ctx == null) return null;
        Main main;
        try {
            main = (Main) ctx;
        } catch (ClassCastException e) {
            main = (Main) ((ContextWrapper)ctx).getBaseContext();
        }
        return main;
    }

    /**
     * Maps each nav item to its default icon, used for offers only when offline. Unknown ids
     * return 0.
     */
    private int getIconResIdForMenuId(final int menuId) {
        switch (menuId) {
            case R.id.home:
                return R.drawable.nav_bottom_home;
            case R.id.sections:
                return R.drawable.nav_bottom_sections;
            case R.id.last:
                return R.drawable.nav_bottom_last;
            case R.id.offers:
                return R.drawable.nav_bottom_offers;
            case R.id.prefs:
                return R.drawable.nav_bottom_prefs;
            default:
                return 0;
        }
    }
}
