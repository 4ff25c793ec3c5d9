// Two-value result callback, e.g. (success, path).
package callback;

public interface ResultCallback<A, B> {
    void onResult(A a, B b);
}
