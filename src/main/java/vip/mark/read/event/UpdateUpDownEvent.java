/*
 * Pairs a list position with a boolean direction flag, both set by the constructor.
 */
package vip.mark.read.event;

/**
 * 点赞或者点踩的时候发的改变消息
 */

public class UpdateUpDownEvent {
    public int position;
    public boolean isUp;

    public UpdateUpDownEvent(int position, boolean isUp) {
        this.position = position;
        this.isUp = isUp;
    }
}
