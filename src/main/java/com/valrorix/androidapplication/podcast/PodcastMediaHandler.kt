/*
 * Serves a media-browser tree of podcasts and episodes and plays a chosen episode with
 * MediaPlayer, keeping a MediaSessionCompat's metadata, playback state and a foreground
 * notification in step. Browsing enters through onGetRoot and children, which route each parent id
 * to a builder. Each builder answers from the results cache, or detaches the result and fills it
 * from an asynchronous fetch. Playback enters through start, search or custom actions: start finds
 * the item with itemById, playFromScratch prepares a player off the main thread, and onStarted
 * publishes PLAYING and the notification. The results map, currentRoot and currentMediaId are
 * shared by browsing and playback, so lookups depend on what was browsed or fetched last.
 */
package com.valrorix.androidapplication.podcast

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.preference.PreferenceManager
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.Html
import android.util.Log

import androidx.media.MediaBrowserServiceCompat

import com.valrorix.androidapplication.R
import com.valrorix.androidapplication.helpers.ServiceNotificationHelper
import com.valrorix.androidapplication.media.EndiMediaHandler
import com.valrorix.androidapplication.media.EndiMediaService
import com.ralsabex.nativecore.Analytics

/**
 * The session receives metadata and playback state, the controller reads them back, and completion
 * events from each player come back here through onCompletion.
 */
