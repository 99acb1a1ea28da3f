/*
 * Tracks whether the device can actually reach the internet and keeps the last answer in a static
 * flag shared by all instances. The first instance built with an Application registers activity
 * callbacks that attach a connectivity-change receiver to each started activity and detach it when
 * that activity stops. Each broadcast runs has_internet, which checks the local network state
 * first. Only when a network is connected does it send an HTTP request to a public
 * connectivity-check endpoint, and it treats status 204 as working internet.
 */
package com.valrorix.androidapplication.helpers

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.util.Log
import com.ralsabex.nativecore.Api
import retrofit2.Call
import retrofit2.http.GET

class Networking(val appContext: Context) {
	interface GoogleRetrofit {
		@GET("generate_204")
		fun test(): Call<Any>
	}

	val logtag = "Networking"
	val filter = IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")

	// Make sure not to retrigger if registered already
	companion object {
		// Shared by every instance, so callbacks are installed at most once per process. An
		// instance built with a non-Application context never installs them.
		var registered = false
		@JvmField var internet_access = false
	}

	/**
	 * The intent's contents are ignored, so any matching broadcast triggers a full recheck.
	 */
	val receiver = object: BroadcastReceiver() {
		override fun onReceive(context: Context, intent: Intent) {
			has_internet(object: InternetCallback {
				override fun onChecked(result: Boolean) {
					Log.d(logtag,"Networking change --> internet: $result")
					internet_access = result
				}
			})
		}
	}

	init {
		if (!registered && appContext is Application) {
			// Setup a lifecycle listener
			appContext.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
				override fun onActivityPaused(activity: Activity) { }
				override fun onActivityResumed(activity: Activity) { }
				override fun onActivityStarted(activity: Activity) {
					// Register network change receiver
					Log.d(logtag, "Registering receiver with: " + activity.toString())
					activity.registerReceiver(receiver, filter)
				}
				override fun onActivityStopped(activity: Activity) {
					// Unregister network change receiver
					Log.d(logtag, "Unregistering receiver with: " + activity.toString())
					// Android throws when unregistering a receiver that is not registered, and
					// that exception is swallowed here.
					try {
						activity.unregisterReceiver(receiver)
					} catch (e: Exception) {
						// There was an error unregistering the receiver
					}
				}
				override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) { }
				override fun onActivityDestroyed(activity: Activity) { }
				override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) { }
			})
			registered = true
		}
	}

	/**
	 * With no manager or no active network, or a disconnected one, the flag is cleared and false
	 * is returned. A connected network returns true but leaves the flag unchanged, because only
	 * the HTTP check can set it true.
	 */
	fun is_connected(): Boolean {
		val connectivityManager = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
		connectivityManager?.activeNetworkInfo?.let {
			val connected = it.isConnected
			if (!connected) internet_access = false
			return connected
		}
		internet_access = false
		return false
	}

	interface InternetCallback {
		fun onChecked(result: Boolean)
	}

	/**
	 * When offline, the callback runs at once on the caller's thread with false. Otherwise it runs
	 * later, from the request's response.
	 */
	fun has_internet(callback: InternetCallback) {
		if (!is_connected()) {
			internet_access = false
			callback.onChecked(false)
			return
		}
		val api = Api.forBaseUrl("https://connectivitycheck.gstatic.com/")
		val google =  api.create(GoogleRetrofit::class.java)
		google.test().enqueue(Api.callback(object : Api.Listener<Any> {
			override fun callback(response: Any?, code: Int) {
				// For example, 204 gives true, while 200 or 302 gives false.
				val result = code == 204
				internet_access = result
				callback.onChecked(result)
			}
		}))
	}
}
