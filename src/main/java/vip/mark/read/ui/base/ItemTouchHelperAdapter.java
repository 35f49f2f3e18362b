package vip.mark.read.ui.base;

/**
 * Callbacks a list adapter implements for drag moves, swipe deletes and the end of a drag, each
 * given adapter positions.
 */
public interface ItemTouchHelperAdapter {
    /**
     * 当Item移动意图被执行的时候回调，View的交换有上层完成
     */
    void onItemMove(int original, int target);

    /**
     * 当Item滑动意图被执行的时候回调，View的移除由上层完成
     */
    void onItemDelete(int adapterPosition);


    void onItemDragFinish(final int adapterPosition);

}
