/*
 * FileDownloader notification listener for an app download, which uses FileDownloadManager's
 * notification helper. It creates one notification item per task id, titled with the app name,
 * never disables notifications and never intercepts cancels. On error, and also on pending, it
 * posts an extra notification through FileDownloadManager with the task id and URL and the text
 * asking the user to tap to retry. On completion it shows a toast, tries to open the downloaded
 * file as an APK, and then lets the superclass finish the notification. Its constructor is
 * package-private, so only code in this package can create it.
 */
package vip.mark.read.network.filedownload;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.notification.BaseNotificationItem;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationListener;

import java.io.File;

import vip.mark.appbase.BaseApplication;
import vip.mark.read.AppController;
import vip.mark.read.R;
import vip.mark.read.resource.utils.ToastUtil;
import vip.mark.read.utils.UpdateUtils;

public class APKDownloadListener extends FileDownloadNotificationListener {

    APKDownloadListener() {
        super(FileDownloadManager.getNotificationHelper());
    }

    @Override
    protected BaseNotificationItem create(BaseDownloadTask task) {
        // The task id links the item to its download; the description starts empty.
        BaseNotificationItem item = new DownloadNotificationItem(
                task.getId(),
                AppController.getInstance().getString(R.string.app_name),
                ""
        );
        return item;
    }

    @Override
    public void addNotificationItem(BaseDownloadTask task) {
        super.addNotificationItem(task);

    }

    @Override
    public void destroyNotification(BaseDownloadTask task) {
        super.destroyNotification(task);
    }

    @Override
    protected boolean disableNotification(BaseDownloadTask task) {
        // Returning false keeps the notification shown for every task.
        return false;
    }

    @Override
    protected void error(BaseDownloadTask task, Throwable e) {
        super.error(task, e);
        // The task URL is passed along so the notification can refer back to the same download.
        FileDownloadManager.showErrorNotification(2, task.getId(), "应用下载失败",
                "点击重试", task.getUrl());
    }

    @Override
    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        super.pending(task, soFarBytes, totalBytes);
        // Pending posts the same kind of notification as error, with a different title.
        FileDownloadManager.showErrorNotification(2, task.getId(), "应用下载pending",
                "点击重试", task.getUrl());
    }

    @Override
    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        super.progress(task, soFarBytes, totalBytes);
    }

    @Override
    protected boolean interceptCancel(BaseDownloadTask task, BaseNotificationItem item) {
        return false;
    }

    @Override
    protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {
        super.retry(task, ex, retryingTimes, soFarBytes);
    }

    @Override
    protected void completed(BaseDownloadTask task) {
        ToastUtil.showLENGTH_SHORT(R.string.download_carry_out);
        // A failure to open the APK is only printed, so super.completed still runs and the
        // notification is still finished.
        try {
            UpdateUtils.openApk(BaseApplication.getAppContext(), new File(task.getPath()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.completed(task);
    }
}
