/*
 * Runs named actions against the activity that last resumed. The companion's init must store the
 * action map before instance is first read, because the lazy singleton captures that map once.
 * perform looks up an action, checks that a UI action has a resumed owner and that the owner is an
 * activity, then calls execute. Until a real owner resumes, a placeholder owner makes every
 * registered action fail those checks.
 */
package com.ralsabex.nativecore

import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

class GfrAction private constructor(val actions: Map<String, Executable>) : DefaultLifecycleObserver {

    //Could also add retrieval of others fragments through ActivityLifecycleCallbacks
    var current: LifecycleOwner

    interface Executable {
        fun execute(activity: AppCompatActivity, metadata: Any?)
    }
    interface UIExecutable : Executable

    fun perform(what: String, metadata: Any?) {
        Log.d(TAG, "perform: $what, $metadata")
        val action = actions[what]
        if (action != null) {
            // The UI check runs first, so a UI action on the placeholder logs the UI error rather
            // than the activity error.
            if (action is UIExecutable && !hasUi()) {
                Log.e(TAG, "UIExecutable action without ui, can't continue")
                return
            }
            // The current owner must be an AppCompatActivity. Before the first onResume, the
            // placeholder owner is not one, so the action is refused.
            val activity = current as? AppCompatActivity
            if (activity == null) {
                Log.e(TAG, "Action without activity, can't continue")
                return
            }
            action.execute(activity, metadata)
        } else {
            Log.w(TAG, "Unregistered action: $what")
        }
    }

    private fun hasUi() = current.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)

    /**
     * Only onResume changes current. After a pause the old owner stays, and hasUi returns false
     * for it until it resumes again.
     */
    override fun onResume(owner: LifecycleOwner) {
        this.current = owner
    }

    init {
        // Placeholder owner until the first onResume
        current = object : LifecycleOwner {
            private val registry = LifecycleRegistry(this)
            override fun getLifecycle(): Lifecycle = registry
        }
    }

    companion object {
        const val TAG = "GfrAction"

        private var registeredActions: Map<String, Executable>? = null

        fun init(actions: Map<String, Executable>) {
            registeredActions = actions
        }
        val instance by lazy { GfrAction(
            registeredActions ?:throw IllegalStateException("GfrAction non initialized, please run GfrAction.init first"))
        }
    }
}
