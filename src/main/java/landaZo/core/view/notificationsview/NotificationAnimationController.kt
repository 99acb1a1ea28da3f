/*
 * Plays a new-notification sequence: a bell animation loaded from a resource runs on the bell
 * view, and when it ends the counter view scales up from 0.1 to 1.0 over 250 ms with an overshoot.
 * The wasNewMessageAnimationShown flag is set when the counter animation ends, and it stops later
 * calls from starting the sequence until cancelAnimation clears it. Both animation objects are
 * kept in fields so that a new start or a cancel can stop and release them.
 */
package landaZo.core.view.notificationsview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.view.View.VISIBLE
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import landaZo.core.R

@SuppressLint("CheckResult")
internal class NotificationAnimationController {

    private var bellAnimation: Animation? = null
    private var animatorSet: AnimatorSet? = null

    /**
     * Becomes true when the counter scale-up ends. Only cancelAnimation sets it back to false.
     */
    private var wasNewMessageAnimationShown: Boolean = false
    private val overshootInterpolator: OvershootInterpolator by lazy {
        OvershootInterpolator(2f)
    }

    fun startNewNotificationAnimation(
        notificationBellView: ImageView,
        notificationCounterView: NotificationCounterTextView,
        notificationViewsVisibility: Int
    ) {
        // The flag is set only at the end of the counter step, so a second call during the bell
        // phase starts the bell animation again.
        if (!wasNewMessageAnimationShown &&
            notificationViewsVisibility == VISIBLE
        ) {
            // The animation is loaded once and reused until cancelAnimation sets the field to
            // null.
            if (bellAnimation == null) {
                bellAnimation = AnimationUtils.loadAnimation(
                    notificationBellView.context,
                    R.anim.landazo_core_pendulunm_bell_animation
                )
            }
            // The listener is replaced on each call, so the counter view passed most recently is
            // the one that gets the follow-up animation.
            bellAnimation?.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}

                override fun onAnimationRepeat(animation: Animation) {}

                override fun onAnimationEnd(animation: Animation) {
                    // Removing the listener stops the reused Animation object from carrying this
                    // callback into a later start.
                    bellAnimation?.setAnimationListener(null)
                    notificationBellView.clearAnimation()
                    startNotificationCounterAnimation(notificationCounterView)
                }
            })
            notificationBellView.startAnimation(bellAnimation)
        }
    }

    private fun startNotificationCounterAnimation(notificationCounterView: NotificationCounterTextView) {
        // Cancels any earlier set first, so two scale-ups never drive the same view's scale at
        // once.
        animatorSet?.cancel()
        animatorSet = AnimatorSet()
        val growingAnimationX = ObjectAnimator.ofFloat(
            notificationCounterView,
            SCALE_X,
            START_NOTIFICATION_COUNTER_ANIMATION_SCALE,
            END_NOTIFICATION_COUNTER_ANIMATION_SCALE
        )
        val growingAnimationY = ObjectAnimator.ofFloat(
            notificationCounterView,
            SCALE_Y,
            START_NOTIFICATION_COUNTER_ANIMATION_SCALE,
            END_NOTIFICATION_COUNTER_ANIMATION_SCALE
        )

        animatorSet?.apply {
            playTogether(growingAnimationX, growingAnimationY)
            duration = NOTIFICATION_COUNTER_ANIMATION_DURATION
            // The overshoot tension of 2 pushes the scale briefly past 1.0 before it settles.
            interpolator = overshootInterpolator
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    wasNewMessageAnimationShown = true
                    clearNotificationCounterAnimation()
                }
            })
            start()
        }
    }

    /**
     * Resets the sequence so the next start plays it again. Setting the field to null forces the
     * bell animation to be loaded again.
     */
    fun cancelAnimation() {
        wasNewMessageAnimationShown = false
        bellAnimation?.setAnimationListener(null)
        bellAnimation = null
        clearNotificationCounterAnimation()
    }

    /**
     * Stops the set, detaches its listeners and drops it, so the next counter step builds a new
     * one.
     */
    private fun clearNotificationCounterAnimation() {
        animatorSet?.cancel()
        animatorSet?.removeAllListeners()
        animatorSet = null
    }

    companion object {
        private const val NOTIFICATION_COUNTER_ANIMATION_DURATION = 250L
        private const val SCALE_X = "scaleX"
        private const val SCALE_Y = "scaleY"
        private const val START_NOTIFICATION_COUNTER_ANIMATION_SCALE = 0.1f
        private const val END_NOTIFICATION_COUNTER_ANIMATION_SCALE = 1.0f
    }
}
