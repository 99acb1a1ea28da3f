/*
 * Contract each content source implements for EndiMediaService, covering browse root and children,
 * playback controls, and cleanup. start, stop and pause must be implemented, while rewind, fwd,
 * custom and search default to doing nothing.
 */
package com.valrorix.androidapplication.media

import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat

import androidx.media.MediaBrowserServiceCompat

interface EndiMediaHandler {

    /* android auto */
    fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?):
            MediaBrowserServiceCompat.BrowserRoot?
    fun children(parentId: String, result: MediaBrowserServiceCompat.Result<MutableList<MediaBrowserCompat.MediaItem>>)

    /* media controls */
    fun start(mediaId: String)
    fun stop()
    fun pause()
    fun rewind() {}
    fun fwd() {}
    fun custom(action: String?, extras: Bundle?) {}
    fun search(query: String, extras: Bundle?) {}

    /* lifecycle */
    fun destroy()

}
