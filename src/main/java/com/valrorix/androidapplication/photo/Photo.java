/*
 * Shows one photo article. It reads an article id or path from the launching intent, fetches the
 * article, and hands it to a PhotoFragment while setting up the toolbar, the paywall helper and
 * analytics. Pull-to-refresh (phones only) and the retry action both go back through refresh,
 * which re-reads the intent each time. Opening comments puts a comments fragment over the hidden
 * photo fragment on the back stack, and onBackPressed resets that state.
 */
package com.valrorix.androidapplication.photo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valrorix.androidapplication.App;
import com.valrorix.androidapplication.Main;
import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.helpers.ArticleHelper;
import com.valrorix.androidapplication.helpers.GADimensionHelper;
import com.valrorix.androidapplication.helpers.OrientationHelperKt;
import com.valrorix.androidapplication.helpers.PianoEndiHelper;
import com.valrorix.androidapplication.services.Endi;
import com.valrorix.androidapplication.view.SingleToolbar;
import com.ralsabex.nativecore.Analytics;
import com.ralsabex.nativecore.Api;
import com.ralsabex.nativecore.Share;
import com.ralsabex.nativecore.helpers.OpenwebWrapperFragment;
import com.ralsabex.nativecore.helpers.ParselyHelper;
import com.ralsabex.nativecore.models.arc.ArticleModel;
import com.ralsabex.nativecore.models.arc.ArticleResponseModel;

import java.util.HashMap;

import retrofit2.Callback;

public class Photo extends Main {
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_URI = "uri";

    private SingleToolbar toolbar;
    private SwipeRefreshLayout swipeRefresh;
    private PhotoFragment photoFragment;

    /**
     * Null until a fetch succeeds; bind and the comments action read it.
     */
    private ArticleModel photo;
    private PianoEndiHelper pianoEndiHelper;
    /**
     * Stops a second comments fragment being stacked; set when comments open and cleared on every
     * back press.
     */
    private boolean showingComments;

    @Override
    protected int getContentViewId() {
        return R.layout.photo;
    }

    @Override
    public int getErrorContainerId() {
        return R.id.content_container;
    }

    @Override
    protected boolean hasBottomNavigation() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toolbar = findViewById(R.id.toolbar);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(this::refresh);
        // On tablets pull-to-refresh stays off, and onBackPressed keeps to the same rule when it
        // re-enables the layout.
        if (App.isTablet) {
            swipeRefresh.setEnabled(false);
        }

        photoFragment = new PhotoFragment();

