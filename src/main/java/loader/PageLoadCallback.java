// Delivers one loaded page: the items, or null items with the error.
package loader;

import java.util.List;

public interface PageLoadCallback<T> {
    void onLoaded(List<T> items, LoadError error);
}
