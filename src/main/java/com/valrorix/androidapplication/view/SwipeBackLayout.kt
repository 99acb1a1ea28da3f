/*
 * Closes its hosting activity when the user flings quickly from left to right anywhere over it.
 * Touches are fed to one GestureDetector from both the intercept and touch hooks. Its fling
 * callback checks distance and time limits before finishing the activity with a slide-out
 * animation.
 */
package com.valrorix.androidapplication.view

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.RelativeLayout
import com.valrorix.androidapplication.R

class SwipeBackLayout constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyle: Int
) : RelativeLayout(context, attrs, defStyle) {

    /**
     * Horizontal distance in pixels, compared with the raw x difference. Vertical movement and
     * fling velocity are ignored.
     */
    val distThreshold = 500f
    val timeThreshold = 250f
    val gestureDetector = GestureDetector(context, gestureListener())

    // A fast swipe to the right closes the hosting activity
    fun gestureListener() = object : GestureDetector.SimpleOnGestureListener() {
            override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                var result = false
                val diffX = e2.x - e1.x
                // The gesture duration in ms, held to the 250 ms timeThreshold: 600 px to the right
                // in 200 ms closes the screen, but the same distance in 300 ms does not.
                val gestureTime = e2.eventTime - e1.eventTime

                if (diffX > distThreshold && gestureTime < timeThreshold) {
                    activity()?.apply {
                        finish()
                        // No enter animation is used; the closing screen slides out to the right.
                        overridePendingTransition(0, R.anim.slide_out_right)
                        result = true
                    }
                }
                return result
            }
    }

    /**
     * Unwraps at most one ContextWrapper level. A context that is neither an Activity nor a
     * wrapper whose base is one yields null, and the fling then does nothing.
     */
    fun activity() : Activity? {
        if (context == null) {
            return null
        }

        return try {
            context as Activity
        } catch (e: ClassCastException) {
            try {
                (context as ContextWrapper).baseContext as Activity
            } catch (e1: Exception) {
                null
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event)
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // Feeding the detector here lets a fling be recognised even when a child view consumes the
        // touches. Once onFling returns true, the layout intercepts the gesture from the child.
        return gestureDetector.onTouchEvent(event) || super.onInterceptTouchEvent(event)
    }

    constructor(context : Context) : this(context, null, 0)

    constructor(context : Context, attrs : AttributeSet?) : this(context, attrs, 0)
}
