package vip.mark.read.ui.base;

/**
 * Callbacks that both refresh layouts invoke when a refresh or load-more starts.
 */
public interface OnBHRefreshListener {
    void onRefresh();

    ////加载更多
    void onLoadMore();
}
