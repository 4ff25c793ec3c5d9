// Hears an AudioPlayer's start, end and actions; every method does nothing by default.
package com.quanevan.tyty.inst.ui.homework.custom;

public abstract class AudioPlayListener {
    public void onPlayStart(String path) {
    }

    public void onPlayComplete() {
    }

    public void onAction(ePlayAudioActionType action) {
    }
}