class PodcastMediaHandler(
    val service: EndiMediaService,
    val session: MediaSessionCompat,
    val controller: MediaControllerCompat
) : MediaPlayer.OnCompletionListener,
    EndiMediaHandler {
    companion object {
        /**
         * Custom action ids that addCarExtras adds to the playback state and that custom
         * dispatches on.
         */
        const val ACTION_CUSTOM_REWIND = "action_custom_rewind"
        const val ACTION_CUSTOM_FWD = "action_custom_fwd"
        const val ACTION_CUSTOM_PLAYBACK_RATE = "action_custom_playback_rate"
        const val NOTIFICATION_CHANNEL_ID = "endi_podcast"
        const val HINT_EPISODES = "hint_episodes"
        const val EXTRA_PODCAST_NAME = "podcast_name"
        const val EXTRA_LOGO = "logo"
    }

    /**
     * Snapshot returned by mediaPlayerValues: position and duration in milliseconds, and progress
     * as an integer percent that is never 0.
     */
    data class MediaPlayerValues(val position: Long, val duration: Long, val progress: Int)

    val log_tag = "PodcastMediaHandler"
    /**
     * Player for currentMediaId, or null when nothing is prepared; stop and destroy release and
     * clear it, and playFromScratch installs only the player from its newest request.
     */
    var mediaPlayer: MediaPlayer? = null
    val media_root_id = "endi_media_root"
    val media_preloaded_id = "endi_media_preloaded"
    val media_last_id = "endi_media_last"
    val media_podcasts_id = "endi_media_podcasts"
    val media_favorites_id = "endi_media_favorites"
    /**
     * Episodes passed in through root hints; they answer the preloaded root and are searched first
     * by itemById. This class only adds to the list, skipping any episode whose media id is
     * already present.
     */
    val mediaItems = arrayListOf<MediaBrowserCompat.MediaItem>()
    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds this
     * object, so the session refresh runnables run there.
     */
    val updateSessionHandler = Handler()
    val updateSessionInterval = 1000L
    /**
     * Cache of child lists keyed by parent id: media_last_id, media_podcasts_id or a podcast's
     * episodes URL. Successful fetches fill it and sendFromCache and itemById read it; a failed
     * fetch leaves no entry, so the next browse fetches again.
     */
    val results = hashMapOf<String, MutableList<MediaBrowserCompat.MediaItem>>()
    /**
     * Podcast list fetched once and kept; getPodcasts answers from it while it is non-empty.
     */
    val podcasts = arrayListOf<PodcastModel>()
    /**
     * Media id the current mediaPlayer was prepared for; start compares against it to resume
     * instead of re-preparing, and stop resets it to empty.
     */
    var currentMediaId = ""
    var episodes = arrayListOf<PodcastEpisodesModel>()
    /**
     * Last parent id whose list was browsed or fetched for playback. itemById searches that cached
     * list before the others, and startAnalytics reports the App origin when it is empty, which
     * children sets for the preloaded root.
     */
    var currentRoot = "";
    /**
     * Non-null only on Android O and later, after ensureNotificationChannel; stop deletes the
     * channel and clears this, so the next start creates it again.
     */
    var notificationChannel: NotificationChannel? = null
    /**
     * Lets mainMenu log its screen event once per handler instance.
     */
    var firstMenuPaint = true
    /**
     * Always one of 0.8, 1, 1.25, 1.5, 1.75 or 2, because rate cycles through exactly these
     * literals and onStarted resets it to 1. That is why addCarExtras and rate can compare it with
     * exact float equality.
     */
    var currentPlaybackRate: Float = 1f;
    /**
     * Counts playFromScratch calls so that only the newest background prepare may install its
     * player.
     */
    private var prepareRequest = 0

    /**
     * Builds a playable item whose media id is the episode id and whose URI is the audio URL; the
     * HTML content becomes plain subtitle text. The logo and podcast name go into extras under
     * EXTRA_LOGO and EXTRA_PODCAST_NAME, where updateMetadata and startAnalytics read them.
     */
    fun mediaItem(episode: PodcastEpisodesModel): MediaBrowserCompat.MediaItem {
        val builder = MediaDescriptionCompat.Builder()
            .setMediaId(episode.id)
            .setTitle(episode.title)
            .setDescription(episode.dateReadable(service))
            .setSubtitle(Html.fromHtml(episode.content).toString())
            .setMediaUri(Uri.parse(episode.media_url))
        val bundle = Bundle()
        episode.logo?.let {
            builder.setIconUri(Uri.parse(it))
            bundle.putString(EXTRA_LOGO, it)
        }
        episode.podcast_name?.let { bundle.putString(EXTRA_PODCAST_NAME, it) }
        builder.setExtras(bundle)
        return MediaBrowserCompat.MediaItem(
            builder.build(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE
        )
    }

    /**
     * Builds a browsable node. children later receives its id as parentId, so for a podcast the id
     * is its episodes URL.
     */
    fun mediaBrowse(id: String, title: String, logo: String? = null): MediaBrowserCompat.MediaItem {
        val builder = MediaDescriptionCompat.Builder()
            .setMediaId(id)
            .setTitle(title)
        logo?.let { builder.setIconUri(Uri.parse(it)) }
        return MediaBrowserCompat.MediaItem(
            builder.build(), MediaBrowserCompat.MediaItem.FLAG_BROWSABLE
        )
    }

    /**
     * With an episode list in the hints the client gets the preloaded root; without hints it gets
     * the full menu root.
     */
    override fun onGetRoot(
        clientPackageName: String, clientUid: Int, rootHints: Bundle?
    ): MediaBrowserServiceCompat.BrowserRoot? {
        // The key read here is the same as HINT_EPISODES. Repeated connections add no duplicates.
        // If no episode has ever been loaded, null is returned instead of a root.
        rootHints?.getParcelableArrayList<PodcastEpisodesModel>("hint_episodes")?.let {
            it.forEach { episode ->
                if (mediaItems.none { item -> item.mediaId == episode.id }) mediaItems.add(mediaItem(episode))
            }
            return if (mediaItems.isEmpty()) null else MediaBrowserServiceCompat.BrowserRoot(
                media_preloaded_id, null
            )
        }
        return MediaBrowserServiceCompat.BrowserRoot(media_root_id, null)
    }

    fun mainMenu(result: MediaBrowserServiceCompat.Result<MutableList<MediaBrowserCompat.MediaItem>>) {
        val context = service.applicationContext
        if (firstMenuPaint) {
            Analytics.screen(context, "AndroidAuto")
            firstMenuPaint = false
        }
        val items = arrayListOf<MediaBrowserCompat.MediaItem>()
        items.add(mediaBrowse(media_last_id, context.getString(R.string.auto_menu_main_last)))
        items.add(
            mediaBrowse(
                media_podcasts_id, context.getString(R.string.auto_menu_main_podcasts)
            )
        )
        items.add(
            mediaBrowse(
                media_favorites_id, context.getString(R.string.auto_menu_main_favorites)
            )
        )
        // The menu is built synchronously, so it is sent without detach and is not cached.
        result.sendResult(items)
        currentRoot = media_root_id
    }

    /**
     * Sends the cached list for id and returns true. When nothing is cached it returns false and
     * leaves result untouched, so the caller can detach and fetch. The list sent is the cached
     * instance itself.
     */
    fun sendFromCache(
        id: String, result: MediaBrowserServiceCompat.Result<MutableList<MediaBrowserCompat.MediaItem>>
    ) = when (results[id]) {
        null -> false
        else -> {
            val mediaItems = results[id]!!
            result.sendResult(mediaItems)
            true
        }
    }

    /**
     * Returns a fetch callback that caches the episodes under cacheId and sends them. A null list
     * sends an empty list and caches nothing, so the next browse of the same id retries the fetch.
     */
    fun episodesCallback(
        cacheId: String, result: MediaBrowserServiceCompat.Result<MutableList<MediaBrowserCompat.MediaItem>>
    ): FetchEpisodesCallback {
        return object : FetchEpisodesCallback {
            override fun onFetch(episodes: ArrayList<PodcastEpisodesModel>?, code: Int) {
                if (episodes != null) {
                    val mediaItems = arrayListOf<MediaBrowserCompat.MediaItem>()
                    episodes?.forEach { mediaItems.add(mediaItem(it)) }
                    results[cacheId] = mediaItems
                    result.sendResult(results[cacheId]!!)
                } else {
                    result.sendResult(mutableListOf())
                }
            }
        }
    }

    fun lastEpisodes(result: MediaBrowserServiceCompat.Result<MutableList<MediaBrowserCompat.MediaItem>>) {
        Log.d(log_tag, "lastEpisodes()")
        Analytics.event(service, "AndroidAuto", "Selection", "Recientes")
        if (sendFromCache(media_last_id, result)) return
        // detach must come before the asynchronous fetch so that the callback can send the result
        // after this method has returned.
        result.detach()
        fetchTopEpisodes(episodesCallback(media_last_id, result))
        currentRoot = media_last_id
    }

    /**
     * Calls function at once with the kept podcasts when any exist; otherwise it fetches, stores a
     * non-null result and passes it on. A failed fetch passes an empty list and stores nothing, so
     * the next call fetches again.
     */
    fun getPodcasts(function: (List<PodcastModel>) -> Unit) {
        if (podcasts.size > 0) {
            function.invoke(podcasts)
        } else {
            fetchPodcasts(object : FetchPodcastsCallback {
                override fun onFetch(podcast: ArrayList<PodcastModel>?, code: Int) {
                    if (podcast != null) {
                        podcasts.addAll(podcast)
                        function.invoke(podcast)
                    } else {
                        function.invoke(listOf())
                    }
                }
            })
        }
    }

    fun podcastList(result: MediaBrowserServiceCompat.Result<MutableList<MediaBrowserCompat.MediaItem>>) {
        Log.d(log_tag, "podcastList()")
        Analytics.event(service, "AndroidAuto", "Selection", "Programas")
        if (sendFromCache(media_podcasts_id, result)) return
        result.detach()
        // Each podcast becomes a browsable node whose id is its episodes URL, which is what lets
        // children route it to podcastEpisodes. Podcasts missing an episodes URL or a name are
        // left out.
        getPodcasts { photos ->
            val mediaItems = arrayListOf<MediaBrowserCompat.MediaItem>()
            photos.forEach {
                if (it.episodes != null && it.name != null) mediaItems.add(
                    mediaBrowse(it.episodes!!, it.name!!, it.logo_art)
                )
            }
            results[media_podcasts_id] = mediaItems
            result.sendResult(results[media_podcasts_id]!!)
        }
        currentRoot = media_podcasts_id
    }

    /**
     * Lists one podcast's episodes, cached under its episodes URL. First it logs the podcast
     * title, found by matching the URL in the cached podcast list. It also logs whether the
     * podcast id is in the favorites set from default shared preferences.
     */
    fun podcastEpisodes(
        url: String, result: MediaBrowserServiceCompat.Result<MutableList<MediaBrowserCompat.MediaItem>>
    ) {
        Log.d(log_tag, "podcastEpisodes(): $url")
        results[media_podcasts_id]?.let { podcastList ->
            podcastList.find { it.mediaId == url }?.description?.let { description ->
                Analytics.event(service, "Podcast_Show", "Title", description.title.toString())
            }
        }
        // Runs at once or after the podcast fetch; the favorite event is logged apart from the
        // episode fetch below.
        getPodcasts { pod ->
            val key = service.getString(R.string.pref_podcasts_favorites)
            val favorites = PreferenceManager.getDefaultSharedPreferences(service)
                .getStringSet(key, setOf()) ?: setOf()
            val podcastId = pod.find { it.episodes == url }?.id
            val isFav = favorites.contains(podcastId)
            Analytics.event(service, "Podcast_Show", "Favorite", if (isFav) "YES" else "NO")
        }
        Analytics.event(service, "Podcast_Show", "Origin", "AndroidAuto")

        if (sendFromCache(url, result)) return
        result.detach()
        fetchEpisodes(url, episodesCallback(url, result))
        currentRoot = url
    }

    /**
     * Favorites are rebuilt on every request and never cached, so changes to the stored set show
     * on the next browse. A podcast is listed only if its id is in the set and it has an episodes
     * URL and a name.
     */
    fun favorites(result: MediaBrowserServiceCompat.Result<MutableList<MediaBrowserCompat.MediaItem>>) {
        Log.d(log_tag, "favorites()")
        Analytics.event(service, "AndroidAuto", "Selection", "Favoritos")
        // Always detached, because getPodcasts may answer only after a fetch.
        result.detach()
        getPodcasts { pod ->
            val mediaItems = arrayListOf<MediaBrowserCompat.MediaItem>()
            val key = service.getString(R.string.pref_podcasts_favorites)
            val favorites = PreferenceManager.getDefaultSharedPreferences(service)
                .getStringSet(key, setOf()) ?: setOf()
            pod.forEach {
                val podcastId = it.id
                if (it.episodes != null && it.name != null && favorites.contains(podcastId)) {
                    mediaItems.add(mediaBrowse(it.episodes!!, it.name!!, it.logo_art))
                }
            }
            result.sendResult(mediaItems)
        }
        currentRoot = media_favorites_id
    }

    /**
     * Routes parentId to its list builder. Podcast nodes carry URL ids, so any id starting with
     * http is treated as an episodes URL; ids matching nothing get an empty list.
     */
    override fun children(
        parentId: String, result: MediaBrowserServiceCompat.Result<MutableList<MediaBrowserCompat.MediaItem>>
    ) {
        Log.d(log_tag, "children for: $parentId")
        when {
            parentId == media_preloaded_id -> {
                // An empty currentRoot makes itemById fall back to the whole cache and makes
                // startAnalytics report the App origin.
                currentRoot = ""
                result.sendResult(mediaItems);
            }
            parentId == media_root_id -> mainMenu(result)
            parentId == media_last_id -> lastEpisodes(result)
            parentId == media_podcasts_id -> podcastList(result)
            parentId == media_favorites_id -> favorites(result)
            parentId.startsWith("http") -> podcastEpisodes(parentId, result)
            else -> result.sendResult(mutableListOf())
        }
    }

    /**
     * Looks in three places in turn: the preloaded items, the list cached for currentRoot, then
     * every cached list in the HashMap's unspecified iteration order. Returns null when no list
     * holds the id.
     */
    fun itemById(mediaId: String): MediaBrowserCompat.MediaItem? {
        var item = mediaItems.find { it.mediaId == mediaId }
        if (item == null) {
            Log.d(log_tag, "Searching item on currentRoot: $currentRoot")
            val mediaItems = results[currentRoot]
            item = mediaItems?.find { it.mediaId == mediaId }
        }
        if (item == null) {
            Log.d(log_tag, "Searching item on allroots: $currentRoot")
            for ((_, items) in results) {
                item = items.find { it.mediaId == mediaId }
                if (item != null) break
            }
        }
        return item
    }

    /**
     * Publishes the description as session metadata: title, description as artist, and media id,
     * plus the podcast name and logo URI from extras. A key whose value is null is left out.
     */
    fun updateMetadata(mediaDescription: MediaDescriptionCompat) {
        val extras = mediaDescription.extras
        val builder = MediaMetadataCompat.Builder()
        // Each CharSequence is cast to String before storing.
        fun putString(key: String, str: CharSequence?) {
            str?.let { builder.putString(key, it as String) }
        }
        putString(MediaMetadataCompat.METADATA_KEY_TITLE, mediaDescription.title)
        putString(MediaMetadataCompat.METADATA_KEY_ARTIST, mediaDescription.description)
        putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaDescription.mediaId)
        extras?.let {
            putString(
                EXTRA_PODCAST_NAME, it.getString(EXTRA_PODCAST_NAME)
            )
            putString(
                MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, it.getString(EXTRA_LOGO)
            )
        }
        // Duration comes from the current player. In playFromScratch this runs after stop, so it
        // is 0 until the refresh runnable in updateSessionState calls this method again.
        val (_, duration) = mediaPlayerValues()
        builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)
        session.setMetadata(builder.build())
    }

    /**
     * Logs podcast name, title and origin for the item found by itemById; an unknown id logs
     * nothing.
     */
    fun startAnalytics(mediaId: String) {
        val item = itemById(mediaId) ?: return
        item.description.extras?.let {
            it.getString(EXTRA_PODCAST_NAME)?.let { podcastName ->
                Analytics.event(service, "Podcast_Detail", "Podcast", podcastName)
            }
        }
        val title = item.description.title.toString()
        Analytics.event(service, "Podcast_Detail", "Title", title)
        Analytics.event(
            service, "Podcast_Detail", "Origin", if (currentRoot != "") "AndroidAuto" else "App"
        )
    }

    /**
     * Starts a new episode: logs it, tears down the old player, shows BUFFERING with fresh
     * metadata and activates the session. It then prepares the new player in an AsyncTask, because
     * prepare blocks until the source is ready.
     */
    fun playFromScratch(mediaId: String, description: MediaDescriptionCompat) {
        startAnalytics(mediaId)
        stop()
        updateSessionState(PlaybackStateCompat.STATE_BUFFERING)
        Log.d(log_tag, "Updating metadata for: $mediaId")
        updateMetadata(description)
        session.isActive = true
        // Captured per call. Example: tapping episode A (request 1) then B (request 2) before A is
        // ready leaves prepareRequest at 2, so A's finished player is released and only B's is
        // installed.
        val request = ++prepareRequest
        object : AsyncTask<String, Void, Boolean>() {
            var player: MediaPlayer? = null

            override fun doInBackground(vararg params: String?): Boolean {
                return try {
                    // Any exception yields false; preparedMediaPlayer has already released the
                    // player that failed.
                    player = preparedMediaPlayer(params[0]!!); true
                } catch (e: Exception) {
                    e.printStackTrace(); false
                }
            }

            /**
             * Runs on the main thread after the background prepare.
             */
            override fun onPostExecute(result: Boolean) {
                if (request != prepareRequest) {
                    player?.release()
                    return
                }
                if (result) {
                    mediaPlayer = player
                    mediaPlayer?.start()
                    currentMediaId = mediaId
                    onStarted()
                } else {
                    // On failure, browsers are told to reload the fixed lists and the session
                    // reports ERROR.
                    rootChanged()
                    updateSessionState(PlaybackStateCompat.STATE_ERROR)
                }
            }
        }.execute(description.mediaUri.toString())
    }

    /**
     * Prepares synchronously on the calling thread and installs the player without starting it or
     * updating the session.
     */
    fun prepareMediaPlayer(url: String) {
        mediaPlayer = preparedMediaPlayer(url)
    }

    /**
     * Builds and synchronously prepares a player for url. This handler is its completion listener,
     * so reaching the end of an episode calls stop.
     */
    private fun preparedMediaPlayer(url: String): MediaPlayer {
        Log.d(log_tag, "audio url: $url")
        return MediaPlayer().apply {
            setOnCompletionListener(this@PodcastMediaHandler)
            // Audio attributes need API 21; older devices get the legacy music stream type.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                setAudioAttributes(
                    AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                        .setUsage(AudioAttributes.USAGE_MEDIA).build()
                )
            } else {
                @Suppress("DEPRECATION") setAudioStreamType(AudioManager.STREAM_MUSIC)
            }
            // The User-Agent header comes from a string resource and is sent with the data source
            // request.
            val headers = HashMap<String, String>()
            headers["User-Agent"] = service.getString(R.string.podcast_player_user_agent)
            try {
                setDataSource(service, Uri.parse(url), headers)
                prepare()
            } catch (e: Exception) {
                release()
                throw e
            }
        }
    }

    /**
     * Resumes the prepared player when mediaId matches currentMediaId; otherwise it prepares from
     * scratch. An unknown id makes browsers reload and sets ERROR. In every case the notification
     * channel is ensured.
     */
    override fun start(mediaId: String) {
        Log.d(log_tag, "start($mediaId)")
        itemById(mediaId)?.let {
            val description = it.description
            if (mediaPlayer != null && currentMediaId == mediaId) {
                mediaPlayer?.start()
                onStarted()
            } else {
                playFromScratch(mediaId, description)
            }
        } ?: run {
            Log.e(log_tag, "start() -> Missing item requested: $mediaId")
            rootChanged()
            updateSessionState(PlaybackStateCompat.STATE_ERROR)
        }
        ensureNotificationChannel()
    }

    /**
     * Notifies subscribers of the five fixed parent ids only. Lists cached under podcast URLs are
     * not notified, and the cache itself is not cleared.
     */
    fun rootChanged() {
        arrayOf(
            media_root_id,
            media_preloaded_id,
            media_last_id,
            media_podcasts_id,
            media_favorites_id,
        ).forEach {
            service.notifyChildrenChanged(it);
        }
    }

    /**
     * Runs after every start or resume. It resets the speed to 1 and publishes PLAYING, which
     * starts the once-a-second refresh. It then starts the service and posts the foreground
     * notification.
     */
    fun onStarted() {
        currentPlaybackRate = 1f
        refreshPlaybackRate()
        updateSessionState(PlaybackStateCompat.STATE_PLAYING)
        val context = service.applicationContext
        val intent = Intent(context, EndiMediaService::class.java)
        // On O and later, a service started with startForegroundService must call startForeground
        // soon after, and updateNotification below does that.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            context.startForegroundService(intent)
        } else {
            context.startService(intent)
        }
        updateNotification()
    }

    /**
     * Example: at 95,500 ms of 3,600,000 ms, progress is (95 * 100) / 3600 = 2. At 400 ms the same
     * steps give 0, which is raised to 1.
     */
    fun mediaPlayerValues(): MediaPlayerValues {
        // This holds the current playback position in ms. It is -1 when there is
        // no player, and totalDuration is 0 in that case.
        val position = mediaPlayer?.currentPosition?.toLong() ?: -1L
        val totalDuration = mediaPlayer?.duration?.toLong() ?: 0L
        var progressPercent = 1
        mediaPlayer?.let {
            // With no player, or a duration under one second, progress keeps its default of 1.
            if (it.duration >= 1000) {
                //Do the calculation in seconds so we don't overflow the Int
                progressPercent = (it.currentPosition / 1000 * 100) / (it.duration / 1000)
                if (progressPercent == 0) progressPercent = 1
            }
        }
        return MediaPlayerValues(position, totalDuration, progressPercent)
    }

    /**
     * Adds car actions only while playing: 10-second rewind and forward, and on API 23 and later a
     * speed button whose icon shows currentPlaybackRate. Any rate not listed, in practice 2, gets
     * the 2.0 icon.
     */
    fun addCarExtras(currentState: Int, builder: PlaybackStateCompat.Builder) {
        if (currentState != PlaybackStateCompat.STATE_PLAYING) return
        fun action(id: String, name: String, icon: Int) {
            builder.addCustomAction(
                PlaybackStateCompat.CustomAction.Builder(
                    id, name, icon
                ).build()
            )
        }
        action(
            ACTION_CUSTOM_REWIND, service.getString(R.string.podcast_rewind), R.drawable.baseline_replay_10_black_48
        )
        action(
            ACTION_CUSTOM_FWD, service.getString(R.string.podcast_forward), R.drawable.baseline_forward_10_black_48
        )
        // Changing the speed needs playbackParams, which exists from API 23.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            val playbackRateDrawable = when (currentPlaybackRate) {
                0.8f -> R.drawable.playback_rate_0_8
                1f -> R.drawable.playback_rate_1_0
                1.25f -> R.drawable.playback_rate_1_2
                1.5f -> R.drawable.playback_rate_1_5
                1.75f -> R.drawable.playback_rate_1_7
                else -> R.drawable.playback_rate_2_0
            }
            action(
                ACTION_CUSTOM_PLAYBACK_RATE,
                service.getString(R.string.podcast_playback_rate),
                playbackRateDrawable
            )
        }
    }

    /**
     * Publishes the state with position, speed and allowed actions. Extras hold progress under
     * progress and duration under total. Position is -1 when no player exists.
     */
    fun updateSessionState(state: Int) {
        val (position, duration, progressPercent) = mediaPlayerValues()
        val progressBundle = Bundle().apply {
            putInt("progress", progressPercent)
            putLong("total", duration)
        }
        val playbackState =
            PlaybackStateCompat.Builder().setState(state, position, currentPlaybackRate).setActions(actionsForState(state))
                .setExtras(progressBundle)
        addCarExtras(state, playbackState)
        session.setPlaybackState(playbackState.build())
        // When playing, a check is scheduled one second later. That check calls this method again,
        // which schedules the next, so the refresh runs while the controller reports PLAYING and
        // ends after pause or stop.
        if (state == PlaybackStateCompat.STATE_PLAYING) {
            // isPlaying throws IllegalStateException for a player in an invalid state, which
            // counts as not playing here.
            val isPlaying = try {
                (mediaPlayer != null && mediaPlayer!!.isPlaying)
            } catch (e: IllegalStateException) {
                false
            }
            if (isPlaying) {
                updateSessionHandler.postDelayed(object : Runnable {
                    // Each runnable runs only once, so firstRun is still true at its check. The
                    // metadata, with the player's real duration, is therefore rebuilt on every
                    // tick.
                    var firstRun = true
                    override fun run() {
                        val stateNow = controller.playbackState?.state ?: PlaybackStateCompat.STATE_NONE
                        if (stateNow == PlaybackStateCompat.STATE_PLAYING) {
                            updateSessionState(stateNow)
                            if (firstRun) {
                                itemById(currentMediaId)?.let { it.description?.let { d -> updateMetadata(d) } }
                            }
                        }
                        firstRun = false
                    }
                }, updateSessionInterval)
            }
        }
    }

    fun notificationManager(): NotificationManager {
        return service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    /**
     * STOPPED is published while the player still exists. Then the notification and channel are
     * removed, and last the player is stopped, released and forgotten, so the next start prepares
     * again.
     */
    override fun stop() {
        updateSessionState(PlaybackStateCompat.STATE_STOPPED)
        notificationManager().apply {
            cancel(notificationId())
            // This is reached only on O and later, since notificationChannel is set only there.
            if (notificationChannel != null) {
                deleteNotificationChannel(notificationChannelId())
                notificationChannel = null
            }
        }
        mediaPlayer?.stop()
        mediaPlayer?.release()
        mediaPlayer = null
        currentMediaId = ""
    }

    /**
     * PAUSED is published before the player pauses, which also ends the refresh chain, and the
     * notification is then rebuilt.
     */
    override fun pause() {
        Log.d(log_tag, "pause()")
        updateSessionState(PlaybackStateCompat.STATE_PAUSED)
        mediaPlayer?.pause()
        updateNotification()
    }

    override fun rewind() {
        // Seeks 10,000 ms back from the current position; fwd below moves the same amount ahead.
        mediaPlayer?.let { mediaPlayer ->
            val to = mediaPlayer.currentPosition - 10000
            mediaPlayer.seekTo(to)
        }

    }

    override fun fwd() {
        mediaPlayer?.let { mediaPlayer ->
            val to = mediaPlayer.currentPosition + 10000
            mediaPlayer.seekTo(to)
        }
    }

    /**
     * Steps the speed 0.8, 1, 1.25, 1.5, 1.75, 2; from 2, or any other value, it goes back to 0.8.
     * Below API 23 nothing changes.
     */
    fun rate() {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            Log.e(log_tag, "rate() not supported on android ${android.os.Build.VERSION.SDK_INT}")
            return
        }
        val newRate = when (currentPlaybackRate) {
            0.8f -> 1f
            1f -> 1.25f
            1.25f -> 1.5f
            1.5f -> 1.75f
            1.75f -> 2f
            else -> 0.8f
        }
        Log.d(log_tag, "rate() -> $newRate")
        currentPlaybackRate = newRate
        refreshPlaybackRate()
    }


    /**
     * Applies currentPlaybackRate to the player's playback params. With no player only the field
     * holds the value, and onStarted later resets it to 1.
     */
    fun refreshPlaybackRate() {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            Log.e(
                log_tag,
                "refreshPlaybackRate() not supported on android ${android.os.Build.VERSION.SDK_INT}"
            )
            return
        }
        mediaPlayer?.let { mediaPlayer ->
            val currentParams = mediaPlayer.playbackParams
            mediaPlayer.playbackParams = currentParams.setSpeed(currentPlaybackRate)
        }
    }

    /**
     * Routes car custom actions by id; a null action is ignored and an unknown one is logged.
     */
    override fun custom(action: String?, extras: Bundle?) {
        when (action) {
            ACTION_CUSTOM_REWIND -> rewind()
            ACTION_CUSTOM_FWD -> fwd()
            ACTION_CUSTOM_PLAYBACK_RATE -> rate()
            null -> {}
            else -> {
                Log.e(log_tag, "Unsupported custom action: $action")
            }
        }
    }

    /**
     * The end of an episode is handled as a full stop, so no next item is started.
     */
    override fun onCompletion(mp: MediaPlayer) {
        this.stop()
    }

    /**
     * Voice search: publishes CONNECTING, strips the suffix below and trims. An empty query plays
     * the first recent episode. Otherwise the first podcast whose name matches plays its first
     * episode, and no match falls back to recent episodes.
     */
    override fun search(query: String, extras: Bundle?) {
        Log.d(log_tag, "search(): $query, $extras")
        updateSessionState(PlaybackStateCompat.STATE_CONNECTING)
        val q = query.replace(" on Sample Daily", "").trim()
        if (q.isEmpty()) {
            playFromLastEpisodes()
            return
        }
        getPodcasts { pods ->
            var found = false
            pods.forEach { pod ->
                Log.d(log_tag, "search(): $q -> ${pod.name}")
                // Only the first podcast whose name contains q, ignoring case, starts a fetch. Its
                // callback then starts its first episode.
                if (!found && pod.name?.contains(q, true) == true) {
                    found = true;
                    // A podcast with no episodes URL passes an empty string.
                    playFromPodcast(pod.episodes ?: "")
                }
            }
            if (!found) {
                playFromLastEpisodes()
            }
        }
    }

    /**
     * Callback for search playback. It caches the fetched episodes under cacheKey and makes
     * cacheKey the currentRoot, so itemById finds them at its second step. Then it starts the
     * first one. A null or empty list only sets ERROR.
     */
    fun playFromSourceCallback(cacheKey: String): FetchEpisodesCallback {
        return object : FetchEpisodesCallback {
            override fun onFetch(episodes: ArrayList<PodcastEpisodesModel>?, code: Int) {
                if (episodes != null) {
                    if (episodes.size > 0) {
                        this@PodcastMediaHandler.currentRoot = cacheKey
                        val mediaItems = arrayListOf<MediaBrowserCompat.MediaItem>()
                        episodes.forEach { mediaItems.add(mediaItem(it)) }
                        results[cacheKey] = mediaItems
                        // start looks the id up again through itemById, then prepares it from
                        // scratch unless it is already the current media.
                        start(results[cacheKey]!![0].mediaId ?: "")
                    } else {
                        updateSessionState(PlaybackStateCompat.STATE_ERROR)
                    }
                } else {
                    updateSessionState(PlaybackStateCompat.STATE_ERROR)
                }
            }
        }
    }

    fun playFromPodcast(url: String) {
        fetchEpisodes(url, playFromSourceCallback(url))
    }

    fun playFromLastEpisodes() {
        fetchTopEpisodes(playFromSourceCallback(media_last_id))
    }

    /**
     * True only when the controller's playback state is PLAYING; updateNotification uses it to
     * pick pause or play.
     */
    fun isPlayingPodcast(): Boolean {
        return controller != null && controller!!.playbackState.state == PlaybackStateCompat.STATE_PLAYING
    }

    /**
     * Creates the channel once, on O and later, and keeps it; below O, or when it already exists,
     * this does nothing. The name joins the app name and podcast title resources.
     */
    fun ensureNotificationChannel() {
        val context = service.applicationContext
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O || notificationChannel != null) return
        val channelName = context.getString(R.string.app_name) + " - " + context.getString(R.string.podcast_title)
        notificationChannel = NotificationChannel(
            notificationChannelId(), channelName, NotificationManager.IMPORTANCE_DEFAULT
        )
        notificationManager().createNotificationChannel(notificationChannel!!)
    }

    /**
     * Builds the foreground notification from the controller's metadata. A tap opens EpisodeDetail
     * with episode_id and podcast_name extras. A stop action is always added, then a pause or play
     * action that follows the playing state.
     */
    fun updateNotification() {
        val context = service.applicationContext
        ensureNotificationChannel()
        val bmpUri = controller.metadata?.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI)
        val helper = ServiceNotificationHelper()
        val bundle = Bundle().apply {
            controller.metadata?.let { metadata ->
                putString("episode_id", metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID))
                putString("podcast_name", metadata.getString(EXTRA_PODCAST_NAME))
            }
        }
        val intent = helper.pendingIntent(
            context, EpisodeDetail::class.java, bundle
        )
        val builder =
            helper.notificationBuilder(context, notificationChannelId(), controller, null)
        builder.addAction(helper.actionStop(context))
        builder.setContentIntent(intent)
        if (isPlayingPodcast()) builder.addAction(helper.actionPause(context))
        else builder.addAction(helper.actionPlay(context))
        // Posted at once without artwork so the service enters the foreground immediately. When
        // the bitmap arrives, the same builder is posted again under the same id with it as the
        // large icon.
        service.startForeground(notificationId(), builder.build())
        helper.fgWithBitmap(context, bmpUri, object : ServiceNotificationHelper.FgWithBitmapListener {
            override fun withBmp(bmp: Bitmap?) {
                builder.setLargeIcon(bmp)
                service.startForeground(notificationId(), builder.build())
            }
        })
    }

    /**
     * Releases the player without publishing a state or removing the notification.
     */
    override fun destroy() {
        mediaPlayer?.release()
        mediaPlayer = null
    }

    /**
     * Allowed transport actions: only play when stopped or paused, none while buffering,
     * connecting, skipping or in error. Any other state, playing included, gets play, pause, stop,
     * rewind and fast-forward.
     */
    fun actionsForState(state: Int) = when (state) {
        PlaybackStateCompat.STATE_STOPPED,
        PlaybackStateCompat.STATE_PAUSED -> PlaybackStateCompat.ACTION_PLAY
        PlaybackStateCompat.STATE_BUFFERING,
        PlaybackStateCompat.STATE_ERROR,
        PlaybackStateCompat.STATE_CONNECTING,
        PlaybackStateCompat.STATE_SKIPPING_TO_NEXT -> 0L
        else -> (PlaybackStateCompat.ACTION_PLAY
                or PlaybackStateCompat.ACTION_PAUSE
                or PlaybackStateCompat.ACTION_STOP
                or PlaybackStateCompat.ACTION_REWIND
                or PlaybackStateCompat.ACTION_FAST_FORWARD)
    }

    fun notificationChannelId(): String {
        return NOTIFICATION_CHANNEL_ID
    }

    /**
     * Fixed id shared by startForeground and the cancel in stop, so each post replaces the same
     * notification.
     */
    fun notificationId(): Int {
        return 1
    }
}
