// Receives an app event posted on AppGlobals.shared.eventBus.
package event;

public interface EventCallback {
    void onEvent(int eventId, Object payload);
}
