// Callback of every backend request: called once, on the main thread; response is null when e is set.
package com.quanevan.service.common;

public interface ServiceCallback<T> {
    void onResult(T response, Exception e);
}
