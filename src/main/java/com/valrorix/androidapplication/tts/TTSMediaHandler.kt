/*
 * Plays one article aloud through text-to-speech inside a media browser service. A client passes
 * the article as JSON in the root hints to onGetRoot, which stores it. children then exposes it as
 * one playable item, and start sets session metadata, shows a foreground notification, creates a
 * TTSReader for the article's language and builds a playlist of spoken entries. The playlist is
 * read one entry at a time, with the reader calling back to advance playlistIndex; at the end the
 * index resets and playback pauses. Elapsed time comes from playbackStartTs and pausedTs, and
 * updateSessionState republishes the playback state every second while playing.
 */
package com.valrorix.androidapplication.tts

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log

import androidx.media.MediaBrowserServiceCompat

import com.valrorix.androidapplication.R
import com.valrorix.androidapplication.helpers.ArticleHelper
import com.valrorix.androidapplication.helpers.ServiceNotificationHelper
import com.valrorix.androidapplication.media.EndiMediaHandler
import com.valrorix.androidapplication.media.EndiMediaService
import com.valrorix.androidapplication.news.News
import com.ralsabex.nativecore.models.arc.ArticleModel
import com.google.gson.Gson

import java.util.Locale

/**
 * playing() reads state through controller while updates are written through session, so both are
 * expected to belong to the same media session.
 */
