// Hosts MusicPlayerSubview_H for a playlist loaded from the backend, under a spinning cover and a scrolling title.
package com.quanevan.tyty.inst.customView.MusicPlayer

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import com.quanevan.common.UI.activity.BaseActivity
import com.quanevan.service.common.ResponseChecker
import com.quanevan.service.common.ServiceHub
import com.quanevan.tyty.inst.R
import playlist.Playlist

class MusicPlayerActivity : BaseActivity() {
    companion object {
        @JvmStatic
        fun start(activity: BaseActivity, playlistId: String) {
            // The extra key "playlistId" must match the one onCreate reads back when it asks the
            // media service for the playlist.
            activity.startActivity(Intent(activity, MusicPlayerActivity::class.java).putExtra("playlistId", playlistId))
        }
    }

    lateinit var player: MusicPlayerSubview_H

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_music_player)
        // The player is built before anything else touches it, because the lines that follow
        // configure it and add its view; its close callback ends this activity.
        player = MusicPlayerSubview_H(this, findViewById(R.id.music_cover), true, true, { finish() }, MusicPlayerPlaylistView.ESpeedPosition.Dialog)
        player.setShowCover(true)
        player.setTitleMarquee(findViewById(R.id.music_marquee))
        // The player's view goes into the layout's container, so the player must exist first.
        findViewById<ViewGroup>(R.id.music_container).addView(player.contentView)
        player.setTimeLimitVisible(true)
        // The playlist loads asynchronously while the player is already on screen; it reaches the
        // player only when ResponseChecker.check accepts the response and the error.
        ServiceHub.mediaService.getPlaylist(intent.getStringExtra("playlistId")) { response, e ->
            if (ResponseChecker.check(this, response, e, "")) {
                player.updatePlaylist(Playlist(response.title, response.items))
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // onVisible here and onGone in onStop form a pair, so the player is told each time the
        // screen starts or stops being shown.
        player.onVisible()
    }

    override fun onStop() {
        player.onGone()
        super.onStop()
    }

    override fun onDestroy() {
        // The player is destroyed before the superclass finishes tearing down the activity.
        player.destroy()
        super.onDestroy()
    }
}
