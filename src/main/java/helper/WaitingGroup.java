// Waits for a group of actions and reports once, with true only if every action finished true.
package helper;

import android.util.Log;

import callback.DataListener;
import callback.FinishListener;

public class WaitingGroup {
    private final String tag;
    private int pending;
    private boolean allSucceeded = true;
    private boolean fired;
    private DataListener<Boolean> listener;

    public WaitingGroup(String tag) {
        this.tag = tag;
    }

    // Each waiting object counts once, at its first report.
    public FinishListener newWaitingObj(String name) {
        pending++;
        return new FinishListener() {
            private boolean done;

            @Override
            public void onFinish(boolean success) {
                if (done) return;
                done = true;
                Log.d("WaitingGroup", tag + "/" + name + " finished " + success);
                pending--;
                allSucceeded &= success;
                fireIfDone();
            }
        };
    }

    // Fires at once if every waiter has already reported (or there is none).
    public void whenAllDone(DataListener<Boolean> listener) {
        this.listener = listener;
        fireIfDone();
    }

    private void fireIfDone() {
        if (listener != null && pending == 0 && !fired) {
            fired = true;
            listener.onData(allSucceeded);
        }
    }
}
