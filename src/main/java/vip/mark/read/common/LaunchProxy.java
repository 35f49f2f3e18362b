package vip.mark.read.common;

import android.app.Activity;

/**
 * 启动页检查，检查完成后回调onResult
 */
public class LaunchProxy {

    public interface OnFinishedListener {
        void onResult();
    }

    public static void check(Activity activity, OnFinishedListener listener) {
        if (listener != null) {
            listener.onResult();
        }
    }
}
