/*
 * Carries no data; an instance signals only through its type.
 */
package vip.mark.read.ui.post.event;

public class MemberStopRefreshEvent {
    public MemberStopRefreshEvent() {
    }
}
