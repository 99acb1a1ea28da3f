/*
 * Shows a caller-supplied view in a titleless, full-screen dialog with a black, undimmed window,
 * and lets the host activity rotate freely while the dialog is open. contentView and
 * restoreOriginalOrientation must be set before the dialog is created, because onCreateDialog
 * reads them. When restoreOriginalOrientation is on, the orientation at the first creation is kept
 * in the shared companion field. dismiss or dismissAllowingStateLoss reapply it and then reset the
 * field, so the next opening captures it again.
 */
package com.ralsabex.nativecore.video

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

class VideoDialog : DialogFragment() {
    var dismissListener: Runnable? = null
    var contentView: View? = null
    var restoreOriginalOrientation: Boolean = false

    fun setOnDismissListener(listener: Runnable) {
        dismissListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = true
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val hostActivity: FragmentActivity? = activity
        if (hostActivity != null) {
            val dialog = Dialog(hostActivity)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            try {
                // A view can have only one parent, so it is detached from its previous container
                // before setContentView adopts it.
                if (contentView != null && contentView!!.parent != null) {
                    (contentView!!.parent as ViewGroup).removeView(contentView)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            if (contentView != null) {
                dialog.setContentView(contentView!!)
            }
            dialog.setCancelable(true)
            val window = dialog.window
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // The orientation is captured only while the field is still UNSPECIFIED, so a retained
            // fragment whose dialog is rebuilt after rotation keeps the first value. If it opens
            // in portrait, PORTRAIT is stored, and a later rebuild in landscape leaves it
            // unchanged.
            if (restoreOriginalOrientation && originalOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                originalOrientation = when (hostActivity.resources.configuration.orientation) {
                    Configuration.ORIENTATION_LANDSCAPE -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    Configuration.ORIENTATION_PORTRAIT -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    else -> ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                }
            }
            // Clearing the requested orientation lets the activity follow the device while the
            // video is shown.
            hostActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            dialog.setOnDismissListener(null)
            dialog.setDismissMessage(null)
            return dialog
        }
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            dialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.BLACK))
        }
        if (dialog != null) {
            dialog!!.window?.setDimAmount(0f)
        }
    }

    /**
     * Runs the caller's listener after the fragment's own dismiss handling.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (dismissListener != null)
            dismissListener!!.run()
    }

    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        // Reapplies the captured orientation; the reset below marks it as not captured again.
        if (restoreOriginalOrientation) {
            val hostActivity: FragmentActivity? = activity
            hostActivity?.requestedOrientation = originalOrientation
        }
        originalOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    override fun dismiss() {
        super.dismiss()
        if (restoreOriginalOrientation) {
            val hostActivity: FragmentActivity? = activity
            hostActivity?.requestedOrientation = originalOrientation
        }
        originalOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    override fun onDestroyView() {
        // With a retained instance, the dialog is torn down on configuration changes. Detaching
        // its dismiss message and listener keeps that teardown from reaching onDismiss and running
        // dismissListener.
        if (retainInstance) {
            if (dialog != null) dialog!!.setDismissMessage(null)
            if (dialog != null) dialog!!.setOnDismissListener(null)
        }
        super.onDestroyView()
    }

    companion object {
        /**
         * Lives in the companion object, so it is shared by all VideoDialog instances and outlives
         * any one of them; UNSPECIFIED means nothing is captured.
         */
        var originalOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }
}
