/*
 * Starts an offer purchase flow from a required client extra and an optional code extra, whether
 * the activity is newly created or re-launched with a new intent. If the client is present, it
 * shows the loading view, records an analytics event and hands client and code to PianoEndiHelper.
 * The helper's success callback finishes the activity, and its error callback shows a toast before
 * finishing.
 */
package com.valrorix.androidapplication.purchase

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import com.valrorix.androidapplication.Main
import com.valrorix.androidapplication.R
import com.valrorix.androidapplication.helpers.PianoEndiHelper
import com.valrorix.androidapplication.view.SingleToolbar
import com.ralsabex.nativecore.Analytics

class PurchaseActivity : Main() {

    lateinit var toolbar: SingleToolbar
    lateinit var loading: View

    override fun onCreate(saved: Bundle?) {
        super.onCreate(saved)

        toolbar = findViewById(R.id.toolbar)
        loading = findViewById(R.id.loading)

        // The launch intent goes through the same path as later intents, so the views must already
        // be bound here because callPiano uses the loading view.
        onNewIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // Stores the new intent so later calls to getIntent see it instead of the launch intent.
        setIntent(intent)
        val code = intent.extras?.getString(EXTRA_CODE)
        val client = intent.extras?.getString(EXTRA_CLIENT)
        // Only the client is required, and a null code is passed on unchanged.
        if (client == null) {
            onMissingData()
            return
        }

        callPiano(client, code)
    }

    override fun getLoadingView(): View? { return loading }

    fun onMissingData() {
        Toast.makeText(this, R.string.purchase_error_no_data, Toast.LENGTH_LONG).show()
    }

    /**
     * The toast uses the application context because finish runs right after it.
     */
    val onError = Runnable {
        Toast.makeText(applicationContext, R.string.purchase_error_no_piano, Toast.LENGTH_LONG).show()
        finish()
    }

    val onSuccess = Runnable { finish() }

    fun callPiano(client: String, code: String?) {
        loading(true)
        Log.d(TAG, "callPiano($client, $code)")
        Analytics.event(this, "Offer_Codes", "View", client)

        // The error and success callbacks are registered before composer() is called.
        PianoEndiHelper.with(this)
            .setOrigin("offer")
            .setOffer(client, code)
            .error(onError)
            .success(onSuccess)
            .composer()
    }

    override fun hasBottomNavigation() = false
    override fun getContentViewId() = R.layout.purchase_activity

    companion object {
        const val TAG = "PurchaseActivity"
        const val EXTRA_CLIENT = "extra_client"
        const val EXTRA_CODE = "extra_code"

    }
}
