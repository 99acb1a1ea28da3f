package com.ralsabex.nativecore.helpers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import java.text.Normalizer;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Loads one Ad Manager banner: builds the view with its ad unit and sizes, and a request carrying
 * the app-wide targeting (environment, publisher, srcProd, set once from GfrApplication) plus the
 * segments, topics, authors and custom keys given here. The result goes to the Listener with the
 * view, loaded or not.
 */
public class DFPHelper {

    public static final String TAG = "DFPHelper";

    /**
     * Ad types pick the sizes that load() asks for when none are given.
     */
    public static final int AD_TYPE_BANNER = 0;
    public static final int AD_TYPE_INLINE = 1;

    public static String sEnvironment = "";
    public static String sPublisher = "";
    public static boolean sDebug = false;
    public static String sSrcProd = "";

    public interface Listener {
        void onSuccess(AdManagerAdView adView);

        void onError(AdManagerAdView adView);
    }

    private final Context mContext;
    private Listener mListener;
    private int mAdType = AD_TYPE_BANNER;
    private String mAdUnitId;
    private List<String> mCxSegments;
    private List<String> mTopics;
    private List<String> mAuthors;
    private final LinkedHashMap<String, String> mCustomTargetting = new LinkedHashMap<>();

    public DFPHelper(Context context) {
        mContext = context;
    }

    public DFPHelper setListener(Listener listener) {
        mListener = listener;
        return this;
    }

    public DFPHelper setAdType(int adType) {
        mAdType = adType;
        return this;
    }

    public DFPHelper setCxSegments(List<String> cxSegments) {
        mCxSegments = cxSegments;
        return this;
    }

    public DFPHelper setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
        return this;
    }

    public DFPHelper setTopics(List<String> topics) {
        mTopics = topics;
        return this;
    }

    public DFPHelper setAuthors(List<String> authors) {
        mAuthors = authors;
        return this;
    }

    /**
     * A null value removes the key.
     */
    public DFPHelper setCustomTargetting(String key, String value) {
        if (value == null) mCustomTargetting.remove(key);
        else mCustomTargetting.put(key, value);
        return this;
    }

    public void load() {
        load(sizesForType(mAdType));
    }

    /**
     * The view is made on the main thread, where views belong; callers may be on a network thread.
     */
    public void load(AdSize... sizes) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> doLoad(sizes));
        } else {
            doLoad(sizes);
        }
    }

    private void doLoad(AdSize[] sizes) {
        final AdManagerAdView adView = new AdManagerAdView(mContext);

        if (mAdUnitId == null || mAdUnitId.isEmpty()) {
            Log.e(TAG, "Empty adUnitId, can't continue");
            if (mListener != null) mListener.onError(adView);
            return;
        }

        adView.setAdUnitId(mAdUnitId);
        adView.setAdSizes(sizes == null || sizes.length == 0 ? sizesForType(mAdType) : sizes);

        final AdManagerAdRequest request = buildRequest();
        if (sDebug) {
            Log.d(TAG, String.format("unit: %s, targetting: %s", mAdUnitId, request.getCustomTargeting()));
        }

        final long loadStart = System.currentTimeMillis();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (sDebug) {
                    Log.d(TAG, String.format("loaded %s in %d ms", mAdUnitId, System.currentTimeMillis() - loadStart));
                }
                if (mListener != null) mListener.onSuccess(adView);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                Log.e(TAG, String.format("error %d for %s: %s", error.getCode(), mAdUnitId, error.getMessage()));
                if (mListener != null) mListener.onError(adView);
            }
        });
        adView.loadAd(request);
    }

    /**
     * Same keys as the scroll-to-reveal request: the app-wide ones when set, then the lists when
     * not empty, then the custom keys, which may override "referred" and the rest.
     */
    private AdManagerAdRequest buildRequest() {
        AdManagerAdRequest.Builder builder = new AdManagerAdRequest.Builder();
        if (sEnvironment != null && !sEnvironment.isEmpty())
            builder.addCustomTargeting("environment", sEnvironment);
        if (sPublisher != null && !sPublisher.isEmpty())
            builder.addCustomTargeting("publisher", sPublisher);
        if (sSrcProd != null && !sSrcProd.isEmpty())
            builder.addCustomTargeting("srcProd", sSrcProd);
        if (mCxSegments != null && mCxSegments.size() > 0)
            builder.addCustomTargeting("cxsegments", mCxSegments);
        if (mTopics != null && mTopics.size() > 0)
            builder.addCustomTargeting("topics", mTopics);
        if (mAuthors != null && mAuthors.size() > 0)
            builder.addCustomTargeting("author", mAuthors);
        for (Map.Entry<String, String> entry : mCustomTargetting.entrySet()) {
            builder.addCustomTargeting(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    private static AdSize[] sizesForType(int adType) {
        if (adType == AD_TYPE_INLINE) {
            return new AdSize[]{AdSize.BANNER, AdSize.LARGE_BANNER, AdSize.MEDIUM_RECTANGLE};
        }
        return new AdSize[]{AdSize.BANNER};
    }

    /**
     * Section ids and names to the form the ad units and targeting use: the last path segment,
     * lower case, without accents, words joined by '-'. "/noticias/politica" gives "politica",
     * "/noticias" gives "noticias" and "Estilos de Vida" gives "estilos-de-vida". Null stays null.
     */
    public static String parseSection(String section) {
        if (section == null) return null;
        String last = "";
        for (String part : section.split("/")) {
            if (!part.trim().isEmpty()) last = part;
        }
        return slug(last);
    }

    /**
     * "José Pérez Ruiz" gives "jose-perez-ruiz". Null stays null.
     */
    public static String normalizeAuthorName(String name) {
        if (name == null) return null;
        return slug(name);
    }

    private static String slug(String text) {
        String plain = Normalizer.normalize(text, Normalizer.Form.NFD)
                .replaceAll("\\p{M}", "")
                .toLowerCase(Locale.ROOT)
                .trim();
        return plain.replaceAll("[^a-z0-9_]+", "-").replaceAll("^-+|-+$", "");
    }
}
