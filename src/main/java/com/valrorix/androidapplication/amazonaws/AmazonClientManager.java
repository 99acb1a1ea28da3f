package com.valrorix.androidapplication.amazonaws;

import android.content.SharedPreferences;

import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.valrorix.androidapplication.amazonaws.tvmclient.Response;

/**
 * Makes the S3 client from the upload keys kept in the given preferences (ACCESS_KEY_ID,
 * SECRET_KEY); without stored keys the client sends its requests unsigned.
 */
public class AmazonClientManager {
	private final SharedPreferences prefs;
	private AmazonS3Client s3;

	public AmazonClientManager(SharedPreferences prefs) { this.prefs = prefs; }

	public Response validateCredentials() {
		boolean ok = !prefs.getString("ACCESS_KEY_ID", "").isEmpty() && !prefs.getString("SECRET_KEY", "").isEmpty();
		return new Response(ok ? 200 : 401, ok ? "" : "no upload keys");
	}

	public AmazonS3Client s3() {
		if (s3 == null) s3 = new AmazonS3Client(validateCredentials().requestWasSuccessful()
				? new BasicAWSCredentials(prefs.getString("ACCESS_KEY_ID", ""), prefs.getString("SECRET_KEY", ""))
				: new AnonymousAWSCredentials());
		return s3;
	}
}
