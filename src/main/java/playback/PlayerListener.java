// Outside listener told of every change of the player's status.
package playback;

import com.quanevan.tyty.common.model.bookview.ePlayerStatus;

public interface PlayerListener {
    void onStatusChanged(ePlayerStatus status);
}
