package vip.mark.read.ui.post.event;

/**
 * 提示栏图标更新
 */
public class UpdateHomeIconEvent {

    public int tabsImg;
    public boolean isRefresh;

    /**
     * @param resource 图标资源
     * @param isRefresh 是否刷新页面
     */
    public UpdateHomeIconEvent(int resource,boolean isRefresh) {
        this.tabsImg = resource;
        this.isRefresh = isRefresh;
    }
}
