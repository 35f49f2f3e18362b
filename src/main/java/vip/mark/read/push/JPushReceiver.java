/*
 * Receives JPush broadcasts and branches on the action. A custom message that arrives while the
 * app is not in the foreground becomes a local notification, and tapping it broadcasts the extra
 * JSON and message id to JPushClickReceiver. When the user opens a JPush notification, its extra
 * JSON goes to OpenActivityUtils.openMessage. Registration, notification-received and unknown
 * actions are only logged. Notifications are posted through PushNotification, which also owns the
 * Android 8+ channel they use.
 */
package vip.mark.read.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import io.valhead.log.LogUtils;

import vip.mark.appbase.BaseApplication;
import vip.mark.read.AppController;
import vip.mark.read.R;
import vip.mark.read.utils.OpenActivityUtils;

public class JPushReceiver extends BroadcastReceiver {

    private static final String TAG = "JpushReceiver";
    private NotificationManager nm;

    /**
     * The value is static, so one counter is shared by every receiver instance in the process. It
     * serves both as the PendingIntent request code and as the notification id.
     */
    private static int NOTIFY_ID_COMMON = 1001;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == nm) {
            nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        Bundle bundle = intent.getExtras();
        // Broadcasts without extras are dropped before the action is examined, including
        // registration events.
        if (null == bundle) {
            return;
        }
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            LogUtils.d("JPush用户注册成功");
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            LogUtils.d("接受到推送下来的自定义消息");
            // Messages that arrive while the app is in the foreground produce no notification.
            if (!AppController.getInstance().isForeground) {
                String extraJson = bundle.getString(JPushInterface.EXTRA_EXTRA);
                String content = bundle.getString(JPushInterface.EXTRA_MESSAGE);
                String title = bundle.getString(JPushInterface.EXTRA_TITLE);
                String msgId = bundle.getString(JPushInterface.EXTRA_MSG_ID);
                notify(context, extraJson, title, content, msgId);
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            LogUtils.d("接受到推送下来的通知");
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            LogUtils.d("用户点击打开了通知");
            OpenActivityUtils.openMessage(context,
                    bundle.getString(JPushInterface.EXTRA_EXTRA));
        } else {
            LogUtils.d("Unhandled intent - " + intent.getAction());
        }
    }

    private void notify(Context context, String extraJson, String title, String content, String msgId) {
        Intent clickIntent = new Intent(context, JPushClickReceiver.class);
        clickIntent.setAction("vip.mark.read.JPushClickReceiver");
        clickIntent.putExtra("notify", extraJson);
        clickIntent.putExtra(JPushInterface.EXTRA_MSG_ID, msgId);
        // A null or empty title falls back to the app name.
        if (TextUtils.isEmpty(title)) {
            title = context.getString(R.string.app_name);
        }
        // The request code equals the id the notification is posted under. Each message therefore
        // gets a distinct PendingIntent, and FLAG_UPDATE_CURRENT does not overwrite an earlier
        // message's extras.
        PendingIntent pIntent = PendingIntent.getBroadcast(BaseApplication.getAppContext(),
                NOTIFY_ID_COMMON, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pIntent)
                .build();
        // On Android 8 and later, the built notification is rebuilt with the general channel id so
        // that it is shown in that channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = Notification.Builder.recoverBuilder(context, notification).setChannelId(PushNotification.NOTIFY_CHANNEL).build();
        }

        // The post-increment shows this notification under the current id and moves the counter
        // on. For example, the first message is posted as 1001 and the second as 1002, so neither
        // replaces the other.
        PushNotification.getInstance().showNotification(NOTIFY_ID_COMMON++, notification);
    }
}
