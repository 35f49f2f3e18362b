/*
 * Carries the new favored state as a boolean set by the constructor.
 */
package vip.mark.read.event;

/**
 * 点击图片上面的收藏按钮
 */

public class UpdateFavoredEvent {
    public boolean isFavored;

    public UpdateFavoredEvent(boolean isFavored) {
        this.isFavored = isFavored;
    }
}
