/*
 * Plays a homework item's media in a container on the check screen. Time spent playing is added
 * to the item's study duration (whole minutes, rounded up), which is reported to the listener.
 */
package homeworkviews

import android.media.MediaPlayer
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import callback.DataListener
import com.quanevan.common.UI.activity.BaseActivity
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.ui.group.homework.DataItem

/**
 * The inflated view is added to the container during construction. release() stops timing and
 * frees the MediaPlayer. The reported duration is always baseMinutes plus all time played so far,
 * so repeated pauses never count the same time twice.
 */
class HomeworkPlayerView(
    activity: BaseActivity,
    val dataItem: DataItem,
    container: ViewGroup,
    private val durationListener: DataListener<DataItem>?
) {
    private val view: View = LayoutInflater.from(activity).inflate(R.layout.group_homework_player, container, false)
    private val playButton: Button = view.findViewById(R.id.group_player_play)
    private var player: MediaPlayer? = null
    private var startedAt = 0L
    /**
     * This is read once, at construction. A null or non-numeric duration counts as 0.
     */
    private val baseMinutes = dataItem.duration?.toIntOrNull() ?: 0
    private var playedMs = 0L

    init {
        view.findViewById<TextView>(R.id.group_player_title).text = dataItem.title
        // Without a media URL the button stays disabled, so play() never runs with a null data
        // source.
        playButton.isEnabled = dataItem.mediaUrl != null
        playButton.setOnClickListener { if (player?.isPlaying == true) pause() else play() }
        container.addView(view)
    }

    fun applyParams(params: ViewGroup.MarginLayoutParams) {
        view.layoutParams = params
    }

    fun release() {
        pause()
        player?.release()
        player = null
    }

    private fun play() {
        // The MediaPlayer is created on the first play and reused after that. prepare() runs
        // synchronously on the calling thread.
        val mp = player ?: MediaPlayer().apply {
            setDataSource(dataItem.mediaUrl)
            prepare()
            // Completion goes through pause(), so the last stretch of playing time is counted and
            // reported.
            setOnCompletionListener { pause() }
            player = this
        }
        mp.start()
        startedAt = SystemClock.elapsedRealtime()
        playButton.setText(R.string.group_pause)
    }

    private fun pause() {
        // A startedAt of 0 means no timing is running. This makes a second pause() or a release()
        // while idle do nothing. It also means player was created by an earlier play().
        if (startedAt == 0L) return
        // After completion the player is no longer playing, so the pause call is skipped, but the
        // elapsed time is still added.
        player!!.takeIf { it.isPlaying }?.pause()
        playedMs += SystemClock.elapsedRealtime() - startedAt
        startedAt = 0L
        playButton.setText(R.string.group_play)
        // Played time is rounded up to whole minutes. For example, with baseMinutes 5 and playedMs
        // 61_000, (61_000 + 59_999) / 60_000 = 2, giving "7".
        dataItem.duration = (baseMinutes + (playedMs + 59_999) / 60_000).toString()
        durationListener?.onData(dataItem)
    }
}
