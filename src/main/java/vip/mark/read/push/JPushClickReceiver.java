/*
 * When a notification-click broadcast arrives, passes the intent's notify string extra to
 * OpenActivityUtils.openMessage. A null intent is ignored, but a missing extra is passed on as
 * null.
 */
package vip.mark.read.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import vip.mark.read.utils.OpenActivityUtils;

/**
 * 点击自定义消息通知
 */
public class JPushClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        OpenActivityUtils.openMessage(context, intent.getStringExtra("notify"));
    }
}
