// Stand-in for Walle (com.meituan.android.walle), which is not served: the APK here carries no channel block.
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {
    /**
     * Always null here.
     */
    public static String getChannel(Context context) {
        return null;
    }
}
