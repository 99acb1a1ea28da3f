/*
 * Builds the parts of a media playback notification: transport buttons that send media-button
 * intents, a MediaStyle builder filled from a MediaControllerCompat, and a PendingIntent that
 * opens an activity. fgWithBitmap supplies the large icon by looking for the artwork in the cache
 * directory. If it is not there, it downloads the artwork with OkHttp on an AsyncTask and stores
 * it for the next call, reporting through FgWithBitmapListener, possibly twice.
 */
package com.valrorix.androidapplication.helpers

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.core.app.NotificationCompat
import androidx.media.app.NotificationCompat.MediaStyle
import androidx.media.session.MediaButtonReceiver
import com.valrorix.androidapplication.R
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.FileOutputStream

class ServiceNotificationHelper {

    /**
     * Each action wraps a PendingIntent from MediaButtonReceiver that delivers the given
     * PlaybackStateCompat action to the app as a media button event.
     */
    fun actionPlay(ctx: Context): NotificationCompat.Action {
        return NotificationCompat.Action(
            R.drawable.ic_play_arrow_white_24dp,
            ctx.getString(R.string.podcast_play),
            MediaButtonReceiver.buildMediaButtonPendingIntent(
                ctx, PlaybackStateCompat.ACTION_PLAY)
        )
    }

    fun actionPause(ctx: Context): NotificationCompat.Action {
        return NotificationCompat.Action(
            R.drawable.ic_pause_white_24dp,
            ctx.getString(R.string.podcast_pause),
            MediaButtonReceiver.buildMediaButtonPendingIntent(
                ctx, PlaybackStateCompat.ACTION_PAUSE)
        )
    }

    fun actionStop(ctx: Context): NotificationCompat.Action {
        return NotificationCompat.Action(
            R.drawable.ic_stop_white_24dp,
            ctx.getString(R.string.podcast_stop),
            MediaButtonReceiver.buildMediaButtonPendingIntent(
                ctx, PlaybackStateCompat.ACTION_STOP)
        )
    }

    /**
     * Sends the same stop action as actionStop, only with a close icon and label.
     */
    fun actionClose(ctx: Context): NotificationCompat.Action {
        return NotificationCompat.Action(
            R.drawable.close,
            ctx.getString(R.string.podcast_close),
            MediaButtonReceiver.buildMediaButtonPendingIntent(
                ctx, PlaybackStateCompat.ACTION_STOP)
        )
    }

    fun notificationBuilder(
        context: Context,
        channelId: String,
        controller: MediaControllerCompat,
        largeIcon: Bitmap?
    ) : NotificationCompat.Builder {

        // The same stop intent backs the cancel button and the delete intent, so swiping the
        // notification away or cancelling it both send ACTION_STOP.
        val dismissIntent = MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_STOP)
        // setShowActionsInCompactView(0, 1) refers to the first two actions the caller adds, in
        // the order they are added.
        val mediaStyle = MediaStyle()
            .setMediaSession(controller.getSessionToken())
            .setShowActionsInCompactView(0, 1)
            .setShowCancelButton(true)
            .setCancelButtonIntent(dismissIntent)
        // Context.getColor exists only from API 23, so older devices use the resources call.
        val color = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) context.resources.getColor(R.color.primary) else context.getColor(R.color.primary)

        val builder = NotificationCompat.Builder(context, channelId)
            .setDeleteIntent(dismissIntent)
            .setLargeIcon(largeIcon)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setSmallIcon(R.drawable.push_logo)
            .setColor(color)
            .setStyle(mediaStyle)
            .setSound(null)
            .setOnlyAlertOnce(true)
            .setOngoing(true)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setChannelId(channelId)
            .setDefaults(0)

        // Title, subtitle and description of the current media map to content title, text and
        // subtext; without metadata the builder gets no text.
        if (controller.metadata != null) {
            val metadata = controller.metadata
            metadata.description?.let { description ->
                builder.setContentTitle(description.title)
                builder.setContentText(description.subtitle)
                builder.setSubText(description.description)
            }
        }

        return builder
    }

    fun fgWithBitmap(
        context: Context,
        bmpUrl: String?,
        listener: FgWithBitmapListener
    ) {
        if (bmpUrl == null) {
            listener.withBmp(null)
            return
        }
        else {
            // The cache file is named by the URL's last path segment alone. A URL ending in
            // /covers/a.jpg is stored as <cacheDir>/a.jpg, and two URLs with the same last segment
            // share one file.
            val cacheDir = context.cacheDir.toString() + "/" + Uri.parse(bmpUrl).lastPathSegment
            val myBitmap = BitmapFactory.decodeFile(cacheDir)
            if (myBitmap != null) {
                listener.withBmp(myBitmap)
                return
            }
            else {
                // The listener gets null right away, so the notification can show without artwork.
                // It is called a second time only if the download yields a bitmap.
                listener.withBmp(null)
                object : AsyncTask<String?, Void?, Bitmap?>() {
                    protected override fun doInBackground(vararg params: String?): Bitmap? {
                        try {
                            val client = OkHttpClient()
                            // params[0] is the bmpUrl passed to execute below; any exception in
                            // the network or decode path is swallowed and gives null.
                            val request = Request.Builder().url(params[0]).build()
                            val response = client.newCall(request).execute()
                            if (response != null) {
                                val bytes = response.body()?.bytes() ?: ByteArray(0)
                                val bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                                try {
                                    // The image is re-encoded as JPEG at quality 90 whatever its
                                    // source format, and a failed write still returns the
                                    // downloaded bitmap.
                                    FileOutputStream(cacheDir).use { fos ->
                                        bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos)
                                    }
                                } catch (e: java.lang.Exception) {
                                    e.printStackTrace()
                                }
                                return bmp
                            }
                        } catch (e: java.lang.Exception) {
                        }
                        return null
                    }

                    // Runs on the main thread; a null result leaves the earlier null call as the
                    // only one the listener gets.
                    override fun onPostExecute(logo: Bitmap?) {
                        if (logo != null) {
                            listener.withBmp(logo)
                        }

                    }
                }.execute(bmpUrl)
            }
        }
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT means each call for the same activity class yields
     * the same PendingIntent, with its extras replaced by the latest bundle.
     */
    fun pendingIntent(ctx: Context, clazz: Class<*>, extras: Bundle) = PendingIntent.getActivity(ctx, 0,
        Intent(ctx, clazz).apply {
            putExtras(extras)
        }, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)


    interface FgWithBitmapListener {
        fun withBmp(bmp: Bitmap?)
    }
}
