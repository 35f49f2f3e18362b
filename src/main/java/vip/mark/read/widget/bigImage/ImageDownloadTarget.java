/*
 * Maps Glide's lifecycle callbacks for a file download onto three abstract hooks. A successful
 * load calls onDownloadStart, then onProgress(100), then onDownloadFinish. A failed load calls
 * onDownloadStart, then onDownloadFinish, with no progress.
 */
package vip.mark.read.widget.bigImage;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

/**
 * Glide 下载原图文件（downloadOnly）的 Target，把加载过程转成 开始 / 进度 / 结束 回调
 */
public abstract class ImageDownloadTarget extends SimpleTarget<File> {

    /**
     * Kept for subclasses; nothing here reads it.
     */
    protected final String url;

    protected ImageDownloadTarget(String url) {
        this.url = url;
    }

    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) {
        super.onLoadStarted(placeholder);
        onDownloadStart();
    }

    @Override
    public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
        // Reports 100 before finishing, so a progress display completes even when no intermediate
        // value was sent.
        onProgress(100);
        onDownloadFinish();
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        onDownloadFinish();
    }

    public abstract void onDownloadStart();

    /**
     * @param progress 0 - 100
     */
    public abstract void onProgress(int progress);

    public abstract void onDownloadFinish();
}
