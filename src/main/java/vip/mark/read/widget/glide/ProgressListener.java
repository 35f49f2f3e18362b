/*
 * Callback with one method that reports a progress value as an int.
 */
package vip.mark.read.widget.glide;

public interface ProgressListener {
    void onProgress(int progress);
}
