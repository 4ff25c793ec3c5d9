// The app-wide audio player: it knows the clip player that played last, so one call stops any playing clip.
package com.quanevan.tyty.common.app;

import com.quanevan.tyty.inst.ui.homework.custom.AudioPlayer;

public class AppAudioPlayer {
    private AudioPlayer current;

    public void setCurrent(AudioPlayer player) {
        if (current != null && current != player) current.stop();
        current = player;
    }

    public void stop() {
        if (current != null) current.stop();
    }
}
