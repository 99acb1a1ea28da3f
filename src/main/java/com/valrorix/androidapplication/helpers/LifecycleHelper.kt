package com.valrorix.androidapplication.helpers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import kotlin.jvm.JvmStatic

/**
 * The attach and detach callbacks use the attached view's context, which is why their parameters
 * shadow the outer view.
 */
@Suppress("NAME_SHADOWING")
class LifecycleHelper {
    companion object {
        const val ACTION = "endi_lifecycle_helper_action"
        @JvmField val FILTER = IntentFilter(ACTION)
        const val EXTRA_INTERNAL = "extra_internal"
        const val EXTRA_CYCLE = "extra_cycle"
        const val EXTRA_CLASS = "extra_class"
        const val CYCLE_RESUME = "resume"
        const val CYCLE_PAUSE = "pause"

        // Sets up a lifecycle receiver for a specified view
        @JvmStatic
        fun setupReceiver(view: View, receiver: Receiver) {
            // Register the receiver
            view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                // Registering on attach and unregistering on detach pairs each attach with one
                // detach, so a view taken out of its window stops getting events.
                override fun onViewAttachedToWindow(view: View) {
                    startListening(view.context, receiver)
                }
                override fun onViewDetachedFromWindow(view: View) {
                    stopListening(view.context, receiver)
                }
            })
            // TODO: Set this class name when the view is attached
            receiver.clazz = className(view.context)
        }

        // DO NOT USE! (this is only for the receiver to start receiving events, please use the setup method)
        @JvmStatic
        fun startListening(context: Context, receiver: Receiver) {
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, FILTER)
        }

        // DO NOT USE! (this is only for the receiver to stop receiving events, please use the setup method)
        @JvmStatic
        fun stopListening(context: Context, receiver: Receiver) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver)
        }

        // Grab the class name from a context object
        fun className(context: Context): String {
            return context.javaClass.name
        }

        // Builds the broadcast intent for a lifecycle event
        fun intent(cycle: String, clazz: String): Intent {
            val intent = Intent(ACTION)
            intent.putExtra(EXTRA_CYCLE, cycle)
            intent.putExtra(EXTRA_CLASS, clazz)
            return intent
        }

        @JvmStatic
        fun onResume(context: Context): Boolean {
            // The class name comes from the passed context, not the application context. It must
            // be the same class as the context the view was set up with, or no receiver matches.
            // True only means some receiver matched the action, not the class.
            return LocalBroadcastManager.getInstance(context.applicationContext).sendBroadcast(intent(CYCLE_RESUME, className(context)))
        }

        @JvmStatic
        fun onPause(context: Context): Boolean {
            return LocalBroadcastManager.getInstance(context.applicationContext).sendBroadcast(intent(CYCLE_PAUSE, className(context)))
        }
    }

    abstract class Receiver: BroadcastReceiver() {
        /**
         * setupReceiver fills this in; before that, no event matches.
         */
        var clazz: String = ""

        override fun onReceive(context: Context, intent: Intent?) {
            when (intent?.action) {
                ACTION -> {
                    // Only events sent for this receiver's own class are handled; all others are
                    // dropped silently.
                    if (clazz == intent?.getStringExtra(EXTRA_CLASS)) {
                        intent?.getStringExtra(EXTRA_CYCLE)?.let { onLifecycle(it) }
                    }
                }
                else -> { }
            }
        }

        abstract fun onLifecycle(cycle: String)
    }
}
