// Stand-in for the SAP Gigya Android SDK's com.gigya.android.sdk.Gigya (not served by any registry).
// Sign-in is a plain form shown over the current screen: whoever fills it is signed in, nothing is checked.
// The account is kept in this app's SharedPreferences until logout. Callbacks run on the main thread.
package com.gigya.android.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.gigya.android.sdk.account.models.GigyaAccount;
import com.gigya.android.sdk.api.GigyaApiResponse;
import com.gigya.android.sdk.network.GigyaError;
import com.gigya.android.sdk.ui.plugin.GigyaPluginEvent;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

public class Gigya<T extends GigyaAccount> {
    private static final String TAG = "Gigya(stand-in)";
    private static final String PREFS = "gigya_stand_in";
    private static final String KEY_ACCOUNT = "account";
    private static final int UNAUTHORIZED = 403005;

    private static Application application;
    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private static Gigya<?> instance;

    private final Class<T> accountClass;
    private final Handler main = new Handler(Looper.getMainLooper());

    private Gigya(Class<T> accountClass) {
        this.accountClass = accountClass;
    }

    public static void setApplication(Application app) {
        application = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) { currentActivity = new WeakReference<>(a); }
            @Override public void onActivityStarted(Activity a) {}
            @Override public void onActivityResumed(Activity a) { currentActivity = new WeakReference<>(a); }
            @Override public void onActivityPaused(Activity a) {}
            @Override public void onActivityStopped(Activity a) {}
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) {}
            @Override public void onActivityDestroyed(Activity a) {}
        });
    }

    @SuppressWarnings("unchecked")
    public static synchronized <V extends GigyaAccount> Gigya<V> getInstance(Class<V> accountClass) {
        if (application == null) throw new IllegalStateException("Gigya.setApplication must be called first");
        if (instance == null) instance = new Gigya<>(accountClass);
        return (Gigya<V>) instance;
    }

    public void init(String apiKey) {
        Log.d(TAG, "init " + apiKey);
    }

    public void getAccount(boolean invalidateCache, GigyaCallback<T> callback) {
        JSONObject account = stored();
        main.post(() -> {
            if (account == null) callback.onError(new GigyaError(UNAUTHORIZED, "Unauthorized user"));
            else callback.onSuccess(new Gson().fromJson(account.toString(), accountClass));
        });
    }

    /** Answers accounts.getAccountInfo and accounts.setAccountInfo (which merges the params into the account). */
    public void send(String api, Map<String, Object> params, GigyaCallback<GigyaApiResponse> callback) {
        JSONObject account = stored();
        main.post(() -> {
            if (account == null) {
                callback.onError(new GigyaError(UNAUTHORIZED, "Unauthorized user"));
                return;
            }
            try {
                if ("accounts.setAccountInfo".equals(api)) {
                    merge(account, new JSONObject(params));
                    store(account);
                } else if (!"accounts.getAccountInfo".equals(api)) {
                    callback.onError(new GigyaError(400001, "Unsupported by the stand-in: " + api));
                    return;
                }
                callback.onSuccess(new GigyaApiResponse(new JSONObject(account.toString()).put("errorCode", 0).put("statusCode", 200)));
            } catch (JSONException e) {
                callback.onError(GigyaError.errorFrom(e.toString()));
            }
        });
    }

    public void showScreenSet(String screensSet, boolean fullScreen, Map<String, Object> params, GigyaPluginCallback<T> callback) {
        main.post(() -> {
            Activity activity = currentActivity.get();
            if (activity == null || activity.isFinishing()) {
                Log.e(TAG, "no activity to show the screen set on");
                callback.onCanceled();
                return;
            }
            Map<String, Object> load = new HashMap<>();
            load.put("eventName", "beforeScreenLoad");
            load.put("screenSetID", screensSet);
            load.put("nextScreen", params.get("startScreen"));
            callback.onBeforeScreenLoad(new GigyaPluginEvent(load));

            EditText email = new EditText(activity);
            email.setHint("Email");
            EditText name = new EditText(activity);
            name.setHint("Name");
            LinearLayout form = new LinearLayout(activity);
            form.setOrientation(LinearLayout.VERTICAL);
            form.addView(email);
            form.addView(name);
            new AlertDialog.Builder(activity)
                    .setView(form)
                    .setPositiveButton("Sign in", (d, w) -> {
                        JSONObject account = signIn(email.getText().toString(), name.getText().toString(), params.get("regSource"));
                        callback.onLogin(new Gson().fromJson(account.toString(), accountClass));
                    })
                    .setNegativeButton("Cancel", (d, w) -> callback.onCanceled())
                    .setOnCancelListener(d -> callback.onCanceled())
                    .show();
        });
    }

    public void logout(GigyaCallback<GigyaApiResponse> callback) {
        prefs().edit().remove(KEY_ACCOUNT).apply();
        main.post(() -> callback.onSuccess(new GigyaApiResponse(new JSONObject(Map.of("errorCode", 0, "statusCode", 200)))));
    }

    private JSONObject signIn(String email, String name, Object regSource) {
        String uid = UUID.nameUUIDFromBytes(email.trim().toLowerCase().getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        long now = System.currentTimeMillis();
        long signatureTimestamp = now / 1000;
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-1");
            String signature = Base64.encodeToString(sha.digest((signatureTimestamp + "_" + uid).getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
            // The form's one name field: its first word is the first name, the rest the last name.
            String[] names = name.trim().split("\\s+", 2);
            String first = names[0], last = names.length > 1 ? names[1] : "";
            JSONObject account = new JSONObject()
                    .put("UID", uid)
                    .put("UIDSignature", signature)
                    .put("signatureTimestamp", signatureTimestamp)
                    .put("registeredTimestamp", now)
                    .put("loginProvider", "site")
                    .put("regSource", regSource)
                    .put("profile", new JSONObject().put("email", email).put("firstName", first).put("lastName", last))
                    .put("data", new JSONObject());
            store(account);
            return account;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void merge(JSONObject into, JSONObject from) throws JSONException {
        for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = from.get(key);
            Object old = into.opt(key);
            if (value instanceof JSONObject && old instanceof JSONObject) merge((JSONObject) old, (JSONObject) value);
            else into.put(key, value);
        }
    }

    private SharedPreferences prefs() {
        return application.getSharedPreferences(PREFS, 0);
    }

    private JSONObject stored() {
        String json = prefs().getString(KEY_ACCOUNT, null);
        try {
            return json == null ? null : new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    private void store(JSONObject account) {
        prefs().edit().putString(KEY_ACCOUNT, account.toString()).apply();
    }
}
