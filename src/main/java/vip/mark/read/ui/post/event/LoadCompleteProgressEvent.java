/*
 * Holds one int progress value; the constructor checks no range.
 */
package vip.mark.read.ui.post.event;

public class LoadCompleteProgressEvent {

    public int progress;

    public LoadCompleteProgressEvent(int progress) {
        this.progress = progress;
    }
}
