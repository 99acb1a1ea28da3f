/*
 * Prepares the process at startup: multidex loading when the base context attaches, then the image
 * pipeline and a fixed sequence of SDK setups in onCreate. Most setups read their settings from
 * string resources through key, which turns an empty string into null. A setup is skipped, or
 * partly skipped, when its required values are empty. Several setups store values in shared helper
 * objects rather than returning them.
 */
package com.ralsabex.nativecore

import android.app.Application
import android.content.Context
import androidx.multidex.MultiDex
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.ralsabex.nativecore.helpers.CxenseHelper
import com.ralsabex.nativecore.helpers.DFPHelper
import com.ralsabex.nativecore.helpers.OpenwebHelper
import com.ralsabex.nativecore.helpers.ParselyHelper
import com.ralsabex.nativecore.helpers.PianoHelper
import com.ralsabex.nativecore.helpers.SSOHelper
import com.ralsabex.nativecore.helpers.UAHelper
import com.gigya.android.sdk.Gigya
import com.google.android.gms.ads.MobileAds
import com.fentario.OBSDK.Outbrain
import com.fentario.OBSDK.OutbrainException
import com.parsely.parselyandroid.ParselyTracker
import com.urbanairship.AirshipConfigOptions
import com.urbanairship.UAirship
import landaZo.common.login.LoginDelegate
import landaZo.sdk.LandaZo

