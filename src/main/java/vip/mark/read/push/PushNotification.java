/*
 * A lazily created singleton that, on Android 8 and later, registers two notification channels
 * when it is constructed. The download channel is silent and low priority, and the general channel
 * is high priority. It also posts notifications through the system NotificationManager. Because
 * the channels are created in the constructor, getInstance must be called before anything is
 * posted to them. JPushReceiver does this, since getInstance runs before showNotification.
 */
package vip.mark.read.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

import vip.mark.appbase.BaseApplication;

public final class PushNotification extends ContextWrapper {

    /**
     * Each constant serves as both the channel id and the name the user sees in system settings.
     */
    public static final String DOWNLOAD_CHANNEL = "下载";
    public static final String NOTIFY_CHANNEL = "通知";

    private static PushNotification INSTANCE;

    private PushNotification(Context base) {
        super(base);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) base.getSystemService(NOTIFICATION_SERVICE);
            if (nm != null) {
                // IMPORTANCE_MIN together with no vibration keeps download progress notifications
                // quiet. Lights are still enabled.
                NotificationChannel downloadChannel = new NotificationChannel(DOWNLOAD_CHANNEL, DOWNLOAD_CHANNEL
                        , NotificationManager.IMPORTANCE_MIN);
                downloadChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                downloadChannel.enableVibration(false);
                downloadChannel.enableLights(true);
                nm.createNotificationChannel(downloadChannel);

                // IMPORTANCE_HIGH with vibration lets push messages appear as heads-up alerts.
                NotificationChannel notifyChannel = new NotificationChannel(NOTIFY_CHANNEL, NOTIFY_CHANNEL
                        , NotificationManager.IMPORTANCE_HIGH);
                notifyChannel.enableVibration(true);
                notifyChannel.enableLights(true);
                notifyChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                nm.createNotificationChannel(notifyChannel);
            }
        }
    }

    public static PushNotification getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PushNotification(BaseApplication.getAppContext());
        }
        return INSTANCE;
    }

    public void showNotification(int id, Notification notification) {
        // Posting a second notification with the same id replaces the first one. If the manager is
        // unavailable, the call does nothing.
        NotificationManager manager = (NotificationManager) BaseApplication.getAppContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.notify(id, notification);
        }
    }
}
