// A ListView that asks for a refresh when pulled down at its top, showing a spinner until onRefreshComplete.
package com.quanevan.tyty.inst.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

public class PullToRefreshListView extends FrameLayout {
    public interface OnRefreshListener {
        void onRefresh(PullToRefreshListView view);
    }

    private final ListView listView;
    private final ProgressBar spinner;
    private OnRefreshListener listener;
    /**
     * -1 means the current gesture did not begin with the list at its top, so lifting the finger
     * does not refresh.
     */
    private float downY = -1;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        // The list fills the frame, and the spinner, added after it, draws on top of it.
        addView(listView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        spinner = new ProgressBar(context);
        spinner.setVisibility(View.GONE);
        addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
    }

    public ListView getRefreshableView() {
        return listView;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        // The spinner's visibility is the refreshing state; there is no separate flag, and
        // onRefreshComplete clears it by hiding the spinner.
        return spinner.getVisibility() == View.VISIBLE;
    }

    public void onRefreshComplete() {
        spinner.setVisibility(View.GONE);
    }

    // A downward drag of a quarter of the view's height, begun with the list at its top, starts a refresh.
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The list counts as at its top if it is empty, or if its first item is shown with its
            // top edge not above the view.
            boolean atTop = listView.getChildCount() == 0 || (listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= 0);
            downY = atTop ? event.getY() : -1;
        } else if (event.getAction() == MotionEvent.ACTION_UP && downY >= 0 && event.getY() - downY > getHeight() / 4f && !isRefreshing()) {
            spinner.setVisibility(View.VISIBLE);
            if (listener != null) listener.onRefresh(this);
        }
        // Every event is still passed on, so the list keeps scrolling and handling clicks during a
        // pull.
        return super.dispatchTouchEvent(event);
    }
}
