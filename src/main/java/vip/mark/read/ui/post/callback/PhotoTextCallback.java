/*
 * Opens the media browser at an index, optionally with a screen rectangle.
 */
package vip.mark.read.ui.post.callback;

import android.graphics.Rect;

public interface PhotoTextCallback {
    void openMediaBrowse(int position);
    void openMediaBrowse(int position, Rect rect);
}
