// Owns the player, the playlist and the sleep-timer countdown of MusicPlayerSubview_H.
package com.quanevan.tyty.inst.customView.MusicPlayer;

import android.os.Handler;
import android.os.Looper;

import com.quanevan.common.UI.base.BasePresenter;
import com.quanevan.service.social.model.musicplaylist.PlaylistItem;
import com.quanevan.tyty.common.model.bookview.ePlayerStatus;

import java.util.ArrayList;

import musicplayer.MusicPlayerView;
import playback.PlaybackCallbacks;
import playback.PlaybackControls;
import playback.Player;
import playback.PlayerListener;
import playlist.Playlist;

/**
 * Passing itself to Player makes this presenter the receiver of the player's status, progress,
 * item and completion events, which it turns into view calls.
 */
public class MusicPlayerPresenter extends BasePresenter<MusicPlayerView> implements Player.Listener {
    public interface CloseListener {
        void onClose();
    }

    public interface PlaylistListener {
        void onCurrentItemChanged(int index);
    }

    private final Player player = new Player(this);
    /**
     * Starts with an empty list, so calls made before setPlaylist see no items instead of null.
     */
    private Playlist playlist = new Playlist("", new ArrayList<>());
    private boolean rotateEnabled;
    private boolean musicMode;
    private boolean hasLimit;
    private int limitTime;
    private int remainTime;
    private boolean timerRunning;
    private PlaylistListener playlistListener;
    private PlayerListener playerListener;
    /**
     * The countdown is posted on the main looper, so its view callbacks run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable countdown = new Runnable() {
        @Override
        public void run() {
            // Each tick takes one second off, with a floor of 0; for example, 2500 becomes 1500,
            // then 500, then 0, and the third tick ends the timer.
            remainTime = Math.max(0, remainTime - 1000);
            callbacks().onRemainTimeChanged(remainTime);
            if (remainTime == 0) {
                timerRunning = false;
                callbacks().onTimerFinished();
            } else {
                // The tick re-posts itself only while time remains, and timerRunning stays true
                // until then.
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * The two flags are read later in onStatusChanged, where they choose the saved name and decide
     * whether the cover rotates.
     */
    public void setup(boolean rotateEnabled, boolean musicMode, CloseListener closeListener) {
        this.rotateEnabled = rotateEnabled;
        this.musicMode = musicMode;
    }

    private PlaybackCallbacks callbacks() {
        // The attached view must also implement PlaybackCallbacks, or this cast fails.
        return (PlaybackCallbacks) getView();
    }

    public Player getPlayer() {
        return player;
    }

    public Playlist getPlaylist() {
        return playlist;
    }

    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
    }

    public void setTitle(String title) {
        playlist.setTitle(title);
    }

    /** Keeps the position in the current item and marks it as the last played one. */
    public void saveProgress(int ms) {
        PlaylistItem item = player.getCurrentItem();
        if (item != null) {
            // Milliseconds become whole seconds by truncation, so 61999 is stored as 61.
            item.current_time = ms / 1000;
            playlist.setLastPlayed(item);
        }
    }

    public int getCurrentPosition() {
        return player.getCurrentTime();
    }

    public void setHasLimit(boolean hasLimit) {
        this.hasLimit = hasLimit;
        // Turning the limit off stops a running countdown; turning it on does not start one,
        // because startTimer does that.
        if (!hasLimit) {
            pauseTimer();
        }
    }

    public void setLimitTime(int limitTime) {
        this.limitTime = limitTime;
    }

    public int getLimitTime() {
        return limitTime;
    }

    public void setRemainTime(int remainTime) {
        this.remainTime = remainTime;
    }

    public int getRemainTime() {
        return remainTime;
    }

    /** Counts the remaining time down in seconds; does nothing without a limit or while counting. */
    public void startTimer() {
        // The timerRunning check keeps a second countdown from being posted, which would make the
        // time run down twice as fast.
        if (hasLimit && remainTime > 0 && !timerRunning) {
            timerRunning = true;
            handler.postDelayed(countdown, 1000);
        }
    }

    public void pauseTimer() {
        timerRunning = false;
        // Removes any pending tick but keeps remainTime, so a later startTimer resumes from where
        // the countdown stopped.
        handler.removeCallbacks(countdown);
    }

    /** The sleep time ran out: pause and drop the limit. */
    public void onTimerFinished() {
        player.pause();
        // With hasLimit false, startTimer does nothing until a limit is set again.
        hasLimit = false;
        limitTime = 0;
        remainTime = 0;
        getView().pauseView();
    }

    public void start() {
        ((PlaybackControls) getView()).loadCurrentItem(false);
        // Resumes the sleep countdown if a limit with remaining time is set.
        startTimer();
    }

    public void stop() {
        player.pause();
        pauseTimer();
        getView().closeNotification();
    }

    public void release() {
        // The pending tick is removed before the player is released, so no countdown tick runs
        // afterwards.
        pauseTimer();
        player.release();
    }

    public ePlayerStatus getStatus() {
        return player.getStatus();
    }

    public boolean isPlaying(String musicUrl) {
        // True only if the player is playing and its current item has exactly this audio URL.
        return player.getStatus() == ePlayerStatus.Playing && player.getCurrentItem().audioUrl.equals(musicUrl);
    }

    public boolean canPlay(int position) {
        // Valid positions run from 0 to size minus one; for a list of 3, positions 0 to 2 pass,
        // while -1 and 3 fail.
        return position >= 0 && position < playlist.size();
    }

    public boolean matchesPlaylist(String requiredNamePrefix) {
        // A playlist with a null title never matches.
        return playlist.getTitle() != null && playlist.getTitle().startsWith(requiredNamePrefix);
    }

    public void select(int index) {
        // The index is stored before the listener hears of it, so the listener reads the new
        // current item.
        playlist.setCurrentIndex(index);
        if (playlistListener != null) {
            playlistListener.onCurrentItemChanged(index);
        }
    }

    public void setPlaylistListener(PlaylistListener playlistListener) {
        this.playlistListener = playlistListener;
    }

    public void setPlayerListener(PlayerListener playerListener) {
        this.playerListener = playerListener;
    }

    @Override
    public void onStatusChanged(ePlayerStatus status) {
        if (status == ePlayerStatus.Playing) {
            callbacks().onPlaySuccess();
            PlaylistItem item = player.getCurrentItem();
            // The saved name follows the same rule as the music-mode playlist panel: musicName in
            // music mode for new data, lessonTitle otherwise.
            getView().saveLastMusic("music", musicMode && !item.isOldData ? item.musicName : item.lessonTitle, item.bookTitle);
            if (rotateEnabled) {
                getView().startCoverAnimation();
            }
        } else {
            // Any status other than Playing stops the cover animation.
            getView().stopCoverAnimation();
        }
        // The external listener is told after the presenter's own handling.
        if (playerListener != null) {
            playerListener.onStatusChanged(status);
        }
    }

    @Override
    public void onProgress(int ms) {
        callbacks().updateProgress(true, ms, false);
    }

    /** A row of the playlist was played: the screen shows it as it shows a track reached by next. */
    @Override
    public void onItemChanged() {
        ((PlaybackControls) getView()).loadCurrentItem(false);
    }

    /** A track ended: go on with the next one. */
    @Override
    public void onCompleted() {
        // The playlist moves to the next item before it is loaded, so loadCurrentItem picks up the
        // following track.
        playlist.moveNext(true);
        ((PlaybackControls) getView()).loadCurrentItem(true);
    }
}
