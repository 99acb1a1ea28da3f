package com.valrorix.androidapplication.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Sharing by SMS, e-mail or the system chooser.
 */
public class ShareUtils {
	public static void sendSMS(Activity activity, String body) {
		Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		i.putExtra("sms_body", body);
		activity.startActivity(i);
	}

	public static void sendEmail(Activity activity, String subject, String body) {
		Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		i.putExtra(Intent.EXTRA_SUBJECT, subject);
		i.putExtra(Intent.EXTRA_TEXT, body);
		activity.startActivity(i);
	}

	public static void share(Activity activity, String text) {
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("text/plain");
		i.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(Intent.createChooser(i, "Compartir"));
	}
}
