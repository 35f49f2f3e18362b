/*
 * Adds nothing to HomeNavigatorAdapter and passes the titles straight to it, so the search tabs
 * behave exactly like the home tabs.
 */
package vip.mark.read.widget.indicator.search;

import vip.mark.read.widget.indicator.home.HomeNavigatorAdapter;

/**
 * 搜索页的标签栏：与首页的标签栏相同，没有红点
 */
public class SearchNavigatorAdapter extends HomeNavigatorAdapter {

    public SearchNavigatorAdapter(String[] titles) {
        super(titles);
    }
}
