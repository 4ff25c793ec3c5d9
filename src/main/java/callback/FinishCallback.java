// Callback for a finished action that carries no result.
package callback;

public interface FinishCallback {
    void onFinish();
}
