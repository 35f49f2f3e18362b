/*
 * Carries no data; an instance signals only through its type.
 */
package vip.mark.read.ui.post.event;

/**
 * 刷新会员
 */
public class MemberRefreshEvent {

    public MemberRefreshEvent() {
    }
}
