/*
 * Holds one position value, which the constructor sets and readers take from the public field.
 */
package vip.mark.read.event;

/**
 * 点击消息列表的删除按钮
 */

public class GoneMsgEvent {
    public int position;

    public GoneMsgEvent(int position) {
        this.position = position;
    }
}
