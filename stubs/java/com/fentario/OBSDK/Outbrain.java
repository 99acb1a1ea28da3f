// Stand-in for the recommendations SDK's facade com.fentario.OBSDK.Outbrain (the facade is not in the tree; the
// tree's com/fentario pieces stay out of the build). fetchRecommendations asks our own placeholder host
// https://recommendations.fentario.example/recommendations?url=ARTICLE_URL&widget=WIDGET_ID, whose answer is a JSON
// array of {"content", "sourceName", "url", "thumbnail"} (format in the README, "Stand-ins"); the listener is called
// on the main thread.
package com.fentario.OBSDK;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.fentario.OBSDK.Entities.OBRecommendation;
import com.fentario.OBSDK.Entities.OBRecommendationsResponse;
import com.fentario.OBSDK.Entities.OBThumbnail;
import com.fentario.OBSDK.FetchRecommendations.OBRequest;
import com.fentario.OBSDK.FetchRecommendations.RecommendationsListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class Outbrain {
    private static String partnerKey;
    private static boolean testMode;

    public static void register(Context context, String partnerKey) throws OutbrainException {
        if (partnerKey == null || partnerKey.isEmpty()) throw new OutbrainException("empty partner key");
        Outbrain.partnerKey = partnerKey;
    }

    /** The older form (version B): no partner key is passed, so none is checked. */
    public static void register(Context context) {
        Outbrain.partnerKey = "";
    }

    public static void setTestMode(boolean testMode) {
        Outbrain.testMode = testMode;
    }

    public static String getUrl(OBRecommendation recommendation) {
        return recommendation.getUrl();
    }

    public static void fetchRecommendations(OBRequest request, RecommendationsListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                if (partnerKey == null) throw new OutbrainException("register was not called");
                String url = Uri.parse("https://recommendations.fentario.example/recommendations").buildUpon()
                        .appendQueryParameter("url", request.getUrl())
                        .appendQueryParameter("widget", request.getWidgetId())
                        .build().toString();
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                if (connection.getResponseCode() != 200) throw new OutbrainException("HTTP " + connection.getResponseCode());
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    in.transferTo(body);
                }
                JSONArray items = new JSONArray(body.toString(StandardCharsets.UTF_8.name()));
                ArrayList<OBRecommendation> all = new ArrayList<>();
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    all.add(new OBRecommendation(item.optString("content"), item.optString("sourceName"), item.optString("url"),
                            new OBThumbnail(item.optString("thumbnail", null))));
                }
                main.post(() -> listener.onOutbrainRecommendationsSuccess(new OBRecommendationsResponse(all)));
            } catch (Exception e) {
                main.post(() -> listener.onOutbrainRecommendationsFailure(e instanceof OutbrainException ? e : new OutbrainException(e)));
            }
        }).start();
    }
}
