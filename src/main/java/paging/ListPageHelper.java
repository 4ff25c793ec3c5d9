/*
 * Pages a list shown in a RecyclerView inside a SmartRefreshLayout: keeps the window [start, end)
 * of the next request, forwards pull-to-refresh and load-more to its listener, and moves the
 * window on when a page has arrived.
 */
package paging;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

import refresh.RefreshSource;

public class ListPageHelper<T> {
    public interface Listener {
        void onLoadMore(RefreshSource source);

        void onRefresh(RefreshSource source);
    }

    public int start, end, pageSize;
    private final SmartRefreshLayout refreshLayout;

    /** The list is the adapter's own; refresh and load-more can be switched off. */
    public ListPageHelper(SmartRefreshLayout refreshLayout, List<T> data, boolean canRefresh, boolean autoLoad, int pageSize, Listener listener) {
        this.refreshLayout = refreshLayout;
        this.pageSize = pageSize;
        reset();
        if (canRefresh) refreshLayout.I(listener::onRefresh);
        refreshLayout.H(listener::onLoadMore);
        if (autoLoad) listener.onRefresh(refreshLayout);
    }

    public void reset() {
        start = 0;
        end = pageSize;
    }

    /** A page ending at `end` has arrived: the next request starts there. */
    public void finishLoad(boolean success, boolean noMore, int end) {
        refreshLayout.s();
        refreshLayout.q(success);
        refreshLayout.setNoMoreData(noMore);
        if (success) {
            start = end;
            this.end = end + pageSize;
        }
    }
}
