/*
 * A lazily created singleton that reports whether the screen has a display cutout and sets whether
 * a window's content may extend into it. Below API 28 both methods do nothing useful:
 * hasNotchInScreen returns false and setWindowLayoutFillNotch returns early.
 */
package cn.xiaochuan.sys.notch;

import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * 刘海屏（DisplayCutout，Android 9.0 及以上）
 */
public class NotchCompat {

    private static NotchCompat sInstance;

    private NotchCompat() {
    }

    public static NotchCompat getInstance() {
        if (sInstance == null) {
            sInstance = new NotchCompat();
        }
        return sInstance;
    }

    /**
     * 屏幕是否有刘海，9.0以下返回 false
     */
    public boolean hasNotchInScreen(Window window) {
        if (Build.VERSION.SDK_INT < 28) {
            return false;
        }
        // Root insets exist only once the decor view is attached to a window; until then the code
        // falls back to display-level checks.
        WindowInsets insets = window.getDecorView().getRootWindowInsets();
        if (insets != null) {
            return insets.getDisplayCutout() != null;
        }
        // 窗口还没有 attach（onCreate 里），直接看屏幕
        if (Build.VERSION.SDK_INT >= 29) {
            // From API 29 the cutout can be read from the Display directly.
            return window.getWindowManager().getDefaultDisplay().getCutout() != null;
        }
        // On API 28 it falls back to the framework config string that describes the built-in
        // cutout. A missing resource (id 0) or an empty string both mean no cutout.
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
        return id > 0 && !TextUtils.isEmpty(res.getString(id));
    }

    /**
     * 内容是否延伸到刘海区域（短边模式），9.0以下无效
     */
    public void setWindowLayoutFillNotch(Window window, boolean fill) {
        if (Build.VERSION.SDK_INT < 28) {
            return;
        }
        // Changes to the attributes take effect only once setAttributes hands them back to the
        // window.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.layoutInDisplayCutoutMode = fill
                ? WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                : WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
        window.setAttributes(lp);
    }
}
