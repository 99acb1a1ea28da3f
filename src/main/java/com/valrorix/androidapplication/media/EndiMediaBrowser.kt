/*
 * Connects an activity to a media service through MediaBrowserCompat and shows a playback widget
 * in the activity's CoordinatorLayout while playback is active. connect starts the browser.
 * onConnected then builds a MediaControllerCompat from the session token, attaches it to the
 * activity and registers mediaCallback. It places the widget unless the current state is none,
 * stopped or error. The widget field is created only by placeWidget, guarded by shouldAddWidget,
 * and is refreshed both on connection and on later state changes. onResume reconnects only while
 * no widget exists.
 */
package com.valrorix.androidapplication.media

import android.annotation.SuppressLint
import android.content.ComponentName
import android.os.Bundle
import android.os.RemoteException
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.valrorix.androidapplication.R

@SuppressLint("RestrictedApi")
open class EndiMediaBrowser(
    val activity: AppCompatActivity,
    val hints: Bundle,
    val serviceClass: Class<out EndiMediaService>
): MediaBrowserCompat.ConnectionCallback()
{
    val logtag = "EndiMediaBrowserLog"
    /**
     * The same instance is registered in onConnected and unregistered in disconnect, so both calls
     * must see this one object.
     */
    val mediaCallback = controllerCallback()
    /**
     * Passing this as the connection callback makes the browser call the onConnected,
     * onConnectionSuspended and onConnectionFailed overrides below.
     */
    val mediaBrowser = MediaBrowserCompat(activity, ComponentName(activity, serviceClass), this, hints)
    var onConnectedCallback: Runnable? = null

    var widget: MediaWidgetVH?= null

    /**
     * The callback is stored only if mediaBrowser.connect() does not throw; on an exception the
     * stack trace is printed and any previous callback stays.
     */
    fun connect(callback: Runnable? = null)
    {
        try
        {
            mediaBrowser.connect()
            onConnectedCallback = callback
        }
        catch (exc: Exception)
        {
            exc.printStackTrace()
        }
    }

    fun disconnect()
    {
        mediaBrowser.disconnect()
        // Looks up the controller attached to the activity in onConnected; the safe call skips
        // unregistering when none was set.
        MediaControllerCompat.getMediaController(activity)?.unregisterCallback(mediaCallback)
    }

    override fun onConnected()
    {
        try
        {
            // Can throw RemoteException, which is caught below, so no controller is attached and
            // onConnectedCallback is not run.
            val mediaController = MediaControllerCompat(activity, mediaBrowser.sessionToken)
            MediaControllerCompat.setMediaController(activity, mediaController)
            mediaController.registerCallback(mediaCallback)

            // Add widget if necessary
            val state = mediaController.playbackState?.state ?: PlaybackStateCompat.STATE_NONE
            if(shouldAddWidget(state)) placeWidget()
            widget?.apply {
                update(mediaController)
                mediaController.registerCallback(mediaCallback)
            }

            onConnectedCallback?.run()
        }
        catch (e: RemoteException)
        {
            Log.e(logtag, "Error creating controller: ${e.message}")
        }
    }

    override fun onConnectionSuspended() {
        Log.d(logtag, "onConnectionSuspended")
    }

    override fun onConnectionFailed() {
    }

    fun placeWidget()
    {
        // Get coordinator layout
        val cl = activity.findViewById<CoordinatorLayout>(R.id.coordinator_layout)
        // A missing coordinator_layout leaves widget null, so later active state changes keep
        // retrying placement through shouldAddWidget.
        if(cl != null)
        {
            // Attach view, then Create VH
            val cv = LayoutInflater.from(activity).inflate(R.layout.podcast_widget, cl, false)
            val ci = LayoutInflater.from(activity).inflate(R.layout.podcast_widget_cover, cl, false)
            // The cover is added before the widget view, so the widget draws above it in the
            // CoordinatorLayout.
            cl.addView(ci)
            cl.addView(cv)
            widget = MediaWidgetVH(cv).apply {
                cover = ci
            }
            Log.i(logtag, "Playback widget added")
        }
        else
        {
            Log.e(logtag, "Cannot find CoordinatorLayout for playback widget")
        }

    }

    /**
     * With widget null, STATE_PLAYING or STATE_PAUSED gives true. Once a widget exists, every
     * state gives false, so at most one widget is placed.
     */
    fun shouldAddWidget(state: Int): Boolean {
        return (widget == null
            && state != PlaybackStateCompat.STATE_ERROR
            && state != PlaybackStateCompat.STATE_NONE
            && state != PlaybackStateCompat.STATE_STOPPED)
    }

    fun controllerCallback(): MediaControllerCompat.Callback = object : MediaControllerCompat.Callback() {
        // Marks whether the bottom sheet callback is attached, so repeated PLAYING updates do not
        // register it or resize again.
        var bounded = false
        var bscallback: WidgetBottomSheetCallback? = null

        override fun onPlaybackStateChanged(pbsc: PlaybackStateCompat)
        {
            // Add widget if necessary
            if(shouldAddWidget(pbsc.state)) placeWidget()

            widget?.apply {
                update(MediaControllerCompat.getMediaController(activity))
                if(pbsc.state == PlaybackStateCompat.STATE_PLAYING && !bounded)
                {
                    bounded = true

                    // Make bottom sheet behavior to push main content up
                    val peekHeight = bs.peekHeight
                    // After a stop, the stored callback is reused, keeping a single instance; the
                    // contains check prevents adding it twice.
                    val cb = bscallback
                    if(cb != null)
                    {
                        if(!bsCallbacks.contains(cb)) bsCallbacks.add(cb)
                        // Resizes with the bottom sheet's current peek height while playing.
                        cb.resizeSiblings(v, peekHeight)
                    }
                    else
                    {
                        val newCallback = WidgetBottomSheetCallback(peekHeight)
                        bsCallbacks.add(newCallback)
                        newCallback.resizeSiblings(v, peekHeight)
                        bscallback = newCallback
                    }
                }
                else if(pbsc.state == PlaybackStateCompat.STATE_STOPPED)
                {
                    bscallback?.let {
                        bsCallbacks.remove(it)
                        it.resizeSiblings(v, 0)
                    }
                    bounded = false
                }
            }
        }
    }

    /**
     * With a widget present, only its onResume runs; without one, connect is called again with no
     * callback.
     */
    fun onResume()
    {
        widget?.run {
            onResume()
        } ?: connect()
    }
}
