// Plays one PlaylistItem at a time through MediaPlayer and pushes its position every second while playing.
package playback;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Handler;
import android.os.Looper;

import com.quanevan.service.social.model.musicplaylist.PlaylistItem;
import com.quanevan.tyty.common.model.bookview.ePlayerStatus;

import java.io.IOException;

public class Player {
    public interface Listener {
        void onStatusChanged(ePlayerStatus status);

        void onProgress(int ms);

        void onCompleted();

        /** play() loaded another item than the one the screen last set. */
        void onItemChanged();
    }

    private final Listener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private PlaylistItem currentItem;
    private ePlayerStatus status = ePlayerStatus.Stopped;
    private boolean progressUpdating = true;
    private float speed = 1f;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (progressUpdating) {
                listener.onProgress(getCurrentTime());
            }
            handler.postDelayed(this, 1000);
        }
    };

    public Player(Listener listener) {
        this.listener = listener;
    }

    public void setItem(PlaylistItem item, boolean resetTime) {
        load(item, resetTime, false);
    }

    /** As setItem, for an item the screen has not set yet: another item than the loaded one is reported. */
    public void play(PlaylistItem item, boolean resetTime, boolean paused) {
        PlaylistItem loaded = currentItem;
        load(item, resetTime, paused);
        if (currentItem != loaded) {
            listener.onItemChanged();
        }
    }

    /**
     * Loads the item unless it is the one loaded; a loaded item restarts from 0 when resetTime is set.
     * With paused set the item is only made ready.
     */
    private void load(PlaylistItem item, boolean resetTime, boolean paused) {
        if (mediaPlayer == null || !item.equals(currentItem)) {
            release();
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(item.audioUrl);
                mediaPlayer.prepare();
            } catch (IOException e) {
                release();
                return;
            }
            mediaPlayer.setOnCompletionListener(mp -> {
                setStatus(ePlayerStatus.Stopped);
                listener.onCompleted();
            });
            currentItem = item;
        } else if (resetTime) {
            mediaPlayer.seekTo(0);
        }
        if (!paused) {
            mediaPlayer.start();
            applySpeed();
            setStatus(ePlayerStatus.Playing);
        }
    }

    public void pause() {
        if (status == ePlayerStatus.Playing) {
            mediaPlayer.pause();
            setStatus(ePlayerStatus.Paused);
        }
    }

    public void seekTo(int ms) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(ms);
        }
    }

    public int getCurrentTime() {
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    public int getDuration() {
        return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
    }

    public PlaylistItem getCurrentItem() {
        return currentItem;
    }

    public ePlayerStatus getStatus() {
        return status;
    }

    public void setProgressUpdating(boolean progressUpdating) {
        this.progressUpdating = progressUpdating;
    }

    /** Takes effect at once while playing, else at the next start. */
    public void setSpeed(float speed) {
        this.speed = speed;
        if (status == ePlayerStatus.Playing) {
            applySpeed();
        }
    }

    private void applySpeed() {
        mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
    }

    private void setStatus(ePlayerStatus status) {
        this.status = status;
        handler.removeCallbacks(tick);
        if (status == ePlayerStatus.Playing) {
            handler.postDelayed(tick, 1000);
        }
        listener.onStatusChanged(status);
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        currentItem = null;
        setStatus(ePlayerStatus.Stopped);
    }
}
