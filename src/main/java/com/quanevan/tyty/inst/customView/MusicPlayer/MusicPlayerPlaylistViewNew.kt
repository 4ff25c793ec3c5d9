// Playlist panel of the music mode: rows show the music names instead of the lesson titles.
package com.quanevan.tyty.inst.customView.MusicPlayer

import android.content.Context
import android.util.AttributeSet
import com.quanevan.service.social.model.musicplaylist.PlaylistItem

class MusicPlayerPlaylistViewNew(context: Context, attrs: AttributeSet?) : MusicPlayerPlaylistView(context, attrs) {
    override fun itemText(item: PlaylistItem): String? = if (item.isOldData) item.lessonTitle else item.musicName
}
