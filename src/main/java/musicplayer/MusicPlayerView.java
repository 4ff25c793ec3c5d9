// The player screen as its presenter sees it.
package musicplayer;

import com.quanevan.common.UI.base.BaseView;

public interface MusicPlayerView extends BaseView {
    void pauseView();

    void stopNotification();

    void closeNotification();

    void saveLastMusic(String type, String notificationTitle, String notificationDescription);

    void startCoverAnimation();

    void stopCoverAnimation();
}
