// Stand-in for the Engage sign-in library (on no registry). Its dialog is a plain form (name and
// e-mail) that signs in whoever fills it, as provider "form": it posts the fields to the app's token
// URL (form fields name, email) and hands the answer to the delegate, after reporting the profile
// {displayName, email}. Cancel reports jrAuthenticationDidNotComplete.
package com.jalnoza.android.engage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jalnoza.android.engage.net.async.HttpResponseHeaders;
import com.jalnoza.android.engage.types.JRDictionary;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class JREngage {
    private static final String PROVIDER = "form";
    private static JREngage instance;

    private final Activity activity;
    private final String tokenUrl;
    private final JREngageDelegate delegate;

    private JREngage(Activity activity, String tokenUrl, JREngageDelegate delegate) {
        this.activity = activity;
        this.tokenUrl = tokenUrl;
        this.delegate = delegate;
    }

    public static JREngage initInstance(Activity activity, String appId, String tokenUrl, JREngageDelegate delegate) {
        instance = new JREngage(activity, tokenUrl, delegate);
        return instance;
    }

    public static JREngage getInstance() {
        return instance;
    }

    /** Forgets the signed-in user; the form has no session of its own to end. */
    public void signoutUserForAllProviders() {
    }

    public void showAuthenticationDialog() {
        LinearLayout form = new LinearLayout(activity);
        form.setOrientation(LinearLayout.VERTICAL);
        final EditText name = new EditText(activity);
        name.setHint("Nombre");
        final EditText email = new EditText(activity);
        email.setHint("E-mail");
        form.addView(name);
        form.addView(email);
        new AlertDialog.Builder(activity).setTitle("Entrar").setView(form)
                .setPositiveButton("Entrar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int w) {
                        signIn(name.getText().toString(), email.getText().toString());
                    }
                })
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int w) {
                        delegate.jrAuthenticationDidNotComplete();
                    }
                }).show();
    }

    private void signIn(final String name, final String email) {
        JRDictionary profile = new JRDictionary();
        profile.put("displayName", name);
        profile.put("email", email);
        JRDictionary authInfo = new JRDictionary();
        authInfo.put("profile", profile);
        delegate.jrAuthenticationDidSucceedForUser(authInfo, PROVIDER);
        new Thread() {
            public void run() {
                int status = 0;
                String payload = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(tokenUrl).openConnection();
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = conn.getOutputStream();
                    out.write(("name=" + URLEncoder.encode(name, "UTF-8") + "&email=" + URLEncoder.encode(email, "UTF-8")).getBytes("UTF-8"));
                    out.close();
                    status = conn.getResponseCode();
                    if (status == HttpURLConnection.HTTP_OK) {
                        InputStream in = conn.getInputStream();
                        ByteArrayOutputStream body = new ByteArrayOutputStream();
                        byte[] buf = new byte[4096];
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            body.write(buf, 0, n);
                        }
                        in.close();
                        payload = body.toString("UTF-8");
                    }
                } catch (Exception e) {
                    payload = null;
                }
                final int code = status;
                final String answer = payload;
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (answer != null) {
                            delegate.jrAuthenticationDidReachTokenUrl(tokenUrl, new HttpResponseHeaders(code), answer, PROVIDER);
                        } else {
                            delegate.jrAuthenticationCallToTokenUrlDidFail(tokenUrl, new JREngageError("HTTP " + code), PROVIDER);
                        }
                    }
                });
            }
        }.start();
    }
}
