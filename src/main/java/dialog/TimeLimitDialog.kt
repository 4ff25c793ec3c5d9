// Sleep-timer dialog: no limit, or the minutes after which the music player pauses.
package dialog

import android.app.AlertDialog
import com.quanevan.common.UI.activity.BaseActivity
import com.quanevan.tyty.inst.R

class TimeLimitDialog(private val activity: BaseActivity, private val listener: OnTimeLimitListener) {
    /** useLimit false with minutes > 0 sets a limit; useLimit true clears it. */
    fun interface OnTimeLimitListener {
        fun onTimeLimit(useLimit: Boolean, minutes: Int)
    }

    fun show() {
        val labels = arrayOf(activity.getString(R.string.music_no_limit)) + MINUTES.map { activity.getString(R.string.music_minutes, it) }
        AlertDialog.Builder(activity).setTitle(R.string.musicplayer_timer).setItems(labels) { _, i ->
            if (i == 0) listener.onTimeLimit(true, 0) else listener.onTimeLimit(false, MINUTES[i - 1])
        }.show()
    }

    companion object {
        private val MINUTES = intArrayOf(10, 20, 30, 60)
    }
}
