/*
 * Checks whether a package name appears among the packages the PackageManager reports as
 * installed.
 */
package vip.mark.read.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class PackageUtils {
    public static boolean isPackageInstalled(Context context, String target) {
        final PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) return false;
        List<PackageInfo> packageInfoList;
        // Flag 0 fetches basic info only; matching is a linear, exact, case-sensitive name
        // comparison.
        packageInfoList = packageManager.getInstalledPackages(0);
        for (PackageInfo packageInfo : packageInfoList) {
            if (packageInfo.packageName.equals(target)) return true;
        }
        return false;
    }
}
