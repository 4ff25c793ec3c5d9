// State of the music player.
package com.quanevan.tyty.common.model.bookview;

public enum ePlayerStatus {
    Stopped, Playing, Paused
}
