// What a PagedListHelper asks of its screen: pages of data, and the rows that show them.
package pagedlist;

import android.view.View;
import android.view.ViewGroup;

import loader.PageLoadCallback;

public interface PagedListDelegate<T> {
    /** Loads page pageIndex (from 0) of pageSize items. */
    void loadData(int pageIndex, int pageSize, PageLoadCallback<T> callback);

    void bindCell(int cellIndex, View holderView, T item);

    View createView(ViewGroup parent);

    boolean isCellSelectable(int cellIndex, T item);

    void setCellVisible(View holderView, boolean visible);

    /** The type of the tag createView puts on its rows; only such rows are reused. */
    Class<?> getCellClass();
}
