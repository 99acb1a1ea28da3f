package com.ralsabex.nativecore.video

import android.util.Log
import android.view.View
import android.webkit.WebChromeClient
import androidx.fragment.app.FragmentManager

/**
 * Shows the player's full-screen view in a VideoDialog on top of the activity, and takes it down
 * when the page leaves full screen or the reader closes the dialog (back key). Subclasses may add
 * progress handling.
 */
open class VideoWebChromeClient(private val fragmentManager: FragmentManager) : WebChromeClient() {

    companion object {
        const val TAG = "VideoWebChromeClient"
    }

    private var restoreOriginalOrientation = false
    private var onHideCallback: Runnable? = null
    private var dialog: VideoDialog? = null
    private var customViewCallback: CustomViewCallback? = null

    /**
     * With true, the orientation the activity had before full screen comes back when it ends.
     */
    fun setRestoreOriginalOrientation(restore: Boolean) {
        restoreOriginalOrientation = restore
    }

    /**
     * Runs each time full screen ends, after the dialog is gone.
     */
    fun setOnHideCallback(callback: Runnable) {
        onHideCallback = callback
    }

    override fun onShowCustomView(view: View, callback: CustomViewCallback) {
        // Only one full-screen view at a time; a second request is refused.
        if (dialog != null) {
            callback.onCustomViewHidden()
            return
        }
        customViewCallback = callback
        val videoDialog = VideoDialog()
        videoDialog.contentView = view
        videoDialog.restoreOriginalOrientation = restoreOriginalOrientation
        // Reached when the reader closes the dialog: the page is told to leave full screen too.
        videoDialog.setOnDismissListener(Runnable {
            customViewCallback?.let {
                customViewCallback = null
                it.onCustomViewHidden()
            }
            hide()
        })
        dialog = videoDialog
        try {
            videoDialog.show(fragmentManager, VideoWebView.DIALOG_TAG)
        } catch (e: IllegalStateException) {
            // The activity has saved its state; full screen is not possible now.
            Log.e(TAG, "onShowCustomView", e)
            dialog = null
            customViewCallback = null
            callback.onCustomViewHidden()
        }
    }

    override fun onHideCustomView() {
        // The page left full screen itself, so its callback must not be called again.
        customViewCallback = null
        hide()
    }

    private fun hide() {
        val videoDialog = dialog ?: return
        dialog = null
        // Also restores the original orientation when asked to.
        videoDialog.dismissAllowingStateLoss()
        onHideCallback?.run()
    }
}
