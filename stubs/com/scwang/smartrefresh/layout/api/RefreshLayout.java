// Stand-in for SmartRefreshLayout's RefreshLayout API type: the source passed to refresh and load-more listeners.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
