/*
 * Static wrappers over android.util.Log that turn a null message into the text "null" through
 * String.valueOf. The one-argument forms all log under the shared TAG, and the two-argument forms
 * take the caller's own tag.
 */
package io.valhead.log;

import android.util.Log;

/**
 * 日志工具，统一使用同一个TAG
 */
public class LogUtils {

    private static final String TAG = "YouDian";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }
}
