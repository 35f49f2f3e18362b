/*
 * Single-method callback interface; implementers act whenever update is invoked.
 */
package vip.mark.read.ui.post.detail;

public interface OnUpdateUpDwonListener {
    void update();
}
