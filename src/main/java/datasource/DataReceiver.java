// Receives one page of a list, or the error that stopped it.
package datasource;

import java.util.List;

public interface DataReceiver<T> {
    void onData(List<T> list, Object error);
}
