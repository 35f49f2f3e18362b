/*
 * Two separate static helpers: one decides whether a dotted version string is newer than the
 * built-in current version, and one opens a downloaded APK in the system package installer.
 */
package vip.mark.read.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

public class UpdateUtils {

    public static boolean checkNeedUpdate(String latestVersion) {
        String currentVersion = "1.1.6";
        String[] currentVersionArray = currentVersion.split("\\.");
        String[] latestVersionArray = latestVersion.split("\\.");
        if (currentVersionArray == null || latestVersionArray == null) {
            return false;
        }
        int currentArrayLength = currentVersionArray.length;
        int latestArrayLength = latestVersionArray.length;
        int maxArrayLength = Math.max(currentArrayLength, latestArrayLength);
        for (int i = 0; i < maxArrayLength; i++) {
            int latestPart = i < latestArrayLength ? Integer.parseInt(latestVersionArray[i]) : 0;
            int currentPart = i < currentArrayLength ? Integer.parseInt(currentVersionArray[i]) : 0;
            if (latestPart > currentPart) {
                return true;
            } else if (latestPart < currentPart) {
                return false;
            }
        }
        return false;
    }

    public static void openApk(Context context, File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because the context passed in may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        // From API 24, file URIs can't be handed to other apps, so a FileProvider content URI plus
        // a read grant is used; the authority must match a provider the app declares.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context,
                    "vip.mark.read.fileprovider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
