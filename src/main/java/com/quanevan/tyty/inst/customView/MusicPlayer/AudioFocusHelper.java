// Requests audio focus for the music player and reports when it is lost for good.
package com.quanevan.tyty.inst.customView.MusicPlayer;

import android.content.Context;
import android.media.AudioManager;

import com.quanevan.common.UI.activity.BaseActivity;

public class AudioFocusHelper {
    public static final AudioFocusHelper instance = new AudioFocusHelper();

    public abstract static class Callback {
        /** Focus is lost. */
        public abstract void onConfirm();

        /** Focus is lost for a moment only. */
        public abstract void onCancel();
    }

    /** Returns 1 (AUDIOFOCUS_REQUEST_GRANTED) when the focus is granted. */
    @SuppressWarnings("deprecation")
    public int request(BaseActivity activity, Callback callback) {
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.requestAudioFocus(change -> {
            if (change == AudioManager.AUDIOFOCUS_LOSS) {
                callback.onConfirm();
            } else if (change == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                callback.onCancel();
            }
        }, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }
}
