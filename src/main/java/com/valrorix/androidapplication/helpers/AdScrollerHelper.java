/*
 * Requests one custom-format ad with targeting built from the setters and the user's segments,
 * then shows its image in one of two ways. An image shorter than the threshold goes to the Adapter
 * as an inline drawable. A taller one goes into the SimpleDraweeView as a scroll-to-reveal banner,
 * whose animation a RecyclerView scroll listener starts when the ad row is visible. Callers set
 * adUnitId and any targeting before calling load(), which runs user lookup, segment lookup,
 * request and display one after another. The context and both views are held weakly, and each step
 * re-checks ref() before using them. After a load succeeds, a lifecycle receiver reloads the ad on
 * a resume that follows a pause.
 */
package com.valrorix.androidapplication.helpers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrorix.androidapplication.App;
import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.view.AdVH;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.ralsabex.nativecore.User;
import com.ralsabex.nativecore.helpers.CxenseHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeCustomFormatAd;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Helper to simplify using an scroll-to-reveal ad
 */

public class AdScrollerHelper {

    private static final String TAG = "AdScrollerHelper";

    //Minimum image height (dp) to show scroll-to-reveal
    private static final int BANNER_THRESHOLD = 251;

    /**
     * Held weakly so these do not keep the context or views from being collected; any of them can
     * become null between asynchronous steps, which is why every step calls ref() first.
     */
    private WeakReference<Context> contextRef;
    private WeakReference<SimpleDraweeView> adScrollToRevealRef;
    private WeakReference<RecyclerView> recyclerRef;
    private Adapter adapter;

    /**
     * Adapter position of the ad row; the scroll listener compares the first and last visible
     * positions against it, and it stays 0 until setAdapterAdPos is called.
     */
    private int adapterAdPos = 0;
    private String section;
    private String subsection;
    private String contentType;
    private String contentId;
    private String pageType;
    private String position;
    private String adUnitId;
    private List<String> topics;
    private List<String> authors;
    /**
     * Set by the ad's click listeners and cleared on the next resume, so coming back from the ad's
     * click-through does not trigger a reload.
     */
    private boolean leftAppFromAd = false;
    /**
     * Ensures loaded() registers only one lifecycle receiver per helper, even though each refresh
     * calls loaded() again.
     */
    private boolean listeningLifecycleEvents = false;
    /**
     * Kept so the previous listener can be removed before a new one is added on a later load.
     */
    private RecyclerView.OnScrollListener scrollListener;

    public void setAdapterAdPos(int adapterAdPos) {
        this.adapterAdPos = adapterAdPos;
    }

    public AdScrollerHelper(Context context, SimpleDraweeView scrollRevealView, Adapter adapter, RecyclerView recyclerView) {
        this.contextRef = new WeakReference<>(context);
        this.adScrollToRevealRef = new WeakReference<>(scrollRevealView);
        this.adapter = adapter;
        this.recyclerRef = new WeakReference<>(recyclerView);
    }

    public void setSection(String section) {
        this.section = section;
    }

