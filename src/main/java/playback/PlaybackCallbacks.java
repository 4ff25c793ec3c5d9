// What the presenter reports back to the player screen; onTimerFinished may come off the main thread.
package playback;

public interface PlaybackCallbacks {
    void onPlaySuccess();

    void onTimerFinished();

    void onRemainTimeChanged(int time);

    void updateProgress(boolean playStatus, int seekBarProgress, boolean dealShowFlag);
}