open class GfrApplication: Application() {
    protected open fun getFrescoPipelineConfig(): ImagePipelineConfig? = null

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Installed before onCreate so that classes outside the primary dex can load during
        // startup.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        Fresco.initialize(this, getFrescoPipelineConfig())
        initProviders()
    }

    /**
     * initCxense catches any Exception and initOutbrain catches only OutbrainException. An
     * exception from any other setup leaves onCreate and skips the setups after it.
     */
    fun initProviders() {
        initFb()
        initCxense()
        initGigya()
        initUA()
        initGA()
        initPiano()
        initDFP()
        initOutbrain()
        initBitly()
        initOpenweb()
        initAds()
        initParsely()
    }

    /**
     * Treats a blank resource value as absent by returning null. An unknown id still throws from
     * getString.
     */
    fun key(id: Int) = getString(id).let {if (it.isEmpty()) null else it }

    // Facebook
    fun initFb() {
        FacebookSdk.sdkInitialize(applicationContext)
        AppEventsLogger.activateApp(this)
    }

    // CxenseLabs
    fun initCxense() {
        // These are read with getText rather than key, so empty values are passed on as empty
        // strings and any failure is left to the catch below.
        val user = getText(R.string.key_cxense_user)
        val cxense = getText(R.string.key_cxense_apikey)
        val site = getText(R.string.key_cxense_siteapikey)
        val sitegroup = getText(R.string.key_cxense_sitegroup)
        try {
            CxenseHelper.init(this, sitegroup.toString(), user.toString(), cxense.toString(), site.toString())
        } catch (e: Exception) { e.printStackTrace() }
    }

    // SAP Gigya SDK
    fun initGigya() {
        val key = key(R.string.key_gigya)
        if (key != null) {
            Gigya.setApplication(this)
            Gigya.getInstance(User.Account::class.java).init(key)
            key(R.string.key_gigya_screenset)?.let { User.screenSet = it }
        }
    }


    // Airship
    fun initUA() {
        val appKeys = arrayListOf<String>()
        val keys = intArrayOf(
            R.string.key_ua_dev_key,
            R.string.key_ua_dev_secret,
            R.string.key_ua_prod_key,
            R.string.key_ua_prod_secret,
            R.string.key_ua_in_prod
        )
        // Keys are read in array order, so appKeys indexes 0 to 4 line up with dev key, dev
        // secret, prod key, prod secret and the in-prod flag. If one value is empty the list holds
        // four entries instead of five, and the push SDK is not started.
        keys.forEach { key(it)?.let { appKeys.add(it) } }
        if (appKeys.size != keys.size) return
        val tags: ArrayList<String> = arrayListOf()
        // Both tag strings are split on commas and joined, so "a,b" and "c" give [a, b, c]. Spaces
        // are not trimmed.
        key(R.string.key_ua_tags)?.apply { tags.addAll(split(",")) }
        key(R.string.key_ua_location_tags)?.apply { tags.addAll(split(",")) }
        // The in-production flag is true only for the text true in any letter case; any other
        // value selects development.
        val builder = AirshipConfigOptions.Builder()
            .setDevelopmentAppKey(appKeys[0])
            .setDevelopmentAppSecret(appKeys[1])
            .setProductionAppKey(appKeys[2])
            .setProductionAppSecret(appKeys[3])
            .setInProduction(appKeys[4].toBoolean())
        // getIdentifier returns 0 when no push_logo drawable exists, and the icon is then left
        // unset.
        val pushImage = resources.getIdentifier("push_logo", "drawable", packageName)
        if (pushImage != 0){
            builder.setNotificationIcon(pushImage);
        }
        UAirship.takeOff(this, builder.build(), UAHelper(tags.toTypedArray()))
    }

    // Google Analytics
    fun initGA() = key(R.string.key_ga)
        ?.let { Analytics.initGA(it)  }

    // Piano
    fun initPiano() {
        val aid = key(R.string.key_piano_aid)
        val apiToken = key(R.string.key_piano_token)
        val debug = key(R.string.key_piano_debug)
        if (aid != null && apiToken != null &&  debug != null)
        PianoHelper.init(this, aid, apiToken, debug.toBoolean())
    }

    // DFP Parameters
    fun initDFP() {
        (key (R.string.key_dfp_env))?.apply { DFPHelper.sEnvironment = this }
        (key (R.string.key_dfp_publisher))?.apply { DFPHelper.sPublisher = this }
        (key (R.string.key_dfp_debug))?.apply { DFPHelper.sDebug = this.toBoolean() }
        (key (R.string.key_dfp_srcprod))?.apply { DFPHelper.sSrcProd = this }
    }

    // Outbrain SDK
    fun initOutbrain() = (key (R.string.key_outbrain_partner))?.let {
        try {
            // Test mode is set only after register succeeds and only when the debug key is
            // non-empty. An exception of the caught type is printed, and the later setups still
            // run.
            Outbrain.register(applicationContext,it)
            (key(R.string.key_outbrain_debug))?.let { debug -> Outbrain.setTestMode(debug.toBoolean()) }
        } catch (e: OutbrainException) { e.printStackTrace() }
    }

    // Bitly
    fun initBitly() = (key (R.string.key_bitly))?.let { Share.token = it }
            ?: key (R.string.key_bitly_endi)?.let { Share.usingEndi = it.toBoolean() }

    // Openweb
    fun initOpenweb() {
        val spotId = (key(R.string.key_openweb_spot_id))
        if (spotId != null) {
            SSOHelper.init(this)
            LandaZo.init(this, spotId)
            LandaZo.setLoginDelegate(object : LoginDelegate {
                override fun startLoginUIFlow(context: Context) {
                    // When loginDelegate is null, the login request is dropped.
                    OpenwebHelper.loginDelegate?.invoke(context)
                }

                override fun renewSSOAuthentication(userId: String) {
                    // userId is not used; each renewal runs withSSO on a new helper with an empty
                    // callback.
                    OpenwebHelper().withSSO {}
                }
            })
        }
    }

    // Ads
    fun initAds() = MobileAds.initialize(this)

    // Parsely
    fun initParsely() {
        (key(R.string.key_parsely_site))?.apply {
            // The site key is used as the tracker site id and as the suffix of the referrer set
            // below. A null debug key converts to false.
            ParselyTracker.sharedInstance(this, this@GfrApplication)
                .setDebug(key(R.string.key_parsely_debug).toBoolean())

            ParselyHelper.setUrlRef("https://android-app.$this")
            (key(R.string.key_parsely_baseurl))?.apply { ParselyHelper.setBaseUrl(this) }
        }
    }
}
