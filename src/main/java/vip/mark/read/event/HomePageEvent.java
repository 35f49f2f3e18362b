/*
 * Carries the changed page index in a public field filled by the constructor.
 */
package vip.mark.read.event;

/**
 * 首页滑动了ViewPager，发送改变之后的position
 */

public class HomePageEvent {
    public int position;

    public HomePageEvent(int position) {
        this.position = position;
    }
}
