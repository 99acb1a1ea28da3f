/*
 * Draws a Fresco drawee through a transformation matrix so the user can pinch-zoom it, double-tap
 * to animate between 1x and 2x, and drag it while zoomed. The two gesture detectors update
 * currentScale, currentMatrix and offsetX/offsetY, which hold the image's translation in pixels.
 * correctOffset and inoffset keep that translation within limits that grow with the scale, so a
 * zoomed image is not dragged past its own edges. onDraw applies the matrix around the parent's
 * drawing, and onTouchEvent feeds both detectors before deciding whether the event is consumed.
 */
package com.ralsabex.nativecore

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import com.facebook.drawee.view.SimpleDraweeView

class PhotoZoomView : SimpleDraweeView {

    constructor(context: Context): this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int): super(context, attrs, defStyle)

    /**
     * These property initializers run after the super constructor, so context is already available
     * here.
     */
    val scaleDetector = ScaleGestureDetector(context, scaleListener())
    val gestureDetector = GestureDetector(context, gestureListener())

    /**
     * Every scale and translate is post-concatenated, so each new step is applied on top of all
     * earlier ones.
     */
    var currentMatrix = Matrix()
    var currentScale = 1f

    /**
     * Zoom pivot; 0 means unset. It is filled with the view centre on the first zoom, because
     * width and height are 0 before layout.
     */
    var midX = 0f
    var midY = 0f
    var offsetX = 0f
    var offsetY = 0f

    /**
     * Records whether a second finger touched down since the last ACTION_DOWN; it is used only
     * when a click listener is set.
     */
    var hasScaledInEvent = false

    init {
        currentMatrix = Matrix()
    }

    fun scaleListener(): ScaleGestureDetector.SimpleOnScaleGestureListener {
        return object: ScaleGestureDetector.SimpleOnScaleGestureListener() {
            override fun onScale(detector: ScaleGestureDetector): Boolean {
                // get the scale factor
                val scaleFactor = detector.scaleFactor
                // For example, scale 1.5 with factor 1.2 gives 1.8, which is accepted, while
                // factor 1.5 gives 2.25, which is rejected. Returning false makes the detector
                // keep accumulating the factor from the last accepted event. Because the bounds
                // are exclusive, a pinch never lands exactly on 1 or 2.
                val newScale = currentScale * scaleFactor
                // if scale is between 1 - 2
                if (newScale > 1f && newScale < 2f && newScale != currentScale) {
                    if (midX == 0f) midX = width / 2f
                    if (midY == 0f) midY = height / 2f
                    // scale the matrix around the view's center
                    currentScale = newScale
                    currentMatrix.postScale(scaleFactor, scaleFactor, midX, midY)
                    // correct the offset for position
                    correctOffset(scaleFactor)
                    // redraw with the new matrix
                    invalidate()
                    return true
                } else {
                    return false
                }
            }

        }
    }

    fun gestureListener(): GestureDetector.SimpleOnGestureListener {
        return object: GestureDetector.SimpleOnGestureListener() {
            override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                // skip if is not scaled
                if (currentScale <= 1f) return true
                // check for x sxis
                var dX = -distanceX
                // distanceX is the previous position minus the current one, so it is negated. A
                // step that would leave the allowed range is dropped whole rather than clamped.
                if (!inoffset(offsetX + dX, 0)) {
                    dX = 0f
                }
                // check for y axis
                var dY = -distanceY
                if (!inoffset(offsetY + dY, 1)) {
                    dY = 0f
                }
                // correct the offset position
                offsetX += dX
                offsetY += dY
                // correct the scaling matrix
                currentMatrix.postTranslate(dX, dY)
                invalidate()
                return true
            }

            override fun onDoubleTap(e: MotionEvent): Boolean {
                // create parameters
                val secondTap = 2 / currentScale
                val thirdTap = 1 / currentScale
                val scale = if (currentScale > 1.01f) {
                    thirdTap
                } else {
                    secondTap
                }
                val finalScale = currentScale * scale
                // post a runnable for animation
                post(object: Runnable {

                    // Moves 0.1 per posted frame, so going from 1 to 2 takes ten runs. The final
                    // step is snapped to finalScale, which makes the equality check end the loop
                    // despite float rounding.
                    override fun run() {
                        // if is already finished
                        if (currentScale == finalScale) {
                            return
                        }
                        // step towards the target scale
                        var testScale = if (finalScale < currentScale) {
                            currentScale - 0.1f
                        } else {
                            currentScale + 0.1f
                        }
                        // don't step past the target scale
                        if (if (finalScale < currentScale) {
                            testScale < finalScale
                        } else {
                            testScale > finalScale
                        }) {
                            testScale = finalScale
                        }
                        // get the delta
                        val delta = testScale / currentScale
                        // set the current scale
                        currentScale = testScale
                        // set the current matrix while scaling
                        if (midX == 0f) midX = width / 2f
                        if (midY == 0f) midY = height / 2f
                        currentMatrix.postScale(delta, delta, midX, midY)
                        // correct the offset for position
                        correctOffset(delta)
                        // invalidate for redraw the matrix
                        invalidate()
                        // post me again for another iteration of smooth scaling
                        post(this)
                    }

                })
                return true
            }

        }
    }

    /**
     * True when value lies in [-max, max] for the axis, where 0 is x and 1 is y.
     */
    fun inoffset(value: Float, axis: Int): Boolean {
        val maxOffset = maxOffset()
        val minOffset = maxOffset[axis] * -1
        return value <= maxOffset[axis] && minOffset <= value
    }

    fun maxOffset(): FloatArray {
        val maxOffset = FloatArray(2)
        // The limit is half the size times (scale - 1); for example, width 1000 at scale 1.5 gives
        // 500 * 0.5 = 250. width / 2 is integer division, so a width of 1001 also uses 500.
        maxOffset[0] = -1f * (width / 2) * (1 - currentScale)
        maxOffset[1] = -1f * (height / 2) * (1 - currentScale)
        return maxOffset
    }

    /**
     * Multiplies the offsets by the same factor as the matrix so they keep tracking its
     * translation, then translates back any excess. For example, zooming out from 2 to 1.5 at
     * width 1000 turns offset 500 into 375; the limit is 250, so deltaX is -125.
     */
    fun correctOffset(value: Float) {
        // correct the zoom offset
        offsetX *= value
        offsetY *= value
        // check if the current offsetX and offsetY are correct
        var deltaX = 0f
        var deltaY = 0f
        val maxOffset = maxOffset()
        if (offsetX < maxOffset[0] * -1) {
            deltaX = maxOffset[0] * -1 - offsetX
        } else if (offsetX > maxOffset[0]) {
            deltaX = maxOffset[0] - offsetX
        }
        if (offsetY < maxOffset[1] * -1) {
            deltaY = maxOffset[1] * -1 - offsetY
        } else if (offsetY > maxOffset[1]) {
            deltaY = maxOffset[1] - offsetY
        }
        // correct the scaling matrix
        currentMatrix.postTranslate(deltaX, deltaY)
        offsetX += deltaX
        offsetY += deltaY
    }

    override fun onDraw(canvas: Canvas) {
        // save and restore keep the matrix from affecting anything drawn on the canvas after this
        // view.
        val saveCount = canvas.save()
        canvas.concat(currentMatrix)
        super.onDraw(canvas)
        canvas.restoreToCount(saveCount)
    }

    /**
     * Both detectors see every event, in the same order each time.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val scaleEvent = scaleDetector.onTouchEvent(event)
        var scaleInProgress = scaleDetector.isInProgress
        val scrollEvent = gestureDetector.onTouchEvent(event)
        // with a click listener, track whether a second pointer scaled during this gesture
        if (hasOnClickListeners()) {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    hasScaledInEvent = false
                }
                MotionEvent.ACTION_POINTER_DOWN -> {
                    hasScaledInEvent = true
                    scaleInProgress = true
                }
                MotionEvent.ACTION_UP -> {
                    scaleInProgress = hasScaledInEvent
                }
                MotionEvent.ACTION_POINTER_UP -> {
                    scaleInProgress = false
                }
            }
        } else {
            if (scaleInProgress || scaleEvent) {
                scaleInProgress = true
            } else {
                scaleInProgress = false
            }
        }
        // super.onTouchEvent runs only when neither a scale nor a scroll claimed the event, so
        // click handling happens only for plain taps.
        if (scaleInProgress || scrollEvent || super.onTouchEvent(event)) {
            return true
        }
        return false
    }

}
