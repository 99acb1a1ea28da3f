/*
 * Hosts a Gigya screen set chosen by intent extras and reports the outcome to the calling activity
 * through setResult. onCreate reads the start screen, registration source and optional analytics
 * extras and starts User.screenSet with statusChangeCallback. A login runs SSO and finishes with
 * the account as JSON; a null account, back press or missing extras finish without an account.
 */
package com.ralsabex.nativecore

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.ralsabex.nativecore.helpers.OpenwebHelper
import com.google.gson.Gson

class UserActivity: AppCompatActivity() {

    companion object {
        const val TAG = "UserActivity"
        const val REQ_CODE = 12222
        const val EXTRA_START_SCREEN = "extra_start_screen"
        const val EXTRA_REG_SOURCE = "extra_reg_source"
        const val EXTRA_ANALYTICS_ACTION = "extra_analytics_action"
        const val EXTRA_ANALYTICS_LABEL = "extra_analytics_label"
        const val RESULT_ACCOUNT = "extra_result_account"
    }

    /**
     * Assigned in onCreate before the screen set starts, since statusChangeCallback uses it.
     */
    lateinit var progress: View

    /**
     * A null account counts as a cancel. A non-null account shows progress and returns a result
     * only once withSSO calls back: the account as Gson JSON, RESULT_OK only when SSO succeeded.
     */
    val statusChangeCallback = { account: User.Account? ->
        if (account != null) {
            progress.visibility = View.VISIBLE
            OpenwebHelper().withSSO {
                val data = Intent()
                data.putExtra(RESULT_ACCOUNT, Gson().toJson(account))
                // Even a failed SSO returns the account JSON, only with RESULT_CANCELED.
                setResult(if (it) RESULT_OK else RESULT_CANCELED, data)
                finish()
            }
        } else {
            canceled()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_activity)
        progress = findViewById<View>(R.id.progress)

        val extras = intent.extras
        if (extras != null) {
            val gfrUser = User(this)
            // Missing strings are passed on as empty; the analytics extras stay null, which turns
            // analytics off in pluginCallback.
            val startScreen = extras.getString(EXTRA_START_SCREEN) ?: ""
            val regSource = extras.getString(EXTRA_REG_SOURCE) ?: ""
            val eAct = extras.getString(EXTRA_ANALYTICS_ACTION)
            val eLab = extras.getString(EXTRA_ANALYTICS_LABEL)
            gfrUser.screenSet(startScreen, regSource, eAct, eLab, statusChangeCallback)
        } else {
            Log.w(TAG, "no extras received")
            // Finishes without setResult, so the caller gets the default canceled result.
            finish()
        }
    }

    /**
     * Does not call super; finishes through canceled, so the caller sees an explicit
     * RESULT_CANCELED.
     */
    override fun onBackPressed() {
        canceled()
    }

    fun canceled() {
        // No data intent is attached to a cancel.
        setResult(RESULT_CANCELED, null)
        finish()
    }
}
