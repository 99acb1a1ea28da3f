/*
 * Wraps a Google Play BillingClient to check, buy and acknowledge subscriptions, and reports
 * outcomes to callers as PurchaseData. The public operations go through withConnection, which runs
 * its callback at once when the client is ready, or after a connection attempt finishes. subscribe
 * looks up the product's SkuDetails and reads the current subscriptions, either to set an upgrade
 * token or to detect that the product is already owned. It then launches the billing flow and
 * parks its callback in pendingPurchaseListener. The client delivers the flow's outcome to
 * onPurchasesUpdated, which runs PianoHelper's term conversion, acknowledges the purchase,
 * attaches the price and then invokes and clears the parked listener.
 */
package com.ralsabex.nativecore.helpers

import android.app.Activity
import android.content.Context
import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener

/**
 * The builder registers this instance as the purchases listener, so the result of every launched
 * billing flow arrives in onPurchasesUpdated.
 */
class PlayBillingHelper(context: Context) : PurchasesUpdatedListener {

    /**
     * resultCode is normally a BillingResponseCode, but onPurchasesUpdated substitutes ERROR when
     * term conversion fails. purchase and pianoTermConversionId are filled only on the purchase
     * path, and price is set after construction once SkuDetails arrive.
     */
    class PurchaseData(
        val resultCode: Int,
        val purchase: Purchase?,
        val pianoTermConversionId: String?,
        var price: String? = null
    ) {
        /**
         * Computed once, at construction, from resultCode; any code not listed maps to "UNKNOWN".
         */
        val resultMessage = when (resultCode) {
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> "BILLING_UNAVAILABLE"
            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> "DEVELOPER_ERROR"
            BillingClient.BillingResponseCode.ERROR -> "ERROR"
            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> "FEATURE_NOT_SUPPORTED"
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> "ITEM_ALREADY_OWNED"
            BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> "ITEM_NOT_OWNED"
            BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> "ITEM_UNAVAILABLE"
            BillingClient.BillingResponseCode.OK -> "OK"
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> "SERVICE_DISCONNECTED"
            BillingClient.BillingResponseCode.SERVICE_TIMEOUT -> "SERVICE_TIMEOUT"
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> "SERVICE_UNAVAILABLE"
            BillingClient.BillingResponseCode.USER_CANCELED -> "USER_CANCELED"
            else -> "UNKNOWN"
        }
    }

    companion object {
        const val TAG = "PlayBillingHelper"
    }

    /**
     * Built eagerly at construction with pending purchases enabled, so every method here shares
     * this single client.
     */
    val billingClient = BillingClient.newBuilder(context)
        .setListener(this)
        .enablePendingPurchases()
        .build()

    /**
     * Holds the callback of the last subscribe call whose flow launched with OK.
     * onPurchasesUpdated invokes it once and sets it to null, so an update arriving without a new
     * launch notifies nobody.
     */
    var pendingPurchaseListener: ((PurchaseData) -> Unit)? = null

    /**
     * Acknowledges by purchase token; the result is only logged, so callers receive no success or
     * failure signal.
     */
    fun aknowledgeSubscription(purchase: Purchase) {
        withConnection {
            Log.d(TAG, "aknowledgeSubscription() --> ${purchase.products}")

            val params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()

            billingClient.acknowledgePurchase(params) { resultCode ->
                Log.d(TAG, "Aknowledge result: ${resultCode.responseCode}")
            }
        }
    }

    /**
     * Reports true when any subscription returned by userSubs is in PURCHASED state. A failed
     * connection or an empty list gives false, and so does a subscription that is only pending.
     */
    fun userHasActiveSubscription(callback: (Boolean) -> Unit) {
        Log.d(TAG, "userHasActiveSubscription()")

        withConnection { status ->
            Log.d(TAG, "connection: $status")

            if (status == BillingClient.BillingResponseCode.OK) {
                userSubs { subs ->
                    Log.d(TAG, "user subscriptions: $subs")
                    val hasPurchased = subs.any {
                        it.purchaseState == Purchase.PurchaseState.PURCHASED
                    }
                    Log.d(TAG, "has PURCHASED? --> $hasPurchased")
                    callback(hasPurchased)
                }
            } else {
                callback(false)
            }
        }
    }

