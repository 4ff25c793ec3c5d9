// The playlist panel beside the play view: items, playing mark, speed and sleep-timer controls.
package musicplayer;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.customView.MusicPlayer.MusicPlayView;
import com.quanevan.tyty.inst.customView.MusicPlayer.MusicPlayerPresenter;

import playback.PlaybackControls;
import playlist.Playlist;

/**
 * An implementation receives its collaborators through the set methods: the activity, the
 * MusicPlayerView, the play view, the playlist, the presenter and the PlaybackControls. It asks
 * the player screen for actions through the PlaybackControls.
 */
public interface PlaylistPanel {
    void setActivity(BaseActivity activity);

    void setViewsMarkChangeSkin(MusicPlayerView view);

    void setMusicPlayerView(MusicPlayView playView);

    void setPlaylist(Playlist playlist);

    void setPlayer(MusicPlayerPresenter presenter);

    void setPlayerViewInterface(PlaybackControls controls);

    void refreshPlayState();

    void release();

    void refreshLanguage();

    /**
     * position indexes the playlist item that gets the playing mark.
     */
    void setPlayingItem(int position);

    View getSetTimeLimit();

    View getRemainTimeRt();
}
