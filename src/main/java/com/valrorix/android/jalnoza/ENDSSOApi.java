package com.valrorix.android.jalnoza;

import com.valrorix.android.businessentities.SSOAuthUserDetails;
import com.valrorix.android.businessentities.SSORegisterUserDetails;
import com.valrorix.android.businessentities.SSOUpdateUserDetails;
import com.valrorix.android.parsers.SSOAuthSessionParser;
import com.valrorix.android.parsers.SSOCheckEmailParser;
import com.valrorix.android.parsers.SSOEditUserParser;
import com.valrorix.android.parsers.SSORegisterUserParser;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The sign-in service (host sso.example, the engage token URL's). Its answers are
 * {"status":"OK"|"VALIDATION_ERROR","result":...}, read by the SSO* parsers:
 * GET auth?token=T, GET check_email?email=E, POST users/ (register) and POST users/ID (edit), the
 * posts as form fields access_key, access_secret and user (the profile as JSON).
 * A request that fails gives null.
 */
public class ENDSSOApi {

	private static final String BASE = "https://sso.example/v1/";

	public static SSOAuthUserDetails authUser(String token) {
		String answer = get("auth?token=" + enc(token));
		return answer == null ? null : new SSOAuthSessionParser().parseAuthUserResult(answer);
	}

	/** The provider that the e-mail is registered with, or null. */
	public static String checkEmail(String email) {
		String answer = get("check_email?email=" + enc(email));
		return answer == null ? null : new SSOCheckEmailParser().parseCheckEmailDetails(answer);
	}

	public static SSORegisterUserDetails registerUser(String accessKey, String accessSecret, JSONObject user) {
		String answer = post("users/", accessKey, accessSecret, user);
		return answer == null ? null : new SSORegisterUserParser().parseRegisterUserResult(answer);
	}

	public static SSOUpdateUserDetails editUser(String userId, String accessKey, String accessSecret, JSONObject user) {
		String answer = post("users/" + enc(userId), accessKey, accessSecret, user);
		return answer == null ? null : new SSOEditUserParser().parseRegisterUserResult(answer);
	}

	private static String enc(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String get(String path) {
		return send(path, null);
	}

	private static String post(String path, String accessKey, String accessSecret, JSONObject user) {
		return send(path, "access_key=" + enc(accessKey) + "&access_secret=" + enc(accessSecret) + "&user="
				+ enc(user.toString()));
	}

	private static String send(String path, String form) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(BASE + path).openConnection();
			if (form != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				body.write(buf, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}
