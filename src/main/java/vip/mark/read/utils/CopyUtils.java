/*
 * Puts plain text on the system clipboard through the application context, so no Activity is
 * needed.
 */
package vip.mark.read.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import vip.mark.appbase.BaseApplication;

/**
 * 复制到剪贴板
 */
public class CopyUtils {

    public static void copyTxt(String text) {
        // null is copied as an empty string.
        if (text == null) {
            text = "";
        }
        ClipboardManager manager = (ClipboardManager) BaseApplication.getAppContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // Without a clipboard service nothing happens.
        if (manager != null) {
            manager.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }
}
