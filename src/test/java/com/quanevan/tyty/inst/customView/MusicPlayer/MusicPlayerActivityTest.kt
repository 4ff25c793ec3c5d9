// The music player as its host opens it on the seed's playlist: play, moves, seek, speed, sleep timer, notification buttons, focus loss.
package com.quanevan.tyty.inst.customView.MusicPlayer

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import com.quanevan.common.UI.activity.BaseActivity
import com.quanevan.service.stub.Backend
import com.quanevan.tyty.common.model.bookview.ePlayerStatus
import com.quanevan.tyty.common.service.AudioService
import com.quanevan.tyty.inst.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.time.Duration

/**
 * Each test opens the player through MusicPlayerActivity.start from a plain host activity, so the
 * activity gets exactly the intent its host builds.
 */
@RunWith(RobolectricTestRunner::class)
class MusicPlayerActivityTest {
    /**
     * This is a getter, not a stored list, so every read goes back to the store's first playlist;
     * the expected names and URLs in every test come from here.
     */
    private val items get() = Backend.store().playlists[0].items

    @Before
    fun addMedia() {
        // AudioService.sNotificationShown is a static flag that several tests check at the end, so
        // it is cleared before each test instead of relying on its starting value.
        AudioService.sNotificationShown = false
        for (item in items) {
            // MediaInfo takes a duration and a preparation delay. Here each track is 30 × 60 ×
            // 1000 = 1,800,000 ms long with no delay, which leaves room for the 90 s seek and the
            // 11 minutes of sleep-timer waiting without a track ending.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(item.audioUrl), ShadowMediaPlayer.MediaInfo(30 * 60 * 1000, 0))
        }
    }

    /**
     * idle() runs only the tasks that are already due. Tests that need time to pass use idleFor,
     * which moves the looper clock forward.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Set by open. The first test needs the controller to drive pause, stop and destroy, so
     * touching it before open throws.
     */
    private lateinit var screen: ActivityController<MusicPlayerActivity>

    private fun open(playlistId: String): MusicPlayerActivity {
        // A plain BaseActivity acts as the caller, so the intent that start builds is captured as
        // nextStartedActivity rather than launched.
        val from = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        MusicPlayerActivity.start(from, playlistId)
        // Building from that captured intent means the player reads the extras start put,
        // including the playlist id.
        screen = Robolectric.buildActivity(MusicPlayerActivity::class.java, shadowOf(from).nextStartedActivity).setup()
        idle()
        return screen.get()
    }

    /** The seek bar after the seek settled and the next progress push: the player's own position. */
    private fun assertPlaysFrom(activity: MusicPlayerActivity, ms: Int) {
        // The first idle lets the seek's callbacks run. Moving the clock on by one second lets a
        // progress update reach the seek bar. The range allows the second that played plus 100 ms
        // of slack: a seek to 90,000 accepts 90,000 to 91,100.
        idle()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(activity.findViewById<SeekBar>(R.id.music_seek).progress in ms..ms + 1100)
    }

    private fun click(activity: MusicPlayerActivity, id: Int) {
        // The lookup is limited to the control bar layout, and the idle afterwards lets the
        // player's posted work finish before anything is asserted.
        activity.findViewById<ViewGroup>(R.id.layout_media_play_view).findViewById<View>(id).performClick()
        idle()
    }

    private fun panel(activity: MusicPlayerActivity): ViewGroup = activity.findViewById(R.id.audio_playlist_view_new)

    private fun notification(): Notification? {
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Returns the first notification the app has posted, or null if there is none.
        return shadowOf(manager).allNotifications.firstOrNull()
    }

    /**
     * Returns null while the player is not playing. While it is playing, a missing notification
     * makes the !! throw, so a playing track without a notification fails the test.
     */
    private fun title(activity: MusicPlayerActivity) = activity.player.run { if (getPlayerStatus() == ePlayerStatus.Playing) notification()!!.extras.getString(Notification.EXTRA_TITLE) else null }

    private fun broadcast(activity: MusicPlayerActivity, action: String, progress: Long = 0) {
        // The action goes in the "action" extra and the position in the "Progress" long extra.
        // setPackage limits delivery to this app's receivers.
        activity.sendBroadcast(Intent(AudioService.BROADCAST).setPackage(activity.packageName).putExtra("action", action).putExtra("Progress", progress))
        idle()
    }

    @Test
    fun playNextPreviousAndPauseMoveThroughThePlaylistAndUpdateTheNotification() {
        val activity = open(PLAYLIST)
        assertNotNull(activity.findViewById<View>(R.id.audio_playlist_view).background)
        click(activity, R.id.music_btn_play)
        assertEquals(items[0].musicName, title(activity))
        assertEquals(items[0].musicName, activity.findViewById<TextView>(R.id.music_play_sub).text.toString())
        // Next moves from item 0 to item 1.
        click(activity, R.id.music_btn_next)
        assertEquals(items[1].musicName, title(activity))
        // Two Prev steps from item 1 go to item 0 and then wrap around to the last item, size − 1.
        click(activity, R.id.music_btn_prev)
        click(activity, R.id.music_btn_prev)
        assertEquals(items[items.size - 1].musicName, title(activity))
        // A second tap on the play button pauses, and the notification's second action (index 1)
        // switches its title to "Play".
        click(activity, R.id.music_btn_play)
        assertEquals(ePlayerStatus.Paused, activity.player.getPlayerStatus())
        assertEquals("Play", notification()!!.actions[1].title)
        // Tearing the activity down through pause, stop and destroy must clear the notification
        // flag.
        screen.pause().stop().destroy()
        assertFalse(AudioService.sNotificationShown)
    }

