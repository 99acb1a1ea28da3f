/*
 * Shows one video's detail screen. The video comes as JSON in the launching intent or, failing
 * that, is fetched by id, and a VideoFragment is placed in the fragment container. Once a model is
 * set, bind wires the toolbar's comment and share actions, sets the toolbar title, builds the
 * paywall helper and sends page tracking. Swipe-to-refresh repeats the fetch. Comments open as an
 * overlay fragment on the back stack. Back or leaving the app tries picture-in-picture while the
 * top player is playing. The fields video and videoFragment are replaced on each new intent, and
 * every later step reads them.
 */
package com.valrorix.androidapplication.video;

import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Rational;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valrorix.androidapplication.App;
import com.valrorix.androidapplication.Main;
import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.helpers.OrientationHelperKt;
import com.valrorix.androidapplication.helpers.PianoEndiHelper;
import com.valrorix.androidapplication.view.SingleToolbar;
import com.ralsabex.nativecore.Analytics;
import com.ralsabex.nativecore.Api;
import com.ralsabex.nativecore.Mvp;
import com.ralsabex.nativecore.Share;
import com.ralsabex.nativecore.helpers.OpenwebWrapperFragment;
import com.ralsabex.nativecore.helpers.ParselyHelper;
import com.ralsabex.nativecore.models.mvp.LiveModel;
import com.ralsabex.nativecore.models.mvp.VideoModel;
import com.google.gson.Gson;

import java.util.HashMap;

import retrofit2.Callback;

public class Video extends Main {
    public static final String TAG = "Video";
    /**
     * Intent extras. EXTRA_VIDEO carries the model as JSON, and EXTRA_ID carries the numeric id
     * used for fetching, where values below 1 mean none. EXTRA_LIVE picks the livestream endpoint
     * over the video one.
     */
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_LIVE = "livestream";
    public static final String EXTRA_VIDEO = "video";

    private SwipeRefreshLayout swipeRefresh;
    private VideoFragment videoFragment;
    private VideoModel video;
    private PianoEndiHelper pianoEndiHelper;
    /**
     * True while the comments fragment is on the back stack over the hidden video fragment. It
     * blocks a second open, and it makes back pop the comments instead of trying
     * picture-in-picture.
     */
    private boolean showingComments;
    private SingleToolbar toolbar;
    /**
     * Set when the window enters picture-in-picture, with picInPicStartedTs holding the start time
     * in milliseconds. Leaving logs the finish and uptime only after a recorded start.
     */
    private boolean picInPicInitiated = false;
    private long picInPicStartedTs = 0;

    @Override
    protected boolean hasBottomNavigation() {
        return false;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.video;
    }

    @Override
    public int getErrorContainerId() {
        return R.id.content_container;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = findViewById(R.id.toolbar);
        swipeRefresh = findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(this::refresh);
        // Pull-to-refresh stays off on tablets, and onBackPressed also keeps it off there after
        // comments close.
        if (App.isTablet) swipeRefresh.setEnabled(false);
        // The launch intent goes through onNewIntent, so first launch and re-delivered intents
        // build the screen the same way.
        onNewIntent(getIntent());
    }

    @Override
    public View getLoadingView() {
        return swipeRefresh;
    }

