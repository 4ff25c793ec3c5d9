// What the play view, the playlist panel and the notification ask of the player screen.
package playback;

public interface PlaybackControls {
    void playPrevious();

    void playNext();

    void togglePlayPause();

    void loadCurrentItem(boolean reset);

    void onItemClicked();

    void setPlayingItem(int position);
}
