// Base of the presenter screens: a title bar above a content area, the presenter, and the default list layout.
package com.quanevan.tyty.inst.ui.common;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.UI.base.BasePresenter;
import com.quanevan.common.UI.base.BaseView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.PullToRefreshListView;

import content.ContentBase;
import titlebar.TitleBar;

/**
 * The activity is cast to V when it attaches the presenter, so a subclass must itself implement V.
 */
public class ViewBaseActivity<V extends BaseView, P extends BasePresenter<V>> extends BaseActivity {
    protected P presenter;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_view_activity);
        // The subclass layout is inflated into the content area below the title bar; without an
        // override, it is the default list layout.
        getLayoutInflater().inflate(getLayoutId(), findViewById(R.id.base_content), true);
        presenter = createPresenter();
        // The presenter is attached only after the content layout exists, and with the default
        // null from createPresenter, none is attached.
        if (presenter != null) presenter.attachView((V) this);
    }

    protected P createPresenter() {
        return null;
    }

    protected int getLayoutId() {
        return R.layout.base_list;
    }

    public void setContentLayout(int layoutRes, boolean belowTitleBar) {
        ViewGroup content = findViewById(R.id.base_content);
        // Removes everything in the content area, including the layout inflated in onCreate.
        content.removeAllViews();
        getLayoutInflater().inflate(layoutRes, content, true);
    }

    public void setTitleBar(TitleBar titleBar) {
        ViewGroup container = findViewById(R.id.base_title_bar);
        // The title bar container shows only once a title bar is set.
        container.setVisibility(View.VISIBLE);
        titleBar.attach(container);
    }

    // Puts a header content above the screen's content.
    public void attachContent(ContentBase content) {
        ViewGroup header = findViewById(R.id.base_header);
        // Each call adds one more view to the header, below the ones already there.
        header.addView(content.createView(this));
    }

    // Margins for a view placed in a FrameLayout container.
    public ViewGroup.MarginLayoutParams marginParams(int l, int t, int r, int b) {
        // These are FrameLayout parameters, full width and content height, with margins in pixels.
        ViewGroup.MarginLayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(l, t, r, b);
        return params;
    }

    public void setListHeaderLayout(int height, int marginLeft, int marginRight, int marginBottom) {
        View header = findViewById(R.id.base_list_header);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        // The top margin is always 0; only the left, right and bottom margins come from the
        // caller.
        params.setMargins(marginLeft, 0, marginRight, marginBottom);
        header.setLayoutParams(params);
    }

    public void addHeaderColumn(String title, float weight) {
        TextView column = new TextView(this);
        column.setText(title);
        column.setGravity(Gravity.CENTER);
        ViewGroup header = findViewById(R.id.base_list_header);
        // A zero width with a weight splits the header by weight; columns weighted 1 and 2 take
        // one third and two thirds.
        header.addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, weight));
    }

    public PullToRefreshListView getPullListView() {
        // findViewById gives null if the current content has no such view, for example after
        // setContentLayout replaced the list layout.
        return findViewById(R.id.base_pull_list);
    }
}
