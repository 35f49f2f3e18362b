/*
 * Holds a single success flag, set through the constructor.
 */
package vip.mark.read.ui.post.event;

/**
 * 加载完成事件
 */
public class LoadCompleteEvent {

    public boolean success;

    /**
     * @param success 是否成功
     */
    public LoadCompleteEvent(boolean success) {
        this.success = success;
    }

}