    @Override public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // A fresh fragment replaces the previous one on every intent. Its args stay empty when the
        // JSON extra is absent or does not parse.
        videoFragment = new VideoFragment();
        Bundle args = new Bundle();
        try {
            String json = getIntent().getStringExtra(EXTRA_VIDEO);
            video = new Gson().fromJson(json, VideoModel.class);

            // Gson returns null for a null or empty string, so an absent extra also lands in the
            // fetch path below.
            if (video == null) throw new Exception("null video");

            // Writing the parsed id back into the current intent lets refresh fetch the same video
            // again on pull-to-refresh.
            getIntent().putExtra(EXTRA_ID, video.id);

            // The enter transition waits until VideoAdapter.bindText starts it, which happens once
            // the text row is bound.
            ActivityCompat.postponeEnterTransition(this);

            args.putString("arg_video", json);
        } catch (Exception e) {
            e.printStackTrace();
            // With no usable id there is nothing to fetch, so an error toast shows and the finish
            // is posted through the swipe layout, running after this call returns.
            if (getIntent().getIntExtra(EXTRA_ID, 0) < 1) {
                Toast.makeText(this, R.string.error_api, Toast.LENGTH_LONG).show();
                swipeRefresh.post(()->ActivityCompat.finishAfterTransition(this));
                return;
            }
            // With an id but no model, the fetch starts here. The fragment below is still
            // committed with empty args and receives the model later through its bind.
            refresh();
        }
        videoFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, videoFragment)
                .commit();
    }

    private void refresh() {
        int id = getIntent().getIntExtra(EXTRA_ID, 0);

        // Ids below 1, including the default 0 when the extra is missing, mean there is no video,
        // so nothing is fetched and the spinner is left alone.
        if (id < 1) return;

        swipeRefresh.setRefreshing(true);
        // Livestreams arrive as LiveModel and are converted with VideoModel.fromLive, so the
        // fragment and bind only handle VideoModel.
        if (getIntent().getBooleanExtra(EXTRA_LIVE, false)) {
            Video.fetchLive(this, id, (live, errResId)->{
                // A response that arrives after the activity started finishing is ignored. On a
                // null model, errorNetwork gets the error string id, with refresh as the retry and
                // finish as the alternative.
                if (isFinishing()) return;
                swipeRefresh.setRefreshing(false);
                if (live == null) {
                    errorNetwork(errResId, this::refresh, this::finish);
                } else {
                    Video.this.video = VideoModel.fromLive(live);
                    videoFragment.bind(Video.this.video);
                    bind();
                }
            });
        } else {
            Video.fetch(this, id, (video, errResId)->{
                if (isFinishing()) return;
                swipeRefresh.setRefreshing(false);
                if (video == null) {
                    errorNetwork(errResId, this::refresh, this::finish);
                } else {
                    Video.this.video = video;
                    videoFragment.bind(Video.this.video);
                    bind();
                }
            });
        }
    }

    /**
     * True only when the fragment, its adapter and the adapter's weakly held top web view all
     * exist. The last of these can become null once that view is collected.
     */
    private boolean hasActiveVideoPlayer() {
        return videoFragment != null &&
                videoFragment.getAdapter() != null &&
                videoFragment.getAdapter().getTopVideoWebView() != null;
    }

    @Override public void onPause() {
        super.onPause();

        // In picture-in-picture the activity is paused but still shown, so playback continues. Any
        // other pause stops the top player.
        boolean isPicInPic = App.hasPicInPic && isInPictureInPictureMode();
        if (!isPicInPic && hasActiveVideoPlayer()) {
            videoFragment.getAdapter().stopTopPlayer();
        }
    }

    private void showComments() {
        if (pianoEndiHelper != null) pianoEndiHelper.hideFullscreen();
        // The conversation id is built from the video id, so id 42 gives "video-42".
        String conversationId = String.format("video-%d", video.id);
        Bundle args = new Bundle();
        args.putString("arg_conversation_id", conversationId);
        Fragment fragment = new OpenwebWrapperFragment();
        fragment.setArguments(args);
        // The comments fragment is added over the hidden video fragment rather than replacing it.
        // The player view survives, and popping the "comments" entry shows it again.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, fragment)
                .hide(videoFragment)
                .addToBackStack("comments")
                .commit();
        swipeRefresh.setEnabled(false);
        showingComments =true;
    }

    public void bind() {
        // Livestreams get no comments button. For videos, taps are ignored while comments are
        // open. Otherwise comments open and the title and current orientation are logged.
        if (!getIntent().getBooleanExtra(EXTRA_LIVE, false))
        toolbar.comments(()->{
            if (showingComments) return;
            showComments();
            HashMap<String, String> params = new HashMap<>();
            params.put("Title", video.title);
            params.put("Orientation", OrientationHelperKt.analyticsOrientation(this));
            Analytics.eventMultiple(this, "View_Comments", params);
        });

        // The share link is also reused below, where its path feeds page tracking.
        String shareUrl = video.siteUrl("https://www.news-site.example");
        toolbar.share(()-> {
            // The spinner marks the share in progress and is cleared by the Share completion
            // callback. The analytics content type depends on the livestream extra.
            swipeRefresh.setRefreshing(true);
            Analytics.firebaseEvent(this, "share", getIntent().getBooleanExtra(EXTRA_LIVE, false) ?
                        "content_type=livestream" : "content_type=video",
                    String.format("item_id=%d", video.id));
            Share.with(this, shareUrl, video.title + " " + shareUrl)
                .share(()-> swipeRefresh.setRefreshing(false));
        });

        // The first category names the toolbar. With a null or empty category list, the video
        // title is used instead.
        if (video.categories != null && video.categories.size() >= 1) {
            toolbar.setTitle(video.categories.get(0).name);
        } else {
            toolbar.setTitle(video.title);
        }
        piano();

        // Only the path of the share link is tracked, and nothing is tracked when the parsed link
        // has no path.
        String pathname = Uri.parse(shareUrl).getPath();
        if (pathname != null)
        new ParselyHelper()
                .track(pathname);
    }

    private void piano() {
        // The helper is built only when isPianoEnabled is true and newsNextFree is false.
        // Otherwise pianoEndiHelper stays null, and the delegating calls in this class skip it. A
        // failure reported to the helper acts as a back press.
        if (!App.isPianoEnabled() || App.newsNextFree) return;

        pianoEndiHelper = PianoEndiHelper
                .with(this, video)
                .setRecycler(videoFragment.getRecycler())
                .success(null)
                .error (this::onBackPressed)
                .composer();
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (pianoEndiHelper != null)
            pianoEndiHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (pianoEndiHelper != null)
            pianoEndiHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private PictureInPictureParams picInPicParams() {
        // dimensions come as "width:height", 16:9 by default
        int a = 16, b = 9;
        if (video != null && video.dimensions != null) {
            String[] parts = video.dimensions.split(":");
            // For example, "4:3" gives 4/3, while a value without exactly one colon keeps the 16:9
            // default.
            if (parts.length == 2) {
                try {
                a = Integer.parseInt(parts[0]);
                b = Integer.parseInt(parts[1]);
                } catch (NumberFormatException ignored) { }
            }
        }
        return new PictureInPictureParams.Builder()
                .setAspectRatio(new Rational(a, b))
                .build();
    }

    /**
     * Picture-in-picture is requested only when the device supports it and the top player reports
     * playing. The return value tells onBackPressed whether the window shrank instead of closing.
     */
    private boolean maybePicInPic() {
        if (!App.hasPicInPic) {
            return false;
        }
        if (hasActiveVideoPlayer() &&
                videoFragment.getAdapter().getTopVideoWebView().js.isPlaying()) {
            return enterPictureInPictureMode(picInPicParams());
        }
        return false;
    }

    @Override public void onBackPressed() {
        // With comments open, back restores the helper's fullscreen view, pops the comments entry
        // and re-enables refresh on phones. Otherwise it first tries picture-in-picture and only
        // falls back to the normal back when that did not happen.
        if (showingComments) {
            if (pianoEndiHelper != null) pianoEndiHelper.showFullscreen();
            super.onBackPressed();
            showingComments = false;
            if (!App.isTablet) {
                swipeRefresh.setEnabled(true);
            }
        } else if (!maybePicInPic())
            super.onBackPressed();
    }

    @Override public void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Leaving through the home button also tries picture-in-picture, and the result is not
        // needed here.
        maybePicInPic();
    }

    @Override public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode,
                                                        Configuration newConfig) {
        // The adapter collapses to the player row in picture-in-picture and restores the other
        // rows when the window returns.
        if (videoFragment != null && videoFragment.getAdapter() != null)
            videoFragment.getAdapter().picInPicMode(isInPictureInPictureMode);
        if (isInPictureInPictureMode) {
            picInPicInitiated = true;
            toolbar.setVisibility(View.GONE);
            picInPicStartedTs = System.currentTimeMillis();

            Analytics.event(this, "Video_Detail", "PictureInPicture", "Started");
        } else {
            if (picInPicInitiated) {
                Analytics.event(this, "Video_Detail", "PictureInPicture", "Finished");
                // Uptime is logged in whole seconds, so 95400 ms since the start logs "95".
                Analytics.event(this, "Video_Detail", "PictureInPicture_Uptime",
                        String.format("%s", (System.currentTimeMillis() - picInPicStartedTs) / 1000));
            }
            picInPicInitiated = false;
            toolbar.setVisibility(View.VISIBLE);
        }
    }

    public interface FetchCallback {
        /**
         * refresh treats a null model as failure and passes resId to errorNetwork. It also updates
         * views in this callback.
         */
        void onFetch(VideoModel video, int resId);
    }

    public interface FetchLiveCallback {
        void onFetch(LiveModel live, int resId);
    }

    /**
     * Asks for the video with its categories included and hands the response to the callback
     * through Api.callback.
     */
    public static void fetch(Context context, int id, final FetchCallback callback) {
        Callback<VideoModel> cb =
                Api.callback((t, resId) -> callback.onFetch(t, resId));
        new Mvp()
                .api(context)
                .video(id, "categories")
                .enqueue(cb);
    }

    public static void fetchLive(Context context, int id, final FetchLiveCallback callback) {
        Callback<LiveModel> cb =
                Api.callback((t, resId) -> callback.onFetch(t, resId));
        new Mvp()
                .api(context)
                .live(id)
                .enqueue(cb);
    }
}
