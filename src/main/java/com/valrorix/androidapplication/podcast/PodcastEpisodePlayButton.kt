/*
 * Shows a play or pause control for one episode, identified by the media id stored as the view's
 * tag. State comes from the MediaControllerCompat of the hosting activity: a pause icon appears
 * only while that controller is playing this tag's id, and a spinner replaces the icon while
 * skipping to next or while a tapped request is pending. Construction, setTag and state changes
 * seen by mediaCallback all call refresh() to redraw. A tap goes through onClick, which shows the
 * spinner and then pauses this episode or starts it by id.
 */
package com.valrorix.androidapplication.podcast

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout

import com.valrorix.androidapplication.R
import com.ralsabex.nativecore.Analytics

class PodcastEpisodePlayButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle), View.OnClickListener {

    val logtag = "PodcastEpisodePlayButton"
    /**
     * Read from the filledIcon XML attribute, default false. It selects the 36dp filled-circle
     * drawables instead of the plain 24dp ones.
     */
    var filledIcon = false
    var density: Float = 1f
    /**
     * 32dp in pixels. For example, density 2.0 gives 64px, which is used for both sides of the
     * icon.
     */
    var iconWidth: Int = 0

    val playIcon: ImageView
    val progress: ProgressBar

    init {
        // The TypedArray is recycled in finally, so it is released even if reading the attribute
        // throws.
        var ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PodcastEpisodePlayButton, 0, 0)
        try {
            this.filledIcon = ta.getBoolean(R.styleable.PodcastEpisodePlayButton_filledIcon, false)
        } finally {
            ta.recycle()
        }

        this.density = this.context.resources.displayMetrics.density
        this.iconWidth = (32 * this.density).toInt()

        // the child views are sized from density and iconWidth, so they are created afterwards
        playIcon = createIcon()
        progress = createProgress()

        main()
        // Runs after the children are created and added, because refresh() changes their drawable
        // and visibility.
        refresh()
    }

    fun main() {
        // SDK_INT > 20 means API 21 or later, where setElevation exists. The value is in pixels,
        // not dp.
        if (Build.VERSION.SDK_INT > 20) this.setElevation(8f)

        // The progress bar is added second, so it draws above the icon. Both are centred in the
        // parent.
        addView(playIcon)
        addView(progress)
    }

    fun createIcon(): ImageView {
        val v = ImageView(this.context)
        val p = RelativeLayout.LayoutParams(iconWidth, iconWidth)
        p.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
        v.setLayoutParams(p)
        v.scaleType = ImageView.ScaleType.CENTER_INSIDE
        return v
    }

    fun createProgress(): ProgressBar {
        val v = ProgressBar(this.context)
        v.setIndeterminate(true)
        // Context.getColor only exists from API 23, so older devices use the Resources overload.
        val tint = if (Build.VERSION.SDK_INT < 23)
                this.context.getResources().getColor(R.color.text_primary)
            else
                this.context.getColor(R.color.text_primary)
        v.getIndeterminateDrawable().setColorFilter(tint, PorterDuff.Mode.SRC_IN)
        // 24dp, smaller than the 32dp icon. For example, density 2.0 gives 48px.
        val s: Int = (24 * this.density).toInt()
        val p = RelativeLayout.LayoutParams(s, s)
        p.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
        v.setLayoutParams(p)
        // The bar starts GONE. refresh() later sets it INVISIBLE and loading() sets it VISIBLE.
        v.setVisibility(View.GONE)
        return v
    }

    fun refresh(){
        // Skipping to next is shown as loading, so the listener stays removed until another state
        // arrives.
        if (playbackState() == PlaybackStateCompat.STATE_SKIPPING_TO_NEXT) loading()
        else {
            // Any other case shows the play icon: paused, buffering, no controller, or a different
            // episode playing.
            if (playingLinkedEpisode()) {
                playIcon.setImageDrawable(icon(if (this.filledIcon) R.drawable.baseline_pause_circle_filled_black_36 else R.drawable.baseline_pause_black_24))
            } else {
                playIcon.setImageDrawable(icon(if (this.filledIcon) R.drawable.baseline_play_circle_filled_black_36 else R.drawable.baseline_play_arrow_black_24))
            }

            playIcon.setVisibility(View.VISIBLE)
            progress.setVisibility(View.INVISIBLE)

            // Restores the listener that loading() cleared.
            this.setOnClickListener(this)
        }
    }

    fun loading() {
        playIcon.setVisibility(View.INVISIBLE)
        progress.setVisibility(View.VISIBLE)

        // With a null listener, taps do nothing until refresh() reattaches it. This stops repeat
        // requests while one is pending.
        this.setOnClickListener(null)
    }

    fun icon(resId: Int): Drawable {
        // Below API 22 the one-argument getDrawable is used; otherwise a null theme is passed.
        if (Build.VERSION.SDK_INT < 22)
            return this.context.resources.getDrawable(resId)
        return this.context.resources.getDrawable(resId, null)
    }

    fun playingLinkedEpisode(): Boolean {
        val s = playbackState()
        // Only STATE_PLAYING counts. Buffering or paused returns false even for this episode.
        if (!arrayOf(PlaybackStateCompat.STATE_PLAYING).contains(s)) return false

        var linked = false
        var activity = activity(this.context)

        if (activity != null) {
            var controller = MediaControllerCompat.getMediaController(activity)
            // Compares the media id of the controller's current metadata with the tag. A missing
            // controller, metadata or id leaves linked false.
            val itemId = controller?.metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
            // The tag must be a String or null, otherwise this cast throws.
            val thisId = this.getTag() as String?
            linked = itemId?.equals(thisId) ?: false
        }
        return linked
    }

    override fun onClick(v: View) {
        // Without a tag there is no id to play, so the tap is ignored.
        val id = this.getTag() ?: return
        var activity = activity(this.context)
        if (activity != null) {
            var controller = MediaControllerCompat.getMediaController(activity)
            var playing = playbackState() == PlaybackStateCompat.STATE_PLAYING
            loading()
            // This pauses only when this episode is the one playing. Otherwise it starts this id,
            // which switches away from any other episode.
            if (playing && playingLinkedEpisode()) {
                controller?.transportControls?.pause()
            }
            else {
                id as String
                // The analytics event is logged only when starting playback, never on pause.
                Analytics.event(this.context, "Podcast_Detail", "Podcast Show", id)
                // With no controller nothing is sent, and the spinner stays until the next
                // refresh().
                controller?.transportControls?.playFromMediaId(id, null)
            }
        }
    }

    val mediaCallback = object: MediaControllerCompat.Callback() {
        var lastState = PlaybackStateCompat.STATE_NONE
        override fun onPlaybackStateChanged(state: PlaybackStateCompat) {
            // Only a change of state code triggers refresh(), so repeated callbacks with the same
            // state leave the views alone. lastState starts at STATE_NONE, the value playbackState()
            // returns without a controller.
            if (state.state != this.lastState) {
                refresh()
                this.lastState = state.state
            }
        }
    }

    /**
     * Returns STATE_NONE when there is no activity, no controller, or no playback state yet.
     */
    fun playbackState(): Int {
        val activity = activity(this.context)
        if (activity == null) return PlaybackStateCompat.STATE_NONE
        var controller = MediaControllerCompat.getMediaController(activity)
        return controller?.playbackState?.state ?: PlaybackStateCompat.STATE_NONE
    }

    override fun setTag(tag: Any?) {
        // super runs first, so refresh() reads the new id. For example, assigning another
        // episode's id redraws the icon for that episode.
        super.setTag(tag)
        refresh()
    }
}
