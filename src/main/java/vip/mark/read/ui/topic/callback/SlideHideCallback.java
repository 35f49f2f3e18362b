/*
 * Declares a hide action and a show action, where showing takes a transition duration.
 */
package vip.mark.read.ui.topic.callback;

public interface SlideHideCallback {
    void hidePublic();

    void showPublic(long transitionDuration);
}
