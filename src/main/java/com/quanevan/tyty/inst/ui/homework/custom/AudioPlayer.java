// Plays one audio file through MediaPlayer and animates its bound icon while playing.
package com.quanevan.tyty.inst.ui.homework.custom;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.widget.ImageView;

import com.quanevan.tyty.common.app.AppGlobals;

/**
 * Each play() builds a new MediaPlayer and frees the previous one, while icon, idleRes and animRes
 * decide what the bound ImageView shows while idle and while playing.
 */
public class AudioPlayer {
    private ImageView icon;
    private int idleRes;
    private int animRes;
    private String path;
    private MediaPlayer mediaPlayer;
    private AudioPlayListener listener;

    public AudioPlayer(ImageView icon, Object owner, String path, int idleRes, int animRes) {
        this.icon = icon;
        this.path = path;
        this.idleRes = idleRes;
        this.animRes = animRes;
    }

    public void setListener(AudioPlayListener listener) {
        this.listener = listener;
    }

    public void setUrl(String path) {
        this.path = path;
    }

    // Moves the player to another icon; the old one shows its idle image again.
    public void setPlayImage(ImageView icon, int idleRes, int animRes) {
        // Read before showIdle, so the new icon starts animating only when a clip was already
        // playing; the old icon goes back to idle either way.
        boolean playing = isPlaying();
        showIdle();
        this.icon = icon;
        this.idleRes = idleRes;
        this.animRes = animRes;
        if (playing) showPlaying();
    }

    public void play() {
        // Releasing first means a second play() restarts the clip from the beginning instead of
        // running two players.
        reset();
        AppGlobals.player.setCurrent(this);
        mediaPlayer = new MediaPlayer();
        // On completion the icon goes idle and the player is released before the listener hears
        // complete and then onPlayComplete.
        mediaPlayer.setOnCompletionListener(mp -> {
            showIdle();
            reset();
            if (listener != null) {
                listener.onAction(ePlayAudioActionType.complete);
                listener.onPlayComplete();
            }
        });
        // prepare() runs synchronously; if setting the source or preparing throws, the player is
        // released and play returns with the icon unchanged and no listener call.
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
        } catch (Exception e) {
            reset();
            return;
        }
        mediaPlayer.start();
        showPlaying();
        if (listener != null) listener.onPlayStart(path);
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * stop keeps the stopped MediaPlayer until reset or the next play releases it, and reports
     * stop whenever a player exists, even when it was already stopped.
     */
    public void stop() {
        if (mediaPlayer == null) return;
        if (mediaPlayer.isPlaying()) mediaPlayer.stop();
        showIdle();
        if (listener != null) listener.onAction(ePlayAudioActionType.stop);
    }

    /**
     * Only frees the MediaPlayer; the icon is left as it is.
     */
    public void reset() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void showPlaying() {
        icon.setImageResource(animRes);
        Drawable drawable = icon.getDrawable();
        // Only an AnimationDrawable is started; any other drawable in animRes just shows still.
        if (drawable instanceof AnimationDrawable) ((AnimationDrawable) drawable).start();
    }

    private void showIdle() {
        icon.setImageResource(idleRes);
    }
}
