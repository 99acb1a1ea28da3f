package com.ralsabex.nativecore.helpers;

import android.util.Log;

import com.fentario.OBSDK.Entities.OBRecommendation;
import com.fentario.OBSDK.Entities.OBRecommendationsResponse;
import com.fentario.OBSDK.FetchRecommendations.OBRequest;
import com.fentario.OBSDK.FetchRecommendations.RecommendationsListener;
import com.fentario.OBSDK.Outbrain;

import java.util.ArrayList;

/**
 * Fetches the Outbrain recommendations of one widget for an article URL.
 */
public class OutbrainHelper {

    private static final String TAG = "OutbrainHelper";

    public interface Callback {
        /**
         * Called once, on the main thread, with the recommendations in Outbrain's order; empty when
         * the fetch failed or nothing came back.
         */
        void complete(ArrayList<OBRecommendation> recommendations);
    }

    public static void recommendations(String url, String widget, Callback callback) {
        if (url == null || url.isEmpty() || widget == null || widget.isEmpty()) {
            Log.w(TAG, String.format("No url (%s) or widget (%s)", url, widget));
            callback.complete(new ArrayList<>());
            return;
        }
        try {
            Outbrain.fetchRecommendations(new OBRequest(url, widget), new RecommendationsListener() {
                @Override
                public void onOutbrainRecommendationsSuccess(OBRecommendationsResponse response) {
                    ArrayList<OBRecommendation> all = response != null ? response.getAll() : null;
                    callback.complete(all != null ? new ArrayList<>(all) : new ArrayList<>());
                }

                @Override
                public void onOutbrainRecommendationsFailure(Exception ex) {
                    Log.e(TAG, String.format("recommendations for %s: %s", url, ex != null ? ex.getMessage() : null));
                    callback.complete(new ArrayList<>());
                }
            });
        } catch (Exception e) {
            // Outbrain throws when it was never registered (no partner key).
            Log.e(TAG, "fetchRecommendations", e);
            callback.complete(new ArrayList<>());
        }
    }
}
