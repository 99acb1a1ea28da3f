/*
 * Shows an alert with a title, the app icon and one OK button, using either a fixed network
 * message or a message the caller passes in. Both public methods lead to one builder path. That
 * path checks the activity, builds the dialog on the calling thread and then shows it on the UI
 * thread.
 */
package com.valrorix.androidapplication.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.WindowManager;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.app.ValroRixActivity;

public class AlertUtils {

    private static final String TITLE = "El Nuevo Día";

    private static final String NETWORK = "La aplicación de El Nuevo Día requiere conexión al Internet. Por favor verifique que su celular tenga buena conexión al Internet.";

    public static void showNetworkAlert(final Activity activity) {
        showAlert(activity, NETWORK);
    }

    public static void showErrorAlert(final Activity activity, String message) {
        showAlert(activity, message);
    }

    private static void showAlert(final Activity activity, String message) {
        // If the activity is null or already finishing, nothing happens at all: no dialog is built
        // and the loading indicator is not hidden.
        if (activity != null && !activity.isFinishing()) {
            try {
                final AlertDialog.Builder builder = new AlertDialog.Builder( activity );

                builder.setTitle(TITLE);
                builder.setMessage(message);
                builder.setIcon(R.drawable.app_icon);

                builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // dismisses itself
                    }
                });

                // Show in UI thread

                activity.runOnUiThread(new Runnable() {
                    public void run() {

                        if (activity instanceof ValroRixActivity) {
                            ((ValroRixActivity) activity).showLoading(false);
                        }

                        // The check runs again here because the runnable may run after the
                        // activity has started finishing. Showing a dialog on such a window can
                        // throw BadTokenException, which is caught and ignored, so the alert is
                        // simply not shown.
                        if (activity.isFinishing()) {
                            return;
                        }

                        try {
                            builder.show();
                        }
                        catch(WindowManager.BadTokenException block) {

                        }
                    }
                });

            }
            catch(WindowManager.BadTokenException block) {

            }
            catch(Exception exp) {

            }
        }
    }

}
