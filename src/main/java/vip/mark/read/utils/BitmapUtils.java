/*
 * Reads the EXIF orientation tag of an image file and turns it into a rotation of 0, 90, 180 or
 * 270 degrees.
 */
package vip.mark.read.utils;

import android.media.ExifInterface;

/**
 * 图片工具
 */
public class BitmapUtils {

    /**
     * 读取图片EXIF中的旋转角度
     *
     * @return 0、90、180、270
     */
    public static int readPictureDegree(String path) {
        int degree = 0;
        try {
            // Opening the file or parsing its tags can fail, for example on a missing path; the
            // catch then leaves the result at 0.
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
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
                // Normal or missing orientation and every other value, mirrored ones included,
                // give 0.
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return degree;
    }
}
