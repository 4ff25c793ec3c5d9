// One track of a playlist; two items are equal when they name the same track.
package com.quanevan.service.social.model.musicplaylist;

import java.io.Serializable;

public class PlaylistItem implements Serializable {
    public String id;
    public boolean isOldData;
    public String sourceTitle;
    public String musicName;
    public String coverUrl;
    public String audioUrl;
    public String bookTitle;
    public String lessonTitle;
    /** mm:ss */
    public String duration;
    /** Last played position, in seconds. */
    public int current_time;

    /** The position in ms. */
    public static int getCurrentTime(int currentTime) {
        return currentTime * 1000;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PlaylistItem && ((PlaylistItem) o).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
