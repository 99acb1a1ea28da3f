/*
 * Wraps the platform TextToSpeech engine so callers can queue text and get a callback when
 * speaking ends. The constructor starts the engine with this object as its init listener. onInit
 * applies the best-matching locale and the saved rate and pitch, marks the reader ready, then runs
 * any read that came in earlier. Before init, only the most recent read() is kept in afterInit.
 * After a failed init, each read reports completion at once.
 */
package com.valrorix.androidapplication.tts

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.preference.PreferenceManager
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.util.Log
import java.util.Locale

class TTSReader(
        context: Context,
        val locale: Locale
) : TextToSpeech.OnInitListener {

    companion object {
        const val TAG = "TTSReader"
    }

    val engine: TextToSpeech
    var afterInit: Runnable? = null
    var initialized = false
    var canRead = false
    /**
     * Counter that gives each utterance its string id on API 21 and later, for example "0" and
     * then "1", rising by one after each speak.
     */
    var utteranceId = 0
    val sp: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    init {
        engine = TextToSpeech(context, this)
    }

    override fun onInit(status: Int) {
        Log.d(TAG, "onInit($status)")
        val locale = Reader.bestMatchLocale(engine, this.locale)
        if (locale != null) {
            engine.language = locale
        }
        engine.setSpeechRate(sp.getFloat("reader_rate", 1.0f))
        engine.setPitch(sp.getFloat("reader_pitch", 1.0f))
        initialized = true
        // initialized is set even when init fails, so later reads stop deferring and go straight
        // to the canRead check.
        canRead = status == TextToSpeech.SUCCESS
        afterInit?.run()
    }

    fun read(content: String, callback: Runnable) {
        if (!initialized) {
            afterInit = Runnable { read(content, callback) }
            return
        }
        Log.d(TAG, "read() -- canRead? $canRead -- contentLength: ${content.length}");
        if (!canRead) {
            callback.run()
            return
        }
        // onDone and onError both run the callback, so the caller moves on whether speech finished
        // or failed.
        engine.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
            override fun onDone(utterranceId: String) {
                callback.run()
            }

            override fun onError(utterranceId: String) {
                Log.e(TAG, "engine.onError($utterranceId)")
                callback.run()
            }

            override fun onStart(utterraceId: String) {
            }
        })
        // Below API 21 only the older speak overload exists, with a null params map and no
        // utterance id; QUEUE_ADD appends after any speech already queued.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            engine.speak(content, TextToSpeech.QUEUE_ADD, null)
        } else {
            engine.speak(content, TextToSpeech.QUEUE_ADD, null, "${utteranceId}")
            utteranceId++
        }
    }

    fun stop() {
        // Also while the engine starts: a shut engine never calls onInit, so a deferred read is dropped.
        engine.shutdown()
    }

    /**
     * Skipped until init, since isSpeaking is queried only on a ready engine; stop() silences
     * speech but keeps the engine alive for later reads.
     */
    fun pause() {
        if (initialized && engine.isSpeaking) {
            engine.stop()
        }
    }

}
