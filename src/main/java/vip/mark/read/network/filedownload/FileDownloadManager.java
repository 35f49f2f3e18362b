/*
 * Configures the FileDownloader library with a custom database at startup, starts APK downloads
 * into the app directory, and posts error notifications. Tapping an error notification broadcasts
 * ACTION_RETRY to DownloadReceiver, which calls back into startAPKDownload, closing the retry
 * loop. The static notificationHelper is shared state handed to other classes in this package
 * through getNotificationHelper.
 */
package vip.mark.read.network.filedownload;

import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.liulishuo.filedownloader.util.FileDownloadLog;

import java.io.File;

import vip.mark.read.R;
import vip.mark.read.manager.PathManager;
import vip.mark.read.resource.utils.ToastUtil;
import vip.mark.read.utils.UriUtil;

public class FileDownloadManager {

    /**
     * These values match the type extra that DownloadReceiver switches on: 1 for image and 2 for
     * APK.
     */
    public static final int IMAGE = 1;
    public static final int APK = 2;

    private static final FileDownloadNotificationHelper<DownloadNotificationItem> notificationHelper =
            new FileDownloadNotificationHelper<>();

    public static void init(Application application) {
        FileDownloadLog.NEED_LOG = false;
        // init must run before startAPKDownload, because FileDownloader.getImpl relies on this
        // setup having been committed.
        FileDownloader.setupOnApplicationOnCreate(application).
                database(new DownloadDatabase()).
                commit();
    }

    static FileDownloadNotificationHelper<DownloadNotificationItem> getNotificationHelper() {
        return notificationHelper;
    }

    public static void startImageDownload(@NonNull String url) {
    }

    public static void startAPKDownload(@NonNull String url) {
        ToastUtil.showLENGTH_SHORT(R.string.start_download, 1);
        File file = null;
        // The file name is fixed, so each APK download writes to the same file in the app
        // directory and replaces the previous one.
        file = new File(PathManager.instance().appDir(), "youdian.apk");

        FileDownloader fileDownloader = FileDownloader.getImpl();
        fileDownloader.setMaxNetworkThreadCount(4);
        BaseDownloadTask task = fileDownloader.create(url);
        // The status is looked up by task id and URL. If a download of this URL is already pending
        // or in progress, isIng is true and no second task is started. For example, tapping retry
        // twice quickly starts only one download.
        int status = fileDownloader.getStatus(task.getId(), url);
        if (!FileDownloadStatus.isIng(status)) {
            // The URL is stored as the tag. Progress callbacks come at most every 20 ms, failures
            // are retried automatically up to 3 times, and setForceReDownload makes an existing
            // file at the path get downloaded again instead of reused.
            task.setPath(file.getAbsolutePath())
                    .setTag(url)
                    .setListener(new APKDownloadListener())
                    .setCallbackProgressMinInterval(20)
                    .setAutoRetryTimes(3)
                    .setForceReDownload(true)
                    .start();
        }
    }

    public static void showErrorNotification(int downloadType, int notifyId, String title, String desc, String downloadUrl) {
        // Non-network URLs get no notification, matching the check DownloadReceiver applies before
        // it retries.
        if (!UriUtil.isNetworkUri(Uri.parse(downloadUrl))) {
            return;
        }

        Context context = FileDownloadHelper.getAppContext();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentTitle(title)
                .setContentText(desc)
                .setSmallIcon(R.mipmap.ic_launcher);

        Intent intent = new Intent(context, DownloadReceiver.class);
        intent.setAction(DownloadReceiver.ACTION_RETRY);
        intent.putExtra(DownloadReceiver.DATA_URL, downloadUrl);
        intent.putExtra(DownloadReceiver.DATA_TYPE, downloadType);
        // notifyId is used as the request code, so each notification id has its own PendingIntent.
        // FLAG_UPDATE_CURRENT overwrites the URL and type extras when the same id is reused.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // Posting again with the same notifyId replaces the earlier notification instead of
            // adding a new one.
            notificationManager.notify(notifyId, builder.build());
        }
    }

}
