/*
 * Holds one int sort value, stored as given by the constructor.
 */
package vip.mark.read.ui.post.event;

public class FlashSortEvent {
    public int sortComent;

    public FlashSortEvent(int sortComent){
        this.sortComent = sortComent;
    }
}
