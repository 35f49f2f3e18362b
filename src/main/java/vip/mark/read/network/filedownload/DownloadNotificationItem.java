/*
 * Shows a FileDownloader task as a system notification. The constructor builds one
 * NotificationCompat builder that is reused; tapping the notification opens the app's launch
 * activity. Each show call adds a status suffix for the download state, decides whether the
 * notification is ongoing or can be dismissed, and sets the progress bar. On Android O and later
 * the built notification is copied with the download channel set. It is then posted under the task
 * id, so each update replaces the last one.
 */
package vip.mark.read.network.filedownload;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.notification.BaseNotificationItem;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import vip.mark.read.R;
import vip.mark.read.push.PushNotification;

/**
 * 下载进度通知
 */
public class DownloadNotificationItem extends BaseNotificationItem {

    private final NotificationCompat.Builder builder;

    public DownloadNotificationItem(int id, String title, String desc) {
        super(id, title, desc);
        Context context = FileDownloadHelper.getAppContext();
        // 确保通知渠道已创建
        PushNotification.getInstance();

        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Built without a channel id; show adds the channel on newer platforms.
        builder = new NotificationCompat.Builder(context);
        builder.setDefaults(Notification.DEFAULT_LIGHTS)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setContentTitle(getTitle())
                .setContentText(desc)
                .setSmallIcon(R.mipmap.ic_launcher);
        // getLaunchIntentForPackage returns null when the package has no launcher activity; the
        // notification then has no tap action.
        if (intent != null) {
            // Using the notification id as the request code keeps the pending intents of different
            // downloads apart, and FLAG_UPDATE_CURRENT refreshes the extras of an existing one.
            builder.setContentIntent(PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }

    @Override
    public void show(boolean statusChanged, int status, boolean isShowProgress) {
        // The status text is added after the description; a null description becomes empty so the
        // text never starts with "null".
        String desc = getDesc() == null ? "" : getDesc();
        int total = getTotal();
        int sofar = getSofar();
        boolean ongoing = true;
        switch (status) {
            case FileDownloadStatus.pending:
            case FileDownloadStatus.connected:
                desc += "等待下载";
                break;
            case FileDownloadStatus.started:
            case FileDownloadStatus.progress:
                // The total is 0 or less when the size is unknown, and the check avoids dividing
                // by zero.
                if (total > 0) {
                    // Multiplying by 100L uses long arithmetic: 30,000,000 of 120,000,000 bytes
                    // gives 3,000,000,000 / 120,000,000 = 25, and 3,000,000,000 would overflow an
                    // int.
                    desc += "正在下载 " + (int) (sofar * 100L / total) + "%";
                } else {
                    desc += "正在下载";
                }
                break;
            case FileDownloadStatus.retry:
                desc += "正在重试";
                break;
            case FileDownloadStatus.error:
                desc += "下载失败";
                // Error, paused, completed and warn are end states: ongoing goes false, so the
                // user can swipe the notification away and tapping it clears it.
                ongoing = false;
                break;
            case FileDownloadStatus.paused:
                desc += "已暂停";
                ongoing = false;
                break;
            case FileDownloadStatus.completed:
                desc += "下载完成";
                ongoing = false;
                break;
            case FileDownloadStatus.warn:
                desc += "任务已存在";
                ongoing = false;
                break;
            // Any other status keeps the description unchanged and the notification ongoing.
            default:
                break;
        }

        builder.setContentTitle(getTitle())
                .setContentText(desc)
                .setOngoing(ongoing)
                .setAutoCancel(!ongoing);
        if (statusChanged) {
            // The ticker is set only when the status changes, so plain progress updates don't
            // repeat it.
            builder.setTicker(desc);
        }
        if (ongoing) {
            // The bar is indeterminate when the caller hides progress or the total is unknown.
            builder.setProgress(total, sofar, !isShowProgress || total <= 0);
        } else {
            // A max and progress of 0 with indeterminate false removes the bar.
            builder.setProgress(0, 0, false);
        }

        Notification notification = builder.build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // recoverBuilder rebuilds a platform builder from the finished notification so a
            // channel id can be added, which the support builder here never sets.
            notification = Notification.Builder.recoverBuilder(FileDownloadHelper.getAppContext(), notification)
                    .setChannelId(PushNotification.DOWNLOAD_CHANNEL)
                    .build();
        }
        // Posting under the same id replaces the previous notification for this task.
        getManager().notify(getId(), notification);
    }
}
