/*
 * Helpers for marking a directory with a .nomedia file, reporting the app version, network type
 * and distribution channel, resolving an image path from a content Uri, and loading, saving,
 * orienting and shrinking bitmaps. The version and channel are cached in static fields after the
 * first call. getPictureDegree reads the EXIF rotation angle in the form rotateAndScale takes as
 * deg.
 */
package vip.mark.read.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.meituan.android.walle.WalleChannelReader;

import io.valhead.log.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Util {

    private static final String TAG = Util.class.getSimpleName();

    private static String versionName;

    /**
     * 禁止目录内的文件被 MediaScanner 扫描。
     */
    public static void forbidScanMediaInDir(String root) {
        // Adds the separator so the marker lands inside root. An existing .nomedia is left as it
        // is, and a failure to create one is ignored.
        if (!root.endsWith("/")) {
            root += "/";
        }
        File f = new File(root + ".nomedia");
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e) {
            }
        }
    }

    /**
     * 获取app versionName
     */
    public static String getAppVersionName() {
        // The version is a constant in code; the static field only caches it.
        if (TextUtils.isEmpty(versionName)) {
            versionName = "1.1.6";
        }
        return versionName;
    }

    /**
     * 网络类型：1 为 Wi-Fi，2 为 2G/3G，4 为 4G，9 为未知
     */
    public static int getNetworkType(Context context) {
        // Stays 9 unless the active network is CONNECTED. Mobile subtypes outside the listed 2G/3G
        // set and LTE, and any type other than Wi-Fi or mobile, also stay 9. For example, a
        // connected HSDPA link gives 2, while a Wi-Fi link that is still connecting gives 9.
        int nettype = 9;
        ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // 获取当前网络连接的信息
        if (connMgr != null) {
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            if (networkInfo != null) {
                if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    int type = networkInfo.getType();

                    if (type == ConnectivityManager.TYPE_WIFI) {
                        // Wi-Fi
                        nettype = 1;
                    } else if (type == ConnectivityManager.TYPE_MOBILE) {
                        int subtype = networkInfo.getSubtype();
                        switch (subtype) {
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                nettype = 2;
                                break;
                            case TelephonyManager.NETWORK_TYPE_LTE:
                                nettype = 4;
                                break;
                            default:
                                nettype = 9;
                                break;
                        }
                    } else {
                        nettype = 9;
                    }
                }
            }
        }
        return nettype;
    }

    private static String _packageChannel = null;

    public static String getPackageChannel(Context context) {
        // The first result is cached for the process, including the "none" fallback used when the
        // channel reader throws or finds no channel, so a failed read is not retried.
        if (_packageChannel != null) {
            return _packageChannel;
        }
        try {
            _packageChannel = WalleChannelReader.getChannel(context);
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
        if (_packageChannel == null) {
            _packageChannel = "none";
        }
        LogUtils.i("_packageChannel: " + _packageChannel);
        return _packageChannel;
    }


    /**
     * 根据uri获取图片路径
     *
     * @param fileUrl
     * @param cr
     * @return path
     */
    public static String getPicturePathFromUri(Uri fileUrl, ContentResolver cr) {
        // Reads the MediaStore DATA column of the first row. A null Uri, an empty cursor or any
        // thrown error gives null, and the finally block closes any cursor that was opened.
        if (fileUrl == null)
            return null;

        String path = null;
        String[] pojo = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = cr.query(fileUrl, pojo, null, null, null);
            if (null != cursor && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(pojo[0]);
                path = cursor.getString(columnIndex);
            }
        } catch (Throwable e) {
            // ignore
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return path;
    }

    public static boolean saveBitmap2file(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null)
            return false;
        // An existing file is deleted first so the stream writes a fresh one. Returns false for a
        // null bitmap or a file that cannot be opened, otherwise whatever compress returns; errors
        // on close are ignored.
        if (file.isFile()) {
            file.delete();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            return false;
        }
        boolean result = bitmap.compress(format, quality, fos);
        try {
            fos.close();
        } catch (IOException e) {
        }
        return result;
    }

    public static Bitmap decodeFileUnthrow(String path, BitmapFactory.Options options) {
        Bitmap b = null;
        try {
            // Catches Throwable, including OutOfMemoryError, and logs it, so callers get null for
            // any failure as well as for a file that cannot be decoded.
            b = BitmapFactory.decodeFile(path, options);
        } catch (Throwable e) {
            LogUtils.e(TAG, e.toString());
        }
        return b;
    }

    public static int getPictureDegree(String path) {
        int orientationDegree = 0;
        try {
            // Any failure to read the EXIF data yields 0.
            ExifInterface exifInterface = new ExifInterface(path);
            orientationDegree = getExifDegree(exifInterface);
        } catch (Exception e) {
        }
        return orientationDegree;
    }

    public static int getExifDegree(ExifInterface exifInterface) {
        int degree = 0;
        /** 根据 EXIF 方向信息判断角度 */
        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
        if (orientation != -1) {
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        }
        return degree;
    }

    /**
     * Rotates by deg and shrinks so the longer side becomes maxEdge, never enlarging. For example,
     * 4000x3000 with maxEdge 1000 gives scale min(0.25, 0.333) = 0.25. A scale of 0.99 or more is
     * skipped, as is a non-positive one from a maxEdge of 0 or less.
     */
    public static Bitmap rotateAndScale(Bitmap bmp, int deg, float maxEdge, boolean recycle) {
        if (bmp == null)
            return bmp;
        boolean needReCreate = false;
        Matrix matrix = new Matrix();
        if (deg != 0) {
            matrix.setRotate(deg);
            needReCreate = true;
        }

        float scale = Math.min(maxEdge / bmp.getWidth(), maxEdge / bmp.getHeight());
        // 仅做缩小
        if (scale > 0 && scale < 0.99f) {
            matrix.postScale(scale, scale);
            needReCreate = true;
        }
        if (needReCreate) {
            try {
                Bitmap tmp;
                // Rotation and scale are applied through one Matrix in a single filtered
                // createBitmap. The source is recycled only when recycle is set and a distinct
                // bitmap came back; on OutOfMemoryError the original is returned unchanged.
                tmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                if (tmp != null && bmp != tmp) {
                    if (recycle) {
                        bmp.recycle();
                    }
                    bmp = tmp;
                }
            } catch (OutOfMemoryError e) {
            }
        }
        return bmp;
    }
}
