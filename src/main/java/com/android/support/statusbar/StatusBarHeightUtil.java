/*
 * Looks up the framework dimen status_bar_height by name and returns its size in pixels.
 */
package com.android.support.statusbar;

import android.content.Context;

/**
 * 状态栏高度
 */
public class StatusBarHeightUtil {

    private StatusBarHeightUtil() {
    }

    /**
     * 系统 status_bar_height 尺寸（px），取不到时返回 0
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 for an unknown name, which is why a positive id is required.
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}
