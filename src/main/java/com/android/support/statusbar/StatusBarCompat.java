/*
 * Static helpers that paint the status bar and switch its icons between dark and light. Both first
 * clear the translucent-status flag and add the draw-system-bar-backgrounds flag, because the
 * platform applies a status bar colour only while the window draws the bar background itself and
 * the bar is not translucent.
 */
package com.android.support.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏颜色 / 状态栏文字颜色
 */
public class StatusBarCompat {

    private StatusBarCompat() {
    }

    /**
     * 设置状态栏背景色（5.0及以上有效）
     */
    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * 状态栏白底黑字（light = true）或黑底白字（light = false），6.0及以上有效
     */
    public static void setLightStatusBar(Window window, boolean light) {
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decorView = window.getDecorView();
        // The visibility bits are read, changed and written back, so every other system UI flag on
        // the decor view stays as it was. Only the light-status-bar bit is set or cleared.
        int visibility = decorView.getSystemUiVisibility();
        if (light) {
            visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            visibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(visibility);
    }
}
