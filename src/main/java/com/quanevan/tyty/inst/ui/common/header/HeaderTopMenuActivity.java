// A screen with a header title, a two-tab top menu and pages switched by the tabs.
package com.quanevan.tyty.inst.ui.common.header;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.R;

import java.util.ArrayList;
import java.util.List;

import titlebar.TitleParam;

public class HeaderTopMenuActivity extends BaseActivity {
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    // The two tabs of the top menu.
    public class Tabs {
        /**
         * Both tabs are looked up when Tabs is constructed, so it can only be built after
         * setContentView has run.
         */
        private final TextView[] tabs = {findView(R.id.base_tab_left), findView(R.id.base_tab_right)};

        public void setOnItemClickListener(OnItemClickListener listener) {
            for (int i = 0; i < tabs.length; i++) {
                // The index is copied into a local so each click handler reports its own tab.
                int position = i;
                tabs[i].setOnClickListener(v -> listener.onItemClick(v, position));
            }
        }

        void select(int position) {
            // Exactly the tab at the given position is selected; an index other than 0 or 1
            // deselects both tabs.
            for (int i = 0; i < tabs.length; i++) tabs[i].setSelected(i == position);
        }
    }

    public class TopMenu {
        private final Tabs tabs = new Tabs();

        public Tabs getTabs() {
            return tabs;
        }
    }

    protected Context context;
    private TopMenu topMenu;
    private final List<View> pages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.base_header_top_menu);
        // The menu is created after setContentView because its tabs look up their views in this
        // layout.
        topMenu = new TopMenu();
    }

    public TopMenu getTopMenu() {
        return topMenu;
    }

    public void setHeaderTitle(TitleParam param) {
        TextView title = findView(R.id.base_header_title);
        title.setText(param.titleRes);
        title.setVisibility(View.VISIBLE);
    }

    public void setMenuTitles(String left, String right) {
        // The top menu stays hidden until its tab titles are set.
        findView(R.id.base_top_menu).setVisibility(View.VISIBLE);
        ((TextView) findView(R.id.base_tab_left)).setText(left);
        ((TextView) findView(R.id.base_tab_right)).setText(right);
    }

    public void setContentLayout(int layoutRes) {
        getLayoutInflater().inflate(layoutRes, findViewById(R.id.base_root_layout), true);
    }

    public void addPage(View page) {
        // Pages are added hidden, and a page's index is the order of its addPage call.
        page.setVisibility(View.GONE);
        ((ViewGroup) findView(R.id.base_root_layout)).addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pages.add(page);
    }

    public void setCurrentPage(int index) {
        // Shows only the page at this index; an index past the last page hides them all, and the
        // tab with the same index is marked.
        for (int i = 0; i < pages.size(); i++) pages.get(i).setVisibility(i == index ? View.VISIBLE : View.GONE);
        topMenu.getTabs().select(index);
    }

    public void switchPage(int index) {
        // Does the same as setCurrentPage.
        setCurrentPage(index);
    }
}