    public void setSubSection(String subsection) {
        this.subsection = subsection;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setTopics(List<String> topics) {
        this.topics = topics;
    }

    public void setAuthors(List<String> authors) {
        this.authors = authors;
    }

    /**
     * True only when the context, the reveal view and the recycler all still exist; the helper
     * dereferences them with get() only after this check.
     */
    private boolean ref() {
        return contextRef.get() != null && adScrollToRevealRef.get() != null && recyclerRef.get() != null;
    }

    /**
     * Load the ad
     */
    public void load() {
        // Nothing can be shown once any referent is gone, so the load is skipped; an ad unit id is
        // also required for the AdLoader.
        if (!ref()) return;
        if (adUnitId == null) {
            Log.e(TAG, "Empty adUnitId, can't continue");
            return;
        }
        Log.d(TAG, "Loading ad...");
        //Clear old one
        adapter.setAdReveal(new int[]{0, 0}, null, null);
        // The view is hidden and emptied so an earlier creative is not visible while the new
        // request is pending.
        adScrollToRevealRef.get().setVisibility(View.GONE);
        adScrollToRevealRef.get().setImageDrawable(null);
        //Current user and their segments to setup the AdRequest
        User.current(user -> {
            // With no current user a null UID is passed; the segments callback can run later, so
            // loadScrollToRevealAd checks ref() again.
            CxenseHelper.getUserSegments(contextRef.get(), (user == null ? null : user.getUID()), segments -> loadScrollToRevealAd(segments));
            return null;
        });
    }

    private void loadScrollToRevealAd(List<String> segments) {
        if (!ref()) return;
        Context context = contextRef.get();
        AdManagerAdRequest.Builder targeting = new AdManagerAdRequest.Builder();
        // These four keys are always sent; the optional keys below are added only when set, and
        // lists only when they are non-empty.
        targeting.addCustomTargeting("referred", "internal");
        targeting.addCustomTargeting("environment", context.getString(R.string.key_dfp_env));
        targeting.addCustomTargeting("publisher", context.getString(R.string.key_dfp_publisher));
        targeting.addCustomTargeting("srcProd", "app:valrorix.com:mobile:smartphone:android");
        if (this.section != null)
            targeting.addCustomTargeting("section", this.section);
        if (this.subsection != null)
            targeting.addCustomTargeting("subsection", this.subsection);
        if (this.contentId != null)
            targeting.addCustomTargeting("contentId", this.contentId);
        if (this.contentType != null)
            targeting.addCustomTargeting("contentType", this.contentType);
        if (this.pageType != null)
            targeting.addCustomTargeting("pageType", this.pageType);
        if (this.position != null)
            targeting.addCustomTargeting("position", this.position);
        if (segments != null && segments.size() > 0) {
            targeting.addCustomTargeting("cxsegments", segments);
        }
        if (topics != null && topics.size() > 0)
            targeting.addCustomTargeting("topics", topics);
        if (authors != null && authors.size() > 0)
            targeting.addCustomTargeting("author", authors);
        final AdManagerAdRequest adRequest = targeting.build();
        Log.d(TAG, String.format("unit: %s, targetting: %s", adUnitId, adRequest.getCustomTargeting()));
        // Captured here and read in onAdLoaded to log how long the request took.
        final long loadStartTimestamp = System.currentTimeMillis();
        // Only the custom format whose template id comes from resources is requested;
        // showScrollToRevealAd receives the ad, and no custom-click handler is given (null).
        final AdLoader adloader = new AdLoader.Builder(context, adUnitId)
                .forCustomFormatAd(context.getString(R.string.key_dfp_scroller_template), this::showScrollToRevealAd, null)
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError errorCode) {
                        Log.e(TAG, String.format("error: %d", errorCode.getCode()));
                        // The adapter is told about the failure; the reveal view stays hidden
                        // because load() already set it to GONE.
                        adapter.adRevealFailedToLoad();
                    }

                    @Override
                    public void onAdLoaded() {
                        // Milliseconds divided by 1000f; for example 1500 ms elapsed gives 1.5
                        // seconds.
                        float loadTime = (System.currentTimeMillis() - loadStartTimestamp) / 1000f;
                        Log.i(TAG, String.format("Load time for %s in position %s: %f seconds", adUnitId, adRequest.getCustomTargeting().get("position"), loadTime));
                        // Makes the reveal view visible and, on the first success only, starts
                        // watching pause and resume.
                        loaded();
                    }

                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdClosed() {
                    }
                }).build();
        adloader.loadAd(adRequest);
    }

    private void impression(NativeCustomFormatAd ad) {
        // Called after the image has been handed to the adapter; a null bitmap on the URL path
        // returns before this is reached.
        ad.recordImpression();
    }

    /**
     * After loading the ad, evaluates the scrolling-to-reveal logic with the image loaded and showing
     */
    private void showScrollToRevealAd(NativeCustomFormatAd ad) {
        if (!ref()) return;
        Context context = contextRef.get();
        String imageKey = context.getString(R.string.key_dfp_scroller_key_img);
        String isGIFKey = context.getString(R.string.key_dfp_scroller_key_gif);
        NativeAd.Image image = ad.getImage(imageKey);
        // Converts the dp threshold to pixels with rounding: 251 dp at density 1.5 is 376.5 + 0.5,
        // which gives 377 px.
        int ADKIT_BANNER_THRESHOLD = (int) (BANNER_THRESHOLD * context.getResources().getDisplayMetrics().density + 0.5f);
        // Tablets show the whole image; phones crop it to fill the view.
        ScalingUtils.ScaleType scaleType = App.isTablet ? ScalingUtils.ScaleType.FIT_CENTER : ScalingUtils.ScaleType.CENTER_CROP;
        // parseBoolean yields false for a missing asset or any text other than "true" in any case,
        // so GIF handling is chosen only when it is requested explicitly.
        boolean isGIF = Boolean.parseBoolean((String) ad.getText(isGIFKey));
        // The creative comes either as an image asset with a drawable, or, in the else branch, as
        // a URL text asset that is fetched through Fresco.
        if (image != null) {
            int bannerH = image.getDrawable().getIntrinsicHeight();
            int bannerW = image.getDrawable().getIntrinsicWidth();
            // The adapter always receives the intrinsic size, drawable and click handler here,
            // even for a tall banner; its row layout then picks inline or reveal mode from the
            // height.
            adapter.setAdReveal(new int[]{bannerW, bannerH}, image.getDrawable(), v -> {
                leftAppFromAd = true;
                ad.performClick(imageKey);
            });
            // The impression is recorded before the height check, so short inline images are
            // counted as well.
            impression(ad);
            //Only show ad if scroll-to-reveal threshold is valid
            if (bannerH < ADKIT_BANNER_THRESHOLD)
                return;
            // Only images at least the threshold height reach this point; a GIF is loaded from its
            // URI with autoplay, while a static image is shown as the hierarchy's placeholder
            // drawable.
            if (isGIF) {
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setUri(image.getUri())
                        .setAutoPlayAnimations(true)
                        .build();
                adScrollToRevealRef.get().setController(controller);
            } else {
                GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(context.getResources())
                        .setPlaceholderImage(image.getDrawable())
                        .setPlaceholderImageScaleType(scaleType)
                        .build();
                adScrollToRevealRef.get().setHierarchy(hierarchy);
            }
            // Registered only for tall banners, since short images are shown inline by the
            // adapter.
            addScrollToRevealListener();
        } else {
            // URL fallback used when the ad has no image asset.
            String scrollerKeyURL = context.getString(R.string.key_dfp_scroller_key_url);
            Uri imageURI;
            try {
                // A missing text asset makes toString() throw; that case, or an empty URI, is
                // caught below and the method returns without changing the views.
                imageURI = Uri.parse(ad.getText(scrollerKeyURL).toString());
                if (imageURI == null || imageURI.toString().isEmpty())
                    throw new Exception("bad uri builded");
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(imageURI)
                    .build();
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            // The decoded-image request is subscribed on the UI-thread executor, so the callback
            // can touch views directly.
            DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(request, context);
            dataSource.subscribe(new BaseBitmapDataSubscriber() {
                @Override
                public void onNewResultImpl(@Nullable Bitmap bitmap) {
                    // A success and a failure both go through callback(), with null standing for
                    // failure.
                    callback(bitmap);
                }

                @Override
                public void onFailureImpl(DataSource dataSource) {
                    callback(null);
                }

                public void callback(@Nullable Bitmap bitmap) {
                    if (!ref()) return;
                    // A failed fetch reports a 0x0 size with no drawable, and no impression is
                    // recorded.
                    if (bitmap == null) {
                        adapter.setAdReveal(new int[]{0, 0}, null, null);
                        return;
                    } else {
                        int[] bannerDimensions = new int[]{bitmap.getWidth(), bitmap.getHeight()};
                        Resources resources = context.getResources();
                        // Fresco's bitmap is valid only during this callback, so a mutable copy is
                        // made for the drawable that outlives it.
                        Bitmap copyBitmap = bitmap.copy(bitmap.getConfig(), true);
                        Drawable bd = new BitmapDrawable(resources, copyBitmap);
                        View.OnClickListener listener = v -> {
                            leftAppFromAd = true;
                            ad.performClick(scrollerKeyURL);
                        };
                        // Example: with a 377 px threshold, a 300 px tall bitmap goes inline with
                        // its drawable, while a 600 px one passes a null drawable to the adapter
                        // and is drawn in the reveal view instead.
                        if (bannerDimensions[1] < ADKIT_BANNER_THRESHOLD) {
                            adapter.setAdReveal(bannerDimensions, bd, listener);
                        } else {
                            adapter.setAdReveal(bannerDimensions, null, listener);
                            if (isGIF) {
                                // Autoplay is off here, so the animation starts only when the
                                // scroll listener sees the ad row on screen.
                                DraweeController controller = Fresco.newDraweeControllerBuilder()
                                        .setUri(imageURI)
                                        .setAutoPlayAnimations(false)
                                        .build();
                                adScrollToRevealRef.get().setController(controller);
                            } else {
                                GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(resources)
                                        .setPlaceholderImage(bd)
                                        .setPlaceholderImageScaleType(scaleType)
                                        .build();
                                adScrollToRevealRef.get().setHierarchy(hierarchy);
                            }
                            addScrollToRevealListener();
                        }
                    }
                    // Reached for both short and tall bitmaps, so each successful fetch records
                    // one impression.
                    impression(ad);
                }
            }, UiThreadImmediateExecutorService.getInstance());
        }
    }

    /**
     * Procedural to play / pause based on ad positioning
     */
    private void addScrollToRevealListener() {
        // The previous listener is removed first so repeated loads do not stack scroll listeners.
        if (!ref()) return;
        if (scrollListener != null)
            recyclerRef.get().removeOnScrollListener(scrollListener);
        scrollListener = new RecyclerView.OnScrollListener() {
            private int y = 0;
            // Lets the animation start once per entry of the ad row into view; it is rearmed when
            // the row leaves the visible range.
            private boolean canPlay = true;
            // Cached on the first scroll; the recycler must use a LinearLayoutManager or the cast
            // fails.
            private LinearLayoutManager lm;
            private int zero;
            // Number of rows around the ad position within which the reveal view stays visible.
            private int itemGap = 8;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!ref()) return;
                if (lm == null)
                    lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                int frontPos = lm.findFirstVisibleItemPosition();
                int rearPos = lm.findLastVisibleItemPosition();
                // Example: with the ad at position 10 and a gap of 8, the view is VISIBLE while
                // the first visible position is at most 18 and the last is at least 2.
                int gVisibility = frontPos <= AdScrollerHelper.this.adapterAdPos + itemGap
                        && rearPos >= AdScrollerHelper.this.adapterAdPos - itemGap
                        ? View.VISIBLE
                        : View.GONE;
                adScrollToRevealRef.get().setVisibility(gVisibility);
                if (gVisibility == View.GONE) {
                    canPlay = true;
                    return;
                }
                // The ad row itself is off screen but still within the gap, so the next time it
                // scrolls in the animation may start again.
                if (frontPos > AdScrollerHelper.this.adapterAdPos || rearPos < AdScrollerHelper.this.adapterAdPos)
                    canPlay = true;
                SimpleDraweeView draweeView = adScrollToRevealRef.get();
                if (canPlay && draweeView.getController() != null) {
                    Animatable anim = draweeView.getController().getAnimatable();
                    // The animation starts only while the ad row is within the visible range and
                    // it is not already running; canPlay then blocks restarts until the row
                    // leaves.
                    if (anim != null && anim.isRunning() == false && frontPos <= AdScrollerHelper.this.adapterAdPos && rearPos >= AdScrollerHelper.this.adapterAdPos) {
                        canPlay = false;
                        anim.start();
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }
        };
        recyclerRef.get().addOnScrollListener(scrollListener);
    }

    /**
     * After loading ad, start listening for app focus changes
     */
    private void loaded() {
        Log.d(TAG, "loaded");
        View view = adScrollToRevealRef.get();
        if (view == null) return;
        view.setVisibility(View.VISIBLE);
        if (listeningLifecycleEvents) return;
        listeningLifecycleEvents = true;
        LifecycleHelper.Receiver receiver = new LifecycleHelper.Receiver() {
            // Set on pause so that only a resume following a pause reloads the ad.
            private boolean shouldRefresh = false;

            @Override
            public void onLifecycle(String event) {
                switch (event) {
                    case "pause":
                        shouldRefresh = true;
                        break;
                    case "resume":
                        // Returning from an ad click clears both flags without reloading; any
                        // other resume after a pause runs load() again.
                        if (leftAppFromAd) {
                            shouldRefresh = false;
                            leftAppFromAd = false;
                        } else if (shouldRefresh) {
                            Log.d(TAG, "refreshing");
                            load();
                            shouldRefresh = false;
                        }
                        break;
                }
            }
        };
        LifecycleHelper.setupReceiver(view, receiver);
        // API 18 and below use ViewCompat, because View.isAttachedToWindow() is unavailable there.
        boolean isAttached = Build.VERSION.SDK_INT <= 18 ?
                ViewCompat.isAttachedToWindow(view) : view.isAttachedToWindow();
        // startListening is called here only if the view is already attached.
        if (isAttached) {
            LifecycleHelper.startListening(view.getContext(), receiver);
        }
    }

    /**
     * View holder to be reused for ad
     */
    public static class AdRevealVH extends AdVH {
        public ViewGroup adSpace;
        public View adReveal;
        public View adRegular;

        public AdRevealVH(View itemView) {
            super(itemView);
            adSpace = (ViewGroup) itemView.findViewById(R.id.ad_space);
            adReveal = itemView.findViewById(R.id.ad_reveal);
            adRegular = itemView.findViewById(R.id.ad_regular);
        }

        /**
         * Rows are recycled, so the height is reset to WRAP_CONTENT on every bind before one of
         * the two modes sets it.
         */
        public void bind(Drawable drawable, int imgW, int imgH, @Nullable View.OnClickListener onClickListener, int preloaderHashCode) {
            itemView.getLayoutParams().height = RecyclerView.LayoutParams.WRAP_CONTENT;
            Context context = itemView.getContext();
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // Same dp-to-pixel threshold as in showScrollToRevealAd, so both sides pick the same
            // mode for a given height.
            int ADKIT_BANNER_THRESHOLD = (int) (BANNER_THRESHOLD * context.getResources().getDisplayMetrics().density + 0.5f);
            if (imgH < ADKIT_BANNER_THRESHOLD) {
                // No drawable below the threshold (for example after a failed fetch) collapses the
                // row to zero height.
                if (drawable == null) {
                    itemView.getLayoutParams().height = 0;
                } else {
                    if (adView.getChildCount() > 0) {
                        // A tag equal to preloaderHashCode means this container already shows that
                        // ad, so the image is not rebuilt; a different tag clears the old views.
                        if (((Integer) adView.getTag()).intValue() == preloaderHashCode)
                            return;
                        else
                            adView.removeAllViews();
                    }
                    // The image view is sized to the image's pixel width and height.
                    SimpleDraweeView imageView = new SimpleDraweeView(context);
                    ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(imgW, imgH);
                    imageView.setLayoutParams(params);
                    adView.addView(imageView);
                    final GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(context.getResources())
                            .setPlaceholderImage(drawable)
                            .build();
                    imageView.setHierarchy(hierarchy);
                    adView.setVisibility(View.VISIBLE);
                    adView.setTag(preloaderHashCode);
                    adView.setOnClickListener(onClickListener);
                    // The top space is shown only when the image is narrower than the screen.
                    adTopSpace.setVisibility(imgW < metrics.widthPixels ? View.VISIBLE : View.GONE);
                    adReveal.setVisibility(View.GONE);
                    adRegular.setVisibility(View.VISIBLE);
                }
            } else { //IS BANNER
                //Cap the reveal height to the visible screen area
                final int labelH = context.getResources().getDimensionPixelSize(R.dimen.home_ad_reveal_label);
                final int navH = context.getResources().getDimensionPixelSize(R.dimen.nav_bottom_height);
                // Example: screen 1920 px, nav bar 168 px, label 48 px gives 1920 - 168 - 192 =
                // 1560, so a 2000 px image reserves 1560 px.
                final int maxH = metrics.heightPixels - navH - labelH * 4;
                imgH = imgH > maxH ? maxH : imgH;
                adReveal.setVisibility(View.VISIBLE);
                adSpace.setOnClickListener(onClickListener);
                adRegular.setVisibility(View.GONE);
                // adSpace reserves the capped height in the row and carries the click handler.
                adSpace.getLayoutParams().height = imgH;
            }
        }
    }

    /**
     * Interface to be linked to an Adapter to
     * manage the abstract UI for SCROLL_TO_REVEAL
     */
    public interface Adapter {
        /**
         * Send size of ad, the placeholder banner and onClick to setup views
         * @param sizes
         * @param placeholder
         * @param onClickListener
         */
        void setAdReveal(int[] sizes, Drawable placeholder, View.OnClickListener onClickListener);

        /**
         * Gets current scroll-to-reveal adapter position
         *
         * @return position
         */
        int getAdRevealPos();

        /**
         * Invoked if scroll-to-reveal failed to be loaded
         */
        void adRevealFailedToLoad();
    }
}
