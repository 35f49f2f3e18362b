package vip.mark.read.widget.bigImage;

import android.view.View;

/**
 * BigImageView 下载大图时的进度回调
 */
public interface ProgressIndicator {

    /**
     * @return 要加到 BigImageView 上显示进度的 View，不需要时返回 null
     */
    View getView(BigImageView parent);

    /**
     * Called when the download starts, after getView, and after its view (if any) was added.
     */
    void onStart();

    /**
     * @param progress 0 - 100
     */
    void onProgress(int progress);

    void onFinish();
}
