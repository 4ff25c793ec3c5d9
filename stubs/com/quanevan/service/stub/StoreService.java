// Stands in for the backend server: base of the service stand-ins, which all answer from one Store.
package com.quanevan.service.stub;

public abstract class StoreService {
    protected final Store s;

    protected StoreService(Store store) {
        s = store;
    }
}
