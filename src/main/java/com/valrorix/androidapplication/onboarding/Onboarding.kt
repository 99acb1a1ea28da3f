/*
 * Runs a one-time onboarding screen that shows the login fragment and waits for sign-in. An
 * activity result, a user status change or the fragment's skip button all lead to afterLogin. It
 * then handles notification consent and finally records completion and closes. Before Android 13
 * an in-app dialog may send the user to system settings; from 13 on, the POST_NOTIFICATIONS
 * runtime permission is requested instead. Each notification branch reaches afterNotifications,
 * whose end step logs an analytics event, stores true under PREF and finishes with no transition
 * animation.
 */
package com.valrorix.androidapplication.onboarding

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.provider.Settings
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import com.valrorix.androidapplication.R
import com.valrorix.androidapplication.helpers.NotificationHelper
import com.ralsabex.nativecore.Analytics
import com.ralsabex.nativecore.User
import com.urbanairship.UAirship

class Onboarding : AppCompatActivity(), User.StatusListener {

    /**
     * Kept as a field so afterLogin removes the same fragment instance that onCreate added.
     */
    val loginFragment = OnboardingLogin()

    lateinit var loading: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_onboarding)

        loading = findViewById(R.id.loading)

        // statusBarColor exists from API 21 on, hence the check for a level above 20.
        if (Build.VERSION.SDK_INT > 20) {
            window.statusBarColor = resources.getColor(R.color.onboarding_bg)
        }

        supportFragmentManager.beginTransaction()
                .replace(R.id.content, loginFragment)
                .commit()

        // Removed again either in onChange once an account appears or in onDestroy.
        User.addStatusListener(this)
    }

    /**
     * If notifications are already enabled, no prompt is shown and onboarding ends straight away.
     */
    fun afterLogin() {
        supportFragmentManager.beginTransaction().remove(loginFragment).commit()

        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            promptForNotifications()
        }
        else {
            afterNotifications()
        }
    }

    /**
     * The dialog cannot be cancelled, so one of its two buttons always picks the path. Accept
     * rechecks the current state: if notifications are still off, the settings screen opens and
     * its return arrives in onActivityResult as REQ_NOTIFICATIONS_SETTINGS; if they are on, push
     * is enabled at once.
     */
    fun promptForNotificationsCompat() {
        //prompt the user
        val listener = DialogInterface.OnClickListener { dialog, which ->
            dialog.dismiss()

            when (which) {
                DialogInterface.BUTTON_NEGATIVE -> afterNotifications()
                DialogInterface.BUTTON_POSITIVE -> {
                    if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                        startActivityForResult(notificationsSettingsIntent(), REQ_NOTIFICATIONS_SETTINGS)
                    }
                    else {
                        UAirship.shared().pushManager.setUserNotificationsEnabled(true)
                        afterNotifications()
                    }
                }
            }
        }

        AlertDialog.Builder(this)
                .setTitle(R.string.onboarding_notifications_title)
                .setMessage(R.string.onboarding_notifications_text)
                .setPositiveButton(R.string.onboarding_accept, listener)
                .setNegativeButton(R.string.onboarding_no, listener)
                .setCancelable(false)
                .show()
    }

    fun promptForNotifications() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            promptForNotificationsCompat()
        }
        else {
            ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.POST_NOTIFICATIONS), REQ_PERMISSION_NOTIFICATIONS)
        }
    }

    /**
     * From O the standard package extra is set; from Lollipop up to O the app_package and app_uid
     * extras are set; below that the app details page is opened through a package: URI.
     */
    fun notificationsSettingsIntent() : Intent {
        val i = Intent()
        val pkg = packageName

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            i.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS

            i.putExtra(Settings.EXTRA_APP_PACKAGE, pkg)
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            i.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            i.putExtra("app_package", pkg)
            i.putExtra("app_uid", applicationInfo.uid)
        }
        else {
            i.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            i.addCategory(Intent.CATEGORY_DEFAULT)
            i.data = Uri.parse("package:$pkg")
        }

        return i
    }

    fun afterNotifications() {
        end()
    }

    fun end() {
        Analytics.event(this, "Onboarding_Completed", "", null)

        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(PREF, true).apply()

        finish()
        overridePendingTransition(0,0)
    }

    /**
     * Login and register results move on only with RESULT_OK, so a cancelled login leaves the
     * login fragment showing. Returning from settings always ends onboarding, whatever the user
     * changed there.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            REQ_LOGIN, REQ_REGISTER -> {
                if (resultCode == RESULT_OK) {
                    afterLogin()
                }
            }
            REQ_NOTIFICATIONS_SETTINGS -> afterNotifications()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == REQ_PERMISSION_NOTIFICATIONS) {
            // An empty grantResults array, as after an interrupted request, is treated as a
            // denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The loader stays visible until createChannels calls back; then the settings
                // screen opens, and its return ends onboarding through onActivityResult.
                loading.visibility = View.VISIBLE

                UAirship.shared().pushManager.setUserNotificationsEnabled(true)
                NotificationHelper(this).createChannels {
                    startActivityForResult(notificationsSettingsIntent(), REQ_NOTIFICATIONS_SETTINGS)

                    loading.visibility = View.GONE
                }
            } else {
                afterNotifications()
            }
        }
    }

    override fun onDestroy() {
        // A reader who skipped sign-in leaves this listener behind; a later sign-in elsewhere
        // would run afterLogin on this finished screen.
        User.removeStatusListener(this)
        super.onDestroy()
    }

    /**
     * A null account is ignored; after the first non-null one the listener is dropped, so this
     * path calls afterLogin only once.
     */
    override fun onChange(account: User.Account?) {
        if (account != null) {
            afterLogin()
            User.removeStatusListener(this)
        }
    }

    /**
     * Distinct request codes keep the result branches apart; PREF is the key that end sets to
     * true.
     */
    companion object {
        const val REQ_LOGIN = 1001
        const val REQ_REGISTER = 1002
        const val REQ_NOTIFICATIONS_SETTINGS = 1004
        const val REQ_PERMISSION_NOTIFICATIONS = 1005
        const val PREF = "pref_onboarding_v2"
    }
}
