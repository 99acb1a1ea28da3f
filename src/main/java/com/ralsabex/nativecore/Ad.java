/*
 * Wraps one inline ad request and its display. Chainable setters collect the ad unit, sizes,
 * targeting, callbacks and the two views. load() asks User.current for the signed-in user, passes
 * that user's id (or null) to CxenseHelper for audience segments, and then buildAd configures a
 * fresh DFPHelper that reports back through onSuccess or onError, because this class is its
 * listener. onSuccess keeps the delivered ad view, attaches it as the container's child and
 * reveals the wrapper view, either at once or with a growing animation. mLoading stops a second
 * request while one is in flight, and show() reuses an ad that has already loaded.
 */
package com.ralsabex.nativecore;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.ralsabex.nativecore.animations.LayoutScaleAnimation;
import com.ralsabex.nativecore.helpers.CxenseHelper;
import com.ralsabex.nativecore.helpers.DFPHelper;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Ad implements DFPHelper.Listener {

    public static final String TAG = "Ad";

    private Context mContext;

    private String mAdUnitId;

    /**
     * Targeting pairs copied into DFPHelper by buildAd. The named setters such as setSection write
     * fixed keys here, addCustomTargetting adds any key, and setCustomTargetting swaps in the
     * caller's own map, so pairs added before that call are lost.
     */
    private HashMap<String, String> mCustomTargetting;

    private Runnable mSuccessCallback;

    private Runnable mErrorCallback;

    /**
     * Wrapper whose height and visibility are changed when the ad arrives or fails; the ad itself
     * is never added to it directly.
     */
    private ViewGroup mAdView;

    /**
     * Receives the ad view as its only child.
     */
    private ViewGroup mAdContainer;

    /**
     * Last ad delivered to onSuccess, so show() can attach it again without a new request; null
     * until then.
     */
    private AdManagerAdView mAd;

    private boolean mAnimateEnter = false;

    private String mSection;
    private String mSubsection;
    private String mContentId;
    private String mContentType;
    private String mPageType;
    private String mReferred;
    private String mPosition;

    private List<String> mTopics;
    private List<String> mAuthors;

    /**
     * Null means buildAd calls the no-argument DFPHelper.load(), so the helper picks its own
     * sizes.
     */
    private AdSize[] mAdSizes = null;

    /**
     * Set by load() and cleared only in onSuccess or onError.
     */
    private boolean mLoading = false;

    /**
     * With a null context nothing is assigned: load() then returns at once, and the targeting map
     * is never created.
     */
    public Ad(Context context) {
        if (context == null) {
            return;
        }

        mContext = context;
        mCustomTargetting = new HashMap<>();
    }

    public Ad setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
        return this;
    }

    public Ad setSection(String section) {
        mCustomTargetting.put("section", section);
        return this;
    }

    public Ad setSubsection(String subsection) {
        mCustomTargetting.put("subsection", subsection);
        return this;
    }

    public Ad setContentId(String contentId) {
        mCustomTargetting.put("contentId", contentId);
        return this;
    }

    public Ad setContentType(String contentType) {
        mCustomTargetting.put("contentType", contentType);
        return this;
    }

    public Ad setPageType(String pageType) {
        mCustomTargetting.put("pageType", pageType);
        return this;
    }

    public Ad setReferred(String referred) {
        mCustomTargetting.put("referred", referred);
        return this;
    }

    public Ad setPosition(String position) {
        mCustomTargetting.put("position", position);
        return this;
    }

    public Ad setSuccessCallback(Runnable callback) {
        mSuccessCallback = callback;
        return this;
    }

    public Ad setErrorCallback(Runnable callback) {
        mErrorCallback = callback;
        return this;
    }

    public Ad setAdView(ViewGroup adView) {
        mAdView = adView;
        return this;
    }

    public Ad setAdContainer(ViewGroup adContainer) {
        mAdContainer = adContainer;
        // Clears children left from an earlier ad. The container must not be null here.
        mAdContainer.removeAllViews();

        return this;
    }

    public Ad animateEnter() {
        mAnimateEnter = true;
        return this;
    }

    public Ad setTopics(List<String> topics) {
        mTopics = topics;
        return this;
    }

    public Ad setAuthors(List<String> authors) {
        mAuthors = authors;
        return this;
    }

    public Ad addCustomTargetting(String key, String value) {
        mCustomTargetting.put(key, value);
        return this;
    }

    /**
     * The map is stored as given, not copied, so later changes the caller makes to it still reach
     * the next load.
     */
    public Ad setCustomTargetting(HashMap<String, String> customTargetting) {
        mCustomTargetting = customTargetting;
        return this;
    }

    public Ad setAdSizes(AdSize... sizes) {
        mAdSizes = sizes;
        return this;
    }

    public void load() {

        // Don't try to load if we are already loading
        if(mLoading || mContext == null) return;

        mLoading = true;

        // The user lookup may finish later; a null user just means no id is sent for segments.
        User.current(user -> {

            // Get Current User UID
            String uid = null;
            if(user != null) {
                uid = user.getUID();
            }

            // The application context is passed so the segment lookup does not hold on to an
            // Activity.
            CxenseHelper.getUserSegments(mContext.getApplicationContext(), uid, cxSegments -> {
                buildAd(cxSegments);
            });

            return null;
        });
    }

    private void buildAd(List<String> cxSegments) {

        // A new helper is built for each load, so no settings carry over from an earlier request.
        DFPHelper helper = new DFPHelper(mContext)
                .setListener(this)
                .setAdType(DFPHelper.AD_TYPE_INLINE)
                .setCxSegments(cxSegments);

        if (mAdUnitId != null) {
            helper.setAdUnitId(mAdUnitId);
        }

        if (mTopics != null) {
            helper.setTopics(mTopics);
        }

        if (mAuthors != null) {
            helper.setAuthors(mAuthors);
        }

        for (Map.Entry<String, String> entry : mCustomTargetting.entrySet()) {
            helper.setCustomTargetting(entry.getKey(), entry.getValue());
        }

        // Explicit sizes win over the helper's defaults when set.
        if(mAdSizes != null) {
            helper.load(mAdSizes);
        } else {
            helper.load();
        }

    }


    public void show() {

        if(mAdContainer == null || mAdView == null) {
            Log.e(TAG, "show() called without setting adContainer or adView");
            return;
        }

        if(mAd != null) {
            // Calling onSuccess with the cached ad reattaches it and runs the reveal and the
            // success callback again.
            onSuccess(mAd);
        } else {
            load();
        }
    }

    @Override
    public void onSuccess(AdManagerAdView adView) {
        // Cleared first, so a later load() can run even when the views were never set.
        mLoading = false;

        mAd = adView;

        // The ad stays in mAd even here, so a later show() with views set can attach it.
        if (mAdContainer == null || mAdView == null) {
            return;
        }

        if (mAdContainer.getChildCount() > 0) {
            mAdContainer.removeAllViews();
        }

        // addView throws IllegalStateException when the view still has a parent, for example from
        // an earlier container. It is then detached from that parent and added again.
        try {
            mAdContainer.addView(mAd);
        } catch (IllegalStateException e) {
            ((ViewGroup)mAd.getParent()).removeView(mAd);
            mAdContainer.addView(mAd);
        }

        if (!mAnimateEnter) {
            mAdView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mAdView.setVisibility(View.VISIBLE);

            mAdView.requestLayout();

            if(mSuccessCallback != null) {
                mSuccessCallback.run();
            }
        } else {
            // Starts at 1 pixel, matching the animation's start value in setParams(1, adHeight).
            mAdView.getLayoutParams().height = 1;
            mAdView.setVisibility(View.VISIBLE);
            mAdView.requestLayout();

            // Measured at the full screen width in pixels with unbounded
            // height, to get the natural height the animation grows to.
            DisplayMetrics displayMetrics = this.mContext.getResources().getDisplayMetrics();
            float widthPixels = displayMetrics.widthPixels;
            int dfpHeight = 0;

            // For example, on a screen 1080 pixels wide this measures at exactly 1080 wide; with
            // UNSPECIFIED the size 0 in heightSpec is ignored, so the height comes from the
            // content.
            int widthSpec = View.MeasureSpec.makeMeasureSpec((int) widthPixels, View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(dfpHeight, View.MeasureSpec.UNSPECIFIED);

            mAdView.measure(widthSpec, heightSpec);

            int adHeight = mAdView.getMeasuredHeight();

            LayoutScaleAnimation a = new LayoutScaleAnimation(mAdView);
            a.setDuration(250);
            a.setParams(1, adHeight);
            mAdView.startAnimation(a);

            // Runs as soon as the animation starts, not when it ends.
            if(mSuccessCallback != null) {
                mSuccessCallback.run();
            }
        }
    }

    @Override
    public void onError(AdManagerAdView adView) {
        mLoading = false;

        if(mAdView == null) {
            return;
        }

        // Posted to the ad view so the hide runs on the UI thread. The error callback below may
        // therefore run before the wrapper is actually hidden.
        adView.post(() -> mAdView.setVisibility(View.GONE));

        if(mErrorCallback != null) {
            mErrorCallback.run();
        }
    }

    public AdManagerAdView getAdView() {
        return mAd;
    }
}
