/*
 * Builds Retrofit clients and turns Retrofit callbacks into a simpler listener that gets a body
 * and a status code. Each forBaseUrl overload leads to the four-argument form, which sets timeouts
 * on an OkHttp builder. It adds a disk cache shared by every client built with a context, body
 * logging when debug is on, and the interceptors in the static globalInterceptors list. Below
 * Lollipop it also sets up a TLS 1.2 socket factory. callback() passes through the HTTP code of
 * any response and replaces transport failures with fixed codes.
 */
package com.ralsabex.nativecore;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.ralsabex.nativecore.helpers.Tls12SocketFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import okhttp3.Cache;
import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Api {

    /**
     * result is null whenever the request failed or the response was not successful; statusCode is
     * then the HTTP code or one of the fixed failure codes.
     */
    public interface Listener <T> {
        void callback(T result, int statusCode);
    }

    /**
     * Read each time a client is built, so interceptors added later only affect clients built
     * after that.
     */
    public static ArrayList<Interceptor> globalInterceptors = new ArrayList<>();

    /**
     * Created once and shared; the first context's cache directory and the 10 MiB size are kept
     * for every later client.
     */
    private static Cache sharedCache;

    public static <T> Callback<T> callback(Listener <T> listener) {

        return new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {

                // A non-2xx response gives a null result but still passes the real HTTP code.
                if(!response.isSuccessful()) {
                    listener.callback(null, response.code());
                    return;
                }

                listener.callback(response.body(), response.code());
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {

                // 520 when no IOException is seen. An IOException gives 408: for example, a read
                // that waits past the 10-second timeout throws SocketTimeoutException, an
                // IOException, so the listener gets (null, 408).
                int code = 520;

                if(t != null) {
                    t.printStackTrace();
                    if(t instanceof IOException) {
                        code = 408;
                    }
                }

                listener.callback(null, code);
            }
        };
    }

    public static Retrofit forBaseUrl(String baseUrl) {
        // No context means no disk cache; Gson parses bodies and logging is off.
        return forBaseUrl(null, baseUrl, GsonConverterFactory.create(), false);
    }

    public static Retrofit forBaseUrl(Context context, String baseUrl) {
        return forBaseUrl(context, baseUrl, GsonConverterFactory.create(), false);
    }

    public static Retrofit forBaseUrl(Context context, String baseUrl, Converter.Factory factory, boolean debug) {

        Retrofit.Builder builder =  new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(factory);

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .readTimeout(10, TimeUnit.SECONDS)
                .connectTimeout(5, TimeUnit.SECONDS);

        if(context != null) {
            // 10 * 1024 * 1024 = 10,485,760 bytes.
            int cacheSize = 10 * 1024 * 1024;
            // The lock makes sure that concurrent first calls create only one Cache on the
            // directory.
            synchronized (Api.class) {
                if(sharedCache == null) {
                    sharedCache = new Cache(context.getCacheDir(), cacheSize);
                }
            }
            clientBuilder.cache(sharedCache);

        }

        if(debug) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            // BODY level logs headers and full request and response bodies.
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);

            clientBuilder.addInterceptor(logging);
        }

        // Added after the logging interceptor, in list order; OkHttp runs application interceptors
        // in the order they were added.
        if(globalInterceptors != null && globalInterceptors.size() > 0) {

            for(Interceptor i : globalInterceptors) {
                clientBuilder.addInterceptor(i);
            }

        }

        // Enable TLS 1.2 on pre-Lollipop devices
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            try {
                SSLContext sc = SSLContext.getInstance("TLSv1.2");

                // Null arguments select the default key managers, trust managers and random
                // source.
                sc.init(null, null, null);


                ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                        .tlsVersions(TlsVersion.TLS_1_1, TlsVersion.TLS_1_2)
                        .cipherSuites(
                                CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA,
                                CipherSuite.TLS_RSA_WITH_AES_128_CBC_SHA,
                                CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA,
                                CipherSuite.TLS_RSA_WITH_AES_256_CBC_SHA,
                                CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                                CipherSuite.TLS_ECDHE_RSA_WITH_CHACHA20_POLY1305_SHA256,
                                CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA,
                                CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA256,
                                CipherSuite.TLS_RSA_WITH_AES_128_GCM_SHA256,
                                CipherSuite.TLS_RSA_WITH_AES_128_CBC_SHA,
                                CipherSuite.TLS_RSA_WITH_AES_128_CBC_SHA256,
                                CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384,
                                CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA,
                                CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA384,
                                CipherSuite.TLS_RSA_WITH_AES_256_GCM_SHA384,
                                CipherSuite.TLS_RSA_WITH_AES_256_CBC_SHA,
                                CipherSuite.TLS_RSA_WITH_AES_256_CBC_SHA256
                        )
                        .build();

                // OkHttp tries the specs in order: the custom TLS 1.1/1.2 spec first, then the
                // broader fallbacks, and CLEARTEXT lets plain http URLs work.
                List<ConnectionSpec> specs = new ArrayList<>();
                specs.add(cs);
                specs.add(ConnectionSpec.MODERN_TLS);
                specs.add(ConnectionSpec.COMPATIBLE_TLS);
                specs.add(ConnectionSpec.CLEARTEXT);

                clientBuilder
                        .sslSocketFactory(new Tls12SocketFactory(sc.getSocketFactory()))
                        .connectionSpecs(specs);

            } catch (Exception exc) {
                // On failure the client is still built, just without these TLS settings.
                exc.printStackTrace();
                Log.e("Composer", "Error while setting TLS 1.2", exc);
            }

        }

        OkHttpClient okhttp = clientBuilder.build();

        builder.client(okhttp);

        return builder.build();

    }
}
