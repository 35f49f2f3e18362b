/*
 * Bundles a long mid, a follow flag, and the follow and fan counts, all set in one constructor
 * call.
 */
package vip.mark.read.event;

/**
 * 改变关注状态的消息
 */

public class UpdateUserFollowEvent {
    public long mid;
    public boolean is_followed;
    public int follows;
    public int fans;

    public UpdateUserFollowEvent(long mid, boolean is_followed, int follows, int fans) {
        this.mid = mid;
        this.is_followed = is_followed;
        this.follows = follows;
        this.fans = fans;
    }
}
