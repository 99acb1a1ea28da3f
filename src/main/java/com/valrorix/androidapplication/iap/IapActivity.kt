/*
 * Runs a single subscription purchase for the SKU passed in the launching intent and reports the
 * outcome to the caller as an activity result. onCreate reads the SKU and hands it to subscribe,
 * which first makes sure a user account exists, showing the login screen set when it does not. If
 * a PianoHelper instance exists, the user's generic access is checked and the purchase is skipped
 * when access is already granted. Otherwise launchSubscribeFlow runs the billing flow, copies the
 * purchased product, Piano conversion id and price into the result intent, and finishes.
 */
package com.valrorix.androidapplication.iap

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.android.billingclient.api.BillingClient
import com.valrorix.androidapplication.App
import com.valrorix.androidapplication.R
import com.valrorix.androidapplication.helpers.analyticsOrientation
import com.ralsabex.nativecore.Analytics
import com.ralsabex.nativecore.User
import com.ralsabex.nativecore.helpers.PianoHelper
import com.ralsabex.nativecore.helpers.PlayBillingHelper
import com.google.gson.Gson

class IapActivity: AppCompatActivity()
{
    /**
     * Bound in onCreate and lateinit, so reading it before findViewById runs throws.
     */
    lateinit var loader: View

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        App.fixOrientation(this)
        setContentView(R.layout.iap_activity)

        // Get extras / data from intent
        loader = findViewById(R.id.loader)
        // A missing extra yields null, which sends onCreate down the finish branch without
        // starting any purchase.
        val sku = intent.getStringExtra(EXTRA_SKU)
        Log.d(TAG, "Starting IAP for: $sku")

        // Try to purchase
        if(sku != null) subscribe(sku)
        else
        {
            Log.e(TAG, "Only single purchase supported")
            // No setResult is called here, so the caller receives the activity's default result,
            // RESULT_CANCELED, with no data.
            finish()
        }
    }

    fun subscribe(sku: String)
    {
        // Deferred so that the same access check and purchase run whether the account already
        // existed or was obtained through login.
        val withUserAction: () -> Unit = {
            val piano = PianoHelper.getInstance()

            if(piano == null) launchSubscribeFlow(sku)
            else
            {
                piano.userHasGenericAccess { hasGenericAccess ->

                    // If we find out the user already has access,
                    // DO NOT launch the subscription flow.
                    if(hasGenericAccess)
                    {
                        // A user who already has access gets RESULT_CANCELED with no intent, so
                        // the caller sees none of the purchase extras.
                        setResult(Activity.RESULT_CANCELED)
                        finish()
                        return@userHasGenericAccess
                    }

                    launchSubscribeFlow(sku)
                }
            }
        }

        User.current { account ->
            if(account != null) withUserAction()
            else login { withUserAction() }
        }
    }

    fun launchSubscribeFlow(sku: String)
    {
        // Launch billing flow
        PlayBillingHelper(this).subscribe(this, sku) { result ->
            // Create intent to pass back information
            val backIntent = Intent()
            result.purchase?.let {
                // Only the first product of the purchase is reported; a purchase with an empty
                // product list yields an empty string.
                backIntent.putExtra(PURCHASED_SKU, it.products.firstOrNull() ?: "")
            }
            result.pianoTermConversionId?.let {
                backIntent.putExtra(PIANO_TRANSACTION, it)
            }
            result.price?.let {
                backIntent.putExtra(PURCHASED_PRICE, it)
            }

            // Log result and set final result
            Log.d(TAG, "Result: " + Gson().toJson(result))
            // OK and ITEM_ALREADY_OWNED both count as success, so buying an already owned
            // subscription still returns RESULT_OK. Any other code, such as USER_CANCELED, returns
            // RESULT_CANCELED together with whatever extras were set above.
            if(!arrayOf(
                    BillingClient.BillingResponseCode.OK,
                    BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED
                ).contains(result.resultCode))
            {
                setResult(Activity.RESULT_CANCELED, backIntent)
            } else setResult(Activity.RESULT_OK, backIntent)

            // Finish activity to return place
            finish()

        }
    }

    fun login(callback: () -> Unit)
    {
        // A null user finishes without a result, so cancelling login ends the purchase attempt.
        User(this).screenSet("gigya-login-screen", getString(R.string.key_gigya_regsource)) { user ->
            Log.d(TAG, "onStatusChange, account? $user")
            if(user != null) callback()
            else finish()
        }

        // Logged when the login screen is requested, independent of whether login later succeeds.
        Analytics.eventMultiple(this, "Gigya_Auth", mapOf(
            "Origin" to "Piano",
            "Type" to "Login",
            "Orientation" to analyticsOrientation(this@IapActivity)
        ))
    }

    /**
     * EXTRA_SKU is read from the launching intent; the other three keys name extras in the result
     * intent.
     */
    companion object
    {
        const val TAG = "IapActivity"
        const val EXTRA_SKU = "extra_sku"
        const val PIANO_TRANSACTION = "piano_transaction"
        const val PURCHASED_SKU = "purchased_sku"
        const val PURCHASED_PRICE = "purchased_price"
        const val REQ_CODE = 20001
    }
}