class TTSMediaHandler(val service: EndiMediaService,
                      val session: MediaSessionCompat,
                      val controller: MediaControllerCompat): EndiMediaHandler {

  companion object {
    const val TAG = "TTSMediaHandler"
    const val NOTIFICATION_CHANNEL_ID = "endi_tts"
    const val MEDIA_ROOT_TTS = "endi_media_root_tts"
    const val EXTRA_NEWS = "extra_news"
    const val EXTRA_LISTICLE = "extra_listicle"
  }

  /**
   * The article currently loaded, replaced whenever onGetRoot receives a new one.
   */
  var news: ArticleModel? = null
  var notificationChannel: NotificationChannel? = null
  var reader: TTSReader? = null

  /**
   * Milliseconds between republishes of the playback state while playing.
   */
  val updateSessionInterval: Long = 1000
  /**
   * Wall-clock start time, shifted forward by each pause's length on resume so that now minus this
   * value excludes paused time; for example, start at 10000, pause at 15000 and resume at 20000
   * moves it to 15000, so at 21000 elapsed is 6000.
   */
  var playbackStartTs: Long = 0
  var pausedTs: Long = 0
  var elapsedTime: Long = 0
  /**
   * Handler() with no Looper argument binds to the creating thread's Looper, so this object must
   * be built on a thread that has one.
   */
  val updateSessionHandler: Handler = Handler()

  var playlist: List<String> = listOf()
  /**
   * Index of the next playlist entry to hand to the reader.
   */
  var playlistIndex = 0
  /**
   * Length of all entries joined with ". ".
   */
  var totalChars: Int = 0

  /**
   * Only clients that pass an article are accepted; returning null refuses the connection.
   */
  override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?): MediaBrowserServiceCompat.BrowserRoot? {
    val rh = rootHints ?: Bundle()
    val news = if (rh.containsKey(EXTRA_NEWS)) {
      Gson().fromJson(rh.getString(EXTRA_NEWS), ArticleModel::class.java)
    } else null
    var allow = false
    if (news != null) {
      // Progress is reset only when the article id changes, so reconnecting with the same article
      // resumes where it stopped.
      if (this.news?.id != news.id) {
        playlistIndex = 0
        playbackStartTs = 0
        pausedTs = 0
        elapsedTime = 0
      }
      this.news = news
      allow = true
    }
    return if (allow) MediaBrowserServiceCompat.BrowserRoot(MEDIA_ROOT_TTS, null)
    else null
  }

  /**
   * Sends a single playable item whose description is the article's full text, or an empty list
   * when no article is loaded so the request is still answered.
   */
  override fun children(parentId: String, result: MediaBrowserServiceCompat.Result<MutableList<MediaBrowserCompat.MediaItem>>) {
    news?.let {
      val content: String = ArticleHelper().textContent(it, " ")

      val desc = MediaDescriptionCompat.Builder()
          .setMediaId(it.id.toString())
          .setTitle(it.headline)
          .setDescription(content)
          .setSubtitle(it.subheadline)

      it.image()?.let { image ->
        desc.setIconUri(Uri.parse(image.defaultImg))
      }

      val descriptor = desc.build()

      val items: MutableList<MediaBrowserCompat.MediaItem> = ArrayList()
      items.add(MediaBrowserCompat.MediaItem(descriptor, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE))

      result.sendResult(items)
    } ?: result.sendResult(mutableListOf())
  }

  /**
   * mediaId is only logged; the stored article is played whatever id is passed.
   */
  override fun start(mediaId: String) {

    Log.d(TAG, "Should play news: " + mediaId + ", having stored: " + news?.id)

    news?.let { i ->
      val authorsNames = ArticleHelper().authorsNames(i, ", ")
      var imageUrl: String? = null
      i.image()?.let { image -> imageUrl = image.defaultImg }
      session.setMetadata(MediaMetadataCompat.Builder().also { m ->
        m.putString(MediaMetadataCompat.METADATA_KEY_TITLE, i.headline)
        m.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, authorsNames)
        m.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, i.id)
        m.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, imageUrl)
      }.build())
    }

    // The state must be PLAYING before the reading loop below runs, because that loop checks
    // playing() and would stop at once otherwise.
    this.updateSessionState(PlaybackStateCompat.STATE_PLAYING)

    val context = service.applicationContext
    val intent = Intent(context, EndiMediaService::class.java)
    // From Android O on, startForegroundService requires a matching startForeground, which
    // updateNotification supplies.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      context.startForegroundService(intent)
    } else {
      context.startService(intent)
    }
    updateNotification()

    news?.let { n ->

      val onFinish: Runnable = object : Runnable {
        override fun run() {
          // The index is zeroed before pause(), and pause() only decrements when above zero, so a
          // finished article restarts from the first entry.
          playlistIndex = 0
          pause()
        }
      }

      // Initialize reader
      val articleHelper = ArticleHelper()
      val language = if (articleHelper.isEnglish(n)) "en" else "es"

      // Both languages use the "US" region.
      val locale = Locale(language, "US")
      // Any previous reader is stopped before being replaced, so two readers never speak at once.
      reader?.stop()
      reader = TTSReader(context, locale)
      playlist = textFromNews(n)

      totalChars = playlist.joinToString(". ").length

      // Reads the playlist entry by entry; the reader calls back into this runnable when an entry is done
      object : Runnable {
        override fun run() {
          // Ends the chain as soon as the session is no longer playing.
          if (!playing()) return
          if (playlistIndex < playlist.size) {
            reader?.read(playlist[playlistIndex], this)
            playlistIndex++
          } else onFinish.run()
        }
      }.run()

      val currTs = System.currentTimeMillis()
      // On resume after a pause, the start time is pushed forward by the pause length; otherwise
      // playback counts from now.
      if (pausedTs > 0 && playbackStartTs > 0) {
        val distance = currTs - pausedTs
        playbackStartTs += distance
        pausedTs = 0
      } else {
        playbackStartTs = currTs
      }
    }
  }

  /**
   * Steps the index back one so the interrupted entry is read again on the next start, e.g. from 4
   * back to 3.
   */
  override fun pause() {
    if (playlistIndex > 0) {
      playlistIndex--
    }
    pausedTs = System.currentTimeMillis()
    reader?.pause()
    updateSessionState(PlaybackStateCompat.STATE_PAUSED)
    updateNotification()
  }

  /**
   * Clears all progress, releases the reader and removes the notification.
   */
  override fun stop() {
    Log.d(TAG, "stop()")
    playlistIndex = 0
    playbackStartTs = 0
    pausedTs = 0
    elapsedTime = 0
    reader?.let { r ->
      r.stop()
      reader = null
    }
    updateSessionState(PlaybackStateCompat.STATE_STOPPED)
    val notificationManager = notificationManager()
    notificationManager.cancel(notificationId())
    // The channel is deleted only if this handler created it, which only happens on Android O and
    // later.
    notificationChannel?.let {
      notificationManager.deleteNotificationChannel(NOTIFICATION_CHANNEL_ID)
      notificationChannel = null
    }
  }

  override fun destroy() {}

  /**
   * Builds entries in order: section name (subsection preferred over primary section), headline,
   * subheadline, readable date, author line, then each paragraph, each suffixed with ". ".
   */
  fun textFromNews(news: ArticleModel): List<String> {
    val content: MutableList<String> = ArrayList()
    val add = fun(fromNews: String) {
      content.add("$fromNews. ")
    }
    val subsection = news.subsection
    if (subsection != null) add(subsection.name)
    else {
      val primarySection = news.primarySection
      if (primarySection != null) add(primarySection.name)
    }
    if (news.headline != null)
      add(news.headline!!)
    if (news.subheadline != null)
      add(news.subheadline!!)
    val readableDate = ArticleHelper().readableDate(service, news)
    if (readableDate != null)
      add(readableDate)

    val authorsNames = ArticleHelper().authorsNames(news, ", ")
    if (authorsNames != null) {
      // The author label string is chosen by the article's language.
      val authorText = (if (ArticleHelper().isEnglish(news)) service.getString(R.string.news_author_label_en) else service.getString(R.string.news_author_label)) + " " + authorsNames
      add(authorText)
    }

    ArticleHelper().textContentArray(news).forEach { paragraph ->
      add(paragraph)
    }
    return content
  }

  /**
   * Publishes the state with the last computed elapsedTime as position and progress as a
   * percentage of entries passed.
   */
  fun updateSessionState(@PlaybackStateCompat.State state: Int) {
    val position = elapsedTime
    // Example: index 2 of 5 entries gives 2 * 100 / 5 = 40.
    val progress: Int = if (playlist.isNotEmpty()) {
      playlistIndex * 100 / playlist.size
    } else 0
    val extras = Bundle().apply {
      putInt("progress", progress)
      putLong("total", 0L)
      putBoolean("disable_prev", true)
      putBoolean("disable_fwd", true)
    }
    val playbackBuilder = PlaybackStateCompat.Builder()
        .setState(state, position, 1.0f)
        .setActions(
            PlaybackStateCompat.ACTION_PAUSE
                or PlaybackStateCompat.ACTION_PLAY
                or PlaybackStateCompat.ACTION_STOP
        )
        .setExtras(extras)
    session.setPlaybackState(playbackBuilder.build())
    val runnable = object : Runnable {
      override fun run() {
        val status = controller.playbackState?.state ?: PlaybackStateCompat.STATE_NONE
        if (status == PlaybackStateCompat.STATE_PLAYING) {
          if (playbackStartTs > 0) {
            elapsedTime = System.currentTimeMillis() - playbackStartTs
          }
          updateSessionState(status)
        }
      }
    }
    // While playing, a runnable is posted that recomputes elapsedTime and calls this method again,
    // forming a one-second loop that ends once the controller no longer reports PLAYING.
    if (playing()) updateSessionHandler.postDelayed(runnable, updateSessionInterval)
  }

  /**
   * True only when the controller reports STATE_PLAYING.
   */
  fun playing(): Boolean {
    return controller?.let {
      val state: PlaybackStateCompat = it.playbackState
      state.state == PlaybackStateCompat.STATE_PLAYING
    } ?: false
  }

  /**
   * Creates the channel once on Android O and later, then builds the notification with a stop
   * action plus pause or play matching the current state and promotes the service to foreground.
   */
  fun updateNotification() {
    val context = service.applicationContext
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      if (notificationChannel == null) {
        notificationChannel = NotificationChannel(NOTIFICATION_CHANNEL_ID, context.getString(R.string.app_name) + " - " + context.getString(R.string.tts_title), NotificationManager.IMPORTANCE_DEFAULT)
        notificationManager().createNotificationChannel(notificationChannel!!)
      }
    }
    news?.let { n ->
      val notificationHelper = ServiceNotificationHelper()
      val callback = object : ServiceNotificationHelper.FgWithBitmapListener {
        override fun withBmp(bmp: Bitmap?) {
          val extras = Bundle().apply {
            putString("news_id", n.id)
          }
          // Tapping the notification opens News with the article id in the extras.
          val newsPendingIntent = notificationHelper.pendingIntent(context, News::class.java, extras)
          val b = notificationHelper.notificationBuilder(context, NOTIFICATION_CHANNEL_ID, controller, bmp)
          b.setContentIntent(newsPendingIntent)
          b.addAction(notificationHelper.actionStop(context))
          if (playing()) {
            b.addAction(notificationHelper.actionPause(context))
          } else {
            b.addAction(notificationHelper.actionPlay(context))
          }
          service.startForeground(notificationId(), b.build())
        }
      }
      // With an image, the notification is built in the bitmap callback; without one, the callback
      // is invoked directly with a null bitmap.
      n.image()?.let { image ->
        notificationHelper.fgWithBitmap(context, image.defaultImg, callback)
      } ?: callback.withBmp(null)
    }
  }

  fun notificationManager(): NotificationManager {
    return service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
  }

  /**
   * Fixed id shared by startForeground and the cancel call in stop.
   */
  fun notificationId(): Int = 1
}
