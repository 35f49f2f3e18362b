/*
 * Carries no data; an instance signals only through its type.
 */
package vip.mark.read.ui.post.event;

/**
 * 结束刷新
 */
public class FinishRefreshEvent {

    public FinishRefreshEvent() {
    }

}
