/*
 * Shows one news article: the article id or url path comes from the launching intent, NewsFragment
 * is placed in the container, and the article is fetched through the Endi api and checked for the
 * fields it needs. Only an article that passes the check is stored in news, handed to the fragment
 * inside App.checkConfig, and then used to set up the toolbar (title, comments, text to speech)
 * and the Piano helper. Until news is stored, the share and comments actions do nothing. Opening
 * comments stacks a wrapper fragment over the hidden article, and onBackPressed undoes the padding
 * and refresh changes made for it.
 */
package com.valrorix.androidapplication.news;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valrorix.androidapplication.App;
import com.valrorix.androidapplication.Main;
import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.helpers.ArticleHelper;
import com.valrorix.androidapplication.helpers.OrientationHelperKt;
import com.valrorix.androidapplication.helpers.PianoEndiHelper;
import com.valrorix.androidapplication.media.EndiMediaBrowser;
import com.valrorix.androidapplication.media.EndiMediaService;
import com.valrorix.androidapplication.services.Endi;
import com.valrorix.androidapplication.tts.Reader;
import com.valrorix.androidapplication.view.SingleToolbar;
import com.ralsabex.nativecore.Analytics;
import com.ralsabex.nativecore.Api;
import com.ralsabex.nativecore.Share;
import com.ralsabex.nativecore.helpers.OpenwebWrapperFragment;
import com.ralsabex.nativecore.models.arc.ArticleModel;
import com.ralsabex.nativecore.models.arc.ArticleResponseModel;
import com.google.gson.Gson;

import java.util.HashMap;

import retrofit2.Callback;

/**
 * Shows an ARC {@link ArticleModel}. A fetched article must have at least a valid:
 *
 * - {@link ArticleModel#primarySection}
 * - {@link ArticleModel#subsection}
 * - {@link ArticleModel#headline}
 */
@SuppressWarnings("FieldCanBeLocal")
public class News extends Main {
    public static final String TAG = "News";

    /**
     * {{@link ArticleModel#id}} of the article to show.<br>
     * {@link String}
     */
    public static final String EXTRA_ID    = "news_id";
    /**
     * Url path of the article to show, used when no id is given.<br>
     * {@link String}
     */
    public static final String EXTRA_URI   = "news_uri";
    /**
     * Origin passed on to {@link NewsFragment}.<br>
     * {@link String}
     */
    public static final String EXTRA_ORIGIN = "extra_origin";

    /**
     * Created once in onCreate and reused for every new intent; refresh stops early while it is
     * null.
     */
    private NewsFragment newsFragment;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Replaced by a new instance each time comments open; its visibility check keeps a second copy
     * from being stacked.
     */
    private Fragment commentsFragment;
    private SingleToolbar toolbar;
    private View fragmentContainer;
    /**
     * Bottom padding applied only while comments are shown, and reset to 0 in onBackPressed.
     */
    private int fragmentContainerBottomPad;
    /**
     * Stays null until onNewsRefreshed builds it, so every forwarding call checks for null first.
     */
    private PianoEndiHelper pianoEndiHelper;
    /**
     * Last fetched article that had a primary section, subsection and headline; null until the
     * first such fetch.
     */
    private ArticleModel news;

