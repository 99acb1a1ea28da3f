/*
 * Opens the system share chooser for a text that contains a URL, after first replacing that URL
 * with a short link when it can. with() checks the arguments and creates an instance, and share()
 * then takes one of several paths: no shortening, a hit in the static shortCache, or a request to
 * one of two shortening services chosen by the static usingEndi flag. Each path ends by calling
 * doShare and then the optional callback. When shortening fails, the text is shared unchanged.
 */
package com.ralsabex.nativecore;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.HashMap;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class Share {

    private static final String TAG = "Share";

    /**
     * Sent as the access_token query parameter on every Bitly request; static, so it is shared by
     * all instances.
     */
    public static String token = "";
    /**
     * Chooses the shortening service for every share made after it is set.
     */
    public static boolean usingEndi = false;

    private String url;
    private String text;
    private Context context;

    /**
     * Maps each long URL to its short link for the life of the process, so a repeat share of the
     * same URL skips the network. Only successful results are stored.
     */
    private static HashMap<String, String> shortCache = new HashMap<>();
    private boolean shortLinkDisabled = false;

    private Share(Context context, String url, String text) {
        this.context = context;
        this.url = url;
        this.text = text;
    }

    public static Share with(Context context, String url, String text) {

        // Returns null when any argument is null or empty, so callers must check before chaining.
        if(context == null || url == null || url.isEmpty() || text == null || text.isEmpty()) {
            Log.e(TAG, "with(): invalid params");
            return null;
        }

        return new Share(context, url, text);
    }

    public Share disableShortLink() {
        shortLinkDisabled = true;
        return this;
    }

    public void share() {
        share(null);
    }

    public void share(Runnable callback) {

        if(shortLinkDisabled) {
            doShare();
            if(callback != null) {
                callback.run();
            }

            return;
        }

        if(shortCache.containsKey(url)) {
            // replace swaps every occurrence. For example, the text "Read X now" with X cached as
            // Y becomes "Read Y now"; a text that does not contain the URL stays unchanged.
            text = text.replace(url, shortCache.get(url));
            doShare();
            if(callback != null) {
                callback.run();
            }
            return;
        }

        if(usingEndi) {
            callBitlyEndi(url, callback);
        } else {
            callBitly(url, callback);
        }
    }

    private void callBitly(String url, Runnable callback) {
        // Built without a context, so these requests use no HTTP cache.
        Bitly b = Api.forBaseUrl(Bitly.BASE_URL).create(Bitly.class);

        Runnable cb = () -> {
            doShare();
            if(callback != null) {
                callback.run();
            }
        };

        Callback<BitlyResponse> callBitly = Api.callback((response, code) -> {

            // An HTTP success is not enough: the JSON status_code must be 200 and a non-empty
            // short URL must be present.
            if(response == null || response.status_code != 200 || response.data == null || response.data.url == null || response.data.url.isEmpty()) {
                Log.e(TAG, String.format("Error on shortUrl: %s", new Gson().toJson(response)));
                cb.run();
                return;
            }

            Log.d(TAG, String.format("shortUrl: %s", response.data.url));

            shortCache.put(url, response.data.url);
            text = text.replace(url, response.data.url);

            cb.run();
        });

        Call<BitlyResponse> shortUrl = b.shortUrl(token, url);
        shortUrl.enqueue(callBitly);
    }

    public interface Bitly {
        public static final String BASE_URL = "https://api-ssl.bitly.com/";

        @GET("/v3/shorten")
        Call<BitlyResponse> shortUrl(@Query("access_token") String token, @Query("longUrl") String url);

    }

    /**
     * Field names match the JSON keys that Gson maps by name.
     */
    public static class BitlyResponse {
        public int status_code;
        public String status_txt;
        public Data data;

        public static class Data {
            public String global_hash;
            public String hash;
            public String url;
            public int new_hash;
            public String long_url;
        }
    }

    public interface EndiBitly {
        /**
         * This service answers with the short URL as plain text, not JSON.
         */
        public static final String BASE_URL = "https://api.linkshort.example/";

        @GET("endurl/")
        Call<String> shortUrl(@Query("url") String url);

    }

    private void callBitlyEndi(String url, Runnable callback) {
        // The response converter returns the raw body string. Returning null for request bodies
        // tells Retrofit this factory does not convert them; none are needed for a GET.
        EndiBitly bitly = Api.forBaseUrl(null, EndiBitly.BASE_URL, new Converter.Factory() {
            @Override
            public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
                return new Converter<ResponseBody, String>() {
                    @Override
                    public String convert(ResponseBody value) throws IOException {
                        return value.string();
                    }
                };
            }

            @Override
            public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
                return null;
            }
        }, false).create(EndiBitly.class);

        Callback<String> callBitly = Api.callback((shortUrl, code) -> {

            // Only a non-empty reply that starts with "http" counts as a short link; anything else
            // shares the original text.
            if(shortUrl == null || shortUrl.isEmpty() || !shortUrl.startsWith("http")) {
                Log.e(TAG, String.format("Error on shortUrl: %s", shortUrl));
                doShare();
                if(callback != null) {
                    callback.run();
                }
                return;
            }

            Log.d(TAG, String.format("shortUrl: %s", shortUrl));

            shortCache.put(url, shortUrl);
            text = text.replace(url, shortUrl);

            doShare();
            if(callback != null) {
                callback.run();
            }
        });

        Call<String> shortUrl = bitly.shortUrl(url);
        shortUrl.enqueue(callBitly);
    }

    private void doShare() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, text);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the stored context is not an
        // Activity, such as an application context.
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // A null title leaves the chooser without a custom heading.
        Intent chooser = Intent.createChooser(share, null);
        chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