        try {
            String id = getIntent().getStringExtra(EXTRA_ID);
            String uri = getIntent().getStringExtra(EXTRA_URI);
            if (id != null || uri != null) {
                refresh();
            } else {
                // Missing both extras is sent into the catch, so it gets the same toast-and-close
                // handling as any other startup failure.
                throw new Exception("No id or uri received.");
            }
        } catch (Exception e) {
            Toast.makeText(this, R.string.error_api, Toast.LENGTH_LONG).show();
            // The finish is posted so it runs after onCreate returns; returning here also skips
            // adding the photo fragment.
            swipeRefresh.post(() -> ActivityCompat.finishAfterTransition(this));
            return;
        }

        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_container, photoFragment)
                .commit();
    }

    @Override
    public View getLoadingView() {
        return swipeRefresh;
    }

    private void refresh() {
        Intent i = getIntent();
        if (i == null) return;
        String id = i.getStringExtra(EXTRA_ID);
        String uri = i.getStringExtra(EXTRA_URI);
        if (id == null && uri == null) return;

        // The id wins when both extras are present.
        String idOrUri = id == null ? uri : id;

        swipeRefresh.setRefreshing(true);
        fetch(this, idOrUri, (photo, errorCode) -> {
            // The callback can arrive after the user has left, so a finishing activity ignores the
            // result.
            if (isFinishing()) {
                return;
            }
            swipeRefresh.setRefreshing(false);
            if (photo == null) {
                // The error view offers a retry, which repeats this whole refresh, or closes the
                // screen.
                errorNetwork(errorCode, this::refresh, () -> finish());
                return;
            }

            Photo.this.photo = photo;
            photoFragment.bind(photo);
            bind();
        });
    }

    private void commentsAction() {
        if (showingComments) {
            return;
        }
        if (pianoEndiHelper != null) {
            pianoEndiHelper.hideFullscreen();
        }
        swipeRefresh.setEnabled(false);
        showingComments = true;
        // The conversation key joins content type and id with a dash; for example, type "gallery"
        // and id "ABC" give "gallery-ABC".
        String conversationId = String.format("%s-%s", photo.contentType, photo.id);
        Bundle args = new Bundle();
        args.putString("arg_conversation_id", conversationId);
        OpenwebWrapperFragment openwebFragment = new OpenwebWrapperFragment();
        openwebFragment.setArguments(args);
        // The photo fragment is hidden rather than removed and the step goes on the back stack, so
        // a back press pops the comments and shows the photo again.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_container, openwebFragment)
                .hide(photoFragment)
                .addToBackStack("comments")
                .commit();

        HashMap<String, String> params = new HashMap<>();
        params.put("Title", photo.headline);
        params.put("Orientation", OrientationHelperKt.analyticsOrientation(this));
        Analytics.eventMultiple(this, "View_Comments", params);
    }

    public void bind() {
        ArticleHelper helper = new ArticleHelper();
        String canonicalUrl = helper.fullUrl(photo.canonicalUrl);

        if (!photo.disableComments) {
            toolbar.comments(() -> commentsAction());
        } else {
            toolbar.comments(null);
        }

        toolbar.share(() -> {
            // canonicalUrl is computed once per bind and captured here; the refresh spinner serves
            // as progress while sharing and is stopped by the share callback.
            if (photo != null && canonicalUrl != null) {
                swipeRefresh.setRefreshing(true);
                Analytics.firebaseEvent(this, "share", "content_type=photo", String.format("item_id=%s", photo.id));
                Share.with(this, canonicalUrl, photo.headline + " " + canonicalUrl).share(() -> {
                    swipeRefresh.setRefreshing(false);
                });
            }
        });

        if (photo.subsection == null) {
            toolbar.setTitle(photo.headline);
        } else {
            toolbar.setTitle(photo.subsection.name);
        }

        // piano runs on each bind, so a refresh builds a new helper that replaces the previous
        // one.
        piano();

        Analytics.screen(this, "Gallery_Detail");
        HashMap<String, String> params = new HashMap<>();
        params.put("Title", photo.headline);
        params.put("Orientation", OrientationHelperKt.analyticsOrientation(this));
        if (photo.primarySection != null) {
            params.put("Section", photo.primarySection.name);
        }
        if (photo.subsection != null) {
            params.put("Subsection", photo.subsection.name);
        }
        new GADimensionHelper(this).event("Gallery_Detail", params);

        new ParselyHelper().track(photo.canonicalUrl);
    }

    private void piano() {
        // The paywall helper is built only when Piano is enabled and newsNextFree is off;
        // otherwise the field keeps its previous value, which is null on the first bind. Its error
        // action leaves the screen through onBackPressed.
        if (App.isPianoEnabled() && !App.newsNextFree) {
            pianoEndiHelper = PianoEndiHelper.with(this, photo)
                    .setRecycler(photoFragment.getRecycler())
                    .success(null)
                    .error(() -> onBackPressed())
                    .composer();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the paywall helper only once piano has created it.
        if (pianoEndiHelper != null) {
            pianoEndiHelper.onActivityResult(requestCode, resultCode, data);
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
        // Brings back the paywall overlay that commentsAction hid, before the back stack is
        // popped. The comments flag and swipe refresh are reset afterwards, even when this back
        // press closes the activity.
        if (pianoEndiHelper != null) {
            pianoEndiHelper.showFullscreen();
        }
        super.onBackPressed();
        showingComments = false;
        if (!App.isTablet) {
            swipeRefresh.setEnabled(true);
        }
    }

    public interface FetchCallback {
        void onFetch(ArticleModel photo, int errorCode);
    }

    /**
     * Looks up an article through Endi's api and reports it to the callback; a null response, or
     * one without an article, gives a null article with the error code. A value starting with "/"
     * is sent as a url and anything else as an articleId. For example, "/fotos/gallery" gives
     * {url: "/fotos/gallery"} and "ABC123" gives {articleId: "ABC123"}.
     */
    public static void fetch(Context context, String idOrUri, FetchCallback callback) {
        Callback<ArticleResponseModel> apiCallback = Api.callback((response, errorCode) -> {
            if (response == null || response.article == null) {
                callback.onFetch(null, errorCode);
                return;
            }
            callback.onFetch(response.article, errorCode);
        });
        HashMap<String, String> conf = new HashMap<>();
        if (idOrUri.startsWith("/")) {
            conf.put("url", idOrUri);
        } else {
            conf.put("articleId", idOrUri);
        }
        String confString = Endi.confFromMap(conf);
        new Endi().api(context).article(confString).enqueue(apiCallback);
    }
}
