/*
 * Shows one editorial-style article. The intent's id or uri extra is fetched with News.fetch, the
 * subclass turns the result into an adapter, and that adapter goes into a BaseFragment in the
 * fragment container. The loaded article is kept in news, which the share button, the comments
 * action and the Piano helper all read, so they do nothing useful before a fetch succeeds. Opening
 * comments stacks a comments fragment over the article and sets showingComments; back pops it and
 * clears the flag.
 */
package com.valrorix.androidapplication.editorial;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valrorix.androidapplication.App;
import com.valrorix.androidapplication.Main;
import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.helpers.ArticleHelper;
import com.valrorix.androidapplication.helpers.OrientationHelperKt;
import com.valrorix.androidapplication.helpers.PianoEndiHelper;
import com.valrorix.androidapplication.news.News;
import com.valrorix.androidapplication.view.SingleToolbar;
import com.ralsabex.nativecore.Analytics;
import com.ralsabex.nativecore.Share;
import com.ralsabex.nativecore.helpers.OpenwebWrapperFragment;
import com.ralsabex.nativecore.helpers.ParselyHelper;
import com.ralsabex.nativecore.models.arc.ArticleModel;

import java.util.HashMap;

public abstract class Base extends Main {

    @Override
    protected boolean hasBottomNavigation(){
        return false;
    }

    @Override
    public int getErrorContainerId() {
        return R.id.content_container;
    }

    /**
     * Called after each successful fetch with the new article; the subclasses shown also log their
     * screen analytics here.
     */
    protected abstract RecyclerView.Adapter getAdapter(ArticleModel news);
    protected abstract int getToolbarTitle();

    public static final String TAG = "Base";

    /**
     * Intent extra keys; when both are present, refresh() fetches by the id and ignores the uri.
     */
    public static final String EXTRA_URI = "news_uri";
    public static final String EXTRA_ID = "news_id";

    private BaseFragment baseFragment;
    private SingleToolbar toolbar;
    private SwipeRefreshLayout swipeRefresh;
    private PianoEndiHelper pianoEndiHelper;

    /**
     * True while the comments fragment is on top; it keeps commentsAction() from stacking a second
     * one and is cleared in onBackPressed().
     */
    private boolean showingComments;

    protected ArticleModel news;

    @Override
    protected int getContentViewId() {
        return R.layout.news;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toolbar = (SingleToolbar) findViewById(R.id.toolbar);
        // Sharing is ignored until an article is loaded and has a full URL. The spinner stays on
        // from the start of sharing until Share calls back.
        toolbar.share(() -> {

            if (news == null) return;
            String link = new ArticleHelper().fullUrl(news.canonicalUrl);
            if (link == null) return;

            // Share link
            swipeRefresh.setRefreshing(true);

            // Event Analytics
            String content_type = this instanceof Column ? "content_type=column" : "content_type=editorial";
            String item_id = String.format("item_id=%s", news.id);
            // Column pages report content_type=column, and every other subclass, Editorial
            // included, reports editorial.
            Analytics.firebaseEvent(getApplicationContext(), "share", content_type, item_id);

            Share.with(getApplicationContext(), link, news.headline + " " + link).share(() -> {
                swipeRefresh.setRefreshing(false);
            });
        });
        toolbar.setTitle(getToolbarTitle());

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(() -> refresh());

        // The launch intent takes the same path as later intents. This must come after
        // swipeRefresh is assigned, because both the error branch and refresh() use it.
        onNewIntent(getIntent());
    }

    /**
     * The conversation id joins the page type and the article id with a dash. For article id 123
     * an Editorial gives editorial-123 and a Column gives opinion-123. The transaction hides the
     * article and goes on the back stack, so back returns to it.
     */
    private void commentsAction(){
        // Hold until news has really loaded.
        if (news == null) return;
        if (showingComments) return;

        if (pianoEndiHelper != null) pianoEndiHelper.hideFullscreen();

        String type = (this instanceof Editorial) ? "editorial" : "opinion";
        final String conversationId = String.format("%s-%s", type, news.id);

        final Bundle bundle = new Bundle();
        bundle.putString("arg_conversation_id", conversationId);

        OpenwebWrapperFragment comments = new OpenwebWrapperFragment();

        comments.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, comments)
                .hide(baseFragment)
                .addToBackStack("comments")
                .commit();