    @Override
    protected int getContentViewId() {
        return R.layout.news;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeRefresh = findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(this::refresh);
        fragmentContainer = findViewById(R.id.fragment_container);
        this.fragmentContainerBottomPad = getResources().getDimensionPixelSize(R.dimen.nav_bottom_height);

        toolbar = findViewById(R.id.toolbar);
        toolbar.share(this::toolbarShare);

        // Built before onNewIntent runs, because onNewIntent commits this instance and refresh
        // returns early while it is null.
        newsFragment = new NewsFragment();
        Bundle args = new Bundle();
        // The origin is read only from the launching intent, so later intents keep the first
        // origin.
        args.putString("arg_origin", getIntent().getStringExtra(EXTRA_ORIGIN));
        newsFragment.setArguments(args);
        // The launch intent goes through the same validation and loading path as any later intent.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // refresh reads its extras from getIntent(), so without this a reused activity would
        // reload the previous article.
        setIntent(intent);
        /**
         * Get the references so we can validate these are provided
         */
        String id = intent.getStringExtra(EXTRA_ID);
        String uri = intent.getStringExtra(EXTRA_URI);
        /**
         * Both are null, worst scenario
         */
        if (id == null && uri == null) {
            Log.e(TAG, "No input provided... sorry");
            Toast.makeText(this, R.string.error_api, Toast.LENGTH_LONG).show();
            // Finishing is posted to the view's queue, so it runs after the current lifecycle call
            // returns instead of inside it.
            swipeRefresh.post(() -> ActivityCompat.finishAfterTransition(this));
        }
        else {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, newsFragment, "NewsFragment")
                    .commit();
            refresh();
        }
    }

    private void toolbarShare() {
        if (news == null) return;
        ArticleHelper articleHelper = new ArticleHelper();
        // Sharing stops silently when no full url can be built from the canonical url.
        String link = articleHelper.fullUrl(news.canonicalUrl);
        if (link == null) return;
        // The refresh spinner acts as a busy indicator until the share callback clears it.
        swipeRefresh.setRefreshing(true);
        Analytics.firebaseEvent(this, "share","content_type=news",
                String.format("item_id=%s", news.id));
        Share.with(this, link, news.headline + " " + link)
                .share(() -> swipeRefresh.setRefreshing(false));
    }

    private void toolbarComments() {
        if (news == null) return;
        if (commentsFragment != null && commentsFragment.isVisible()) {
            return;
        }
        if (pianoEndiHelper != null) {
            // The paywall overlay is hidden while comments are shown; onBackPressed shows it
            // again.
            pianoEndiHelper.hideFullscreen();
        }

        Bundle args = new Bundle();
        // The conversation id joins content type and id, so content type "story" with id "abc"
        // gives "story-abc".
        args.putString("arg_conversation_id", commentsStreamId());

        commentsFragment = new OpenwebWrapperFragment();
        commentsFragment.setArguments(args);

        // Keeps the comments clear of the bottom bar by the height of nav_bottom_height.
        fragmentContainer.setPadding(0, 0, 0, fragmentContainerBottomPad);
        // The article is hidden rather than replaced, so popping "comments" from the back stack
        // brings it back without a new fetch.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, commentsFragment)
                .hide(newsFragment)
                .addToBackStack("comments")
                .commit();

        // Stops a pull gesture inside the comments from starting a refetch; onBackPressed enables
        // it again.
        swipeRefresh.setEnabled(false);

        HashMap<String, String> params = new HashMap<>();
        params.put("Title", news.headline);
        params.put("Orientation", OrientationHelperKt.analyticsOrientation(this));
        Analytics.eventMultiple(this, "View_Comments", params);
    }

    private String commentsCategoryId()
    {
        // Uses the primary section slug, or an empty string when the article, its section or the
        // slug is missing.
        if (news != null && news.primarySection != null && news.primarySection.slug != null){
            return news.primarySection.slug;
        }
        return "";
    }

    private String commentsStreamId()
    {
        if (news != null) {
            // Without an article the id is an empty string instead of a formatted one.
            return String.format("%s-%s", news.contentType, news.id);
        }
        return "";
    }

    @Override
    public View getLoadingView() {
        return swipeRefresh;
    }

    @Override
    public int getErrorContainerId() {
        return R.id.content_container;
    }

    @Override
    protected boolean hasBottomNavigation() {
        return false;
    }

    private void updateToolbar() {
        if (news == null) return;

        // A null action clears the comments button when the article has comments turned off.
        if (!news.disableComments) {
            toolbar.comments(this::toolbarComments);
        }
        else {
            toolbar.comments(null);
        }

        // The title falls back from subsection name to primary section name to headline; if all
        // three are null, the current title stays.
        if (news.subsection != null && news.subsection.name != null) {
            toolbar.setTitle(news.subsection.name);
        }
        else if (news.primarySection != null && news.primarySection.name != null) {
            toolbar.setTitle(news.primarySection.name);
        }
        else if (news.headline != null) {
            toolbar.setTitle(news.headline);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ArticleHelper articleHelper = new ArticleHelper();
            // The reading language follows the article, and the speech button is added only when
            // Reader reports that language as available.
            String chosenLang = articleHelper.isEnglish(news) ? "en" : "es";
            Reader.isLangAvailable(this, chosenLang, available -> {
                if (!available) return;

                toolbar.tts(() -> {
                    Bundle hintsBundle = new Bundle();
                    hintsBundle.putInt("hint_content_type", EndiMediaService.CONTENT_TYPE_TTS);
                    // The whole article goes to the media service as JSON inside the connection
                    // hints.
                    hintsBundle.putString("extra_news", new Gson().toJson(news));
                    new EndiMediaBrowser(this, hintsBundle, EndiMediaService.class).connect(() -> {
                        MediaControllerCompat mediaController = MediaControllerCompat.getMediaController(this);
                        // Any playback is stopped first, then this article starts with its id as
                        // the media id.
                        mediaController.getTransportControls().stop();
                        mediaController.getTransportControls().playFromMediaId(String.valueOf(news.id), null);
                    });
                });
            });
        }
    }

    private void refresh() {
        if (newsFragment == null) {
            Log.e(TAG, "NewsFragment instance not ready");
            return;
        }

        // These are the extras of the latest intent, because onNewIntent stores it with setIntent.
        String id = getIntent().getStringExtra(EXTRA_ID);
        String uri = getIntent().getStringExtra(EXTRA_URI);
        if (id == null && uri == null) {
            Log.e(TAG, "Can't update news without id or uri");
            return;
        }

        swipeRefresh.setRefreshing(true);
        // When both extras are present, the id wins over the url path.
        fetch(this, id == null ? uri : id, (news, error) -> {
            // A response that arrives while the activity is finishing is dropped before it touches
            // any views.
            if (isFinishing()) {
                return;
            }
            swipeRefresh.setRefreshing(false);

            /*
              There might be a malformed response, we must check this desired values
             */
            if (news == null || news.primarySection == null || news.subsection == null
                    || news.headline == null) {
                // The error view offers a retry through refresh, or closes the activity.
                errorNetwork(error, this::refresh, this::finish);
                return;
            }

            this.news = news;
            // The fragment is updated before onNewsRefreshed, which hands the same recycler to the
            // Piano helper.
            App.checkConfig(() -> {
                newsFragment.updateRecycler(this.news);
                onNewsRefreshed();
            });
        });
    }

    public void onNewsRefreshed() {
        if (news == null) return;
        updateToolbar();

        // The Piano helper is built only when Piano is enabled and App.newsNextFree is false; its
        // error path acts like a back press.
        if (App.isPianoEnabled() && !App.newsNextFree) {
            pianoEndiHelper = PianoEndiHelper.with(this, news)
                    .setRecycler(newsFragment.getRecycler())
                    .success(null)
                    .error(this::onBackPressed)
                    .composer();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result)
    {
        super.onActivityResult(requestCode, resultCode, result);
        if (pianoEndiHelper != null) {
            // Activity results are passed to the Piano helper after the base class has handled
            // them.
            pianoEndiHelper.onActivityResult(requestCode, resultCode, result);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (pianoEndiHelper != null) {
            pianoEndiHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        if (pianoEndiHelper != null) {
            // This runs on every back press, with or without comments open, and it restores the
            // overlay hidden by toolbarComments.
            pianoEndiHelper.showFullscreen();
        }
        super.onBackPressed();
        // The refresh gesture and the zero padding are restored after the back stack pops.
        swipeRefresh.setEnabled(true);
        fragmentContainer.setPadding(0, 0, 0, 0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Callback from {@link #fetch(Context, String, FetchCallback)}
     * @see #fetch(Context, String, FetchCallback)
     */
    public interface FetchCallback {
        /**
         * @param news Parsed {@link ArticleModel}, or null on failure
         * @param error Error code from the api callback
         */
        void onFetch(@Nullable ArticleModel news, int error);
    }

    /**
     * Fetch a {@link ArticleModel}
     * @param context
     * @param idOrUri param from {@link #EXTRA_ID} or {@link #EXTRA_URI}
     * @param callback {@link FetchCallback}
     */
    public static void fetch(Context context, @NonNull String idOrUri,
                             @NonNull FetchCallback callback) {
        // A missing response or article is reported as a null article with the api error code.
        Callback<ArticleResponseModel> apiCallback = Api.callback((result, error) -> {
            if (result == null || result.article == null) {
                callback.onFetch(null, error);
                return;
            }
            callback.onFetch(result.article, error);
        });
        HashMap<String, String> params = new HashMap<>();
        // A leading slash means a url path, anything else an article id
        if (idOrUri.startsWith("/")) {
            // For example "/sports/game" is sent as the url and "ABC123" as articleId.
            params.put("url", idOrUri);
        }
        else {
            params.put("articleId", idOrUri);
        }
        // The request runs asynchronously; the callback fires later, which is why refresh checks
        // isFinishing().
        new Endi().api(context).article(Endi.confFromMap(params)).enqueue(apiCallback);
    }

}
