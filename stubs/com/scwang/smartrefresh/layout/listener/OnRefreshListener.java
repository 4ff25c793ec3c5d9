// Stand-in for SmartRefreshLayout 1.x OnRefreshListener: called when the user pulls to refresh.
package com.scwang.smartrefresh.layout.listener;

import refresh.RefreshSource;

public interface OnRefreshListener {
    void onRefresh(RefreshSource source);
}
