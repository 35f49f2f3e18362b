/*
 * Handles the retry broadcast sent from a download error notification. It reads the URL and type
 * extras and ignores URLs that are not network URIs. Type 2 restarts an APK download through
 * FileDownloadManager, and every other type does nothing.
 */
package vip.mark.read.network.filedownload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import vip.mark.read.utils.UriUtil;

public class DownloadReceiver extends BroadcastReceiver {

    public static final String ACTION_RETRY = "vip.mark.read.download.retry";
    public static final String DATA_URL = "download_url";
    public static final String DATA_TYPE = "download_type";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        if (ACTION_RETRY.equalsIgnoreCase(intent.getAction())) {
            String downloadUrl = intent.getStringExtra(DATA_URL);

            if (!UriUtil.isNetworkUri(Uri.parse(downloadUrl))) {
                return;
            }

            // A missing type extra reads as 0 and falls into the default branch, so nothing is
            // downloaded.
            int downloadType = intent.getIntExtra(DATA_TYPE, 0);
            switch (downloadType) {
                case 1:
                    break;
                case 2:
                    //apk下载
                    FileDownloadManager.startAPKDownload(downloadUrl);
                    break;
                default:
                    break;
            }
        }
    }
}