    @Test
    fun aTappedRowPlaysAndShowsItsTrack() {
        val activity = open(PLAYLIST)
        click(activity, R.id.music_btn_play)
        (panel(activity).findViewById<ViewGroup>(R.id.music_panel_items).getChildAt(2)).performClick()
        idle()
        assertEquals(true, activity.player.isPlayingItem(items[2].audioUrl))
        assertEquals(items[2].musicName, activity.findViewById<TextView>(R.id.music_play_sub).text.toString())
        assertEquals(items[2].musicName, title(activity))
    }

    @Test
    fun seekMovesThePositionAndSpeedReachesTheNotification() {
        val activity = open(PLAYLIST)
        click(activity, R.id.music_btn_play)
        val seekBar = activity.findViewById<SeekBar>(R.id.music_seek)
        // The listener is called by hand because setting progress from code does not count as a
        // user drag. The start/stop tracking calls frame the change the way the listener sees a
        // real drag.
        val listener = shadowOf(seekBar).onSeekBarChangeListener
        listener.onStartTrackingTouch(seekBar)
        seekBar.progress = 90_000
        listener.onStopTrackingTouch(seekBar)
        // The notification shows the new position right away, before the looper is idled.
        assertEquals(90_000, notification()!!.extras.getInt(Notification.EXTRA_PROGRESS))
        assertPlaysFrom(activity, 90_000)
        click(activity, R.id.music_btn_speed)
        // Item 4 of the speed dialog is the one that gives 1.5, shown in the notification's
        // subtext as "x1.5".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4)
        idle()
        assertEquals(1.5f, activity.player.playbackSpeed)
        assertEquals("x1.5", notification()!!.extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString())
    }

    @Test
    fun sleepTimerPausesWhenItRunsOut() {
        val activity = open(PLAYLIST)
        click(activity, R.id.music_btn_play)
        panel(activity).findViewById<View>(R.id.music_set_time_limit).performClick()
        // Item 1 of the timer dialog sets ten minutes, as the toast and the "10:00" label confirm.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        idle()
        assertEquals(activity.getString(R.string.message_tst_ear_will_play_min, 10), ShadowToast.getTextOfLatestToast())
        assertEquals("10:00", panel(activity).findViewById<TextView>(R.id.music_timer_text).text.toString())
        // After 5 minutes the countdown reads "05:" and playback continues. Six more minutes, 11
        // in total, go past the 10-minute limit, so the player is paused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5))
        assertTrue(panel(activity).findViewById<TextView>(R.id.music_timer_text).text.startsWith("05:"))
        assertEquals(ePlayerStatus.Playing, activity.player.getPlayerStatus())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6))
        assertEquals(ePlayerStatus.Paused, activity.player.getPlayerStatus())
        assertEquals("Play", notification()!!.actions[1].title)
    }

    @Test
    fun anEmptyPlaylistOnlyToasts() {
        // "missing" matches no playlist, so the player opens with nothing to play.
        val activity = open("missing")
        val empty = activity.getString(R.string.description_qxtjmedyp)
        click(activity, R.id.music_btn_play)
        assertEquals(empty, ShadowToast.getTextOfLatestToast())
        panel(activity).findViewById<View>(R.id.music_set_time_limit).performClick()
        assertEquals(empty, ShadowToast.getTextOfLatestToast())
        // Neither tap opened a dialog; both only showed the empty-playlist toast.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog())
        assertFalse(AudioService.sNotificationShown)
    }

    @Test
    fun notificationButtonsAndFocusLossDriveThePlayer() {
        val activity = open(PLAYLIST)
        click(activity, R.id.music_btn_play)
        // These broadcasts carry the same actions the player reacts to from its notification
        // buttons.
        broadcast(activity, "ACTION_NEXT")
        assertEquals(items[1].musicName, title(activity))
        broadcast(activity, "ACTION_PREV")
        assertEquals(items[0].musicName, title(activity))
        // SEEK_TO takes its target from the Progress extra, so 42,000 ms is accepted anywhere from
        // 42,000 to 43,100.
        broadcast(activity, "SEEK_TO", 42_000)
        assertPlaysFrom(activity, 42_000)
        broadcast(activity, "ACTION_PLAY_PAUSE")
        assertEquals(ePlayerStatus.Paused, activity.player.getPlayerStatus())
        broadcast(activity, "ACTION_PLAY_PAUSE")
        assertEquals(ePlayerStatus.Playing, activity.player.getPlayerStatus())
        // Removing the notification pauses playback.
        broadcast(activity, "DELETE_NOTIFICATION")
        assertEquals(ePlayerStatus.Paused, activity.player.getPlayerStatus())
        // Playback is resumed from the screen so that there is something for the focus loss to
        // pause.
        click(activity, R.id.music_btn_play)
        val audio = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // The shadow AudioManager keeps the last focus request. Calling its listener with
        // AUDIOFOCUS_LOSS simulates another app taking audio focus.
        shadowOf(audio).lastAudioFocusRequest.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS)
        assertEquals(ePlayerStatus.Paused, activity.player.getPlayerStatus())
        assertFalse(AudioService.sNotificationShown)
    }

    companion object {
        /**
         * This must be the id of the store's first playlist, because items reads playlists[0].
         */
        const val PLAYLIST = "playlist1"
    }
}
