/*
 * Offers static helpers for showing short messages. The showLENGTH_SHORT overloads resolve string
 * resources through the application context and all lead to the three-argument String version.
 * That version posts a ToastEvent on EventBus for a subscriber such as AppBaseActivity to display.
 * show, showLENGTH_LONG and showLENGTH_SHORT_CENTER use the platform Toast directly instead. Each
 * public method ignores null or empty text and acts only when called on the main thread.
 */
package vip.mark.read.resource.utils;

import android.os.Looper;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import org.greenrobot.eventbus.EventBus;

import vip.mark.appbase.BaseApplication;
import vip.mark.appbase.event.ToastEvent;
import vip.mark.read.resource.R;

public class ToastUtil {
    private static boolean checkCanShowToast() {
        // Calls from background threads return false, so the message is silently dropped rather
        // than moved to the main thread.
        return (Thread.currentThread() == Looper.getMainLooper().getThread());
    }

    public static void showLENGTH_SHORT(@StringRes int str) {
        showLENGTH_SHORT(BaseApplication.getAppContext().getString(str));
    }

    public static void showLENGTH_SHORT(@StringRes int str, int type) {
        showLENGTH_SHORT(BaseApplication.getAppContext().getString(str), type, 0);

    }

    public static void showLENGTH_SHORT(@StringRes int str, int type, long delayTime) {
        showLENGTH_SHORT(BaseApplication.getAppContext().getString(str), type, delayTime);
    }

    public static void showLENGTH_SHORT(String str) {
        // Type 0 makes AppBaseActivity show the fail icon.
        showLENGTH_SHORT(str, 0, 0);
    }

    /**
     * 通过ToastEvent显示toast，技术性错误信息替换为网络连接失败的提示。
     */
    public static void showLENGTH_SHORT(String str, int type, long delaytoPhone) {
        // TextUtils.isEmpty is true for both null and "".
        if (TextUtils.isEmpty(str)) {
            return;
        }
        if (checkCanShowToast()) {
            // 网络错误太过难看
            if (str.contains("java")
                    || str.contains("Exception")
                    || str.contains("exception")
                    || str.contains("host")
                    || str.contains("connect")
                    || str.contains("time")
                    || str.contains("vip.mark")
                    || str.contains("com")) {
                // Example: "failed to connect to server" contains "connect" and is replaced. Plain
                // words such as "sometimes" match "time" and are replaced as well.
                str = BaseApplication.getAppContext().getString(R.string.network_connection_failed);
            }
            // Only the text and type go into the event; the display time is whatever ToastEvent
            // holds.
            ToastEvent toastEvent = new ToastEvent(str, type);
            EventBus.getDefault().post(toastEvent);
        }
    }

    public static void show(String s) {
        if (TextUtils.isEmpty(s)) {
            return;
        }
        if (checkCanShowToast()) {
            Toast.makeText(BaseApplication.getAppContext(), s, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showLENGTH_LONG(String s) {
        if (TextUtils.isEmpty(s)) {
            return;
        }
        if (checkCanShowToast()) {
            Toast.makeText(BaseApplication.getAppContext(), s, Toast.LENGTH_LONG).show();
        }
    }

    public static void showLENGTH_SHORT_CENTER(String s) {
        if (TextUtils.isEmpty(s)) {
            return;
        }
        if (checkCanShowToast()) {
            Toast toast = Toast.makeText(BaseApplication.getAppContext(), s, Toast.LENGTH_SHORT);
            // Centers the toast on screen with zero x and y offset.
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

}