    fun subscribe(activity: Activity, sku: String, callback: (PurchaseData) -> Unit) {
        withConnection { result ->
            Log.d(TAG, "subscribe() -> $sku")
            // A connection failure goes back with its own code and no purchase, and the listener
            // is not stored.
            if (result != BillingClient.BillingResponseCode.OK) {
                Log.e(TAG, "Code: $result")
                callback.invoke(PurchaseData(result, null, null, null))
                return@withConnection
            }
            skuDetails(
                sku = sku,
                type = BillingClient.SkuType.SUBS,
                callback = { resultCode, details ->
                    if (details != null) {
                        val billingFlowParams = BillingFlowParams.newBuilder()
                            .setSkuDetails(details)

                        // Only set from an existing subscription's first product, and compared
                        // with the requested sku below.
                        var oldSku = ""

                        userSubs { purchases ->

                            val purchase = purchases.firstOrNull()

                            // Only the first existing subscription is considered. Its token goes
                            // into the update params so the flow replaces that subscription.
                            purchase?.let {
                                Log.d(TAG, "Has old sku: ${purchase.products}")
                                val updateParams =
                                    BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                                        .setOldPurchaseToken(purchase.purchaseToken)
                                        .build()
                                billingFlowParams.setSubscriptionUpdateParams(updateParams)
                                oldSku = it.products.firstOrNull().orEmpty()
                            }

                            // For example, if the user owns "monthly" and asks for "monthly", no
                            // flow launches, PianoHelper's checkInventory runs and the callback
                            // gets ITEM_ALREADY_OWNED. Asking for "yearly" instead launches a flow
                            // that replaces "monthly".
                            if (oldSku == sku) {
                                Log.w(TAG, "Item already owned")
                                PianoHelper.getInstance()?.checkInventory()
                                callback.invoke(
                                    PurchaseData(
                                        BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED,
                                        null,
                                        null,
                                        null
                                    )
                                )
                            } else {
                                val billingResult = billingClient.launchBillingFlow(
                                    activity,
                                    billingFlowParams.build()
                                )
                                Log.d(TAG, "Launch result: ${billingResult.responseCode}")
                                // A launch failure is reported at once. On OK, the callback waits
                                // for onPurchasesUpdated instead.
                                if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                                    callback.invoke(
                                        PurchaseData(
                                            resultCode = billingResult.responseCode,
                                            null,
                                            null,
                                            null
                                        )
                                    )
                                } else {
                                    pendingPurchaseListener = callback
                                }
                            }
                        }

                    } else {
                        // The code passed here is the query's own response code, which can be OK
                        // when the product list came back empty.
                        callback.invoke(PurchaseData(resultCode, null, null, null))
                    }
                }
            )
        }
    }

    /**
     * When the client is already ready, the callback gets OK without reconnecting; otherwise it
     * gets the setup result code. The disconnect handler does nothing, so a waiting callback is
     * called only from onBillingSetupFinished.
     */
    fun withConnection(callback: (resultCode: Int) -> Unit) {
        if (billingClient.isReady) {
            callback(BillingClient.BillingResponseCode.OK)
        } else {
            billingClient.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(result: BillingResult) {
                    callback(result.responseCode)
                }

                override fun onBillingServiceDisconnected() {
                }
            })
        }
    }

    /**
     * Queries a single product and hands back the query's response code together with the first
     * SkuDetails, or null when none arrived.
     */
    fun skuDetails(
        sku: String,
        type: String,
        callback: (resultCode: Int, skuDetails: SkuDetails?) -> Unit
    ) {
        val params = SkuDetailsParams.newBuilder()
            .setType(type)
            .setSkusList(listOf(sku))
            .build()
        val detailsCallback = object : SkuDetailsResponseListener {
            override fun onSkuDetailsResponse(
                result: BillingResult,
                details: MutableList<SkuDetails>?
            ) {
                if (details != null && details.isNotEmpty()) {
                    callback.invoke(result.responseCode, details[0])
                } else {
                    callback.invoke(result.responseCode, null)
                }
            }
        }
        billingClient.querySkuDetailsAsync(params, detailsCallback)
    }

    /**
     * Does not connect on its own. When the client is not ready it returns an empty list, which
     * userHasActiveSubscription reads as no subscription and subscribe reads as no old
     * subscription. The query's response code is ignored.
     */
    fun userSubs(callback: (purchases: List<Purchase>) -> Unit) {
        if (!billingClient.isReady) {
            Log.e(TAG, "userSubs(): billingClient not ready")
            callback(emptyList())
            return
        }
        val params = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.SUBS)
            .build()
        billingClient.queryPurchasesAsync(params) { _, purchases ->
            callback(purchases)
        }
    }

    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
        val resultCode = result.responseCode

        Log.d(TAG, "onPurchasesUpdated: $resultCode. $purchases")

        // A non-OK code such as USER_CANCELED, or OK with no purchases, reaches the listener with
        // no purchase, and the listener is then cleared.
        if (resultCode != BillingClient.BillingResponseCode.OK ||
            purchases.isNullOrEmpty()
        ) {
            pendingPurchaseListener?.invoke(
                PurchaseData(
                    resultCode,
                    null,
                    null,
                    null
                )
            )
            pendingPurchaseListener = null
            return
        }
        // Only the first purchase is processed. If PianoHelper.getInstance() returns null, this
        // block does not run and the listener stays set.
        PianoHelper.getInstance()?.termConversion(purchases[0]) { successResponse ->
            if (successResponse != null) {
                //TODO what to do if aknowledgement fails?
                aknowledgeSubscription(purchases[0])

                // price stays null here until the SkuDetails lookup below fills it.
                val purchaseData = PurchaseData(
                    resultCode = resultCode,
                    purchase = purchases[0],
                    pianoTermConversionId = successResponse.termConversionId
                )

                // The purchase's first product id is used to look up its display price.
                val sku = purchases[0].products.firstOrNull()

                if (sku != null) {
                    skuDetails(
                        sku = sku,
                        type = BillingClient.SkuType.SUBS
                    ) { _, details ->
                        if (details != null) {
                            purchaseData.price = details.price
                        }
                        // The listener runs even when the details lookup returned nothing; in that
                        // case price remains null.
                        pendingPurchaseListener?.invoke(purchaseData)
                        pendingPurchaseListener = null
                    }
                } else {
                    Log.w(TAG, "No purchase product id available")
                    pendingPurchaseListener?.invoke(purchaseData)
                    pendingPurchaseListener = null
                }
            } else {
                // ERROR replaces the OK code even though the purchase is attached, and this path
                // does not acknowledge the purchase.
                val purchaseData = PurchaseData(
                    BillingClient.BillingResponseCode.ERROR, purchases[0], null, null
                )
                Log.e(TAG, "Piano term conversion failure, original code: $resultCode")
                pendingPurchaseListener?.invoke(purchaseData)
                pendingPurchaseListener = null
            }
        }
    }
}
