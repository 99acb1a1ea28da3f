/*
 * Animates a TextView's text color from one color to another after a 2000 ms delay. It tells the
 * caller when the first frame runs and again when the animation ends. Each call to startAnimation
 * replaces the previous color animation, and clearAnimation cancels the current one.
 */
package landaZo.core.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.view.animation.AnticipateInterpolator
import android.widget.TextView

internal class NewMessageAnimationController {

    private var anim: ValueAnimator? = null
    private var animatorSet: AnimatorSet? = null
    private var isAnimationStart: Boolean = false

    fun startAnimation(
        viewToSHow: TextView,
        colorFrom: Int,
        colorTo: Int,
        onAnimationStart: () -> Unit,
        onAnimationFinished: () -> Unit
    ) {
        if (animatorSet?.isStarted == true || animatorSet?.isRunning == true) {
            return
        }

        // Cancelling a started animator also fires its onAnimationEnd, so the previous caller's
        // onAnimationFinished runs before the new animation is set up.
        anim?.cancel()
        isAnimationStart = false
        // ArgbEvaluator blends the two packed ARGB ints channel by channel across the animated
        // fraction.
        anim = ValueAnimator.ofObject(ArgbEvaluator(), colorFrom, colorTo)
        anim?.apply {
            duration = 1000
            interpolator = AnticipateInterpolator()
            addUpdateListener {
                // onAnimationStart is deferred to the first update frame, so it runs after the
                // start delay rather than when start() is called. The flag makes it fire only once
                // per animation.
                if (!isAnimationStart) {
                    isAnimationStart = true
                    onAnimationStart()
                }
                viewToSHow.setTextColor(it.animatedValue as Int)
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Detaches this animator's listeners once it finishes, so a later cancel() or
                    // clearAnimation does not invoke onAnimationFinished a second time.
                    anim?.removeAllListeners()
                    onAnimationFinished()
                    super.onAnimationEnd(animation)
                }
            })
            startDelay = 2000
        }?.start()
    }

    fun clearAnimation() {
        // Resetting the flag lets the next startAnimation report its start again.
        anim?.cancel()
        isAnimationStart = false
        animatorSet?.removeAllListeners()
        animatorSet = null
    }
}
