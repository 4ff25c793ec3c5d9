// Playlist panel of the music player: the tracks with the playing one marked, the speed picker and the sleep-timer controls.
package com.quanevan.tyty.inst.customView.MusicPlayer

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import callback.FinishCallback
import com.quanevan.common.UI.activity.BaseActivity
import com.quanevan.service.social.model.musicplaylist.PlaylistItem
import com.quanevan.tyty.inst.R
import musicplayer.MusicPlayerView
import musicplayer.PlaylistPanel
import playback.PlaybackControls
import playlist.Playlist
import resources.ResUtil

open class MusicPlayerPlaylistView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), PlaylistPanel {
    /** Where the speed picker opens; the picker is a dialog, so there is one place. */
    enum class ESpeedPosition { Dialog }

    init {
        // This init block must stay above the findViewById properties, because Kotlin runs
        // initializers in declaration order; otherwise the lookups would run before the panel
        // layout is inflated into this view.
        orientation = VERTICAL
        View.inflate(context, R.layout.music_playlist_panel, this)
    }

    @JvmField
    val timerText: TextView = findViewById(R.id.music_timer_text)

    @JvmField
    val timerHintText: TextView = findViewById(R.id.music_timer_hint)
    private val titleText: TextView = findViewById(R.id.music_panel_title)
    private val setTimeLimit: TextView = findViewById(R.id.music_set_time_limit)
    private val remainTime: View = findViewById(R.id.music_remain_rt)
    private val rows: LinearLayout = findViewById(R.id.music_panel_items)
    private var activity: BaseActivity? = null
    private var presenter: MusicPlayerPresenter? = null
    private var controls: PlaybackControls? = null
    /**
     * -1 marks no row, because refreshPlayState colours the row whose index equals this value and
     * no row has index -1.
     */
    private var playingIndex = -1
    /**
     * The start speed of 1x, which is the third entry of SPEEDS.
     */
    private var speed = 1f

    override fun setActivity(activity: BaseActivity) {
        this.activity = activity
    }

    /** The panel takes its state from the presenter, not from the screen or the play view. */
    override fun setViewsMarkChangeSkin(view: MusicPlayerView) {}

    override fun setMusicPlayerView(playView: MusicPlayView) {}

    /**
     * Rebuilds every row from the playlist and then marks the playlist's current index; if that
     * index is out of range, no row is marked.
     */
    override fun setPlaylist(playlist: Playlist) {
        titleText.text = playlist.title
        rows.removeAllViews()
        playlist.items.forEachIndexed { i, item ->
            rows.addView(TextView(context).apply {
                text = itemText(item)
                // setPadding takes pixels, so these values do not scale with screen density.
                setPadding(24, 16, 24, 16)
                setOnClickListener {
                    // The clicked index goes into the playlist before the controls are told, so
                    // the new current item is already set when they react.
                    playlist.setCurrentIndex(i)
                    controls?.onItemClicked()
                    setPlayingItem(i)
                }
            })
        }
        setPlayingItem(playlist.currentIndex)
    }

    /**
     * Subclasses override this to choose a row's label; the music-mode panel uses musicName unless
     * the item is old data.
     */
    protected open fun itemText(item: PlaylistItem): String? = item.lessonTitle

    override fun setPlayer(presenter: MusicPlayerPresenter) {
        this.presenter = presenter
    }

    override fun setPlayerViewInterface(controls: PlaybackControls) {
        this.controls = controls
    }

    /** Marks the playing row in the theme colour. */
    override fun refreshPlayState() {
        // Every other row is reset to dark gray, so a call after setPlayingItem also clears the
        // previous mark.
        for (i in 0 until rows.childCount) {
            (rows.getChildAt(i) as TextView).setTextColor(if (i == playingIndex) ResUtil.getColor(R.color.ls_color_theme) else Color.DKGRAY)
        }
    }

    /**
     * After this, row clicks and speed choices no longer reach the controls or the presenter,
     * because those calls go through ?.
     */
    override fun release() {
        activity = null
        presenter = null
        controls = null
    }

    override fun refreshLanguage() {
        // Re-reads the string resource so the label follows a language change.
        setTimeLimit.setText(R.string.music_set_time_limit)
    }

    override fun setPlayingItem(position: Int) {
        playingIndex = position
        refreshPlayState()
    }

    override fun getSetTimeLimit(): View = setTimeLimit

    override fun getRemainTimeRt(): View = remainTime

    /**
     * The labels come from SPEEDS as "0.5x", "0.75x", "1.0x", "1.25x", "1.5x" and "2.0x"; the
     * chosen position maps back through the same array, so picking position 4 sets 1.5f.
     */
    fun showSpeedPanel(callback: FinishCallback) {
        AlertDialog.Builder(activity).setTitle(R.string.music_speed)
            .setItems(SPEEDS.map { "${it}x" }.toTypedArray()) { _, i ->
                speed = SPEEDS[i]
                presenter?.player?.setSpeed(speed)
                // The callback runs after the speed is stored, even if no presenter is attached.
                callback.onFinish()
            }.show()
    }

    /**
     * Returns the last chosen speed, or 1f if none has been chosen yet.
     */
    fun getSpeedString(): Float = speed

    companion object {
        /**
         * The order of this array is the order of the dialog items, and the chosen position
         * indexes it directly.
         */
        private val SPEEDS = floatArrayOf(0.5f, 0.75f, 1f, 1.25f, 1.5f, 2f)
    }
}
