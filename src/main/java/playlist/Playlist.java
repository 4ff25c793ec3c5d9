// A titled list of tracks with a current position that moves forward and back.
package playlist;

import com.quanevan.service.social.model.musicplaylist.PlaylistItem;

import java.util.List;

public class Playlist {
    public interface ItemCallback {
        void onItem(PlaylistItem item);
    }

    private String title;
    private final List<PlaylistItem> items;
    private int currentIndex;
    private PlaylistItem lastPlayed;

    public Playlist(String title, List<PlaylistItem> items) {
        this.title = title;
        this.items = items;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<PlaylistItem> getItems() {
        return items;
    }

    public int size() {
        return items.size();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
    }

    /** Keeps the position when the item is not in the list. */
    public void setCurrentItem(PlaylistItem item) {
        int index = items.indexOf(item);
        if (index >= 0) {
            currentIndex = index;
        }
    }

    /** Hands over the current item, or null for an empty list. */
    public void requestCurrentItem(ItemCallback callback) {
        callback.onItem(items.isEmpty() ? null : items.get(currentIndex));
    }

    public void moveNext(boolean loop) {
        if (currentIndex < items.size() - 1) {
            currentIndex++;
        } else if (loop) {
            currentIndex = 0;
        }
    }

    public void movePrevious(boolean loop) {
        if (currentIndex > 0) {
            currentIndex--;
        } else if (loop) {
            currentIndex = items.size() - 1;
        }
    }

    public PlaylistItem getLastPlayed() {
        return lastPlayed;
    }

    public void setLastPlayed(PlaylistItem lastPlayed) {
        this.lastPlayed = lastPlayed;
    }
}
