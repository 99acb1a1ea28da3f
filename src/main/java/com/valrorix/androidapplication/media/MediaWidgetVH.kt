/*
 * Drives a bottom-sheet media widget from a MediaControllerCompat: update() copies the
 * controller's metadata and playback state into a collapsed row and an expanded panel, and clicks
 * and toggles go back to the controller as transport controls. The sheet's settled state lives in
 * the companion's bsState, which every instance shares; the sheet callback writes it, and the
 * constructor and onResume() apply it again. The slide offset cross-fades the two layouts and an
 * optional cover view. Any BottomSheetCallback added to bsCallbacks gets each slide and state
 * event after this class has handled it.
 */
package com.valrorix.androidapplication.media

import android.annotation.SuppressLint
import android.content.Intent
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import android.view.View
import android.widget.CompoundButton
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.ToggleButton
import com.valrorix.androidapplication.R
import com.valrorix.androidapplication.podcast.EpisodeDetail
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.util.concurrent.TimeUnit

class MediaWidgetVH(val v: View) : CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    val collapsed = v.findViewById<View>(R.id.collapsed)
    val image: SimpleDraweeView = v.findViewById(R.id.image)
    val title: TextView = v.findViewById(R.id.title)
    val play: ToggleButton = v.findViewById(R.id.play)
    val expanded = v.findViewById<View>(R.id.expanded)
    val expandedImage: SimpleDraweeView = v.findViewById(R.id.expanded_image)
    val expandedTitle: TextView = v.findViewById(R.id.expanded_title)
    val progress: ProgressBar = v.findViewById(R.id.progress)
    val timeCurrent: TextView = v.findViewById(R.id.time_current)
    val timeTotal: TextView = v.findViewById(R.id.time_total)
    val expandedPlay: ToggleButton = v.findViewById(R.id.expanded_play)
    val prev = v.findViewById<View>(R.id.prev)
    val next = v.findViewById<View>(R.id.next)

    /**
     * Taken from BottomSheetBehavior.from(v), so v must be a CoordinatorLayout child that uses a
     * BottomSheetBehavior; otherwise construction throws.
     */
    val bs: BottomSheetBehavior<View>
    /**
     * Optional overlay set from outside; it fades in with the sheet and collapses the sheet when
     * tapped while the sheet is more than half open.
     */
    var cover: View? = null

    init {
        v.findViewById<View>(R.id.play_area).setOnClickListener(this)
        prev.setOnClickListener(this)
        next.setOnClickListener(this)
        v.findViewById<View>(R.id.stop).setOnClickListener(this)

        v.findViewById<View>(R.id.expanded_episode_data).setOnClickListener(this)
        v.findViewById<View>(R.id.expanded_controls).setOnClickListener(this)

        collapsed.setOnClickListener(this)
        v.setOnClickListener(this)

        // bs must be assigned here, before setupBottomSheet reads it.
        bs = BottomSheetBehavior.from(v)
        setupBottomSheet(v)
        collapsed.visibility = View.VISIBLE
        // The starting state fires no onSlide, so the alphas are set directly: offset 1 when the
        // stored state is expanded, 0 otherwise.
        updateViewFromSlideOffset(if (bsState == BottomSheetBehavior.STATE_EXPANDED) 1f else 0f)
    }

    fun onResume() {
        // Brings the behavior back in line with the shared bsState, which another instance's
        // callback may have changed.
        if (bs.state != bsState) {
            bs.state = bsState
        }
    }

    /**
     * setBottomSheetCallback keeps a single callback, so other listeners go here and are called
     * after this class's own handling.
     */
    val bsCallbacks = ArrayList<BottomSheetBehavior.BottomSheetCallback>()

    /**
     * Example: offset 0.3 gives collapsed alpha 0.7, expanded and cover alpha 0.3, and a cover
     * that does not take clicks.
     */
    fun updateViewFromSlideOffset(slideOffset: Float) {
        collapsed.alpha = (1 - slideOffset)
        expanded.alpha = slideOffset
        cover?.let {
            it.alpha = slideOffset
            // Above 0.5 the cover collapses the sheet when tapped; otherwise its listener is
            // removed and it is made non-clickable so it stops taking touches.
            if (slideOffset > 0.5)
                it.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        bs.state = BottomSheetBehavior.STATE_COLLAPSED
                    }
                })
            else {
                it.setOnClickListener(null)
                it.isClickable = false
            }
        }

    }

    fun setupBottomSheet(v: View) {
        bs.state = bsState
        bs.isHideable = false
        bs.peekHeight = v.context.resources.getDimensionPixelSize(R.dimen.podcast_widget_collapsed_height)

        bs.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                updateViewFromSlideOffset(slideOffset)
                bsCallbacks.forEach { it.onSlide(bottomSheet, slideOffset) }
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                Log.d(TAG, "onStateChanged ---> $newState")
                // Only settled states are stored, so dragging and settling never reach bsState and
                // a later restore always gets expanded or collapsed.
                if (newState == BottomSheetBehavior.STATE_EXPANDED ||
                        newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    bsState = newState
                    v.visibility = View.VISIBLE

                    if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                        cover?.let {
                            it.setOnClickListener(null)
                            it.isClickable = false
                        }
                    }
                }
                bsCallbacks.forEach { it.onStateChanged(bottomSheet, newState)  }
            }
        })
    }

    /**
     * podcastName and episodeId are filled by update() and must both be non-null before a tap
     * opens EpisodeDetail.
     */
    var podcastName: String? = null
    var episodeId: String? = null
    var controller: MediaControllerCompat? = null
    var lastImageLoaded: String? = null

    fun updateImage(imageUrl: String?) {
        // The same URL is not set again, so repeated update() calls do not reload the image.
        if (imageUrl != null && imageUrl != lastImageLoaded) {
            image.setImageURI(imageUrl)
            expandedImage.setImageURI(imageUrl)
            lastImageLoaded = imageUrl
        } else if (imageUrl == null) {
            // The cast picks the String overload of setImageURI, which clears both images.
            image.setImageURI(null as String?)
            expandedImage.setImageURI(null as String?)
            lastImageLoaded = null
        }
    }

    fun updateTitle(txt: CharSequence?) {
        title.text = txt
        expandedTitle.text = txt
    }

    fun updatePlayBtn(playbackState: Int) {
        // Listeners are detached while isChecked is set from the playback state, so these changes
        // are not sent back as play or pause commands.
        play.setOnCheckedChangeListener(null)
        expandedPlay.setOnCheckedChangeListener(null)
        when (playbackState) {
            PlaybackStateCompat.STATE_PLAYING -> {
                play.isChecked = true
                expandedPlay.isChecked = true
                show()
            }
            PlaybackStateCompat.STATE_PAUSED ->  {
                play.isChecked = false
                expandedPlay.isChecked = false
                show()
            }
            else -> {
                play.isChecked = false
                expandedPlay.isChecked = false
                hide()
            }
        }
        play.setOnCheckedChangeListener(this)
        expandedPlay.setOnCheckedChangeListener(this)

    }

    fun update(controller: MediaControllerCompat?) {
        this.controller = controller
        // While the sheet is hidden only the controller is stored; the views are left as they
        // were.
        if (bs.state == BottomSheetBehavior.STATE_HIDDEN) return
        // the widget stays visible only when metadata, playback state and its extras are all present
        var shown = false
        this.controller?.let { ctrl ->
            ctrl.metadata?.let { metadata ->
                val description = metadata.description
                val uri = metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI)
                updateImage(uri)
                updateTitle(description.title)
                podcastName = metadata.getString("podcast_name")
                episodeId = metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)

                val playbackState = controller?.playbackState
                updatePlayBtn(playbackState?.state ?: PlaybackStateCompat.STATE_NONE)
                playbackState?.let {
                    timeCurrent.text = formatTime(it.position)
                    it.extras?.let { extras ->

                        val total = extras.getLong(EXTRA_TOTAL)
                        if (total > 0) {
                            timeTotal.text = formatTime(total)
                            timeTotal.visibility = View.VISIBLE
                        } else {
                            timeTotal.visibility = View.INVISIBLE
                        }

                        progress.progress = extras.getInt(EXTRA_PROGRESS)
                        // A disabled direction is only dimmed to 0.3 alpha; its click still
                        // reaches onClick.
                        next.alpha = if (extras.getBoolean(EXTRA_DISABLE_FWD, false))
                            0.3f else 1f

                        prev.alpha = if (extras.getBoolean(EXTRA_DISABLE_PREV, false))
                            0.3f else 1f
                        shown = true
                    }
                }
            }
        }
        // updatePlayBtn may have shown the widget, but missing metadata or extras leave shown
        // false and hide it again.
        if (!shown) hide()
    }

    fun show() {
        Log.d(TAG, "show()")
        v.visibility = View.VISIBLE
        // Showing a hidden sheet moves it to collapsed, so the peek height becomes visible.
        if (bs.state == BottomSheetBehavior.STATE_HIDDEN)
            bs.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    fun hide() {
        v.visibility = View.GONE
    }

    /**
     * Each check change, from the user or from the play_area tap, sends play or pause to the
     * controller.
     */
    override fun onCheckedChanged(btn: CompoundButton, isChecked: Boolean) {
        if (!isChecked) {
            controller?.transportControls?.pause()
        } else {
            controller?.transportControls?.play()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.play_area -> {
                // Flipping isChecked fires onCheckedChanged, which sends the matching play or
                // pause.
                play.isChecked = !play.isChecked
            }
            // Tapping the collapsed row, or a view with id podcast_widget, expands a collapsed
            // sheet and collapses it from any other state.
            R.id.collapsed, R.id.podcast_widget -> {
                if (bs.state == BottomSheetBehavior.STATE_COLLAPSED) {
                    bs.state = BottomSheetBehavior.STATE_EXPANDED
                } else {
                    bs.state = BottomSheetBehavior.STATE_COLLAPSED
                }
            }
            R.id.prev -> {
                // prev and next send rewind and fastForward, not skip commands.
                controller?.transportControls?.rewind()
            }
            R.id.next -> {
                controller?.transportControls?.fastForward()
            }
            R.id.stop -> {
                controller?.transportControls?.stop()
            }
            R.id.expanded_episode_data, R.id.expanded_controls -> {
                if (podcastName != null && episodeId != null) {
                    v.context.startActivity(Intent(v.context, EpisodeDetail::class.java).apply {
                        putExtra("episode_id", episodeId)
                        putExtra("podcast_name", podcastName)
                    })
                }
            }
        }
    }

    companion object {
        const val TAG = "MediaWidgetVH"
        const val EXTRA_DISABLE_FWD = "disable_fwd"
        const val EXTRA_DISABLE_PREV = "disable_prev"
        const val EXTRA_TOTAL = "total"
        const val EXTRA_PROGRESS = "progress"
        /**
         * Shared by every instance and starts as collapsed; it holds the last settled sheet state.
         */
        var bsState = BottomSheetBehavior.STATE_COLLAPSED
        @SuppressLint("DefaultLocale")
        fun formatTime(time: Long): String {
            val seconds = TimeUnit.MILLISECONDS.toSeconds(time).rem(60)
            val minutes = TimeUnit.MILLISECONDS.toMinutes(time).rem(60)
            val hours = TimeUnit.MILLISECONDS.toHours(time)

            return if (hours > 0) {
                String.format("%02d:%02d:%02d", hours, minutes, seconds)
            } else {
                String.format("%02d:%02d", minutes, seconds)
            }
        }
    }
}
