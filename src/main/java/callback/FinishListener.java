// Callback for a finished action that reports success or failure.
package callback;

public interface FinishListener {
    void onFinish(boolean success);
}
