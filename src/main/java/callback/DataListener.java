// One-value callback.
package callback;

public interface DataListener<T> {
    void onData(T data);
}
