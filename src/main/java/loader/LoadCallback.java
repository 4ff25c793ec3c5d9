// Receives the outcome of a load, such as a download.
package loader;

public interface LoadCallback<T> {
    void onLoaded(boolean success, T result);
}