        // Pull-to-refresh stays off while comments are up; onBackPressed() turns it back on.
        swipeRefresh.setEnabled(false);

        showingComments = true;

        HashMap<String, String> params = new HashMap<>();
        params.put("Title", news.headline);
        params.put("Orientation", OrientationHelperKt.analyticsOrientation(this));
        Analytics.eventMultiple(this, "View_Comments", params);
    }

    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // refresh() reads the extras through getIntent().
        setIntent(intent);
        // Each intent gets a fresh fragment, which replaces the previous one in the container.
        baseFragment = new BaseFragment();

        final Bundle bundle = new Bundle();
        final String id = intent.getStringExtra(EXTRA_ID);
        final String uri = intent.getStringExtra(EXTRA_URI);

        // With neither extra there is nothing to fetch, so an error toast is shown and the
        // activity closes.
        if (id == null && uri == null) {
            Log.e(TAG, "No input provided... sorry");
            Toast.makeText(this, R.string.error_api,
                    Toast.LENGTH_LONG).show();
            // The finish is posted to the view's queue, so it runs after the current lifecycle
            // call returns.
            swipeRefresh.post(() -> ActivityCompat.finishAfterTransition(this));
            return;
        }

        refresh();

        baseFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, baseFragment, BaseFragment.TAG)
                .commit();
    }

    @Override
    public View getLoadingView() {
        return swipeRefresh;
    }

    /**
     * Runs after every successful fetch. The comments button gets a handler only when the article
     * allows comments. A new Piano helper is built over the fragment's list only when Piano is on
     * and App.newsNextFree is false; a Piano error backs out of the screen.
     */
    public void updatedRecyler() {
        if (!news.disableComments) {
            toolbar.comments(() -> {
                commentsAction();
            });
        } else {
            toolbar.comments(null);
        }

        // Parsely
        new ParselyHelper().track(news.canonicalUrl);

        if (App.isPianoEnabled() && !App.newsNextFree) {
            pianoEndiHelper = PianoEndiHelper.with(this, news)
                    .setRecycler(baseFragment.getRecycler())
                    .success(null)
                    .error(() -> this.onBackPressed())
                    .composer();
        }
    }

    /**
     * The fetch uses the current intent's extras, preferring the id over the uri.
     */
    private void refresh() {
        swipeRefresh.setRefreshing(true);

        final News.FetchCallback callback = (newNews, errorCode) -> {
            // A result that arrives after the activity has begun finishing is dropped.
            if (isFinishing()) return;
            swipeRefresh.setRefreshing(false);

            if (newNews == null) {
                // On failure, the error view offers a retry, which calls refresh() again, or a
                // close, which finishes the activity.
                errorNetwork(errorCode, () -> refresh(), () -> finish());
                return;
            }

            news = newNews;

            // The adapter is set before updatedRecyler(), which hands the fragment's recycler to
            // the Piano helper.
            baseFragment.setAdapter(getAdapter(newNews));
            updatedRecyler();
        };

        final String id = getIntent().getStringExtra(EXTRA_ID);
        final String uri = getIntent().getStringExtra(EXTRA_URI);

        News.fetch(this, id == null ? uri : id, callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (pianoEndiHelper != null) pianoEndiHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (pianoEndiHelper != null) pianoEndiHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Every back press restores Piano full-screen, clears showingComments and re-enables
     * pull-to-refresh, whether or not comments were open; the super call pops the comments
     * transaction when one is on the back stack.
     */
    @Override
    public void onBackPressed() {
        if (pianoEndiHelper != null) pianoEndiHelper.showFullscreen();

        super.onBackPressed();
        showingComments = false;
        swipeRefresh.setEnabled(true);
    }

}
