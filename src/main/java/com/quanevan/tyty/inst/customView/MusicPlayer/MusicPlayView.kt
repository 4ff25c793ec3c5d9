// Play view of the music player: titles, cover, seek bar with times, play/pause, previous, next, speed and the remaining sleep time.
package com.quanevan.tyty.inst.customView.MusicPlayer

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.quanevan.tyty.common.app.AppGlobals
import com.quanevan.tyty.inst.R
import musicplayer.MusicPlayerView
import playback.PlaybackControls
import playlist.Playlist
import timeutil.TimeUtils

class MusicPlayView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    init {
        orientation = VERTICAL
        // Kotlin runs property initialisers and init blocks in textual order, so this inflate must
        // stay above the findViewById properties that follow.
        View.inflate(context, R.layout.music_play_view, this)
    }

    private val listTitle: TextView = findViewById(R.id.music_play_list_title)
    private val titleText: TextView = findViewById(R.id.music_play_title)
    private val subText: TextView = findViewById(R.id.music_play_sub)
    private val cover: ImageView = findViewById(R.id.music_play_cover)
    private val seekBar: SeekBar = findViewById(R.id.music_seek)
    private val currentText: TextView = findViewById(R.id.music_time_current)
    private val totalText: TextView = findViewById(R.id.music_time_total)
    private val playButton: TextView = findViewById(R.id.music_btn_play)
    private val prevButton: TextView = findViewById(R.id.music_btn_prev)
    private val nextButton: TextView = findViewById(R.id.music_btn_next)
    private val speedButton: TextView = findViewById(R.id.music_btn_speed)
    private val remainText: TextView = findViewById(R.id.music_remain)
    private val loading: View = findViewById(R.id.music_loading)
    /**
     * controls stays null until setCallBack, and until then the safe calls make the play, previous
     * and next buttons do nothing.
     */
    private var controls: PlaybackControls? = null
    private var playlist: Playlist? = null
    private var canSeek = true
    private var hasLimit = false
    /**
     * The flag mirrors the last state given to showPlayButton; onShown and refreshLanguage redraw
     * the button from it.
     */
    private var active = false

    init {
        // This block comes after the view properties, so the buttons are already found when the
        // listeners are attached.
        playButton.setOnClickListener { controls?.togglePlayPause() }
        prevButton.setOnClickListener { controls?.playPrevious() }
        nextButton.setOnClickListener { controls?.playNext() }
    }

    /** The play view is driven through its setters and controls; it keeps no reference to the screen. */
    fun setMarkLanguage(view: MusicPlayerView) {}

    fun setHolderViewlistener(view: MusicPlayerView) {}

    fun setCallBack(controls: PlaybackControls) {
        this.controls = controls
    }

    fun setmCanSeek(canSeek: Boolean) {
        this.canSeek = canSeek
        // Disabling the bar blocks dragging. setPrepared later applies canSeek again.
        seekBar.isEnabled = canSeek
    }

    fun setSpeedClickListener(listener: Runnable) = speedButton.setOnClickListener { listener.run() }

    fun setmOnSeekBarChangeListener(listener: SeekBar.OnSeekBarChangeListener) = seekBar.setOnSeekBarChangeListener(listener)

    fun updatePlayState(playing: Boolean, ms: Int, dealShowFlag: Boolean) {
        // The button is set first, and then the bar and the current-time text move to ms.
        showPlayButton(playing)
        setProgress(ms)
    }

    fun showPlayState(playing: Boolean, ms: Int) = updatePlayState(playing, ms, true)

    fun setProgressString(ms: Int) {
        currentText.text = TimeUtils.formatTime(ms)
    }

    fun setProgress(ms: Int) {
        // Progress is in ms, on the same scale as the max set by setPlayItem, so 60000 of 180000
        // shows a third.
        seekBar.progress = ms
        setProgressString(ms)
    }

    fun showRemainTime(ms: Int) {
        remainText.text = TimeUtils.formatTime(ms)
        // The text always updates, but it is visible only after setIsHasLimit(true).
        remainText.visibility = if (hasLimit) VISIBLE else GONE
    }

    fun setIsHasLimit(hasLimit: Boolean) {
        // The value is only stored here and takes effect at the next showRemainTime.
        this.hasLimit = hasLimit
    }

    fun setLimitTimeVisible(visible: Boolean) {
        // This shows or hides the text directly, whatever hasLimit holds.
        remainText.visibility = if (visible) VISIBLE else GONE
    }

    fun onShown() = showPlayButton(active)

    /** True while the view shows the playing state. */
    fun isActive() = active

    fun setPlayItem(title: String?, sub: String?, durationMs: Int, coverUrl: String?) {
        titleText.text = title
        subText.text = sub
        // The max is the duration in ms, so setProgress values share its scale.
        seekBar.max = durationMs
        totalText.text = TimeUtils.formatTime(durationMs)
        // The cover loads through the shared image loader, with img_course_audiocenter_icon as the
        // placeholder.
        AppGlobals.imageLoader.display(coverUrl, cover, R.drawable.img_course_audiocenter_icon)
    }

    fun showPlaying() {
        showPlayButton(true)
        // The loading indicator stays visible until hideLoading or showPaused.
        loading.visibility = VISIBLE
    }

    fun showPaused() {
        showPlayButton(false)
        hideLoading()
    }

    fun setMusicTitle(playlist: Playlist, reset: Boolean) {
        // The playlist is kept so that setMusicTitle() with no arguments can redraw the list title
        // later.
        this.playlist = playlist
        setMusicTitle()
    }

    fun setMusicTitle() {
        // The title is empty while no playlist is set.
        listTitle.text = playlist?.title
    }

    fun refreshLanguage() {
        prevButton.setText(R.string.music_prev)
        nextButton.setText(R.string.music_next)
        speedButton.setText(R.string.music_speed)
        // The play/pause text depends on the state, so it is redrawn from active rather than set
        // to a fixed string.
        showPlayButton(active)
    }

    /** Prepared means the track plays; the seek bar follows canSeek from then on. */
    fun setPrepared(prepared: Boolean) {
        // The bar is enabled only when the track is prepared and canSeek is true, so with canSeek
        // false it stays disabled.
        seekBar.isEnabled = prepared && canSeek
        // An unprepared state leaves the play button as it is.
        if (prepared) showPlayButton(true)
    }

    fun hideLoading() {
        loading.visibility = GONE
    }

    private fun showPlayButton(playing: Boolean) {
        // Every button change goes through here, which keeps active in step with the text shown.
        active = playing
        playButton.setText(if (playing) R.string.music_pause else R.string.music_play)
    }
}
