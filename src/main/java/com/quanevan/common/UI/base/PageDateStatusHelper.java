// Holds a list page's search keyword and filter state.
package com.quanevan.common.UI.base;

public class PageDateStatusHelper {
    private String keyword;

    // No screen starts a filter.
    public boolean isFiltering() {
        return false;
    }

    public boolean isSearching() {
        return keyword != null;
    }

    public void startSearch(String keyword) {
        this.keyword = keyword;
    }

    public void clear() {
        keyword = null;
    }
}
