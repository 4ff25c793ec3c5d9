/*
 * Pages a list shown in a RecyclerView inside a SmartRefreshLayout: keeps the window [start, end)
 * of the next request, forwards pull-to-refresh and load-more to its listener, and moves the
 * window on when a page has arrived.
 */
package paging;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class ListPageHelper<T> {
    public interface Listener {
        void onLoadMore(RefreshLayout source);

        void onRefresh(RefreshLayout source);
    }

    public int start, end, pageSize;
    private final SmartRefreshLayout refreshLayout;

    /** The list is the adapter's own; refresh and load-more can be switched off. */
    public ListPageHelper(SmartRefreshLayout refreshLayout, List<T> data, boolean canRefresh, boolean autoLoad, int pageSize, Listener listener) {
        this.refreshLayout = refreshLayout;
        this.pageSize = pageSize;
        reset();
        if (canRefresh) refreshLayout.setOnRefreshListener(listener::onRefresh);
        refreshLayout.setOnLoadMoreListener(listener::onLoadMore);
        if (autoLoad) listener.onRefresh(refreshLayout);
    }

    public void reset() {
        start = 0;
        end = pageSize;
    }

    /** A page ending at `end` has arrived: the next request starts there. */
    public void finishLoad(boolean success, boolean noMore, int end) {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore(success);
        refreshLayout.setNoMoreData(noMore);
        if (success) {
            start = end;
            this.end = end + pageSize;
        }
    }
}
