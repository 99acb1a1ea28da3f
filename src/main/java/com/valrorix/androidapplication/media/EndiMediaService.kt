/*
 * Media browser service that owns one media session and routes browsing and playback to one
 * handler per content type. onCreate builds the session, its controller, the callback and the
 * handler map that every other method reads, so it must run first. onGetRoot checks the caller's
 * package and uid, then sets the current content type from the client's hints, and onLoadChildren
 * browses with that type. start records which type started which media id. pause, rewind, fwd and
 * custom go only to that handler, while stop and search go to every handler.
 */
package com.valrorix.androidapplication.media

import android.content.Intent
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log

import androidx.media.MediaBrowserServiceCompat
import androidx.media.session.MediaButtonReceiver

import com.valrorix.androidapplication.podcast.PodcastMediaHandler
import com.valrorix.androidapplication.tts.TTSMediaHandler

class EndiMediaService : MediaBrowserServiceCompat() {

    lateinit var session: MediaSessionCompat
    lateinit var controller: MediaControllerCompat
    /**
     * Keyed by the CONTENT_TYPE constants and filled once in onCreate with the podcast and TTS
     * handlers.
     */
    lateinit var handlers: HashMap<Int, EndiMediaHandler>
    /**
     * Set by the latest allowed onGetRoot; while it is CONTENT_TYPE_NULL, onLoadChildren does
     * nothing and start stops the service.
     */
    var contentType: Int = CONTENT_TYPE_NULL

    override fun onCreate() {
        super.onCreate()

        // Create a MediaSessionCompat
        session = MediaSessionCompat(this, "endi_media")

        // Enable callbacks from MediaButtons and TransportControls
        sessionToken = session.sessionToken
        session.setFlags(
            MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or
                MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS
        )

        // Initial playback state: stopped, with play and play/pause supported
        val stateBuilder = PlaybackStateCompat.Builder()
            .setActions(
                PlaybackStateCompat.ACTION_PLAY or
                    PlaybackStateCompat.ACTION_PLAY_PAUSE
            )
            .setState(PlaybackStateCompat.STATE_STOPPED, 0, 0.0f)

        session.setPlaybackState(stateBuilder.build())
        // The callback drives start, stop, pause, rewind, fwd, custom and search on this service.
        session.setCallback(EndiMediaCallback(this))

        controller = MediaControllerCompat(this, session.sessionToken)

        handlers = hashMapOf(
            CONTENT_TYPE_PODCAST to PodcastMediaHandler(this, session, controller),
            CONTENT_TYPE_TTS to TTSMediaHandler(this, session, controller)
        )

    }

    override fun onDestroy() {
        // Each handler is stopped before it is destroyed, and the session is released only after
        // all handlers are done.
        handlers.forEach { (_, v) -> v.stop(); v.destroy() }
        session.release()
    }

    /**
     * True when the package is one of the four listed names, or when the caller runs as the system
     * uid whatever its package.
     */
    fun allowed(pkg: String, uid: Int): Boolean {
        return arrayOf(
            "com.valrorix.androidapplication",
            "com.google.android.projection.gearhead",
            "com.google.android.carassistant",
            "com.google.android.googlequicksearchbox"
        ).contains(pkg) || uid == android.os.Process.SYSTEM_UID
    }

    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?):
        BrowserRoot? {
        Log.d(TAG, "onGetRoot: $clientPackageName ($clientUid) -> $rootHints")
        if (!allowed(clientPackageName, clientUid)) {
            // Returning null refuses the browser connection for this client.
            return null
        }
        // A missing hints bundle or missing key both mean podcast. The most recent client sets the
        // type for browsing and for the next new media started; see start().
        contentType = rootHints?.getInt(HINT_CONTENT_TYPE, CONTENT_TYPE_PODCAST) ?: CONTENT_TYPE_PODCAST
        // A hint value with no handler, such as 5, makes the lookup return null, so the root is
        // null.
        return handlers[contentType]?.onGetRoot(clientPackageName, clientUid, rootHints)
    }

    override fun onLoadChildren(
        parentId: String,
        result: MediaBrowserServiceCompat.Result<MutableList<MediaBrowserCompat.MediaItem>>
    ) {
        if (contentType != CONTENT_TYPE_NULL) {
            handlers[contentType]!!.children(parentId, result)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.d(TAG, "onStartCommand -> $intent")
        // Media button intents are forwarded to the session, which dispatches them to the
        // EndiMediaCallback set in onCreate.
        MediaButtonReceiver.handleIntent(session, intent)
        return super.onStartCommand(intent, flags, startId)
    }

    /** The type and id of the media last started: a resume goes to the handler that started it. */
    var startedType: Int = CONTENT_TYPE_NULL
    var startedId: String? = null

    fun start(mediaId: String) {
        Log.d(TAG, "start($mediaId) -- contentType: $contentType")
        // Example: start("a") under TTS records (TTS, "a"); start("a") again after a podcast
        // client connects keeps TTS because the id matches, while start("b") switches to podcast.
        if (mediaId != startedId || startedType == CONTENT_TYPE_NULL) {
            startedType = contentType
            startedId = mediaId
        }
        if (startedType != CONTENT_TYPE_NULL) {
            handlers[startedType]!!.start(mediaId)
        } else {
            // No type has been set yet, so start stops everything instead of playing.
            stop()
        }
    }

    fun stop() {
        Log.d(TAG, "stop() -- contentType: $contentType")
        // stop this service
        stopSelf()
        // Set the session inactive
        session.isActive = false
        // leave the foreground state, keeping the notification
        stopForeground(false)
        // pass on
        handlers.forEach { (_, v) -> v.stop() }
    }

    fun pause() {
        Log.d(TAG, "pause()")
        // These controls go to the handler of the media last started only. Handlers lacking a
        // control ignore it through the interface defaults.
        handlers[startedType]?.pause()
    }
    fun rewind() {
        Log.d(TAG, "rewind()")
        handlers[startedType]?.rewind()
    }
    fun fwd() {
        Log.d(TAG, "fwd()")
        handlers[startedType]?.fwd()
    }

    fun custom(action: String?, extras: Bundle?) {
        Log.d(TAG, "custom(): $action -> $extras")
        handlers[startedType]?.custom(action, extras)
    }

    fun search(query: String, extras: Bundle?) {
        Log.d(TAG, "search(): $query, $extras")
        // Search goes to every handler rather than only the started one, and each handler's
        // default ignores it.
        handlers.forEach { (_, handler) -> handler.search(query, extras) }
    }

    companion object {
        const val TAG = "EndiMediaService"
        const val CONTENT_TYPE_PODCAST = 0
        const val CONTENT_TYPE_TTS = 1
        /**
         * Marks that no type is chosen; it has no entry in handlers.
         */
        const val CONTENT_TYPE_NULL = -1
        const val TTS_TEXT = "tts_text"
        /**
         * Key of an int in the onGetRoot hints bundle; a missing key means podcast.
         */
        const val HINT_CONTENT_TYPE = "hint_content_type"
    }

}
