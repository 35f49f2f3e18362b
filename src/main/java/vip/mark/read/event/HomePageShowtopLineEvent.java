/*
 * Carries one boolean flag in a public field filled by the constructor.
 */
package vip.mark.read.event;

/**
 * homepage 选项卡分割线是否绘制的消息
 */


public class HomePageShowtopLineEvent {
    public boolean isShowTopLine;

    public HomePageShowtopLineEvent(boolean isShowTopLine) {
        this.isShowTopLine = isShowTopLine;
    }
}
