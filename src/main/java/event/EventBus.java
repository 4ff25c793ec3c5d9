// The app event bus: post(id, payload) reaches every subscriber of that id on the main thread.
package event;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class EventBus {
    /**
     * Keeps one list of callbacks per event id. A list is created the first time that id gets a
     * subscriber.
     */
    private final SparseArray<List<EventCallback>> subscribers = new SparseArray<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public void subscribe(int eventId, EventCallback callback) {
        List<EventCallback> list = subscribers.get(eventId);
        if (list == null) {
            list = new ArrayList<>();
            subscribers.put(eventId, list);
        }
        // Nothing checks for duplicates, so a callback subscribed twice to one id receives each of
        // its events twice.
        list.add(callback);
    }

    public void unsubscribe(EventCallback callback) {
        // Removes the callback from every event id's list. For each id, remove drops one
        // occurrence.
        for (int i = 0; i < subscribers.size(); i++) subscribers.valueAt(i).remove(callback);
    }

    public void post(int eventId, Object payload) {
        // Delivery always goes through the main looper, even when post is called on the main
        // thread. post returns before any callback runs, and the subscribers are looked up only at
        // delivery time.
        main.post(() -> {
            List<EventCallback> list = subscribers.get(eventId);
            if (list == null) return;
            // Iterates over a copy, so a callback can subscribe or unsubscribe during delivery
            // without a ConcurrentModificationException.
            for (EventCallback callback : new ArrayList<>(list)) {
                callback.onEvent(eventId, payload);
            }
        });
    }
}
