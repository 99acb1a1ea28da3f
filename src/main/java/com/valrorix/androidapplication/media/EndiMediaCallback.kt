/*
 * Turns media session transport requests into calls on EndiMediaService, and puts every play path
 * behind an audio focus request. onPlay, onPlayFromMediaId and onPlayFromSearch run their action
 * through withFocus. When focus is granted, withFocus runs the action and registers a receiver
 * that pauses on the becoming-noisy broadcast, and onPause and onStop unregister that receiver.
 * The focus listener pauses on a transient loss and stops on a permanent loss. When focus returns
 * after a transient loss, it replays the last media id.
 */
package com.valrorix.androidapplication.media

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Bundle
import android.support.v4.media.session.MediaSessionCompat
import android.util.Log

class EndiMediaCallback(val service: EndiMediaService) : MediaSessionCompat.Callback() {

    val logtag = "EndiMediaCallbackLog"

    // used by onPlay() to resume the last played media
    var lastMediaId: String? = null

    // audio focus
    val audioFocusListener =
        object : AudioManager.OnAudioFocusChangeListener {
            // Set only by a transient loss, so a later focus gain resumes playback only when this
            // listener was the one that paused it.
            var transientLoss = false
            override fun onAudioFocusChange(focusChange: Int) {
                Log.d(logtag, "New focus: $focusChange")
                when (focusChange) {
                    // focus regained after a transient loss, simply resume
                    AudioManager.AUDIOFOCUS_GAIN,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT -> {
                        // start
                        if (transientLoss) {
                            transientLoss = false
                            // onPlay requests focus again and replays lastMediaId; with no stored
                            // id it only logs an error.
                            onPlay()
                        }
                    }
                    // A permanent loss goes through onStop, which abandons focus, unregisters the
                    // noisy receiver and stops the service.
                    AudioManager.AUDIOFOCUS_LOSS -> onStop()
                    AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                        transientLoss = true
                        onPause()
                    }
                }
            }
        }

    fun audioManager(c: Context): AudioManager {
        return service.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    override fun onPlay() {
        withFocus {
            // Resuming replays the whole onPlayFromMediaId path, so focus is requested once more
            // inside the outer request before service.start runs.
            lastMediaId?.let { onPlayFromMediaId(it, null) }
                ?: Log.e(logtag, "onPlay() unsupported without previous onPlayFromMediaId()")
        }
    }

    override fun onPlayFromMediaId(mediaId: String, extras: Bundle?) {
        Log.d(logtag, "onPlayFromMediaId -> $mediaId")
        // Stored before the focus request, so a later onPlay can retry this id even when focus is
        // denied now.
        lastMediaId = mediaId
        withFocus {
            service.start(mediaId)
        }
    }

    override fun onPlayFromSearch(query: String, extras: Bundle?) {
        Log.d(logtag, "onPlayFromSearch(): $query, $extras")
        withFocus {
            service.search(query, extras)
        }
    }

    fun withFocus(callback: () -> Unit) {
        val focusResult: Int = audioManager(service).requestAudioFocus(
            audioFocusListener,
            AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN
        )
        Log.d(logtag, "Audio focus request result: $focusResult")
        // On a denied request neither the action runs nor the receiver is registered; each granted
        // request registers it again after the action.
        if (focusResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            callback()
            service.registerReceiver(becomingNoisyReceiver, becomingNoisyIntentFilter)
        }
    }

    /* Handle stops */

    override fun onStop() {
        audioManager(service)
            .abandonAudioFocus(audioFocusListener)
        stopNoisyReceiver()
        service.stop()
    }

    override fun onPause() {
        stopNoisyReceiver()
        service.pause()
    }

    override fun onRewind() {
        service.rewind()
    }

    override fun onFastForward() {
        service.fwd()
    }

    override fun onCustomAction(action: String?, extras: Bundle?) {
        service.custom(action, extras)
    }

    fun stopNoisyReceiver() {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException, so
            // pause and stop work whether or not a granted focus request registered it.
            service.unregisterReceiver(becomingNoisyReceiver)
        } catch (e: IllegalArgumentException) {
            // Do nothing here
        }
    }

    // Pause the player when the audio becomes noisy
    // (e.g. the connected output device is disconnected)
    val becomingNoisyReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY == intent.action) {
                // Goes through onPause, so this receiver unregisters itself before the service
                // pauses.
                onPause()
            }
        }
    }

    val becomingNoisyIntentFilter =
        IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY)

}
