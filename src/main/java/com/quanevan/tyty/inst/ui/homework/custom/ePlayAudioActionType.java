// What happened to a playing clip, as reported to AudioPlayListener.onAction.
package com.quanevan.tyty.inst.ui.homework.custom;

public enum ePlayAudioActionType {
    stop, complete
}
