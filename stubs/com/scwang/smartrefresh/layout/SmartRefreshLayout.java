// Stand-in for SmartRefreshLayout 1.x: holds one content view; a pull down at its top refreshes, a pull up at its end loads more.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * This stub takes a vertical drag past the touch slop where the first child cannot scroll further,
 * shifts that child by half the drag and calls a listener on release. It draws no header or
 * footer, unlike the library.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final int touchSlop;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing;
    private boolean loading;
    private boolean noMoreData;
    private float downY;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    /**
     * The success flag is ignored here, while the library uses it for the footer's result.
     */
    public SmartRefreshLayout finishLoadMore(boolean success) {
        loading = false;
        return this;
    }

    public SmartRefreshLayout finishRefresh() {
        refreshing = false;
        return this;
    }

    // While set, pulling up at the end does not load more.
    public SmartRefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        return this;
    }

    private View content() {
        return getChildAt(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) downY = event.getY();
        if (event.getAction() != MotionEvent.ACTION_MOVE) return false;
        float dy = event.getY() - downY;
        return (dy > touchSlop && !content().canScrollVertically(-1)) || (dy < -touchSlop && !content().canScrollVertically(1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dy = event.getY() - downY;
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            content().setTranslationY(dy / 2);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            content().setTranslationY(0);
            if (event.getAction() == MotionEvent.ACTION_UP) release(dy);
        }
        return true;
    }

    private void release(float dy) {
        if (dy > touchSlop && !refreshing && refreshListener != null) {
            refreshing = true;
            noMoreData = false;
            refreshListener.onRefresh(this);
        } else if (dy < -touchSlop && !loading && !noMoreData && loadMoreListener != null) {
            loading = true;
            loadMoreListener.onLoadMore(this);
        }
    }
}
