package vip.mark.read.common;

/**
 * 列表刷新、加载更多的结果回调
 */
public interface RefreshListener {

    /**
     * 刷新结束
     *
     * @param success 是否成功
     * @param repeat  新增的条数
     */
    void onRefreshed(boolean success, int repeat);

    /**
     * 加载更多结束
     *
     * @param success 是否成功
     * @param size    新增的条数
     */
    void onLoadMore(boolean success, int size);
}
