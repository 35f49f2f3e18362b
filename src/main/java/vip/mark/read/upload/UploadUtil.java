/*
 * Static helpers for uploading media, plus one entry point. They compute a sampled MD5 fingerprint
 * of a file, pick a file extension from the path or MIME type, and check that an OSS token has
 * every required field. They also build a media URL from an object path and read image dimensions
 * without decoding pixels. uploadMedias starts an UploaderNews run and turns its per-item progress
 * into a HUD message.
 */
package vip.mark.read.upload;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.ResultItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.Set;

import vip.mark.read.R;
import vip.mark.read.bean.LocalMedia;
import vip.mark.read.json.upload.OSSTokenJson;
import vip.mark.read.manager.PathManager;
import vip.mark.read.utils.FileEx;
import vip.mark.read.widget.SDProgressHUD;

public class UploadUtil {

    /**
     * Copies up to four 1024-byte samples, starting at 0, L/4, L/2 and 3L/4, into a temp file
     * named after the current second, hashes it and deletes it. Sampling stops at the first short
     * read. For a 2000-byte file the offsets are 0, 500, 1000 and 1500. The first two read 1024
     * bytes each, but at 1000 only 1000 bytes remain, so the fingerprint covers two samples.
     */
    public static String getSampleMD5(File other) {
        long length = other.length();
        String path = PathManager.instance().getTmpFilePath() + System.currentTimeMillis() / 1000;

        try {
            byte[] buffer = new byte[1024];

            FileOutputStream fileOutputStream = new FileOutputStream(path);
            RandomAccessFile randomAccessFile = new RandomAccessFile(other, "r");
            long offset = length / 4;
            for (int c = 0; c < 4; ++c) {
                long curOffset = c * offset;

                try {
                    randomAccessFile.seek(curOffset);

                    if (randomAccessFile.read(buffer, 0, buffer.length) != buffer.length) {
                        break;
                    } else {
                        fileOutputStream.write(buffer, 0, buffer.length);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            fileOutputStream.flush();
            fileOutputStream.close();

            randomAccessFile.close();
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            // Sits in finally, so hashing and deleting run even when sampling threw, and the hash
            // covers whatever was written.
            String md5 = FileEx.getFileMD5(new File(path));
            File file = new File(path);
            if (file.exists())
                file.delete();
            return md5;
        }
    }

    /**
     * Uses the path's extension if there is one. Otherwise it returns the first extension of the
     * Matisse MimeType whose name equals media.mimeType, where "first" follows the set's iteration
     * order. It returns null when the MIME type is empty or unmatched.
     */
    public static String getExtension(LocalMedia media) {
        String ext = FileEx.getExtensionName(media.path);
        if (!TextUtils.isEmpty(ext)) {
            return ext;
        }
        if (TextUtils.isEmpty(media.mimeType)) {
            return null;
        }
        Set<MimeType> mimeTypeSet = MimeType.ofAll();
        for (MimeType mimeType : mimeTypeSet) {
            if (media.mimeType.equals(mimeType.mMimeTypeName)) {
                Set<String> exts = mimeType.mExtensions;
                if (exts != null) {
                    for (String s : exts) {
                        return s;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same lookup as the LocalMedia version, applied to a picker ResultItem.
     */
    static String getExtension(ResultItem entity) {
        String ext = FileEx.getExtensionName(entity.path);
        if (!TextUtils.isEmpty(ext)) {
            return ext;
        }
        if (TextUtils.isEmpty(entity.mimeType)) {
            return null;
        }
        Set<MimeType> mimeTypeSet = MimeType.ofAll();
        for (MimeType mimeType : mimeTypeSet) {
            if (entity.mimeType.equals(mimeType.mMimeTypeName)) {
                Set<String> exts = mimeType.mExtensions;
                if (exts != null) {
                    return exts.iterator().next();
                }
            }
        }
        return null;
    }

    /**
     * True when any one of the five fields is empty. A single missing field makes the whole token
     * unusable.
     */
    static boolean tokenJsonIsEmpty(OSSTokenJson ossTokenJson) {
        return  TextUtils.isEmpty(ossTokenJson.endpoint) ||
                TextUtils.isEmpty(ossTokenJson.imageBucket) ||
                TextUtils.isEmpty(ossTokenJson.imageDir) ||
                TextUtils.isEmpty(ossTokenJson.videoBucket) ||
                TextUtils.isEmpty(ossTokenJson.videoDir);
    }

    /**
     * Prepends a fixed host prefix with no separator, so ossPath must supply its own leading
     * slash.
     */
    static String getUrlWithSuffix(String ossPath) {
        String suffix = "http://api.media.example" + ossPath;
        return suffix;
    }

    /**
     * inJustDecodeBounds makes decodeFile fill only outWidth and outHeight without allocating a
     * bitmap. Only a null or empty path returns null.
     */
    static Pair<Integer, Integer> getBoundBitmap(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        BitmapFactory.decodeFile(filePath, options);
        return new Pair<>(options.outWidth, options.outHeight);
    }

    /**
     * Returns at once, because UploaderNews runs on a background pool. The progress callback runs
     * on the main thread, since UploaderNews posts it there, which allows the direct HUD update.
     */
    public static void uploadMedias(final Activity activity, final List<LocalMedia> medias, final UploadFinishNewsCallback callback) {
        UploaderNews uploaderNews = new UploaderNews();
        uploaderNews.upload(medias, new IndexProgressCallback() {
            @Override
            public void onUploadProgressUpdate(long l, long l1, int index) {
                // Ignores indexes outside the list, so a stray progress event cannot throw.
                if (index < medias.size() && index >= 0) {
                    if (medias.size() > 0 && index < medias.size() && index >= 0) {
                        int type = medias.get(index).type;
                        StringBuilder s = new StringBuilder(activity.getString(R.string.uploading));
                        // Type 1 gets the video label and every other type the image label,
                        // matching UploaderNews, which uploads type 1 as video.
                        if (1 == type) {
                            s.append("视频");
                        } else {
                            s.append( "图片");
                        }
                        // index + 1 is added as ints before joining the string, so index 1 of
                        // three items shows "2/3".
                        s.append( index + 1 + "/" + medias.size());
                        SDProgressHUD.updateMessage(activity, s.toString());
                    }
                }
            }
        }, callback);
    }
}
