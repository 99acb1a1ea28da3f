package com.valrorix.android.customviews;

import android.app.ProgressDialog;
import android.content.Context;

/** The one loading dialog of the news, cinema and cover flow screens. */
public class ENDProgressDialog {

	private static ProgressDialog dialog;

	public static void showProgressDialog(Context context) {
		dismissProgressDialog();
		dialog = new ProgressDialog(context);
		dialog.setMessage("Cargando...");
		dialog.setCancelable(false);
		dialog.show();
	}

	public static void dismissProgressDialog() {
		if (dialog != null) {
			try {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (IllegalArgumentException e) {
				// its window is already gone
			}
			dialog = null;
		}
	}
}
