// Stand-in for the Matisse fork (com.zhihu.matisse), which is not served: leaves out videos that are too big or too long.
package com.zhihu.matisse.filter;

import android.content.Context;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.ResultItem;

public class VideoSizeFilter extends Filter {
    private final long mMaxSize;
    private final long mMaxDuration;

    /**
     * @param maxSize     bytes
     * @param maxDuration milliseconds
     */
    public VideoSizeFilter(long maxSize, long maxDuration) {
        mMaxSize = maxSize;
        mMaxDuration = maxDuration;
    }

    @Override
    public String filter(Context context, ResultItem item) {
        if (!MimeType.isVideo(item.mimeType)) {
            return null;
        }
        if (item.size > mMaxSize) {
            return "视频不能大于" + mMaxSize / 1024 / 1024 + "M";
        }
        if (item.duration > mMaxDuration) {
            return "视频时长不能超过" + mMaxDuration / 60000 + "分钟";
        }
        return null;
    }
}
